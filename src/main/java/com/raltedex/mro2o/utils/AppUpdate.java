/*
 * Compares the version in the cached ConfigInfo with BuildConfig.VERSION_NAME. When the cached
 * version is newer and a download URL exists, it shows a dialog whose update button opens the URL
 * in an external app. With forceUpgrade the dialog cannot be cancelled and has no dismiss button,
 * and its update button is rebound so tapping it leaves the dialog showing. compareVersion and
 * parse split dotted versions into numeric segments for the comparison.
 */
package com.raltedex.mro2o.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.raltedex.fwidget.view.ToastUtils;
import com.raltedex.fwlibrary.utils.PreferenceUtils;
import com.raltedex.mro2o.BuildConfig;
import com.raltedex.seallibrary.model.ConfigInfo;

/**
 * 版本更新: 配置中的版本比当前版本新时提示下载; 强制更新时不能关闭提示
 */
public class AppUpdate
{
    /**
     * @param isAuto 自动检查时已是最新版本不提示
     */
    public static void checkUpdate(final Activity activity, boolean isAuto)
    {
        final ConfigInfo config = PreferenceUtils.getObject(activity, ConfigInfo.class);
        // Returns early when there is no config, no URL, or a cached version that is not newer.
        // For example, "1.2" against "1.2.0" compares equal, so no dialog appears.
        if (config == null || TextUtils.isEmpty(config.appDownUrl)
                || compareVersion(config.appVersion, BuildConfig.VERSION_NAME) <= 0)
        {
            if (!isAuto)
            {
                ToastUtils.show(activity, "已是最新版本");
            }
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity).setTitle("发现新版本 " + config.appVersion)
                .setMessage(config.upgradeInfo).setCancelable(!config.forceUpgrade)
                .setPositiveButton("立即更新", new DialogInterface.OnClickListener()
                {
                    @Override
                    public void onClick(DialogInterface dialog, int which)
                    {
                        download(activity, config.appDownUrl);
                    }
                });
        if (!config.forceUpgrade)
        {
            builder.setNegativeButton("以后再说", null);
        }
        // The positive button can only be fetched after show(), so the forced-update override has
        // to follow this call.
        AlertDialog dialog = builder.show();
        if (config.forceUpgrade)
        {
            // 强制更新: 点击更新后提示框仍然保留
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    download(activity, config.appDownUrl);
                }
            });
        }
    }

    private static void download(Activity activity, String url)
    {
        try
        {
            // ACTION_VIEW hands the URL to whichever app handles it. If none does, the exception
            // is caught below and a toast is shown.
            activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
        catch (Exception e)
        {
            ToastUtils.show(activity, "无法打开下载地址");
        }
    }

    /**
     * 按"."分段比较数字版本号
     */
    private static int compareVersion(String v1, String v2)
    {
        // A missing cached version counts as older, so no update is offered.
        if (TextUtils.isEmpty(v1))
        {
            return -1;
        }
        String[] a = v1.trim().split("\\.");
        String[] b = v2.trim().split("\\.");
        for (int i = 0; i < Math.max(a.length, b.length); i++)
        {
            // Missing segments count as 0. For example, "1.10" against "1.9" compares 10 with 9
            // and returns 1.
            int x = i < a.length ? parse(a[i]) : 0;
            int y = i < b.length ? parse(b[i]) : 0;
            if (x != y)
            {
                return x > y ? 1 : -1;
            }
        }
        return 0;
    }

    private static int parse(String s)
    {
        try
        {
            // Non-digits are stripped first, so "3-beta" gives 3. A segment with no digits, or one
            // too large for int, throws and becomes 0.
            return Integer.parseInt(s.replaceAll("\\D", ""));
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }
}
