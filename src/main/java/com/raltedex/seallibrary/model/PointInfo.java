/*
 * Location value holding an address and float x and y coordinates. Each setter returns this, so a
 * point can be built in one chained expression.
 */
package com.raltedex.seallibrary.model;

public class PointInfo {
    public float getX() {
        return x;
    }

    public PointInfo setX(float x) {
        this.x = x;
        return this;
    }

    public float getY() {
        return y;
    }

    public PointInfo setY(float y) {
        this.y = y;
        return this;
    }

    public String getAddress() {
        return address;
    }

    public PointInfo setAddress(String address) {
        this.address = address;
        return this;
    }

    private String address;
    private float x;
    private float y;
}
