/*
 * Before each test, signs a member in through LoginRequester against the stub backend, storing the
 * member on HmApplication and the chat identity on the chat UserInfo singleton; each test signs
 * out afterwards. The first test walks the main screen's four tabs and waits on what each tab's
 * requests fill in. The second checks that the unread badge hides once every stored unpaid bill is
 * paid and the screen is paused and resumed. The third checks that an intent marked as coming from
 * orders opens the mine tab and starts the dictionary download service.
 */
package com.rallefen.hmpatient.main.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.JsonObject;
import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.main.bean.LoginBean;
import com.rallefen.hmpatient.main.service.DownloadDicService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import app.login.LoginRequester;
import app.videocall.IMLoginManager;
import stubs.backend.BackendServer;
import testsupport.Waits;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void logIn() throws Exception {
        BackendServer.ensureStarted();
        HmApplication.setUserInfo(null);
        // The failure callback is empty, so a failed login shows only as the wait below never
        // being met.
        new LoginRequester(RuntimeEnvironment.getApplication(), "13800000001", "abc12345", new LoginRequester.LoginCallback() {
            @Override
            public void onLoginFailed(String msg) {
            }

            @Override
            public void onLoginSuccess(LoginBean bean) {
                HmApplication.setUserInfo(bean.getMemLogin());
                // The chat UserInfo gets the user id and the IM signature from the login answer.
                // The message tab check later waits on the chat login state.
                com.rallefen.hmpatient.chat.bean.UserInfo.getInstance().setId(bean.getMemLogin().getUserIdSign());
                com.rallefen.hmpatient.chat.bean.UserInfo.getInstance().setUserSig(bean.getMemLogin().getImUserSign());
            }
        });
        Waits.until(() -> HmApplication.getUserInfo() != null);
    }

    /** The signed-in member is process-wide; later tests start signed out. */
    @After
    public void signOut() {
        HmApplication.setUserInfo(null);
    }

    @Test
    public void fourTabsShowWhatTheirRequestsBring() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // home: the banner of the member home page
        ViewPager banner = (ViewPager) ((android.view.ViewGroup) main.findViewById(R.id.convenientBanner)).getChildAt(0);
        Waits.until(() -> banner.getAdapter() != null && banner.getAdapter().getCount() > 0);

        StartPath.tap(main.findViewById(R.id.tab_news_main));
        Waits.until(() -> {
            // The news tab's fragment is found by its tag "tab2", and its list must hold more than
            // one item.
            RecyclerView list = main.getSupportFragmentManager().findFragmentByTag("tab2").getView().findViewById(R.id.mrv_basecyclerview);
            return list.getAdapter() != null && list.getAdapter().getItemCount() > 1;
        });

        StartPath.tap(main.findViewById(R.id.tab_mine_main));
        // contentEquals compares against the CharSequence from getText without turning it into a
        // String first.
        Waits.until(() -> "张伟".contentEquals(((TextView) main.findViewById(R.id.tv_memname_tabme)).getText()));
        // getCurrentTab confirms the tab switch itself, not only the loaded name.
        assertEquals(MainActivity.TAB_MINE, main.getCurrentTab());

        StartPath.tap(main.findViewById(R.id.tab_msg_main));
        // Waits until the chat manager's loginState is 2. After that the error line must be GONE.
        Waits.until(() -> IMLoginManager.getInstance().loginState == 2);
        assertEquals(View.GONE, main.findViewById(R.id.tv_imlogin_error).getVisibility());
    }

    @Test
    public void theUnpaidBadgeGoesOnceTheBillsArePaid() throws Exception {
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        TextView badge = main.get().findViewById(R.id.tv_msg_unread);
        // The badge must first become visible, which needs bills with payStatusId 1 in the store.
        Waits.until(() -> badge.getVisibility() == View.VISIBLE);
        // the member pays every bill and comes back to the home tab
        for (JsonObject bill : BackendServer.store().where("bills", "payStatusId", "1")) {
            bill.addProperty("payStatusId", 2);
        }
        // Pausing and resuming the same controller makes the screen ask for its data again without
        // building a new activity.
        main.pause().resume();
        Waits.until(() -> badge.getVisibility() == View.GONE);
    }

    @Test
    public void returningFromOrdersOpensTheMineTab() {
        // The extra's key and value are both "MyOrderActivity", marking the start as a return from
        // the orders screen.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("MyOrderActivity", "MyOrderActivity");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertEquals(MainActivity.TAB_MINE, main.getCurrentTab());
        // Besides the current tab value, the mine tab's button must be marked selected.
        assertTrue(main.findViewById(R.id.tab_mine_main).isSelected());
        // the home screen brings the dictionaries up to date
        assertEquals(DownloadDicService.class.getName(),
                org.robolectric.Shadows.shadowOf(main).getNextStartedService().getComponent().getClassName());
    }
}
