/*
 * Declares reading and updating the staff member's available service times, both answering with
 * the full list of schedule days.
 */
package com.raltedex.seallibrary.api.action;

import com.raltedex.fwlibrary.api.base.Callback;
import com.raltedex.seallibrary.model.ScheduleDay;

import java.util.List;

/**
 * update takes the days to change and one status applied to all of them.
 */
public interface ScheduleAction
{
    /**
     * 获取可服务时间
     */
    void list(Callback<List<ScheduleDay>> listener);

    /**
     * 更新可服务时间
     */
    void update(List<String> days, int status, Callback<List<ScheduleDay>> listener);
}
