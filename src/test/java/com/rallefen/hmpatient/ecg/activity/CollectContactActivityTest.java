/*
 * Opens CollectContactActivity for a member built from JSON, after EcgScreens.login, and checks
 * that the stored emergency contact fills both fields. It then taps the confirm button with an
 * invalid number, expecting a toast, and with a valid one, expecting CollectionActivity with the
 * new number on the member passed as userInfo.
 */
package com.rallefen.hmpatient.ecg.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.google.gson.Gson;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.family.bean.FamilyBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import testsupport.Waits;

/** The member's emergency contact before collecting, as the collector list opens it. */
@RunWith(RobolectricTestRunner.class)
public class CollectContactActivityTest {

    /**
     * Gson fills a FamiliesBean from these JSON names; CollectionActivityTest opens its screen
     * with the same member.
     */
    static FamilyBean.FamiliesBean member() {
        return new Gson().fromJson("{\"mid\":\"1001\",\"pid\":\"2001\",\"patName\":\"张伟\",\"relationName\":\"本人\","
                + "\"mobieTel\":\"13800000001\",\"birthDate\":\"1980-05-12\",\"sex\":\"男\",\"sexId\":\"1\"}", FamilyBean.FamiliesBean.class);
    }

    @Test
    public void showsTheStoredContactRefusesABadNumberAndGoesOnToCollecting() throws Exception {
        EcgScreens.login(RuntimeEnvironment.getApplication());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CollectContactActivity.class).putExtra("userInfo", member());
        CollectContactActivity a = Robolectric.buildActivity(CollectContactActivity.class, intent).setup().get();
        EditText phone = a.findViewById(R.id.et_emtelno);
        // The contact arrives after the screen opens, so the test polls until the stored number is
        // in the field.
        Waits.until(() -> "13800000002".equals(phone.getText().toString()));
        assertEquals("李娜", ((EditText) a.findViewById(R.id.et_emercontact)).getText().toString());

        // Five digits fail the number check; the eleven-digit number below passes.
        phone.setText("12345");
        EcgScreens.tap(a.findViewById(R.id.btn_tl));
        assertEquals("请填写正确的手机号码。", ShadowToast.getTextOfLatestToast());
        phone.setText("13800000003");
        EcgScreens.tap(a.findViewById(R.id.btn_tl));
        CollectionActivity next = EcgScreens.next(a, CollectionActivity.class);
        // The entered number reaches the next screen as emTelNo of the member extra.
        assertEquals("13800000003", ((FamilyBean.FamiliesBean) next.getIntent().getSerializableExtra("userInfo")).getEmTelNo());
    }
}
