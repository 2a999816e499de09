package com.valbelia.bluetooth;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * 回调信息的handler.
 *
 * @param <T> 类型
 */
public class CallbackHandler<T> extends Handler {
    public static final int MSG_RUN = 0;
    protected WeakReference<T> reference;

    /**
     * 构造器CallbackHandler.
     *
     * @param looper looper
     * @param owner  所有者对象
     */
    public CallbackHandler(Looper looper, T owner) {
        super(looper);
        this.reference = new WeakReference<>(owner);
    }

    /**
     * 构造器CallbackHandler.
     *
     * @param owner 所有者对象
     */
    public CallbackHandler(T owner) {
        this.reference = new WeakReference<>(owner);
    }

    @Override
    public void handleMessage(Message msg) {
        if (reference.get() == null) {
            return;
        }
        switch (msg.what) {
            case MSG_RUN:
                ((Runnable) msg.obj).run();
                break;
        }
    }

    public void postRunnable(Runnable r) {
        postRunnableDelayed(r, 0);
    }

    /**
     * Post runnable, with delay.
     *
     * @param r     runnable
     * @param delay delay
     */
    public void postRunnableDelayed(Runnable r, long delay) {
        Message m = obtainMessage(MSG_RUN, r);
        sendMessageDelayed(m, delay);
    }

    /**
     * 是否有要处理的消息.
     *
     * @param r runnable
     * @return boolean
     */
    public boolean hasRunnable(Runnable r) {
        return hasMessages(MSG_RUN, r);
    }

    /**
     * Remove runnable(s) from the runnable list.
     *
     * @param r runnable
     */
    public void removeRunnable(Runnable r) {
        removeMessages(MSG_RUN, r);
    }

    /**
     * Replace message.
     *
     * @param msg   message to send
     * @param delay delay in milliseconds
     */
    public void replaceMessageDelayed(Message msg, long delay) {
        removeMessages(msg.what);
        sendMessageDelayed(msg, delay);
    }

    /**
     * 消息代替延期.
     *
     * @param what     what
     * @param delay    延迟时间
     */
    public void replaceEmptyMessageDelayed(int what, long delay) {
        removeMessages(what);
        sendEmptyMessageDelayed(what, delay);
    }
}
