package com.symetia.ecg.axd.lib.upload;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.symetia.ecg.axd.lib.collect.bean.EcgUserInfo;
import com.symetia.ecg.axd.lib.settings.ECGGlobalSettings;
import com.symetia.ecg.axd.lib.upload.bean.UploadEcgResponse;
import com.symetia.ecg.axd.lib.upload.tools.UploadEcgTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** The checks a stored record's upload runs first; the first failing one is broadcast. */
@RunWith(RobolectricTestRunner.class)
public class UploadEcgToolsTest {

    private static EcgUserInfo user(String phone) {
        EcgUserInfo info = new EcgUserInfo();
        info.setName("张三");
        info.setSex("1");
        info.setBirthday("1980-02-03");
        info.setPhoneNumber(phone);
        info.setUserId("u_1");
        info.setPacemakerInd(0);
        return info;
    }

    private static UploadEcgResponse uploadAndReadBroadcast(EcgUserInfo info) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new UploadEcgTools().uploadEcg(activity, "ecg-1", info);
        List<Intent> sent = shadowOf((Application) RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.ecg.collect_upload.result", last.getAction());
        return last.getParcelableExtra("ecg_upload_one_finish_notice");
    }

    @Test
    public void aMalformedPhoneNumberIsRefused() {
        UploadEcgResponse r = uploadAndReadBroadcast(user("2345678901"));
        assertEquals("11204", r.getRet_code());
        assertEquals("phone_number格式错误", r.getErr_msg());
    }

    @Test
    public void aMissingCardKeyIsRefusedAfterTheCardNumber() {
        ECGGlobalSettings.setEcgCardNo("card01");
        ECGGlobalSettings.setEcgCardKey(null);
        UploadEcgResponse r = uploadAndReadBroadcast(user("13800138000"));
        assertEquals("11215", r.getRet_code());
        assertEquals("ecg_card_key为空", r.getErr_msg());
    }
}
