package com.raltedex.fwidget.view;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;

/**
 * The one loading dialog of the app: getInstance shows it (closing the one before),
 * dismissDialog closes it.
 */
public class JHDialog extends DialogFragment
{
    private static JHDialog sDialog;

    public static JHDialog getInstance(FragmentManager fm, String tag)
    {
        dismissDialog();
        sDialog = new JHDialog();
        // allowing state loss: a request may start or end while its screen is stopped
        fm.beginTransaction().add(sDialog, tag).commitAllowingStateLoss();
        return sDialog;
    }

    public static void dismissDialog()
    {
        JHDialog dialog = sDialog;
        sDialog = null;
        if (dialog != null && dialog.getFragmentManager() != null)
        {
            dialog.getFragmentManager().beginTransaction().remove(dialog).commitAllowingStateLoss();
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState)
    {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage("加载中...");
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }
}
