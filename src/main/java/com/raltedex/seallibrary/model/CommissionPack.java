/*
 * Groups a commission total with the list of individual commission records.
 */
package com.raltedex.seallibrary.model;

import java.util.List;

public class CommissionPack
{
    public double total; //总佣金
    public List<Commission> commisssions;
}
