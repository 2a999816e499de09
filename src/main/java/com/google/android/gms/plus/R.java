package com.google.android.gms.plus;

/**
 * The resource map for the plus services library.
 *
 * <p>When using the plus services library in an Android Studio
 * project, the individual resource classes defined here will be
 * placed inside the com.google.android.gms.plus package, thus
 * preventing resource collisions with an application's R class.</p>
 */
public final class R {
  private R() {
    // Prevent instantiation.
  }
  public static final class drawable {
    
    private drawable() {
      // Prevent instantiation.
    }

    public static final int ic_plusone_medium_off_client = 0x7f080147;
    public static final int ic_plusone_small_off_client = 0x7f080148;
    public static final int ic_plusone_standard_off_client = 0x7f080149;
    public static final int ic_plusone_tall_off_client = 0x7f08014a;
  }
}
