/*
 * Contract that each friend-list entry bean implements, supplying identity, avatar, name,
 * description and click handling.
 */
package com.rallefen.hmpatient.chat.bean;

import android.content.Context;

/**
 * 好友列表中每一项的功能抽象后,要求外部的bean必须实现其接口
 */
public interface ProfileSummary {

    String getIdentify();

    String getAvatarUrl();

    int getAvatarRes();

    String getName();

    String getDescription();

    /**
     * 点击操作
     */
    void onClick(Context context);

}
