/*
 * Declares the call made at each app start to fetch configuration, delivered to a callback.
 */
package com.raltedex.seallibrary.api.action;

import com.raltedex.fwlibrary.api.base.Callback;
import com.raltedex.seallibrary.model.ConfigInfo;

public interface AppAction
{

    /** 每次启动app调用时调用接口 */
    void init(Callback<ConfigInfo> listener);

}
