/*
 * Checked exception carrying the SOSController whose parser met an unknown field tag.
 */
package com.mediatek.ctrl.sos;

class ParseException extends Exception {

    final SOSController controller;

    public ParseException(SOSController sosc) {
        super();
        controller = sosc;
    }
}
