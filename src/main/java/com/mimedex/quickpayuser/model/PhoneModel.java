/*
 * Holds a name and a number; the no-argument constructor and the setters let it be filled field by
 * field or by the Firebase database mapper.
 */
package com.mimedex.quickpayuser.model;

// A contact shown in the recharge screen's list.
public class PhoneModel {
    private String name, number;

    public PhoneModel() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }
}
