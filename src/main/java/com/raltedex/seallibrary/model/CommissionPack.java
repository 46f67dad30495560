package com.raltedex.seallibrary.model;

import java.util.List;

public class CommissionPack
{
    public double total; //总佣金
    /**
     * Package-private with no accessor, so code outside this package cannot read the list; total
     * is public.
     */
    List<Commission> commisssions;
}
