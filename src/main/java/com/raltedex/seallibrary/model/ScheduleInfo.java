/*
 * One schedule time slot: its hour label, booking details, status code and whether it is selected.
 */
package com.raltedex.seallibrary.model;

public class ScheduleInfo
{


    public int status; //0：空闲 -1：停止； 1：已预订；2：超时间了
    public int orderId;
    public String goodsName;
    public String userName;
    public String mobile;
    public String address;
    public String hour; //时刻
    public boolean bSelected; //是否选中这个时刻

    /**
     * Named values for status. An unset status defaults to 0, which is IDLE.
     */
    public interface IState
    {
        public final static int STOP = -1;   // 已停止
        public final static int IDLE = 0; //空闲
        public final static int ORDERED = 1;   //已预订
        public final static int OUTTIME = 2;   //超时间了
    }

}
