/*
 * Shows one outpatient registration record: the doctor, times, organisations and case notes, plus
 * a status line and a bottom button whose tag selects cancel, pay or enter the consultation.
 * lazyLoad starts a two-step chain. loadRecordInfo stores the record info in infoRec, then
 * loadBasicInfo stores basicRec and fills the views according to infoRec's visit status and
 * hospital type. A single loading dialog spans both requests. Tag 3 runs callPatient, then
 * checkCallStatus, then startVideoCall once a permission is granted. A successful cancel or
 * payment reloads everything through loadRecordInfo.
 */
package clinic.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.bill.activity.OrderPayActivity2;
import com.rallefen.hmpatient.clinic.activity.ClinicDetailNewActivity;
import com.rallefen.hmpatient.clinic.bean.CallPatientBean;
import com.rallefen.hmpatient.clinic.bean.QueryMemOutRecBasicInfoBean;
import com.rallefen.hmpatient.clinic.bean.QueryMemOutRecInfoBean;
import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.dialog.HintDialog2;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.util.ImageLodUtil;
import com.rallefen.hmpatient.main.activity.DocDetailActivity;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.MyTextUtils;
import com.rallefen.xutils.otherutils.ToastUtils;
import com.jalrovik.sdk.sample.bean.VideoCallItem;
import com.jalrovik.sdk.sample.bean.VideoHangUpItem;

import app.activity.PermissionFragment;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.base.LazyLoadFragment;
import app.videocall.CallLauncher;
import app.dialog.PatientWaitDialog;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

public class ClinicBasicInfoFragment extends LazyLoadFragment
{
	@ViewInject(R.id.iv_head_cbi)
	private ImageView docAvatar;
	@ViewInject(R.id.tv_doc_cbi)
	private TextView docNameText;
	@ViewInject(R.id.tv_job_cbi)
	private TextView jobText;
	@ViewInject(R.id.layout_expert)
	private LinearLayout expertLayout;
	@ViewInject(R.id.tv_apply_cbi)
	private TextView applyTimeText;
	@ViewInject(R.id.tv_visit_cbi)
	private TextView visitTimeText;
	@ViewInject(R.id.tv_org_cbi)
	private TextView orgText;
	@ViewInject(R.id.layout_proxy_cbi)
	private LinearLayout proxyLayout;
	@ViewInject(R.id.tv_proxy_cbi)
	private TextView proxyDocText;
	@ViewInject(R.id.ll_bottom)
	private LinearLayout bottomLayout;
	@ViewInject(R.id.tv_detail_cbi)
	private TextView detailText;
	@ViewInject(R.id.btn_bottom_cbi)
	private Button bottomButton;
	
	@ViewInject(R.id.tv_clinicdetail_complaint)
	private TextView complaintText;//主诉
	@ViewInject(R.id.tv_clinicdetail_current)
	private TextView currentText;//现病史
	@ViewInject(R.id.tv_clinicdetail_history)
	private TextView historyText;//既往史
	@ViewInject(R.id.tv_clinicdetail_need)
	private TextView needText;//就诊需求

	@ViewInject(R.id.layout_proxy_doc_cbi)
	private LinearLayout proxyDocLayout;//指定医生布局
	@ViewInject(R.id.line_doc)
	private View docDivider;//色块区分线
	@ViewInject(R.id.tv_inorg_cbi)
	private TextView inOrgText;//就诊机构
	
	/**
	 * Host activity, set by newInstance or re-read in onCreate, and used to show the
	 * recommendation once both records are loaded.
	 */
	private ClinicDetailNewActivity clinicActivity;
	/**
	 * Registration record id sent with both load requests.
	 */
	private String regRecId;
	/**
	 * Filled by loadBasicInfo's success and read later by the payment, consultation and
	 * doctor-detail clicks; null until that response is rendered.
	 */
	private QueryMemOutRecBasicInfoBean.RecBean basicRec;
	private ImageLodUtil imageLoader;
	/**
	 * Filled by loadRecordInfo's success; loadBasicInfo renders nothing while it is null.
	 */
	private QueryMemOutRecInfoBean.RecBean infoRec;
	
	/**
	 * The call launches only from the permission grant callback (request code 1005). The call item
	 * carries the record id and service type "6", the same value passed as serviceTypeId to the
	 * payment screen.
	 */
	private void startVideoCall(final String roomNo, final String password , final String regRecId ) {

		requestPermission(new PermissionFragment.FragmentPermissionCallback() {
			@Override
			public void onGranted() {

				VideoCallItem videoCallItem = new VideoCallItem(regRecId,"6",false);

				VideoHangUpItem videoHangUpItem = new VideoHangUpItem();
				videoHangUpItem.setHint(true);
				videoHangUpItem.setTextDesc(getString(R.string.xy_hangup_desc));

				CallLauncher.startVideoFromItem(getActivity(), roomNo, password, true, videoCallItem,videoHangUpItem);

			}
		}, 1005);

	}

	/**
	 * The record id is also kept in the arguments, so a recreated fragment restores it together
	 * with its host activity in onCreate.
	 */
	public static ClinicBasicInfoFragment newInstance(ClinicDetailNewActivity activity,String regRecId)
	{
		ClinicBasicInfoFragment fragment = new ClinicBasicInfoFragment();
		fragment.clinicActivity = activity;
		fragment.regRecId = regRecId;
		Bundle args = new Bundle();
		args.putString("regRecId", regRecId);
		fragment.setArguments(args);
		return fragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A recreated fragment is not built by newInstance, so the id comes back from the
		// arguments and the host from getActivity. If the host is not a ClinicDetailNewActivity,
		// clinicActivity stays null.
		if (getArguments() != null) {
			regRecId = getArguments().getString("regRecId");
		}
		if (getActivity() instanceof ClinicDetailNewActivity) {
			clinicActivity = (ClinicDetailNewActivity) getActivity();
		}
	}
	/**
	 * 取消挂号
	 */
	private void cancelRegistration(String regRecId) {
		// Posts the member id and record id to the cancel endpoint. On success it reloads the
		// whole record through loadRecordInfo, which shows its own loading dialog.
		RallefenParamsBuilder hmParamBuilder = new RallefenParamsBuilder(context);
		RallefenParams params = new RallefenParams(ApiConfig.cancelRegisterUrl, hmParamBuilder);
		params.addStr("mid", HmApplication.getUserInfo().getMid());

		params.addStr("regRecId", regRecId);

		RequestUtils.sendPost(context, params, new MRequestListener<ReturnBase>(context) {

			@Override
			public void onStart() {
				showLoadingDialog();
			}

			@Override
			public void onSuccessed(ReturnBase json) {
				dismissLoadingDialog();
				if (json.isStatus()) {
					ToastUtils.toast(context, "取消成功！");
					
					loadRecordInfo();
				}
				else
				{
					ToastUtils.toast(context, json.getErrMsg());//获取失败或系统异常 isStatus=false
				}
			}

			@Override
			public void finished() {
				dismissLoadingDialog();
			}
		});
	}
	/**
	 * Second step of the load chain, started only from loadRecordInfo's success after infoRec is
	 * set. onStart is empty because the dialog from loadRecordInfo is still showing, and finished
	 * closes it.
	 */
	private void loadBasicInfo() 
	{
		RallefenParamsBuilder parambuilder = new RallefenParamsBuilder(activity);
		RallefenParams params = new RallefenParams(ApiConfig.queryMemOutRecBasicInfoUrl, parambuilder);
		params.addStr("id", HmApplication.getUserInfo().getMid());
		params.addStr("regRecId", regRecId);
		
		RequestUtils.sendPost(activity, params, new MRequestListener<QueryMemOutRecBasicInfoBean>(activity) {

			@Override
			public void onStart() 
			{
			}

			@Override
			public void onSuccessed(QueryMemOutRecBasicInfoBean json) 
			{
				if (json.isStatus()) 
				{
					try
					{
						// With no infoRec nothing is rendered and basicRec keeps its previous
						// value.
						if (infoRec != null) {
							clinicActivity.showRecord(infoRec);//显示医生推荐
							basicRec = json.getRec();
							
							// Tag 100 matches no branch in bottomClick, so the button does nothing
							// unless a status branch below replaces the tag.
							bottomButton.setTag(100);//100代表病历都在
							docNameText.setText(basicRec.getRegDocName());
							jobText.setText(basicRec.getTitleName());
							imageLoader.loadUserThumbImage(docAvatar, basicRec.getDocFileId());
							
							applyTimeText.setText("申请时间："+ActivityUtils.formatDate(basicRec.getRegDate()));
							visitTimeText.setText("就诊时间："+ActivityUtils.formatDate(basicRec.getVisitTime()));
							orgText.setText(basicRec.getApplyOrgName());
							
							proxyDocText.setText(basicRec.getApplyDocName());
							
							complaintText.setText(ActivityUtils.emptyToDefault(basicRec.getDescText(),"暂无"));
							currentText.setText(ActivityUtils.emptyToDefault(basicRec.getHistoryPre(),"暂无"));
							historyText.setText(ActivityUtils.emptyToDefault(basicRec.getHistoryPast(),"暂无"));
							needText.setText(ActivityUtils.emptyToDefault(basicRec.getDemand(),"暂无"));
							
							inOrgText.setText(basicRec.getRegOrgName());
							// Hospital type 1 shows the proxy section; its recommended-doctor row
							// and divider appear only when isAppuser is 1.
							if (infoRec.getHosType()==1)
							{
								proxyLayout.setVisibility(View.VISIBLE);
								if (basicRec.getIsAppuser() == 1) {
									proxyDocLayout.setVisibility(View.VISIBLE);
									docDivider.setVisibility(View.VISIBLE);
								}
								else {
									proxyDocLayout.setVisibility(View.GONE);
									docDivider.setVisibility(View.GONE);
								}
							}
							else
							{
								proxyLayout.setVisibility(View.GONE);
							}
							
							
							SpannableStringBuilder stringBuilder;
							StringBuilder normalBuilder;
							ForegroundColorSpan colorSpan;
							
							// By default the bottom bar is hidden and the expert section is shown;
							// the status branches re-show the bar where it applies.
							bottomLayout.setVisibility(View.GONE);
							expertLayout.setVisibility(View.VISIBLE);	
							
							if (infoRec.getVisitStatus() == 7 && MyTextUtils.isEmpty(basicRec.getRegDocId())) {
								expertLayout.setVisibility(View.GONE);
							}
							
							if (infoRec.getVisitStatus() == 1 || infoRec.getVisitStatus() == 2) 
							{
								
								normalBuilder = new StringBuilder();
								if (MyTextUtils.isEmpty(infoRec.getCurrentRegRecNo())) 
								{
									// "患者诊号" is 4 characters, so a red span starting at index 4
									// covers exactly the number. For regRecNo "12" the text is
									// "患者诊号12号" and the span is [4,6). A null number prints as
									// "null" and gets no span.
									normalBuilder.append("患者诊号"+basicRec.getRegRecNo()+"号");
									
									stringBuilder = new SpannableStringBuilder(normalBuilder);
									if (basicRec.getRegRecNo() != null) 
									{
										colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.red));
										stringBuilder.setSpan(colorSpan, 4,4+basicRec.getRegRecNo().length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									}
								}
								else 
								{
									// "当前就诊" is 4 characters, so the current number starts at 4,
									// and "号，患者诊号" adds 6 more before the patient number. For
									// current "3" and patient "15" the text is "当前就诊3号，患者诊号15号"
									// with red spans [4,5) and [11,13).
									normalBuilder.append("当前就诊"+infoRec.getCurrentRegRecNo()+"号，患者诊号"+basicRec.getRegRecNo()+"号");
									
									stringBuilder = new SpannableStringBuilder(normalBuilder);
									colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.red));
									stringBuilder.setSpan(colorSpan, 4,4+infoRec.getCurrentRegRecNo().length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
									
									colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.red));
									stringBuilder.setSpan(colorSpan, 4+infoRec.getCurrentRegRecNo().length()+6,4+infoRec.getCurrentRegRecNo().length()+6+basicRec.getRegRecNo().length() , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								}
								
								// 是否是复诊
								if (infoRec.getIsReturn() == 1) {
									// The spans are set before this append and are exclusive at
									// both ends, so the suffix stays uncoloured.
									stringBuilder.append("(复诊)");
								}
								detailText.setText(stringBuilder);
								
								bottomLayout.setVisibility(View.VISIBLE);
								bottomButton.setVisibility(View.VISIBLE);
								// Status 1 with hospital type 1 gets tag 1 but a hidden button.
								// Any other hospital type gets the visible "进入诊室" (enter
								// consultation room) button with tag 3.
								if (infoRec.getVisitStatus() == 1)
								{
									if (infoRec.getHosType()==1)
									{
										bottomButton.setText("取消挂号");
										bottomButton.setTag(1);//取消挂号
										bottomButton.setVisibility(View.GONE);//取消挂号按钮不显示
									}
									else
									{
										bottomButton.setText("进入诊室");
										bottomButton.setTag(3);//等待叫号
									}
								}
								else 
								{
									// Status 2 with hospital type 1 hides the whole bar and keeps
									// tag 100; other hospital types get tag 3 as in status 1.
									if (infoRec.getHosType()==1)
									{//就诊中的，隐藏bottomLayout
										bottomLayout.setVisibility(View.GONE);
										bottomButton.setText("就诊中");
									}
									else
									{
										bottomButton.setText("进入诊室");
										bottomButton.setTag(3);//等待叫号
									}
								}
							}
							else if (infoRec.getVisitStatus() == 6) {
								// Status 6 shows the bar with only the detail text; tag 1 is set,
								// but the button is hidden.
								bottomLayout.setVisibility(View.VISIBLE);
								
								detailText.setText("暂无");
								
								bottomButton.setVisibility(View.GONE);
								bottomButton.setTag(1);
								bottomButton.setText("取消订单");
							}
							else if (infoRec.getVisitStatus() == 0) 
							{//待支付
								// Status 0 is the only case with a visible tag 2 button, which
								// opens payment.
								bottomLayout.setVisibility(View.VISIBLE);
								
								detailText.setText("暂无");
								
								bottomButton.setVisibility(View.VISIBLE);
								bottomButton.setTag(2);
								bottomButton.setText("付款");
							}
							else if (infoRec.getVisitStatus() == 7) 
							{
								bottomLayout.setVisibility(View.GONE);
								
								detailText.setText("暂无");
								
								bottomButton.setVisibility(View.GONE);
							}
							else 
							{
								// Any remaining status shows a finish time when the status is 3
								// and an end time exists; otherwise it shows the cancellation
								// time.
								normalBuilder = new StringBuilder();
								if (infoRec.getVisitStatus() == 3 && !MyTextUtils.isEmpty(basicRec.getEndTime())) 
								{
									normalBuilder.append("患者已于"+ActivityUtils.formatDateTime(basicRec.getEndTime())+"完成就诊");
								}
								else
								{
									normalBuilder.append("患者已于"+ActivityUtils.formatDateTime(basicRec.getCancleRegTime())+"取消就诊");
								}
								
								stringBuilder = new SpannableStringBuilder(normalBuilder);
								colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.t30));
								// The span covers the date and time between "患者已于" and the
								// 4-character ending.
								int spanEnd = normalBuilder.length()-4;
								// This skips the span when the formatted time is empty. For
								// example, "患者已于完成就诊" is 8 long, spanEnd is 4, and no span is set.
								if (spanEnd > 4) {
									stringBuilder.setSpan(colorSpan, 4,spanEnd , Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
								}
								detailText.setText(stringBuilder);
								
								bottomButton.setVisibility(View.GONE);
							}
							
						}
						
					}
					catch (Exception e) 
					{
						// An exception while filling the views is only printed; rendering stops
						// there, and views already set keep their new values.
						e.printStackTrace();
					}
				}
				else
				{
					ToastUtils.toast(activity, json.getErrMsg());//获取失败或系统异常 isStatus=false
				}
				
			}

			@Override
			public void finished() {
				dismissLoadingDialog();
			}
		});
		
	}
	/**
	 * 请求接口
	 */
	private void callPatient(String regRecId,String meetingNo,String meetingPwd) {
		// Posts the enter-consultation request with visitStatus "2" and flag 1, and shows the
		// loading dialog on start.
		RallefenParamsBuilder hmParamBuilder = new RallefenParamsBuilder(getActivity());
		RallefenParams params = new RallefenParams(ApiConfig.enterClinicUrl, hmParamBuilder);

		params.addStr("mid", HmApplication.getUserInfo().getMid());
		params.addStr("regRecId", regRecId);
		params.addStr("visitStatus", "2");
		params.addStr("flag", String.valueOf(1));

		RequestUtils.sendPost(getActivity(), params, new MRequestListener<CallPatientBean>(getActivity()) {

			@Override
			public void onFailure(Throwable e) {
				super.onFailure(e);
				dismissLoadingDialog();
			}

			@Override
			public void onNoNetwork() {
				super.onNoNetwork();
				dismissLoadingDialog();
			}

			@Override
			public void onStart() {
				showLoadingDialog();
			}

			@Override
			public void onSuccessed(CallPatientBean json) {


				if (json.isStatus()) {

					// An openWinFlag of 1 ends the flow in the waiting dialog. Otherwise
					// checkCallStatus runs with the loading dialog still up, and its finished
					// closes the dialog.
					if (json.getOpenWinFlag()==1){
						dismissLoadingDialog();

						new PatientWaitDialog(getActivity(), regRecId) {
						}.show();

					}else {


						checkCallStatus(regRecId,meetingNo,meetingPwd);

					}

				}
				else
				{
					dismissLoadingDialog();
					ToastUtils.toast(getActivity(), json.getErrMsg());//获取失败或系统异常 isStatus=false
				}

			}

			// Left empty so the dialog survives into checkCallStatus; the failure, no-network and
			// error paths close it themselves.
			@Override
			public void finished() {

			}
		});
	}


	/**
	 * 请求接口
	 */
	private void checkCallStatus(String regRecId,String meetingNo,String meetingPwd) {
		// onStart is empty because callPatient's dialog is still showing. Only a successful
		// response goes on to the permission request and the video call.
		RallefenParamsBuilder hmParamBuilder = new RallefenParamsBuilder(getActivity());
		RallefenParams params = new RallefenParams(ApiConfig.confirmCallUrl, hmParamBuilder);
		params.addStr("mid", HmApplication.getUserInfo().getMid());
		params.addStr("regRecId", regRecId);

		RequestUtils.sendPost(getActivity(), params, new MRequestListener<ReturnBase>(getActivity()) {

			@Override
			public void onStart() {

			}

			@Override
			public void onSuccessed(ReturnBase json) {

				if (json.isStatus()) {

					startVideoCall(meetingNo, meetingPwd, regRecId);
				}
				else
				{
					ToastUtils.toast(getActivity(), json.getErrMsg());//获取失败或系统异常 isStatus=false
				}

			}

			@Override
			public void finished() {
				dismissLoadingDialog();
			}
		});
	}
	
	
	/**
	 * 底部
	 */
	@Event(R.id.btn_bottom_cbi)
	private void bottomClick(View v)
	{
		// The confirmation text depends only on whether the visit status is 0; it is shown only
		// for tag 1.
		final String dedMsg = infoRec.getVisitStatus() == 0 ?
				"是否确定取消订单？" : "是否确定取消挂号？";
				
		// The tag is set only by loadBasicInfo's rendering: 1 confirms and then cancels, 2 opens
		// payment, 3 enters the consultation, and 100 does nothing.
		int btnTag = (int) bottomButton.getTag();
		if (btnTag == 1) {
			HintDialog2 hintDialog2 = new HintDialog2(context) {
				
				@Override
				public void onOkClicked() {
					dismiss();
					cancelRegistration(infoRec.getRegRecId()+"");
				}
				
				@Override
				public void onCancelClicked() {
					dismiss();
				}
			};
			hintDialog2.setMessage(dedMsg);
			hintDialog2.show();
		}
		else if (btnTag == 2) {
			Intent intent = new Intent(context, OrderPayActivity2.class);
			intent.putExtra("serviceTypeId", "6");
			intent.putExtra("recId", infoRec.getRegRecId());//挂号记录id
			intent.putExtra("orderId", basicRec.getOrderId());
			intent.putExtra("payWay", basicRec.getPayWay());
			// A null order amount is sent as an empty string.
			intent.putExtra("totalMoney", basicRec.getOrderAmount()!=null?basicRec.getOrderAmount().toString():"");
			intent.putExtra("goodName", basicRec.getBillDesc());
			intent.putExtra("billId", infoRec.getBillId());
			// Request code 100 is checked in onActivityResult, which reloads the record after a
			// successful payment.
			startActivityForResult(intent,100);
		}
		else if (btnTag == 3) {

			// The meeting number and password come from basicRec, so this needs loadBasicInfo to
			// have rendered first.
			callPatient(infoRec.getRegRecId()+"",basicRec.getMeetingNo(),basicRec.getMeetingPw());

		}
	}
	/**
	 * 前往指定推荐医生
	 */
	@Event(R.id.layout_proxy_doc_cbi)
	private void toDocDetail(View v)
	{
		// Opens the registered doctor's detail page and then finishes the host activity with an
		// animation.
		Intent intent = new Intent(context, DocDetailActivity.class);
		intent.putExtra("docId", basicRec.getRegDocId());
		CommonUtils.startActivity(context, intent);
		ActivityUtils.finishWithAnim(activity);
	}
	/**
	 * 加载基本信息
	 */
	public void loadRecordInfo()
	{
		// First step of the load chain, used by lazyLoad and after a cancel or payment. It shows
		// the loading dialog, stores infoRec and starts loadBasicInfo; on an error status, failure
		// or no network it closes the dialog itself.
		RallefenParamsBuilder parambuilder = new RallefenParamsBuilder(activity);
		RallefenParams params = new RallefenParams(ApiConfig.queryMemOutRecInfoUrl, parambuilder);
		params.addStr("id", HmApplication.getUserInfo().getMid());
		params.addStr("regRecId", regRecId);

		RequestUtils.sendPost(activity, params, new MRequestListener<QueryMemOutRecInfoBean>(activity) 
		{

			@Override
			public void onStart() {
				
				showLoadingDialog();
			}

			@Override
			public void onSuccessed(QueryMemOutRecInfoBean json) 
			{
				if (json.isStatus()) {
					infoRec = json.getRec();
					loadBasicInfo();
				}
				else
				{
					dismissLoadingDialog();
					ToastUtils.toast(activity, json.getErrMsg());//获取失败或系统异常 isStatus=false
				}
				
			}

			@Override
			public void onFailure(Throwable e) {
				super.onFailure(e);
				dismissLoadingDialog();
			}

			@Override
			public void onNoNetwork() {
				super.onNoNetwork();
				dismissLoadingDialog();
			}

			// On success the loading dialog from onStart stays up here; loadBasicInfo's finished
			// dismisses it.
			@Override
			public void finished() {
			}
		});
	}
	@Override
	protected int getLayoutId() {
		return R.layout.fragment_clinicbasicinfo;
	}

	@Override
	protected void lazyLoad() 
	{
		// The image loader must exist before the first load, because loadBasicInfo uses it for the
		// avatar.
		imageLoader = new ImageLodUtil(context, 10);
		
		loadRecordInfo();
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
			loadRecordInfo();
		}
	}
}
