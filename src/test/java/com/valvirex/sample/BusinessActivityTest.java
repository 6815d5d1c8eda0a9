package com.valvirex.sample;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import com.rallefen.hmpatient.chat.activity.MakeCallActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.List;

import stubs.backend.BackendServer;
import testsupport.AppLogin;
import testsupport.ScreenText;
import testsupport.Waits;

/**
 * The SDK sample's meeting screen: the far end's video fills the screen with the member's own tile
 * above the call bar, a refusal is told, 小窗 moves the call into the floating window, and 挂断 ends
 * the call.
 */
@RunWith(RobolectricTestRunner.class)
public class BusinessActivityTest {

    @Test
    public void videoCallShowsARefusalAndGoesToTheSmallWindow() throws Exception {
        BusinessActivity a = callScreen();
        SimpleVideoView videos = a.findViewById(R.id.remote_video_view);
        // Waits.until pumps the main looper. Index 1 is expected to be the member's own tile, and
        // a positive height shows layout has run, so the window positions read below are
        // meaningful.
        Waits.until(() -> videos.getmVideoViews().size() == 2 && videos.getmVideoViews().get(1).getHeight() > 0);
        VideoCellView self = videos.getmVideoViews().get(1);
        assertEquals("张伟", self.getRemoteName());
        int[] tile = new int[2], bar = new int[2];
        self.getLocationInWindow(tile);
        a.findViewById(R.id.ll_call_bar).getLocationInWindow(bar);
        // Window y of the tile's bottom edge must not pass the call bar's top, which places the
        // tile above the bar.
        assertTrue(tile[1] + self.getHeight() <= bar[1]);

        // The activity is expected to listen on the action it got as EXTRA_COMMON_BROADCAST. State
        // 0 should raise a dialog holding both the refusal and the hang-up text.
        a.sendBroadcast(new Intent("test.business").putExtra(BusinessActivity.EXTRA_COMMON_BROADCAST_STATE, 0));
        Waits.until(() -> ShadowDialog.getLatestDialog() != null
                && ScreenText.of(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("对方拒绝了视频请求"));
        assertTrue(ScreenText.of(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("对方已挂断"));

        a.findViewById(R.id.ll_pop_small).performClick();
        assertTrue(a.isFinishing());
        // The floating window is added through the window manager, not as an activity. It is found
        // as the last view the shadow window manager holds.
        List<View> windows = ((ShadowWindowManagerImpl) Shadow.extract(RuntimeEnvironment.getApplication().getSystemService(Context.WINDOW_SERVICE))).getViews();
        View popup = windows.get(windows.size() - 1);
        // The popup's text is read only after it has been laid out.
        Waits.until(() -> popup.getWidth() > 0);
        assertTrue(ScreenText.of(popup.findViewById(R.id.popup_window)).contains("9001234"));
    }

    @Test
    public void hangingUpClosesTheCallScreen() throws Exception {
        BusinessActivity a = callScreen();

        a.findViewById(R.id.ll_drop_call).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void theCallScreenComesBackAfterARotation() throws Exception {
        ActivityController<BusinessActivity> call = callScreenController();

        Configuration turned = new Configuration(RuntimeEnvironment.getApplication().getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        // configurationChange recreates the activity unless it declares it handles the change.
        // Either way, the video view must exist afterwards.
        call.configurationChange(turned);
        assertTrue(call.get().findViewById(R.id.remote_video_view) instanceof SimpleVideoView);
    }

    /** The meeting screen of room 9001234, opened for the logged-in member. */
    private static BusinessActivity callScreen() throws Exception {
        // Only the built activity is needed here; the rotation test keeps the controller instead.
        return callScreenController().get();
    }

    private static ActivityController<BusinessActivity> callScreenController() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The backend starts first so the login request and the video sign-in have a server to
        // answer.
        BackendServer.ensureStarted();
        AppLogin.login(app, "13800000001", "abc12345");
        // MakeCallActivity signs the member in to the video service
        Robolectric.buildActivity(MakeCallActivity.class, new Intent(app, MakeCallActivity.class)
                .putExtra("extra.room.number", "9001234").putExtra("extra.room.pwd", "1234")).setup();
        Intent intent = new Intent(app, BusinessActivity.class);
        intent.putExtra(BusinessActivity.EXTRA_NUMBER, "9001234");
        intent.putExtra(BusinessActivity.EXTRA_PWD, "1234");
        intent.putExtra(BusinessActivity.EXTRA_MYNAME, "张伟");
        // This custom action lets a test send call-state broadcasts to the screen.
        intent.putExtra(BusinessActivity.EXTRA_COMMON_BROADCAST, "test.business");
        // setup runs create, start, resume and visible, so views exist before the tests look them
        // up.
        return Robolectric.buildActivity(BusinessActivity.class, intent).setup();
    }
}
