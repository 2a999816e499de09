package com.obvelio.android.ble.utils;

public interface BleListener
{
    /**
     * 输出一条消息。
     *
     * @param level   消息等级
     * @param message 消息文本
     */
    void onMessage(int level, String message);

    /**
     * 上报一个事件。
     *
     * @param category 事件类别
     * @param event    事件代码
     * @param args     事件的回调参数
     */
    void onEvent(int category, int event, Object... args);

}
