/*
 * Declares paged listing of reviews by type and posting a reply to one review, each answering
 * through the given callback.
 */
package com.raltedex.seallibrary.api.action;

import com.raltedex.fwlibrary.api.base.Callback;
import com.raltedex.seallibrary.model.RatePack;

public interface EvaluateAction
{
    /** 获取评价列表 */
    void list(int type, int page, Callback<RatePack> listener);

    /** 回复评论 */
    void reply(int id, String remark, Callback<Void> listener);
}
