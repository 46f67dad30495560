/*
 * Declares paged lookup of commission details for a month.
 */
package com.raltedex.seallibrary.api.action;

import com.raltedex.fwlibrary.api.base.Callback;
import com.raltedex.seallibrary.model.CommissionPack;

import java.util.List;

/**
 * Implemented by StatisticsActionImpl, which sends month and page unchanged as form fields.
 */
public interface StatisticsAction
{

    /**
     * Each page arrives as a list of CommissionPack entries.
     */
    void detail(int month, int page, Callback<List<CommissionPack>> listener);
}
