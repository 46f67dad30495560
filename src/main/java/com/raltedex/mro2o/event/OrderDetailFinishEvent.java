package com.raltedex.mro2o.event;

public class OrderDetailFinishEvent
{
    private boolean mIsNeedFinish = false;
    
    /**
     * The parameter is stored as the finish flag despite its name.
     */
    public OrderDetailFinishEvent(boolean isNeedReLoad)
    {
        this.mIsNeedFinish = isNeedReLoad;
    }
    
    public boolean isNeedFinish()
    {
        return mIsNeedFinish;
    }
}
