/*
 * Covers the ward-round detail, the consultation detail and the medical picture viewer, all read
 * from and written to BackendServer. room() walks from the ward-round list to its detail, and the
 * tests go on from there to payment, a rotation and the tabs. The consultation tests reach their
 * list through a RecyclerView search and upload a picture. The delete test builds the viewer's
 * data from stored materials and checks both the counter and the store after deletion.
 */
package com.rallefen.hmpatient.hospital;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.bill.activity.OrderPayActivity2;
import com.rallefen.hmpatient.medicaladvice.activity.MedicalPicViewActivity;
import com.rallefen.hmpatient.medicaladvice.activity.RecordActivity;
import com.rallefen.hmpatient.medicaladvice.activity.RecordDetailActivity;
import com.rallefen.hmpatient.remoteroom.activity.RemoteRoomActivity;
import com.rallefen.hmpatient.remoteroom.activity.RoomDetailActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import app.inpatient.RoomBasicInfoFragment;
import stubs.backend.BackendServer;
import testsupport.Waits;

/** 检查详情 (one ward round), 咨询详情 (one consultation) and 病历图片查看 (deleting a file). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp")
public class RemoteDetailScreensTest {
    @Before
    public void login() throws Exception {
        Hosp.login();
    }

    /**
     * Reaches the detail the way a member does, by tapping the first round's row, and returns only
     * after the pay button text with ¥300.00 is shown.
     */
    private static RoomDetailActivity room() throws Exception {
        RemoteRoomActivity list = Hosp.open(RemoteRoomActivity.class, new Intent());
        Waits.until(() -> Hosp.shows(list, "冠心病"));
        list.findViewById(R.id.layout_click).performClick();
        RoomDetailActivity a = Hosp.next(list, RoomDetailActivity.class);
        Waits.until(() -> Hosp.shows(a, "立即付款(¥300.00)"));
        return a;
    }

    /**
     * Depth-first search in child order that returns the first RecyclerView found, or null when
     * the tree has none; a view that is not a ViewGroup ends the loop at once.
     */
    private static RecyclerView firstList(View v) {
        if (v instanceof RecyclerView) {
            return (RecyclerView) v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            RecyclerView r = firstList(((ViewGroup) v).getChildAt(i));
            if (r != null) {
                return r;
            }
        }
        return null;
    }

    @Test
    public void wardRoundRowOpensItsDetailAndPayment() throws Exception {
        RoomDetailActivity a = room();
        String t = Hosp.text(a);
        assertTrue(t, t.contains("张伟") && t.contains("待查房") && t.contains("冠心病") && t.contains("王建国") && t.contains("基本信息"));
        // The pay button lives in the basic-info fragment's view, so it is looked up there and not
        // through the activity.
        Fragment info = a.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof RoomBasicInfoFragment).findFirst().get();
        Hosp.tap(info.getView().findViewById(R.id.btn_tl));
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(OrderPayActivity2.class.getName(), pay.getComponent().getClassName());
        // The pay screen gets the round's order o-w1 and bill b-w1 with service type 15.
        assertEquals("o-w1", pay.getStringExtra("orderId"));
        assertEquals("b-w1", pay.getStringExtra("billId"));
        assertEquals("15", pay.getStringExtra("serviceTypeId"));
        // once paid (status 3), the round reopens as the pay-success screen opens it: no pay button
        BackendServer.store().first("wardRounds", "wrRecId", "w1").addProperty("wrStatusId", 3);
        // Opening with only extra.wrRecId, after the status is set to 3 in the store, must show
        // the paid round.
        RoomDetailActivity paid = Hosp.open(RoomDetailActivity.class, new Intent().putExtra("extra.wrRecId", "w1"));
        Waits.until(() -> Hosp.shows(paid, "王建国"));
        // isShown is false when the button or any of its parents is not visible, so the check
        // holds whether the button itself or its container is hidden.
        assertTrue(!paid.findViewById(R.id.btn_tl).isShown());
    }

    @Test
    public void wardRoundDetailComesBackAfterARotation() throws Exception {
        RemoteRoomActivity list = Hosp.open(RemoteRoomActivity.class, new Intent());
        Waits.until(() -> Hosp.shows(list, "冠心病"));
        list.findViewById(R.id.layout_click).performClick();
        // Builds a controller from the list's intent rather than using Hosp.next, so that recreate
        // can be called on it.
        ActivityController<RoomDetailActivity> detail = Robolectric.buildActivity(RoomDetailActivity.class,
                shadowOf(list).getNextStartedActivity()).setup();
        Waits.until(() -> Hosp.shows(detail.get(), "立即付款(¥300.00)"));
        // recreate destroys and rebuilds the activity; the second wait proves the rebuilt one
        // loads the amount and the doctor again.
        detail.recreate();
        Waits.until(() -> Hosp.shows(detail.get(), "立即付款(¥300.00)") && Hosp.shows(detail.get(), "王建国"));
    }

    @Test
    public void wardRoundTabsShowItsFilesBillsAndGuidance() throws Exception {
        RoomDetailActivity a = room();
        ViewPager pager = a.findViewById(R.id.view_pager);
        Waits.until(() -> Hosp.shows(a, "门诊病历"));
        // Each page index is checked by text found only there: bills at 2 and guidance at 3.
        pager.setCurrentItem(2);
        Waits.until(() -> Hosp.shows(a, "账单说明：远程查房"));
        pager.setCurrentItem(3);
        Waits.until(() -> Hosp.shows(a, "首次查房时间"));
    }

    @Test
    public void consultationRowShowsTheAdviceAndFiles() throws Exception {
        RecordActivity list = Hosp.open(RecordActivity.class, new Intent());
        Waits.until(() -> Hosp.shows(list, "最近血压偏高，头晕"));
        // The consultation list sits inside a fragment in fragment_container with no known id, so
        // it is found by searching the tree.
        RecyclerView rv = firstList(list.findViewById(R.id.fragment_container));
        rv.findViewHolderForAdapterPosition(0).itemView.performClick();
        RecordDetailActivity a = Hosp.next(list, RecordDetailActivity.class);
        Waits.until(() -> Hosp.shows(a, "低盐饮食，按时测量血压"));
        assertTrue(Hosp.text(a), Hosp.shows(a, "咨询详情") && Hosp.shows(a, "最近血压偏高，头晕"));
    }

    @Test
    public void consultationAddCellUploadsAPicture() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        RecordDetailActivity a = Hosp.open(RecordDetailActivity.class, new Intent().putExtra("desconMainId", "dc3001"));
        Waits.until(() -> Hosp.shows(a, "低盐饮食，按时测量血压"));
        GridView grid = a.findViewById(R.id.mgv_data_mrd);
        // Cell 0 of the grid starts the picker for result with request code 100.
        grid.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(100, picker.requestCode);
        File jpg = File.createTempFile("advice", ".jpg");
        Files.write(jpg.toPath(), new byte[] {(byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9});
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(jpg)));
        // Both the toast and a grid of two cells are waited for, and the store must then hold
        // exactly one material for dc3001.
        Waits.until(() -> "上传成功".equals(Hosp.toast()) && grid.getAdapter().getCount() == 2);
        assertEquals(1, BackendServer.store().where("materials", "conRecId", "dc3001").size());
    }

    @Test
    public void deleteRemovesTheShownFile() throws Exception {
        // Builds the viewer's data from two stored materials, taking each fileId from the store so
        // the screen shows real files; the counter starts at 1/2.
        MedicalPicViewActivity.DataBean data = new MedicalPicViewActivity.DataBean();
        List<MedicalPicViewActivity.DataBean.DataItem> items = new ArrayList<>();
        for (String id : new String[]{"m-media-1", "m-media-2"}) {
            MedicalPicViewActivity.DataBean.DataItem item = new MedicalPicViewActivity.DataBean.DataItem();
            item.setMaterialId(id);
            item.setFileId(BackendServer.store().first("materials", "materialId", id).get("fileId").getAsString());
            items.add(item);
        }
        data.setItems(items);
        MedicalPicViewActivity a = Hosp.open(MedicalPicViewActivity.class, new Intent().putExtra("extra.data", data));
        assertTrue(Hosp.shows(a, "1/2"));
        // Deletes the file shown first: after confirming, the counter drops to 1/1 and m-media-1
        // is gone from the store, where first returns null.
        Hosp.tap(a.findViewById(R.id.tv_save));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok_confirm).performClick();
        Waits.until(() -> "删除成功".equals(Hosp.toast()));
        assertTrue(Hosp.shows(a, "1/1"));
        assertNull(BackendServer.store().first("materials", "materialId", "m-media-1"));
    }
}
