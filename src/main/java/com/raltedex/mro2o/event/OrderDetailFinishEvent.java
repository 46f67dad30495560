/*
 * Event object carrying one flag, fixed at construction, that tells a receiver whether to finish.
 */
package com.raltedex.mro2o.event;

public class OrderDetailFinishEvent
{
    private boolean mIsNeedFinish = false;
    
    public OrderDetailFinishEvent(boolean isNeedFinish)
    {
        this.mIsNeedFinish = isNeedFinish;
    }
    
    public boolean isNeedFinish()
    {
        return mIsNeedFinish;
    }
}
