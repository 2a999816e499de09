// Stand-in for the BLE manager library that LeConnection extends (its one-letter API, not served by a
// registry under these names); written from LeConnection's calls.
package com.obvelio.android.ble.data;

/** Bytes of a characteristic value. */
public class a {
    private final byte[] value;

    public a(byte[] value) {
        this.value = value;
    }

    public byte[] a() {
        return value;
    }
}
