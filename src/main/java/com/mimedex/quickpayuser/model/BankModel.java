/*
 * Holds one bank's name, which is fixed at construction because there is no setter.
 */
package com.mimedex.quickpayuser.model;

public class BankModel {
    private String name;

    public BankModel(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
