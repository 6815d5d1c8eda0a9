/*
 * Checks that a UserInfoData cache created while the signed-in user's id is still empty can save
 * and read a profile once the id has been set. The static helper is cleared first, so a helper
 * left by an earlier test is not reused.
 */
package com.rallefen.hmpatient.common.dao.db;

import static org.junit.Assert.assertEquals;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.common.dao.UserInfoData;
import com.rallefen.hmpatient.main.bean.UserInfo;
import com.tencent.imsdk.TIMUserProfile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The member's own database, as the conversation list's profile cache (UserInfoData) uses it. */
@RunWith(RobolectricTestRunner.class)
public class DaoHelperUserTest {

    @Test
    public void aCacheMadeBeforeTheUserIdWasKnownSavesOnceItIs() {
        DaoHelperUser.userDbHelper = null;
        UserInfo user = new UserInfo();
        user.setUserId("");
        HmApplication.setUserInfo(user);
        UserInfoData cache = new UserInfoData(RuntimeEnvironment.getApplication());
        // The id changes on the same UserInfo object after the cache exists.
        user.setUserId("2001");

        cache.saveUserProfile(new TIMUserProfile("doc_001", "王医生", "f1"));
        assertEquals("王医生", cache.getUserInfo("doc_001").getUserName());
    }
}
