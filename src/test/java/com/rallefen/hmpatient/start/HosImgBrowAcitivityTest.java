/*
 * Tests the two picture browsers for consultation materials. picture builds a RecordDatasItem with
 * fixed titles and date. pictures packs the shown item and the whole list into the picBeanList,
 * picBean and serviceTypeId extras. Deleting in HosImgBrowAcitivity removes only the shown
 * material from the backend store, and back then returns RESULT_OK. With comAll "1", the more menu
 * offers rotation but no delete. HosImgBrowAcitivity2 removes a picked picture from
 * WriteMedicalMsgActivity.selectedItems and returns the shortened list.
 */
package com.rallefen.hmpatient.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.activity.HosImgBrowAcitivity;
import com.rallefen.hmpatient.common.activity.HosImgBrowAcitivity2;
import com.rallefen.hmpatient.hospital.activity.WriteMedicalMsgActivity;
import com.rallefen.hmpatient.family.bean.RecordDatasItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;

import stubs.backend.BackendServer;

/** The pictures of a consultation's materials, as the clinic detail opens them: deleting one. */
@RunWith(RobolectricTestRunner.class)
public class HosImgBrowAcitivityTest {
    @Before
    public void login() throws Exception {
        Start.loginOwn();
    }

    /**
     * isBr is passed through as given; every caller here uses 1.
     */
    private static RecordDatasItem picture(String materialId, String fileId, int isBr) {
        RecordDatasItem r = new RecordDatasItem();
        r.materialId = materialId;
        r.fileId = fileId;
        r.isBr = isBr;
        r.title1 = "病历";
        r.title2 = "门诊病历";
        r.time = "2024-04-01";
        return r;
    }

    private static Intent pictures(RecordDatasItem shown, RecordDatasItem... all) {
        ArrayList<RecordDatasItem> list = new ArrayList<>();
        for (RecordDatasItem r : all) {
            list.add(r);
        }
        // The shown item is also put in the list by each caller, so picBean is one of
        // picBeanList's entries.
        return new Intent().putExtra("picBeanList", list).putExtra("picBean", shown).putExtra("serviceTypeId", "3");
    }

    @Test
    public void theMembersPictureCanBeDeleted() throws Exception {
        RecordDatasItem first = picture("m-media-1", "f-banner-1", 1);
        HosImgBrowAcitivity a = Start.open(HosImgBrowAcitivity.class, pictures(first, first, picture("m-media-2", "f-banner-2", 1)));
        // The second title line joins title2 and time with a space.
        assertTrue(Start.shows(a, "病历") && Start.shows(a, "门诊病历 2024-04-01"));
        Start.click(a, R.id.iv_more);
        Start.clickTextInDialog("删除");
        // The delete takes two dialogs: the 删除 entry of the menu, then the confirm button of the
        // dialog that follows.
        Start.clickInDialog(R.id.btn_ok_confirm);
        Start.toast("删除成功");
        // Only the shown picture's material is removed, and m-media-2 stays in the store.
        assertNull(BackendServer.store().first("materials", "materialId", "m-media-1"));
        assertNotNull(BackendServer.store().first("materials", "materialId", "m-media-2"));
        // After a delete, leaving by back reports RESULT_OK to the caller.
        a.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
    }

    @Test
    public void picturesOfAllMaterialsCannotBeDeleted() throws Exception {
        RecordDatasItem first = picture("m-media-1", "f-banner-1", 1);
        HosImgBrowAcitivity a = Start.open(HosImgBrowAcitivity.class, pictures(first, first).putExtra("comAll", "1"));
        Start.click(a, R.id.iv_more);
        // The latest dialog is read directly here because the test only inspects its text and
        // clicks nothing.
        assertTrue(Start.text(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("向左旋转"));
        assertTrue(!Start.text(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("删除"));
    }

    @Test
    public void aPickedPictureIsDroppedBeforeTheMessageIsSent() throws Exception {
        // Empty materialIds stand for pictures picked for a message but not yet stored.
        RecordDatasItem first = picture("", "f-banner-1", 1), second = picture("", "f-banner-2", 1);
        // selectedItems is a static list shared with WriteMedicalMsgActivity. The test assigns it
        // itself, so it holds exactly these two pictures before the delete.
        WriteMedicalMsgActivity.selectedItems = new ArrayList<>(java.util.Arrays.asList(first, second));
        HosImgBrowAcitivity2 a = Start.open(HosImgBrowAcitivity2.class, pictures(first, first, second));
        Start.click(a, R.id.img_delete_hosimgbrow);
        Start.clickTextInDialog("删除");
        Start.clickInDialog(R.id.btn_ok_confirm);
        assertEquals(1, WriteMedicalMsgActivity.selectedItems.size());
        a.onBackPressed();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        // The result intent carries the remaining pictures as the serializable "list" extra; one
        // is left after the delete.
        assertEquals(1, ((java.util.List<?>) shadowOf(a).getResultIntent().getSerializableExtra("list")).size());
    }
}
