/*
 * Shows the user's recovery appointments in five tabbed pages, each a list fragment filtered by a
 * status type code, with one search box shared by all of them. onCreate builds the pager first,
 * then marks the first page as current and attaches the search watcher. Each edit trims the text
 * into searchKeyword, hands it to the current page and refreshes that page. Switching tabs passes
 * the same keyword to the newly selected page without refreshing it. Leaving goes to MainActivity
 * when the screen was opened after a payment, and otherwise simply finishes.
 */
package com.rallefen.hmpatient.recover.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.main.activity.MainActivity;
import com.rallefen.xutils.otherutils.CommonUtils;

import app.activity.PermissionActivity;
import app.activity.PermissionFragment;
import app.api.ActivityUtils;
import app.appointment.RecoverGuidRecsFragment;

import java.util.Arrays;
import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的康复预约
 */
@ContentView(R.layout.activity_myrecorder)
public class MyRecOrderActivity extends PermissionActivity {

    @ViewInject(R.id.tv_title)
    private TextView titleText;
    @ViewInject(R.id.et_patientsearch)
    private EditText etPatientSearch;
    @ViewInject(R.id.iv_clear_patientsearch)
    private ImageView clearSearchIcon;

    @ViewInject(R.id.viewpager)
    private ViewPager viewPager;
    @ViewInject(R.id.tablayout)
    private TabLayout tabLayout;

    /**
     * Tab labels; their count of five sets both the page count and the off-screen limit, so it
     * must match the size of orderLists.
     */
    private List<String> tabTitles = Arrays.asList("全部", "待付款", "待指导", "待评价", "已评价");

    /**
     * Indexed by tab position; built once in initViewPager and read by the adapter, the page
     * listener and onCreate.
     */
    private List<? extends PermissionFragment> orderLists;

    private void initViewPager() {
        // Each position gets its own type code, and index 4 passes "5", not "4". Fragments the
        // manager has already restored are reused, so after recreation the pager and orderLists
        // hold the same instances.
        orderLists = Arrays.asList(findOrCreateOrderList(0, ""), findOrCreateOrderList(1, "1")
                , findOrCreateOrderList(2, "2"), findOrCreateOrderList(3, "3")
                , findOrCreateOrderList(4, "5"));
        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager()) {

            @Override
            public Fragment getItem(int position) {
                LogUtil.i("getItem:" + position);
                // Returns the prebuilt instance instead of creating one, so orderLists and the
                // pager's pages stay the same objects.
                return (Fragment) orderLists.get(position);
            }

            @Override
            public int getCount() {
                return tabTitles.size();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return tabTitles.get(position);
            }

        };
        viewPager.setAdapter(pagerAdapter);
        // With a limit of five and only five pages, every page stays created, so each fragment in
        // orderLists remains attached while the user switches tabs.
        viewPager.setOffscreenPageLimit(tabTitles.size());
        //关联TabLayout与ViewPager,形成tab显示
        tabLayout.setupWithViewPager(viewPager, true);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        //ViewPager的监听器
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // 选中了第几页
                currentOrderList = (RecoverGuidRecsFragment) orderLists.get(position);
                currentOrderList.setKeyword(searchKeyword);
                LogUtil.i("onPageSelected:" + position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // 当前位置，范围（0，1）之间，滑动到三分之一是0.3
            }
        });
    }


    /**
     * Looks up the tag FragmentPagerAdapter gives its pages ("android:switcher:" plus the pager id
     * plus the position), so a fragment restored after recreation is reused. Otherwise a new list
     * is created with the current keyword, which is still null during the first build from
     * onCreate.
     */
    private PermissionFragment findOrCreateOrderList(int position, String type) {
        Fragment restored = getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + viewPager.getId() + ":" + position);
        if (restored instanceof PermissionFragment) {
            return (PermissionFragment) restored;
        }
        return RecoverGuidRecsFragment.newInstance(searchKeyword, type);
    }

    private RecoverGuidRecsFragment currentOrderList;//当前选中的fragment
    private String searchKeyword;//当前输入的搜索关键字
    /**
     * Read from the "PaySuccessActivity" intent extra; exitPage uses it to choose between opening
     * MainActivity and finishing.
     */
    private boolean fromPaySuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleText.setText("康复预约");
        fromPaySuccess = getIntent().getBooleanExtra("PaySuccessActivity", false);
        // Must run before the next line and before the watcher is added, since both
        // currentOrderList and applySearch depend on orderLists.
        initViewPager();
        currentOrderList = (RecoverGuidRecsFragment) orderLists.get(0);

        etPatientSearch.addTextChangedListener(new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The icon is set INVISIBLE rather than GONE, so it keeps its layout space when
                // hidden.
                if (etPatientSearch.getText().toString().length() > 0) {
                    clearSearchIcon.setVisibility(View.VISIBLE);
                } else {
                    clearSearchIcon.setVisibility(View.INVISIBLE);
                }
                // Runs after every edit, so each keystroke refreshes the current page.
                applySearch();
            }
        });
    }

    private void exitPage() {
        if (fromPaySuccess) {
            Intent intent = new Intent(this, MainActivity.class);
            //清除回退栈
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            CommonUtils.startActivity(this, intent);
        } else {
            finish();
        }
        // Played in both branches, after either starting MainActivity or finishing.
        ActivityUtils.playExitAnimation(this);
    }

    private void applySearch() {
        // Trimmed, so a search made only of spaces gives an empty keyword.
        searchKeyword = etPatientSearch.getText().toString().trim();
        currentOrderList.setKeyword(searchKeyword);
        currentOrderList.refresh();
    }

    @Event(R.id.iv_title_back)
    private void back(View view) {
        exitPage();
    }

    @Event(R.id.iv_clear_patientsearch)
    private void clear(View view) {
        // Setting empty text fires afterTextChanged, which hides the icon and reruns the search
        // with an empty keyword.
        etPatientSearch.setText("");
    }

    @Override
    public void onBackPressed() {
        // Routed through exitPage so the system back key and the title back button behave the
        // same.
        exitPage();
    }

}
