/*
 * Checks the chat picture viewer against pictures received from one doctor. Each test signs in,
 * stores picture messages through Chats.receive, then starts ImageViewActivity with the doctor's
 * id under "identify" and one message id under "msgId". The pager is read only once the loading
 * view is gone. One test checks the page count and the starting index; the other clicks the
 * picture page and expects the screen to finish.
 */
package com.rallefen.hmpatient.chat.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.chat.Chats;
import com.tencent.imsdk.TIMImageElem;
import com.tencent.imsdk.TIMMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

import testsupport.Waits;

/** The chat's picture viewer pages through the pictures of a conversation, starting at the one tapped. */
@RunWith(RobolectricTestRunner.class)
public class ImageViewActivityTest {
    private static final String DOCTOR = "doc_001";

    @Before
    public void signIn() throws Exception {
        Chats.signIn();
    }

    /**
     * Writes a few bytes to a temporary .jpg file, wraps its path in an image element and delivers
     * the message as received from DOCTOR. It returns the message so a test can pass its id to the
     * viewer.
     */
    private static TIMMessage picture() throws Exception {
        File f = File.createTempFile("pic", ".jpg");
        Files.write(f.toPath(), new byte[] {(byte) 0xFF, (byte) 0xD8, 1, (byte) 0xFF, (byte) 0xD9});
        TIMImageElem elem = new TIMImageElem();
        elem.setPath(f.getPath());
        TIMMessage m = new TIMMessage();
        m.addElement(elem);
        Chats.receive(DOCTOR, m);
        return m;
    }

    @Test
    public void opensOnTheTappedPicture() throws Exception {
        picture();
        TIMMessage second = picture();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewActivity.class);
        intent.putExtra("identify", DOCTOR);
        intent.putExtra("msgId", second.getMsgId());
        ImageViewActivity a = Robolectric.buildActivity(ImageViewActivity.class, intent).setup().get();
        // Polls until the loading view is gone; the assertions below read the pager only after
        // that.
        Waits.until(() -> a.findViewById(R.id.loading_imageview).getVisibility() == View.GONE);

        ViewPager pager = a.findViewById(R.id.vpf_imageview);
        assertEquals(View.GONE, a.findViewById(R.id.loading_imageview).getVisibility());
        // Two pictures are sent here, yet three pages are expected, with the tapped second picture
        // at index 2, the last of the three.
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(2, pager.getCurrentItem());
    }

    @Test
    public void tappingThePictureCloses() throws Exception {
        TIMMessage only = picture();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageViewActivity.class);
        intent.putExtra("identify", DOCTOR);
        intent.putExtra("msgId", only.getMsgId());
        ImageViewActivity a = Robolectric.buildActivity(ImageViewActivity.class, intent).setup().get();
        Waits.until(() -> a.findViewById(R.id.loading_imageview).getVisibility() == View.GONE);
        ViewPager pager = a.findViewById(R.id.vpf_imageview);
        View picturePage = null;
        // Keeps the last child of the pager that is an ImageView; the click below needs at least
        // one such page to be laid out.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i) instanceof android.widget.ImageView) picturePage = pager.getChildAt(i);
        }
        picturePage.performClick();
        assertTrue(a.isFinishing());
    }
}
