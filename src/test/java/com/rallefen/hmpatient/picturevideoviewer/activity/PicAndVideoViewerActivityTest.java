/*
 * Robolectric tests for the picture-and-video viewer; each test opens it with a PicOrVideoBean in
 * the "pic.video.bean" extra. One test gives a local list and deletes a picture through the more
 * menu and a confirmation dialog. It then reads the remaining list back from the result intent
 * after a back press. The other two tests set network mode with a consultation record or a chat
 * message id and wait for the pager to fill from the stubbed backend. Before any screen opens,
 * setup starts the backend, sets a member with mid 1001 and grants storage write permission.
 */
package com.rallefen.hmpatient.picturevideoviewer.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.main.bean.UserInfo;
import com.rallefen.hmpatient.picturevideoviewer.bean.PicOrVideoBean;
import com.rallefen.hmpatient.picturevideoviewer.bean.PicOrVideoItemBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import stubs.backend.BackendServer;
import testsupport.Waits;

/** The picture and video viewer, opened with the "pic.video.bean" extra its callers build. */
@RunWith(RobolectricTestRunner.class)
public class PicAndVideoViewerActivityTest {

    /**
     * Sets only a member id rather than doing a full login, and grants external-storage write
     * permission before the viewer starts.
     */
    @Before
    public void login() throws Exception {
        BackendServer.ensureStarted();
        UserInfo user = new UserInfo();
        user.setMid("1001");
        HmApplication.setUserInfo(user);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /**
     * setup runs create, start and resume, so the pager already has its adapter when this method
     * returns.
     */
    private PicAndVideoViewerActivity open(PicOrVideoBean bean) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PicAndVideoViewerActivity.class);
        intent.putExtra("pic.video.bean", bean);
        return Robolectric.buildActivity(PicAndVideoViewerActivity.class, intent).setup().get();
    }

    /**
     * The pager also keeps neighbouring pages as children, so the current page is the one whose
     * tv_num starts with the 1-based current index and a slash; item 1 matches "2/2". The first
     * match wins, and the method returns null when no child matches.
     */
    private static String shownText(Activity a, int id) {
        ViewPager pager = a.findViewById(R.id.pic_video_vp);
        for (int i = 0; i < pager.getChildCount(); i++) {
            TextView num = pager.getChildAt(i).findViewById(R.id.tv_num);
            if (num != null && num.getText().toString().startsWith((pager.getCurrentItem() + 1) + "/")) {
                return ((TextView) pager.getChildAt(i).findViewById(id)).getText().toString();
            }
        }
        return null;
    }

    @Test
    public void localPicturesCanBeDeletedAndComeBackAsTheResult() {
        PicOrVideoBean bean = new PicOrVideoBean();
        List<PicOrVideoItemBean> list = new ArrayList<>();
        for (String path : new String[] {"/sdcard/a.jpg", "/sdcard/b.jpg"}) {
            PicOrVideoItemBean item = new PicOrVideoItemBean();
            item.filePath = path;
            item.fileType = 1;
            item.isBr = 1;
            list.add(item);
        }
        bean.setPicOrVideoList(list);
        // Index 1 opens on the second picture, so the pager's current item is 1 and its counter
        // reads 2/2.
        bean.setSelectIndex(1);
        bean.setNetLocal(true);
        // With this set, the back press below is expected to put a bean holding the remaining
        // items under the result,deletepics extra.
        bean.setReturnAllDeleteData(true);
        PicAndVideoViewerActivity a = open(bean);
        ViewPager pager = a.findViewById(R.id.pic_video_vp);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/2", shownText(a, R.id.tv_num));

        // Picks the iv_more of the page that shows 2/2; this loop casts without a null check, so
        // it expects every child page to have a tv_num.
        View more = null;
        for (int i = 0; i < pager.getChildCount(); i++) {
            if ("2/2".equals(((TextView) pager.getChildAt(i).findViewById(R.id.tv_num)).getText().toString())) {
                more = pager.getChildAt(i).findViewById(R.id.iv_more);
            }
        }
        more.performClick();
        // Two dialogs in turn, each taken as the latest one shown: first the more menu with its
        // delete entry, then the confirmation.
        ShadowDialog.getLatestDialog().findViewById(R.id.layout_delete).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("您确定删除此图片吗？", ((TextView) confirm.findViewById(R.id.text_message_dialog_hint2)).getText().toString());
        confirm.findViewById(R.id.btn_ok_dialog_hint2).performClick();
        // Draining the main looper lets the work posted by the deletion, and its toast, run before
        // the asserts.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Two items minus the deleted one leaves a single page.
        assertEquals(1, pager.getAdapter().getCount());

        a.onBackPressed();
        // The result comes back as a serializable PicOrVideoBean under the result,deletepics key.
        PicOrVideoBean result = (PicOrVideoBean) shadowOf(a).getResultIntent().getSerializableExtra("result,deletepics");
        assertEquals(1, result.getPicOrVideoList().size());
        assertEquals("/sdcard/b.jpg", result.getPicOrVideoList().get(0).filePath);
    }

    @Test
    public void consultationFilesLoadFromTheBackendAtTheCurrentFile() throws Exception {
        PicOrVideoBean bean = new PicOrVideoBean();
        bean.setNetWork(true);
        bean.setConRecId("con-media-1");
        bean.setServiceTypeId("3");
        // The current file id chooses the page the pager opens on; the stubbed record loads two
        // files, and f-banner-2 is at index 1.
        bean.setCurrentFileId("f-banner-2");
        PicAndVideoViewerActivity a = open(bean);
        ViewPager pager = a.findViewById(R.id.pic_video_vp);
        // The adapter fills asynchronously, so its count is polled rather than asserted once.
        Waits.until(() -> pager.getAdapter().getCount() == 2);
        assertEquals(1, pager.getCurrentItem());
        // Idling the looper lets the current page's texts bind before shownText reads them.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("病历", shownText(a, R.id.tv_title));
        assertEquals("检查报告", shownText(a, R.id.tv_name));
        assertEquals("2024-04-02 10:00:00", shownText(a, R.id.tv_date));
    }

    @Test
    public void chatMediaLoadsAroundTheMessage() throws Exception {
        PicOrVideoBean bean = new PicOrVideoBean();
        bean.setNetWork(true);
        // Given only a message id, the viewer loads the chat media around that message; the stub
        // yields three items, and the viewer opens on the middle one, at index 1.
        bean.setMscUniqueId("msc-2");
        PicAndVideoViewerActivity a = open(bean);
        ViewPager pager = a.findViewById(R.id.pic_video_vp);
        Waits.until(() -> pager.getAdapter().getCount() == 3);
        assertEquals(1, pager.getCurrentItem());
    }
}
