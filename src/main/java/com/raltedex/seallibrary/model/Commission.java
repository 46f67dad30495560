package com.raltedex.seallibrary.model;

public class Commission
{
    /**
     * Only money and orderSn are public; the other fields are package-private and reachable only
     * inside this package.
     */
    public double money;
    String createTime;
    public String orderSn;
    String content;
}
