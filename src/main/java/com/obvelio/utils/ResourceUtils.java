/*
 * Looks up app resources by textual type and name at run time, resolving them in the calling
 * context's own package; the text helpers chain name to string id to styled text to plain string.
 */
package com.obvelio.utils;

import android.content.Context;

public class ResourceUtils {
    public static int getResourceId(Context context, String resourceType, String resourceName) {
        // Yields 0 when the package has no resource of that name and type.
        return context.getResources().getIdentifier(resourceName, resourceType, context.getPackageName());
    }
    public static int getStringId(Context context, String name) {
        return getResourceId(context, "string", name);
    }

    public static CharSequence getText(Context context, String name) {
        return context.getText(getStringId(context, name));
    }
    public static String getTextString(Context context, String name) {
        return getText(context, name).toString();
    }
}
