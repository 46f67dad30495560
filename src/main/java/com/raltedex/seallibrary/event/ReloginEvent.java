/*
 * Carries a code and message together as one event object.
 */
package com.raltedex.seallibrary.event;

public class ReloginEvent
{
    public int code;
    public String msg;

    public ReloginEvent(int code, String msg)
    {
        this.code = code;
        this.msg = msg;
    }
}
