/*
 * Carries the outcome of an order list operation as a success flag and a failure reason string,
 * both fixed by the constructor; refresh_data is a shared string constant.
 */
package com.raltedex.mro2o.event;

/**
 * 订单列表操作事件
 */
public class OrderListOperationEvent
{
    public final static String refresh_data = "refresh_data";
    private boolean mIsSuccess = false;
    private String mFailedReason;

    public OrderListOperationEvent(boolean isSuccess, String failedReason)
    {
        this.mIsSuccess = isSuccess;
        this.mFailedReason = failedReason;
    }

    public boolean isSuccess()
    {
        return mIsSuccess;
    }

    public String getFailedReason()
    {
        return mFailedReason;
    }
}
