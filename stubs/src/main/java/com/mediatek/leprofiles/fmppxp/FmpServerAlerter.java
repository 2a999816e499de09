// Stand-in for the outside wearable SDK: alerts the user when the remote device "finds" the phone.
package com.mediatek.leprofiles.fmppxp;

public interface FmpServerAlerter {
    void alert(int level);
}
