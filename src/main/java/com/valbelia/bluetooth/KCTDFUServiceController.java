package com.valbelia.bluetooth;

import no.nordicsemi.android.dfu.DfuController;
import no.nordicsemi.android.dfu.DfuServiceController;

public class KCTDFUServiceController implements DfuController {
    private DfuServiceController controller;

    KCTDFUServiceController(DfuServiceController controller) {
        this.controller = controller;

    }
    /**
     * Pauses the upload.
     *
     * @see #resume()
     */
    @Override
    public void pause() {
        controller.pause();
    }

    /**
     * Resumes the upload that has been paused before.
     *
     * @see #pause()
     */
    @Override
    public void resume() {
        controller.resume();
    }

    /**
     * Aborts the upload.
     */
    @Override
    public void abort() {
        controller.abort();
    }

    /**
     * @return true if upload has been paused using {@link #pause()}
     */
    public boolean isPaused() {
        return controller.isPaused();
    }

    /**
     * @return true if upload has been aborted using {@link #abort()}
     */
    public boolean isAborted() {
        return controller.isAborted();
    }
}
