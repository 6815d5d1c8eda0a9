/*
 * Hosts two swappable booking panels in the same content area: a calendar fragment for tab 1 and a
 * doctor-search fragment for tab 2. A radio group picks the tab, and switchTab replaces the
 * fragment with a slide animation whose direction depends on whether the tab number rises or
 * falls. The title back button and the system back key share returnToHome, which either clears
 * back to MainActivity or simply finishes, depending on a launch extra. The right-hand header
 * button opens MyRecOrderActivity.
 */
package com.rallefen.hmpatient.recover.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.rallefen.hmpatient.R;
import app.activity.PermissionActivity;
import app.api.ActivityUtils;
import app.api.ViewUtils;
import app.appointment.DoctorSearchFragment;
import app.appointment.RecoverCalendarFragment;
import com.rallefen.hmpatient.main.activity.MainActivity;
import com.rallefen.xutils.otherutils.CommonUtils;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 康复预约界面
 */
// 使用注解内容视图
@ContentView(R.layout.activity_recoverorder)
public class RecoverOrderActivity extends PermissionActivity {

    @ViewInject(R.id.tv_time_recoverorder)
    public TextView timeView;
    @ViewInject(R.id.group_recorder)
    private RadioGroup recorderGroup;
    @ViewInject(R.id.btn_tl)
    private Button leftButton;

    private FragmentManager fragmentManager;

    /**
     * Starts at 1 so onCreate shows the calendar fragment first; switchTab compares against it to
     * skip repeated clicks and to choose the animation direction.
     */
    private int currentTab = 1;

    private boolean fromRecoverActivity;

    /**
     * 获取Fragment的方法
     */
    private Fragment getFragment(int tab) {
        // Any value other than 2 gives the calendar fragment, and each call builds a new instance,
        // so switching back rebuilds the panel instead of restoring the earlier one.
        return tab == 2 ? DoctorSearchFragment.newInstance() : RecoverCalendarFragment.newInstance();
    }

    /**
     * 返回到首页面
     */
    private void returnToHome() {
        // With FLAG_ACTIVITY_CLEAR_TOP, an existing MainActivity in the task is brought forward
        // and the activities above it are closed; this activity is not finished explicitly on that
        // path.
        if (fromRecoverActivity) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            CommonUtils.startActivity(this, intent);
            ActivityUtils.exitAnim(this);
        } else {
            finish();
            ActivityUtils.exitAnim(this);
        }
    }

    /**
     * 切换标签
     */
    private void switchTab(int tab) {
        if (currentTab == tab) return;

        // Moving to a higher tab, 1 to 2, uses one animation pair; moving back, 2 to 1, uses the
        // mirrored pair, so the slide direction matches the tab order.
        if (tab > currentTab) {
            // 执行动画
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.out_of_left, R.anim.in_form_right)
                    .replace(R.id.layout_content, getFragment(tab)).commit();
        } else {
            fragmentManager.beginTransaction()
                    .setCustomAnimations(R.anim.in_form_left, R.anim.out_of_right)
                    .replace(R.id.layout_content, getFragment(tab)).commit();
        }
        // Set only after the transaction is committed, so the next call compares against the tab
        // now shown.
        currentTab = tab;
    }

    @Event(R.id.img_title_back)
    private void back(View v) {
        returnToHome();
    }

    @Event(R.id.btn_tr)
    private void myRecOrder(View v) {
        Intent intent = new Intent(this, MyRecOrderActivity.class);
        CommonUtils.startActivity(this, intent);
        ActivityUtils.enterAnim(this);
    }

    @Override
    public void onBackPressed() {
        returnToHome();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ViewUtils.setButtonText(this, leftButton, "我的康复预约");

        // Read once here; it defaults to false, so a launch without the extra just finishes on
        // back.
        fromRecoverActivity = getIntent().getBooleanExtra("isRecoverActivity", false);
        // 初始化Fragment管理类
        fragmentManager = getSupportFragmentManager();
        // The first fragment is added without animation; the radio listener is attached
        // afterwards, so this initial fill does not go through switchTab.
        fragmentManager.beginTransaction().replace(R.id.layout_content, getFragment(currentTab)).commit();
        recorderGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The time view shows only on the date tab and hides on the doctor tab; any other
                // checked id changes nothing.
                switch (checkedId) {
                    case R.id.rbtn_date_recorder:
                        switchTab(1);
                        timeView.setVisibility(View.VISIBLE);
                        break;
                    case R.id.rbtn_doctor_recorder:
                        switchTab(2);
                        timeView.setVisibility(View.GONE);
                        break;
                }
            }
        });

    }

}
