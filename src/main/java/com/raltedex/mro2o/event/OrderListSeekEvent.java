/*
 * Carries a search request for the order list: an integer seek type and the entered keyword.
 */
package com.raltedex.mro2o.event;

public class OrderListSeekEvent
{
    private int mSeekType;
    private String mSeekKey; // 输入的关键字
    
    public OrderListSeekEvent(int seekType, String seekKey)
    {
        super();
        this.mSeekType = seekType;
        this.mSeekKey = seekKey;
    }
    
    public int getmSeekType()
    {
        return mSeekType;
    }
    
    /**
     * Setters return this, so the type and the keyword can be changed in one chained expression.
     */
    public OrderListSeekEvent setmSeekType(int mSeekType)
    {
        this.mSeekType = mSeekType;
        return this;
    }
    
    public String getmSeekKey()
    {
        return mSeekKey;
    }
    
    public OrderListSeekEvent setmSeekKey(String mSeekKey)
    {
        this.mSeekKey = mSeekKey;
        return this;
    }
    
}
