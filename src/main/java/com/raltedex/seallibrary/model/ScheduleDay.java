package com.raltedex.seallibrary.model;

import java.util.List;

public class ScheduleDay
{
    public boolean isSelected;   //是否选中这天
    public String day; //月日
    public String week; //周
    public boolean isAllSelected; //时刻是否全选了
    /**
     * One entry per time slot of this day; isAllSelected is kept by the caller, not derived from
     * the entries.
     */
    public List<ScheduleInfo> hour; //时刻
}
