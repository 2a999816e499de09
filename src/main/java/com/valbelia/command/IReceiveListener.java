package com.valbelia.command;

/**
 * Decoded device frames: the command code, whether it succeeded, and the decoded values.
 */
public interface IReceiveListener {
    void onReceive(int cmd, boolean state, Object... values);
}
