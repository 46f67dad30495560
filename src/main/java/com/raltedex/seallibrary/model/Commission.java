/*
 * Plain data holder for one commission record: amount, time, order number and text.
 */
package com.raltedex.seallibrary.model;

public class Commission
{
    public double money;
    public String createTime;
    public String orderSn;
    public String content;
}
