/*
 * Forwards a phone notification to a connected tracker after checking the all-off alert switches
 * stored in shared preferences. Each enum constant's number is the type code packed into the
 * outgoing command.
 */
package com.solviria.ulity;

import android.content.Context;
import android.content.SharedPreferences;

import com.valbelia.bluetooth.KCTBluetoothManager;
import com.valbelia.command.BLEBluetoothManager;

public class KCTUtils {
    public static enum NotificationType {
        INCOMING(0),
        SMS(1),
        QQ(2),
        WECHAT(3),
        FACEBOOK(4),
        MESSENGER(5),
        TWITTER(6),
        WHATSAPP(7),
        INSTAGRAM(8),
        LINKEDIN(9),
        OTHERS(10),
        EMAIL(11);

        public final int value;

        private NotificationType(int value) {
            this.value = value;
        }
    }

    public static void sendNotificationToNewTracker(Context context, NotificationType type, String content) {
        SharedPreferences sharedPre = context.getSharedPreferences("Aldi_x_in_1_project", context.MODE_PRIVATE);

        // Email has its own off switch and, when it passes, is sent under the OTHERS code, 10.
        if(type == NotificationType.EMAIL) {
            if(sharedPre.getBoolean("Ancs_Watch_Alert_Mail_AllOff", false)) {
                return;
            }
            type = NotificationType.OTHERS;
        } else {
            // Incoming calls are checked against the call switch, and every other type is checked
            // against the message switch.
            if(type == NotificationType.INCOMING && sharedPre.getBoolean("Ancs_Watch_Alert_Call_AllOff", false)) {
                return;
            }
            if(type != NotificationType.INCOMING && sharedPre.getBoolean("Ancs_Watch_Alert_Msg_AllOff", false)) {
                return;
            }
        }

        // 3 = connected
        if(KCTBluetoothManager.getInstance().getConnectState() == KCTBluetoothManager.STATE_CONNECTED) {
            byte[] data = BLEBluetoothManager
                    .BLE_COMMAND_a2d_sendNotificationData_pack(type.value, content);
            // A null result from packing skips the send.
            if (data != null) {
                KCTBluetoothManager.getInstance().sendCommand_a2d(data);
            }
        }
    }
}
