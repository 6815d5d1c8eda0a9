/*
 * Opens the service screen and checks that its title is set, that the picture's layout params were
 * sized from the display width, and that the back arrow finishes the screen.
 */
package com.rallefen.hmpatient.start;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.ViewGroup;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.main.activity.YXServiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** 药械服务: the service picture fills the width at its 75:119 ratio; the back arrow closes. */
@RunWith(RobolectricTestRunner.class)
public class YXServiceActivityTest {
    @Test
    public void pictureKeepsItsRatioAndBackCloses() {
        YXServiceActivity a = Start.open(YXServiceActivity.class, new Intent());
        assertEquals("药械服务", Start.text(a.findViewById(R.id.tv_title)).trim());
        ViewGroup.LayoutParams p = a.findViewById(R.id.img_online).getLayoutParams();
        int width = a.getWindowManager().getDefaultDisplay().getWidth();
        assertEquals(width, p.width);
        // Height is width × 119 / 75 in integer arithmetic. A width of 1080 pixels gives 128520 /
        // 75 = 1713 after truncation, so only the same integer division matches.
        assertEquals(width * 119 / 75, p.height);
        Start.click(a, R.id.iv_back);
        assertTrue(a.isFinishing());
    }
}
