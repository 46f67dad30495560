/*
 * Aggregate review summary: overall and per-aspect average scores, counts per rating tier and per
 * aspect, and the Rate entries themselves.
 */
package com.raltedex.seallibrary.model;

import java.util.List;

public class RatePack
{
    public float score;
    public float professional;
    public float environment;
    public float communication;
    public int count;
    public int superCount;  //超赞
    public int veryCount;  //很赞
    public int goodCount;  //一般
    public int badCount;   //差评

    public int professionalCount;
    public int environmentCount;
    public int communicationCount;

    public List<Rate> rateList;
}
