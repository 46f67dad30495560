/*
 * Wraps RongIM. Before opening a private chat, the peer's name and avatar are pushed into the
 * SDK's user info cache. Both methods do nothing when RongIM.getInstance() returns null.
 */
package com.raltedex.mro2o.im;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

/**
 * 即时通讯: 单聊和聊天用户信息缓存
 */
public class ImHelper
{
    /**
     * 打开与targetId的单聊, 先缓存对方的名称和头像
     */
    public static void startChat(Context context, String targetId, String title, String avatar)
    {
        // An empty targetId skips both caching and opening the chat.
        if (RongIM.getInstance() != null && !TextUtils.isEmpty(targetId))
        {
            cacheUser(targetId, title, avatar);
            RongIM.getInstance().startPrivateChat(context, targetId, title);
        }
    }

    public static void cacheUser(String userId, String name, String avatar)
    {
        if (RongIM.getInstance() != null)
        {
            // A blank avatar becomes a null Uri instead of a parsed empty string.
            RongIM.getInstance().refreshUserInfoCache(
                    new UserInfo(userId, name, TextUtils.isEmpty(avatar) ? null : Uri.parse(avatar)));
        }
    }
}
