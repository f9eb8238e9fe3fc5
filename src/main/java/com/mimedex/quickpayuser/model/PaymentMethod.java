package com.mimedex.quickpayuser.model;

// One child of "payment_method", written by the admin side: where a user sends money to add it.
public class PaymentMethod {
    private String payment_type, number, type;

    public PaymentMethod() {
    }

    public String getPayment_type() {
        return payment_type;
    }

    public void setPayment_type(String payment_type) {
        this.payment_type = payment_type;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
