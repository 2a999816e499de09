/*
 * Gives every TaskQueue one shared background HandlerThread, created on first use under the class
 * lock, so runnables from all queues run one at a time on that thread.
 */
package com.valbelia.bluetooth;

import android.os.HandlerThread;
import android.os.Looper;

import com.valbelia.bluetooth.utils.Log;

/**
 * 任务队列.
 *
 * @param <T> 类型
 */
public class TaskQueue<T> extends CallbackHandler<T> {
    private static HandlerThread thread;

    private static Looper obtainLooper() {
        synchronized (TaskQueue.class) {
            if (thread == null) {
                Log.d("HandlerOther", "Creating new handler thread");
                thread = new HandlerThread("HandlerOther");
                thread.start();
            }
        }

        return thread.getLooper();
    }


    public TaskQueue(T owner) {
        super(obtainLooper(), owner);
    }
}
