// Stand-in for the outside wearable SDK: told when the find-me or proximity-alert status changes.
package com.mediatek.leprofiles;

public interface PxpFmStatusChangeListener {
    void onStatusChange();
}
