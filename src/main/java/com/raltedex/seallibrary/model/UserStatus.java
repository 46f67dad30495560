/*
 * Plain holder for a user's level data, level progress, review count and new message count.
 */
package com.raltedex.seallibrary.model;

public class UserStatus
{

    public int levelCount;
    public String levelTitle;
    public String levelIco;
    public int levelProgress; //当前等级进度
    public int levelNext;   //距离下一个等级
    public int evaluateCount; //总评价
    public int newMsgCount; //新消息数
}
