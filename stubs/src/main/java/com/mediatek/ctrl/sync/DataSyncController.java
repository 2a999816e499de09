// Stand-in for the outside wearable SDK: the data-sync controller of the wearable link; keeps the
// last records the link delivered to it.
package com.mediatek.ctrl.sync;

import android.content.Context;

import com.mediatek.wearable.Controller;

import java.util.ArrayList;
import java.util.List;

public class DataSyncController extends Controller {
    private static DataSyncController sInstance;
    private final List<byte[]> mReceived = new ArrayList<>();

    private DataSyncController() {
        super("DataSyncController", 9);
    }

    public static synchronized DataSyncController getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new DataSyncController();
        }
        return sInstance;
    }

    @Override
    public void onReceive(byte[] data) {
        synchronized (mReceived) {
            mReceived.add(data);
        }
    }

    public List<byte[]> getReceived() {
        synchronized (mReceived) {
            return new ArrayList<>(mReceived);
        }
    }
}
