package com.rallefen.hmpatient.hospital;

import android.content.Intent;

import com.rallefen.hmpatient.jaldazo.activity.JaldaZoActivity;
import com.rallefen.hmpatient.remoteroom.activity.RemoteRoomActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import testsupport.Waits;

/** 远程查房 and 远程B超: the member's ward rounds and ultrasound consultations. */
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
        Waits.until(() -> Hosp.shows(a, "冠心病"));
    }

    @Test
    public void listsUltrasounds() throws Exception {
        JaldaZoActivity a = Hosp.open(JaldaZoActivity.class, new Intent());
        Waits.until(() -> Hosp.shows(a, "甲状腺结节"));
    }
}
