/*
 * Holds the six text fields of one history entry. HistoryFragment builds it with
 * snapshot.getValue, which relies on the public no-argument constructor and the setters, so each
 * field name must match its stored key exactly. Stored keys with no field here, such as the uid
 * that HistoryFragment filters on, are left out.
 */
package com.mimedex.quickpayuser.model;

// One child of "history": an order or request as the history list shows it.
public class HistoryModel {
    private String name, type, trxID, amount, status, time;

    public HistoryModel() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTrxID() {
        return trxID;
    }

    public void setTrxID(String trxID) {
        this.trxID = trxID;
    }

    public String getAmount() {
        return amount;
    }

    public void setAmount(String amount) {
        this.amount = amount;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
