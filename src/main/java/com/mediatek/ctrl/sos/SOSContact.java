/*
 * Holds a contact's name and number, set together by the two-argument constructor or left null by
 * the empty one; package code may also set the fields directly.
 */
package com.mediatek.ctrl.sos;

/**
 * This class represents the information of a contact, include
 * contact name and number.
 */
public class SOSContact {

    String mName;
    String number;

    protected SOSContact() {
    }

    protected SOSContact(String name, String number) {
        mName = name;
        this.number = number;
    }

    public String getName() {
        return mName;
    }

    public String getNumber() {
        return number;
    }
}
