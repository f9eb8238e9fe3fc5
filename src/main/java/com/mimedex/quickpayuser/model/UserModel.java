/*
 * Maps a users/<uid> node through the no-argument constructor and setters that the Firebase
 * database mapper needs, which is how ProfileFragment reads it. Only the listed keys are kept: the
 * user nodes the tests seed also carry con and uid, and this class has no fields for them.
 */
package com.mimedex.quickpayuser.model;

// The node "users/<uid>" that registration writes.
public class UserModel {
    private String name, email, phone, country, profile_img, joined;
    /**
     * pin and balance are ints, but the database returns numbers as Long (the tests compare the
     * balance with 500L), so the mapper converts them on the way in. joined stays text, such as
     * "1700000000000".
     */
    private int pin, balance;

    public UserModel() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getCountry() {
        return country;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public String getProfile_img() {
        return profile_img;
    }

    public void setProfile_img(String profile_img) {
        this.profile_img = profile_img;
    }

    public String getJoined() {
        return joined;
    }

    public void setJoined(String joined) {
        this.joined = joined;
    }

    public int getPin() {
        return pin;
    }

    public void setPin(int pin) {
        this.pin = pin;
    }

    public int getBalance() {
        return balance;
    }

    public void setBalance(int balance) {
        this.balance = balance;
    }
}
