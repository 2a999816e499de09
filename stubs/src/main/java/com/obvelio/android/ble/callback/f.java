// Stand-in for the BLE manager library that LeConnection extends (its one-letter API, not served by a
// registry under these names); written from LeConnection's calls.
package com.obvelio.android.ble.callback;

/** Request invalid (no link to run it on). */
public interface f {
    void a();
}
