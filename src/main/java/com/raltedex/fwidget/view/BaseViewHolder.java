package com.raltedex.fwidget.view;

import android.view.View;

import butterknife.ButterKnife;

/**
 * Row holder whose @Bind fields ButterKnife fills from the row view.
 */
public class BaseViewHolder
{
    public BaseViewHolder(View itemView)
    {
        ButterKnife.bind(this, itemView);
    }
}
