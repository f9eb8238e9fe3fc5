/*
 * Carries one package's four text fields. The public no-argument constructor and the paired
 * getters and setters let the Firebase database mapper build it from a snapshot, so each field
 * name must match its stored key.
 */
package com.mimedex.quickpayuser.model;

// One child of "drive_packages", written by the admin side; prices are kept as text.
public class DriveModel {
    private String offerName, duration, regularPrice, discount;

    public DriveModel() {
    }

    public String getOfferName() {
        return offerName;
    }

    public void setOfferName(String offerName) {
        this.offerName = offerName;
    }

    public String getDuration() {
        return duration;
    }

    public void setDuration(String duration) {
        this.duration = duration;
    }

    public String getRegularPrice() {
        return regularPrice;
    }

    public void setRegularPrice(String regularPrice) {
        this.regularPrice = regularPrice;
    }

    public String getDiscount() {
        return discount;
    }

    public void setDiscount(String discount) {
        this.discount = discount;
    }
}
