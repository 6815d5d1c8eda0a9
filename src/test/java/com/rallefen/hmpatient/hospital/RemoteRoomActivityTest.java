/*
 * Opens the ward-round list for the logged-in member and waits until a stored round's diagnosis,
 * 冠心病, shows. Only the list's loading is checked.
 */
package com.rallefen.hmpatient.hospital;

import android.content.Intent;

import com.rallefen.hmpatient.remoteroom.activity.RemoteRoomActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import testsupport.Waits;

/** 远程查房: the member's ward rounds (远程B超's list, the same pager, is opened by DetailPagersTest). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class RemoteRoomActivityTest {
    @Before
    public void login() throws Exception {
        Hosp.login();
    }

    @Test
    public void listsWardRounds() throws Exception {
        RemoteRoomActivity a = Hosp.open(RemoteRoomActivity.class, new Intent());
        // The diagnosis text only comes from the backend answer, so seeing it proves the list
        // loaded.
        Waits.until(() -> Hosp.shows(a, "冠心病"));
    }
}
