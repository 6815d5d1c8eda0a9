/*
 * Robolectric test of UploadEcgTools.uploadEcg with user info whose phone number is malformed. The
 * upload is expected to stop there and broadcast a result intent carrying an UploadEcgResponse
 * with code 11204 and an error naming phone_number.
 */
package com.symetia.ecg.axd.lib.upload;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.symetia.ecg.axd.lib.collect.bean.EcgUserInfo;
import com.symetia.ecg.axd.lib.upload.bean.UploadEcgResponse;
import com.symetia.ecg.axd.lib.upload.tools.UploadEcgTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** The checks a stored record's upload runs first; the first failing one is broadcast. */
@RunWith(RobolectricTestRunner.class)
public class UploadEcgToolsTest {

    @Test
    public void aMalformedPhoneNumberIsRefused() {
        EcgUserInfo info = new EcgUserInfo();
        info.setName("张三");
        info.setSex("1");
        info.setBirthday("1980-02-03");
        // The other fields are filled in, so the phone number is the check expected to fail.
        info.setPhoneNumber("2345678901");
        info.setUserId("u_1");
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new UploadEcgTools().uploadEcg(activity, "ecg-1", info);

        List<Intent> sent = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Takes the last broadcast the application sent, since it may hold earlier ones.
        Intent last = sent.get(sent.size() - 1);
        assertEquals("com.ecg.collect_upload.result", last.getAction());
        UploadEcgResponse r = last.getParcelableExtra("ecg_upload_one_finish_notice");
        assertEquals("11204", r.getRet_code());
        assertEquals("phone_number格式错误", r.getErr_msg());
    }
}
