/*
 * Outpatient detail screen for the record id taken from the "recId" extra. It hosts three tab
 * fragments built with that id, and only the first is also given this activity. showRecord takes a
 * loaded record, fills the header, picks the status badge and decides which links and buttons
 * appear. The click handlers then read the stored recBean to open the bill, the visit code, the
 * linked first or return visit, or the evaluation screen. A RESULT_OK evaluation or a tap on the
 * refresh link makes the basic-info fragment reload its record.
 */
package com.rallefen.hmpatient.clinic.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.activity.PermissionActivity;
import app.activity.PermissionFragment;
import app.api.ActivityUtils;
import app.api.StatusBarUtils;
import app.api.ViewUtils;

import com.google.android.material.tabs.TabLayout;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.bill.activity.BillDetailActivity;
import com.rallefen.hmpatient.clinic.bean.QueryMemOutRecInfoBean;
import com.rallefen.hmpatient.common.util.ImageLodUtil;
import com.rallefen.hmpatient.common.view.RImageView;
import com.rallefen.hmpatient.recover.activity.EvaluateActivity;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.MyTextUtils;

import clinic.fragment.ClinicBasicInfoFragment;
import clinic.fragment.ClinicDataFragment;
import clinic.fragment.ClinicGuidFragment;

import java.util.Arrays;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 门诊详情
 */
@ContentView(R.layout.activity_clinicdetailnew)
public class ClinicDetailNewActivity extends PermissionActivity {
	@ViewInject(R.id.tv_title) private TextView titleView;
	@ViewInject(R.id.tablayout) private TabLayout tabLayout;
	@ViewInject(R.id.viewpager) private ViewPager viewPager;
	@ViewInject(R.id.iv_head_cd) private RImageView avatarView;
	@ViewInject(R.id.tv_name_cd) private TextView nameView;
	@ViewInject(R.id.tv_sex_cd) private TextView sexView;
	@ViewInject(R.id.tv_age_cd) private TextView ageView;
	@ViewInject(R.id.iv_alllow_basedata) private TextView returnView;
	@ViewInject(R.id.tv_save) private TextView saveView;
	@ViewInject(R.id.tv_depart_cd) private TextView departView;
	@ViewInject(R.id.tv_num_cd) private TextView numView;
	@ViewInject(R.id.tv_front_cd) private TextView frontView;
	@ViewInject(R.id.tv_state_cd) private TextView stateView;
	@ViewInject(R.id.tv_eva_cd) private TextView evaView;
	@ViewInject(R.id.tv_firstor) private TextView firstView;
	@ViewInject(R.id.view_btn) private View bottomView;
	@ViewInject(R.id.btn_tl) private Button actionButton;
	private ImageLodUtil imageLoader;
	private String recId;
	/**
	 * Null until showRecord runs; every click handler that reads it relies on a record having been
	 * shown first.
	 */
	public QueryMemOutRecInfoBean.RecBean recBean;
	private boolean paySuccess, fromMessage;
	/**
	 * currentTab comes from "current.tab" and is selected once a record arrives; together with
	 * fromMessage and paySuccess it decides where back leads, while flag 1 keeps the
	 * first/return-visit link hidden.
	 */
	private int currentTab, flag;
	private List<? extends PermissionFragment> fragments;
	private List<String> tabTitles = Arrays.asList("基本信息", "病历资料", "专家指导");
	
	@Event(value = R.id.img_back)
	private void imgBackClick(View view) {
		goBack();
	}
	/**
	 * Opens the bill for this record, passing its bill id and this record id as the relation id.
	 */
	@Event(value = R.id.tv_save)
	private void refreshOrCode(View view){
		Intent intent = new Intent(ClinicDetailNewActivity.this,BillDetailActivity.class);
		intent.putExtra("extra.billId", recBean.getBillId());
		intent.putExtra("extra.relationId", recId);
		CommonUtils.startActivity(ClinicDetailNewActivity.this, intent);
		ActivityUtils.enterTransition(ClinicDetailNewActivity.this);
	}
	/**
	 * One link with three jobs chosen by visit status: 1 reloads the record, 6 opens the code
	 * screen with the registration number, and any other status opens evaluation, matching the
	 * texts showRecord gives the link.
	 */
	@Event(value = R.id.tv_eva_cd)
	private void clickEva(View view){
		if(recBean.getVisitStatus() == 1) refresh();
		else if(recBean.getVisitStatus() == 6){
			Intent intent = new Intent(ClinicDetailNewActivity.this,ClinicCodeActivity.class);
			intent.putExtra("code", recBean.getRegNo());
			CommonUtils.startActivity(ClinicDetailNewActivity.this, intent);
			ActivityUtils.enterTransition(ClinicDetailNewActivity.this);
		}else startEvaluate();
	}
	@Event(value = R.id.tv_firstor)
	private void toFirst(View view){
		Intent intent = new Intent(ClinicDetailNewActivity.this,ClinicDetailNewActivity.class);
		// The tag set in showRecord picks the target: 1 leads to the return visit, anything else
		// to the first visit.
		if(1 == (Integer) firstView.getTag())
			intent.putExtra("recId", recBean.getReturnRegRecId());
		else
			intent.putExtra("recId", recBean.getFirRegRecId());		
		intent.putExtra("flag", 1);//查看初诊/复诊时不再显示跳转按钮
		CommonUtils.startActivity(ClinicDetailNewActivity.this, intent);
		ActivityUtils.enterTransition(ClinicDetailNewActivity.this);
	}
	@Event(value = R.id.btn_tl)
	private void clickToEva(View view){
		startEvaluate();
	}
	/**
	 * Request code 100 is the one onActivityResult checks, so a RESULT_OK reply reloads the
	 * record.
	 */
	private void startEvaluate(){
		Intent intent = new Intent(ClinicDetailNewActivity.this,EvaluateActivity.class);
		intent.putExtra("serviceTypeId", "6");
		intent.putExtra("regRecId", recBean.getRegRecId());
		intent.putExtra("evaStatus", recBean.getEvaStatus());
		intent.putExtra("evaluateId", recBean.getEvaluateId());
		CommonUtils.startActivityForResult(ClinicDetailNewActivity.this, intent, 100);
		ActivityUtils.enterTransition(ClinicDetailNewActivity.this);
	}
	private void refresh(){
		// Index 0 is the basic-info fragment placed first in initViewPager; the cast depends on
		// that order.
		ClinicBasicInfoFragment fragment = (ClinicBasicInfoFragment)fragments.get(0);
		fragment.loadRecordInfo();
	}
	@Override
	public void onBackPressed() {
		goBack();
	}
	/**
	 * Example: opened with current.tab 1 and not from a message, or after a payment, back starts
	 * the clinic list and passes paySuccess on; opened from a message on tab 1 without payment, it
	 * only finishes.
	 */
	public void goBack() {
		if((currentTab == 1 && !fromMessage)||paySuccess){
			Intent intent = new Intent(ClinicDetailNewActivity.this,ClinicListActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);//清除栈中列表页之上的页面
			intent.putExtra("ClinicPaySuccessActivity", paySuccess);
			CommonUtils.startActivity(ClinicDetailNewActivity.this, intent);
		}else{
			finish();
		}
		ActivityUtils.exitTransition(ClinicDetailNewActivity.this);
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100 && resultCode == RESULT_OK)
			refresh();
    }
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		StatusBarUtils.initStatusBar(this);
		StatusBarUtils.adjustStatusBar(this);
		titleView.setText("门诊详情");
		saveView.setText("费用账单");
		imageLoader = new ImageLodUtil(this,1);
		currentTab = getIntent().getIntExtra("current.tab", 0);
		fromMessage = getIntent().getBooleanExtra("comFormMsg", false);
		paySuccess = getIntent().getBooleanExtra("ClinicPaySuccessActivity", false);
		recId = getIntent().getStringExtra("recId");
		flag = getIntent().getIntExtra("flag", 0);
		
		initViewPager();
	}
	private void initViewPager() {
		// Order must match tabTitles, since getCount uses the title list size while getItem
		// indexes this list.
		fragments = Arrays.asList(ClinicBasicInfoFragment.newInstance(ClinicDetailNewActivity.this,recId),
				ClinicDataFragment.newInstance(recId),
				ClinicGuidFragment.newInstance(recId)
		);
		FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public Fragment getItem(int position) {
				return fragments.get(position);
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
		viewPager.setAdapter(adapter);
		viewPager.setOffscreenPageLimit(0);
		// Starts on the first tab; showRecord later moves the pager to currentTab.
		viewPager.setCurrentItem(0);
	    tabLayout.setupWithViewPager(viewPager,true);
		tabLayout.setTabMode(TabLayout.MODE_FIXED);
	}
	public void showRecord(QueryMemOutRecInfoBean.RecBean recBean){
		this.recBean = recBean;
		viewPager.setCurrentItem(currentTab);
		
		// Optional views are hidden first so that a later call, such as after a refresh, does not
		// keep links left over from an earlier status.
		evaView.setVisibility(View.GONE);
		bottomView.setVisibility(View.GONE);
		imageLoader.loadUserThumbImage(avatarView, recBean.getMemFileId());
		nameView.setText(recBean.getMemberName());
		sexView.setText(recBean.getSex());
		ageView.setText(recBean.getAgeStr());
		saveView.setVisibility(View.VISIBLE);
		// Pay status 6 or 1 hides the bill link; visit status 0 or 7 and isReturn 1 hide it
		// further down as well.
		if(recBean.getPayStatusId()==6 ||recBean.getPayStatusId()==1)
			saveView.setVisibility(View.GONE);
		
		firstView.setVisibility(View.GONE);
		if(flag != 1){
			if(recBean.getFirRegRecId() != null){
				firstView.setVisibility(View.VISIBLE);
				firstView.setText("查看初诊");
				firstView.setTag(2);
			}
			// Checked after the first-visit case, so a record with both ids ends up with the
			// return-visit text and tag 1.
			if(recBean.getReturnRegRecId()!= null){
				firstView.setVisibility(View.VISIBLE);
				firstView.setText("查看复诊");
				firstView.setTag(1);
			}
		}
		
		departView.setText("就诊科室：" + MyTextUtils.disposeStr(recBean.getRoomName()));

        // The colour resource is read as a string and a leading "#ff" becomes "#", so for example
        // "#ff123456" is used as "#123456" in the font tag.
        String frontC = getResources().getString(R.color.t50).replace("#ff", "#");
        if(!MyTextUtils.isEmpty(recBean.getCurrentRegRecNo())){
        	String miaA = "当前诊号：<font color=" + frontC +">" + recBean.getCurrentRegRecNo() + "</font>" + "号";
    		numView.setText(Html.fromHtml(miaA));
        }else numView.setText("当前诊号：");
        String front = "前面排队：<font color="+ frontC +">" + recBean.getPatientCount() + "</font>人";
		frontView.setText(Html.fromHtml(front));
		
		stateView.setText(recBean.getVisitStatusName());
		// The badge text was set just above; only status 3 replaces it with the evaluation status
		// name.
		if(recBean.getVisitStatus() == 1){//排队-红白
			stateView.setBackgroundResource(R.drawable.bg_redwhite_shape);
			numView.setVisibility(View.VISIBLE);
			frontView.setVisibility(View.VISIBLE);
			evaView.setVisibility(View.VISIBLE);
			evaView.setText("刷新");
		}else if(recBean.getVisitStatus() == 2){
			stateView.setBackgroundResource(R.drawable.bg_otherwhite_shape);
			numView.setVisibility(View.VISIBLE);
			frontView.setVisibility(View.GONE);
		}else if(recBean.getVisitStatus() == 6){//就诊码-红白
			stateView.setBackgroundResource(R.drawable.bg_redwhite_shape);
			numView.setVisibility(View.GONE);
			frontView.setVisibility(View.GONE);
			// The visit-code link appears only when hosType is 1, though its text is set for every
			// status 6 record.
			if(recBean.getHosType() == 1)
				evaView.setVisibility(View.VISIBLE);
			evaView.setText("就诊码");													
		}else if(recBean.getVisitStatus() == 0 || recBean.getVisitStatus() == 7){//红白
			stateView.setBackgroundResource(R.drawable.bg_redwhite_shape);
			numView.setVisibility(View.GONE);
			frontView.setVisibility(View.GONE);
			saveView.setVisibility(View.GONE);
		}else if(recBean.getVisitStatus() == 3){
			if(recBean.getEvaStatus() == 1){//已评-灰白
				evaView.setVisibility(View.VISIBLE);
				evaView.setText("查看评价");
				stateView.setBackgroundResource(R.drawable.bg_graywhite_shape);
			}else{//立即评价-红白
				stateView.setBackgroundResource(R.drawable.bg_redwhite_shape);
				bottomView.setVisibility(View.VISIBLE);//显示评价按钮
				ViewUtils.setButtonText(ClinicDetailNewActivity.this,
						actionButton, "立即评价");
			}
			numView.setVisibility(View.GONE);
			frontView.setVisibility(View.GONE);
			stateView.setText(recBean.getEvaStatusName());
		}else{//灰白
			stateView.setBackgroundResource(R.drawable.bg_graywhite_shape);
			frontView.setVisibility(View.GONE);	
		}
		
		// isReturn 1 shows the return marker and hides the bill link whatever the pay status.
		if(recBean.getIsReturn()==1){
			returnView.setVisibility(View.VISIBLE);
			saveView.setVisibility(View.GONE);
		}else returnView.setVisibility(View.GONE);
	}
}
