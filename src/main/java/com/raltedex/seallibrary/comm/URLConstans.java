/*
 * Endpoint URLs built by prefixing paths with BASE_URL. Changing BASE_URL moves every endpoint.
 * REPORT_URL ends with its query key, so callers append the month value.
 */
package com.raltedex.seallibrary.comm;

public class URLConstans {


    public static final String BASE_URL = "http://staff.example";

    public static final String REPORT_URL = BASE_URL+"/Index/report?month="; // 月度报告

    public static final String SYS_MESSAGE = BASE_URL+"/UserCenter/systemmessage"; // 系统消息

    public static final String  LEVEL_URL = BASE_URL+"/Index/level"; // 用户等级


}
