/*
 * Starts EcgUploadActivity with a user, one finished record and an upload allowance of one. It
 * then checks the record list's count, the remaining-uploads label, and that tapping the
 * body-condition group starts SelectBodyConditionActivity for a result.
 */
package com.symetia.ecg.axd.lib.upload;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.symetia.ecg.axd.lib.R;
import com.symetia.ecg.axd.lib.collect.bean.ECGData;
import com.symetia.ecg.axd.lib.collect.bean.EcgUserInfo;
import com.symetia.ecg.axd.lib.upload.userInterface.EcgUploadActivity;
import com.symetia.ecg.axd.lib.upload.userInterface.SelectBodyConditionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

/** The upload list the collecting screen opens with its finished records. */
@RunWith(RobolectricTestRunner.class)
public class EcgUploadActivityTest {

    @Test
    public void listsTheRecordsAndTheUploadsLeftAndAsksForTheBodyCondition() {
        EcgUserInfo user = new EcgUserInfo();
        user.setName("张伟");
        user.setPacemakerInd(0);
        ArrayList<ECGData> records = new ArrayList<>();
        records.add(new ECGData("rec1", "/tmp/rec1.bin", 0L, "00:11:22:33:44:55", "2.0", "b", "m", "1.5.0",
                "app", "35", "0", "0", "1", "0"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EcgUploadActivity.class)
                .putExtra("ecg_user_info", user).putParcelableArrayListExtra("ecg_finish_data_list", records)
                .putExtra("max_upload_num", "1");
        EcgUploadActivity a = Robolectric.buildActivity(EcgUploadActivity.class, intent).setup().get();

        assertEquals(1, ((RecyclerView) a.findViewById(R.id.ecgRecycleView)).getAdapter().getItemCount());
        assertEquals("剩余心电评估服务：1次", ((TextView) a.findViewById(R.id.knx_tv_extra_upload_times)).getText().toString());
        a.findViewById(R.id.body_condition_group).performClick();
        // The started Intent is read from the for-result queue, since the body-condition page is
        // expected to reply.
        assertEquals(SelectBodyConditionActivity.class.getName(),
                shadowOf(a).getNextStartedActivityForResult().intent.getComponent().getClassName());
    }
}
