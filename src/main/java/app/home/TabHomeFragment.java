/*
 * Drives the home tab: builds its view once, sizes the banner, links a knowledge-type pager to a
 * tab strip, and requests home-page data whose success fills the banner, a floating call button,
 * the pager and the service tiles. Each resume restarts banner turning and refreshes the unpaid
 * badge, and each pause stops the turning. Most tile handlers send a user with no stored user info
 * to login and otherwise open a screen or start a request chain, such as customer info, then
 * contact, then chat. Fields filled by the home response (knowledge types, phone numbers) are read
 * later by the click handlers.
 */
package app.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import app.activity.PermissionFragment;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.api.PhoneCallUtil;
import app.api.StatusBarUtils;
import app.consult.LoadingHelper;
import app.ui.adapter.KnowtypePagerAdapter;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.google.android.material.tabs.TabLayout;
import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.account.activity.RegisterActivity1;
import com.rallefen.hmpatient.chat.activity.ChatActivity;
import com.rallefen.hmpatient.clinic.activity.ClinicListActivity;
import com.rallefen.hmpatient.common.activity.WebBrowserActivity;
import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.dialog.HintDialog;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.util.ImageLodUtil;
import com.rallefen.hmpatient.common.view.FloatDragView;
import com.rallefen.hmpatient.cooperdoc.activity.CooperateDocActivity;
import com.rallefen.hmpatient.ecg.activity.CollectorActivity;
import com.rallefen.hmpatient.ecg.activity.EcgReportActivity;
import com.rallefen.hmpatient.healthcare.activity.HomeServiceListActivity;
import com.rallefen.hmpatient.hospital.activity.HospitalListActivity;
import com.rallefen.hmpatient.main.activity.ArticleListActivity;
import com.rallefen.hmpatient.main.activity.LoginActivity;
import com.rallefen.hmpatient.main.activity.MainActivity;
import com.rallefen.hmpatient.main.bean.MainPageInfo;
import com.rallefen.hmpatient.main.bean.PermissionBean;
import com.rallefen.hmpatient.main.bean.TelConsulBean;
import com.rallefen.hmpatient.medicaladvice.bean.MedicalUserBean;
import com.rallefen.hmpatient.medicine.activity.ServiceListActivity;
import com.rallefen.hmpatient.medicine.bean.ServiceListBean;
import com.rallefen.hmpatient.recover.activity.RecoverActivity;
import com.rallefen.hmpatient.recover.activity.RecoverListActivity;
import com.rallefen.hmpatient.recover.activity.RecoverOrderActivity;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.DeviceUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import java.util.List;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TabHomeFragment extends PermissionFragment {

	/**
	 * Cached so that a later onCreateView returns the same inflated tree with its injected fields,
	 * and the home request is not sent again.
	 */
	private View rootView;
	private ImageLodUtil imageLoader;
	private KnowtypePagerAdapter pagerAdapter;
	/**
	 * Index of the selected pager page, written only by onPageSelected; rightMore adds one to it
	 * to choose the next tab.
	 */
	private int currentPage = 0;
	
	//首页数据
	private List<MainPageInfo.CvdKnowtypesBean> cvdKnowtypes;
	/**
	 * Set from the last successful home response and dialled by callConsultPhone; it stays null
	 * until that response arrives.
	 */
	private String customerPhone;
	/**
	 * Static, so the value outlives this instance; the floating button reads it when tapped, not
	 * when it is built.
	 */
	public static String csPhone;
	/**
	 * Raw value from getReceivedIsHas, handed to HmApplication.setIndex and not read again here.
	 */
	private int hasReceived;

	@ViewInject(R.id.convenientBanner)
	private ConvenientBanner banner;
	@ViewInject(R.id.view_pager)
	private ViewPager viewPager;
	@ViewInject(R.id.tab_layout)
	private TabLayout tabLayout;
	@ViewInject(R.id.tv_msg_unread)
	private TextView unreadMsgText;
	@ViewInject(R.id.iv_yaoxie)
	private ImageView drugIcon;
	@ViewInject(R.id.iv_tohome)
	private ImageView homeServiceIcon;
	@ViewInject(R.id.iv_hos)
	private ImageView hospitalIcon;
	@ViewInject(R.id.tv_yaoxie)
	private TextView drugText;
	@ViewInject(R.id.tv_tohome)
	private TextView homeServiceText;
	@ViewInject(R.id.tv_hos)
	private TextView hospitalText;
	@ViewInject(R.id.layout_pic_advisory)
	private LinearLayout picAdvisoryLayout;
	@ViewInject(R.id.layout_phone_advisory)
	private LinearLayout phoneAdvisoryLayout;
	@ViewInject(R.id.layout_inhos_server)
	private LinearLayout inHospitalLayout;
	@ViewInject(R.id.layout_clinic)
	private LinearLayout clinicLayout;
	@ViewInject(R.id.layout_ecg)
	private LinearLayout ecgLayout;
	@ViewInject(R.id.layout_recover)
	private LinearLayout recoverLayout;
	@ViewInject(R.id.layout_login)
	private LinearLayout loginLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflation, injection, setup and the first load run only once per instance; later calls
		// fall through to the status bar work and return the cached view.
		if (rootView == null) {
			rootView = inflater.inflate(R.layout.fragment_tabhome, container, false);
			// Fills the @ViewInject fields and binds the @Event methods against rootView, so it
			// must run before banner, viewPager or tabLayout are touched.
			x.view().inject(this, rootView);
			// This loader is used by BannerHolder.updateUI to draw each banner page.
			imageLoader = new ImageLodUtil(context, 6);

			// set w h
			int w = DeviceUtils.getScreenWidth(activity);
			// Height is the screen width divided by 2.5 and truncated, e.g. 1080 px wide gives 432
			// px, 720 gives 288.
			int h = (int) (w / 2.5);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(w, h);
			banner.setLayoutParams(params);

			// load data
			pagerAdapter = new KnowtypePagerAdapter(getActivity().getSupportFragmentManager(), false);
			viewPager.setAdapter(pagerAdapter);
			// Tabs follow the adapter's pages; the listener below keeps currentPage in step with
			// swipes as well as with arrow taps.
			tabLayout.setupWithViewPager(viewPager);
			viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
				@Override
				public void onPageSelected(int position) {
					currentPage = position;
				}
				@Override
				public void onPageScrollStateChanged(int state) {}
			});

			// Sent only when the root view is first built, so returning to the tab does not reload
			// the banner or tiles.
			loadHomeData();
		}
		// Status bar styling is applied on every call, including when the cached view is returned.
		StatusBarUtils.applyStatusBar(getActivity(), null);
		StatusBarUtils.refreshStatusBar(getActivity());
		return rootView;
	}

	@Override
	public void onPause() {
		super.onPause();
		// Auto-turning stops while the tab is not shown; onResume starts it again.
		banner.stopTurning();
	}

	@Override
	public void onResume() {
		// Pages turn every 2000 ms, and the unpaid count is fetched on every resume so the badge
		// reflects changes made on other screens.
		banner.startTurning(2000L);
		loadUnpaidCount();
		super.onResume();
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// The badge starts hidden and only the unpaid-count response can show it; the login strip
		// is shown only when no user info exists when the view is created.
		unreadMsgText.setVisibility(View.GONE);
		//未登录:
		if (HmApplication.getUserInfo() == null)
			loginLayout.setVisibility(View.VISIBLE);
		else
			loginLayout.setVisibility(View.GONE);
	}
	
	/**
	 * Posts the app version code as "vno"; when status is true it copies the response into fields
	 * and application state and then builds the UI, otherwise it shows the server's error message.
	 */
	private void loadHomeData() {
		RallefenParams sParams = new RallefenParams(ApiConfig.queryMemMainPageInfoUrl, new RallefenParamsBuilder(getActivity()));
		sParams.addStr("vno", DeviceUtils.getVersionCode() + "");
		RequestUtils.sendPost(getActivity(), sParams, new MRequestListener<MainPageInfo>(getActivity()) {
			@Override
			public void onSuccessed(final MainPageInfo info) {
				if (info.isStatus()) {
					// Any exception while filling the UI is printed and swallowed, so every step
					// after the failing one is skipped and those views keep their layout defaults.
					try {
						cvdKnowtypes = info.getCvdKnowtypes();
						customerPhone = info.getCustomerPhone();
						csPhone = info.getCsPhone();
						hasReceived = info.getReceivedIsHas();
						LogUtil.i("request:" + csPhone);
						// csPhone and hasReceived are also handed to application-level setters,
						// beyond the fields here.
						HmApplication.setStoredText(csPhone);
						HmApplication.setIndex(hasReceived);

						// banner:
						banner.setPages(new CBViewHolderCreator<BannerHolder>() {
									@Override
									public BannerHolder createHolder() {
										return new BannerHolder();
									}
								}, info.getLbts())
								.setPageIndicator(new int[]{R.drawable.bg_gray_dot, R.drawable.bg_red_dot})
								.setPageIndicatorAlign(ConvenientBanner.PageIndicatorAlign.CENTER_HORIZONTAL);
						// The clicked position indexes the same getLbts() list given to setPages,
						// and its article URL opens in WebBrowserActivity with a fixed title.
						banner.setOnItemClickListener(new OnItemClickListener() {
							@Override
							public void onItemClick(int position) {
								Intent intent = new Intent(context, WebBrowserActivity.class);
								intent.putExtra("extra.title", "资讯");
								intent.putExtra("extra.url", info.getLbts().get(position).getArticleUrl());
								CommonUtils.startActivity(context, intent);
								ActivityUtils.animateOpen(activity);
							}
						});

						//悬浮条
						FloatDragView.addFloatDragView(activity, false, 95, ((MainActivity) activity).layoutImg, R.mipmap.icon_kefu_tabhome,
								new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										// The floating button asks for permission with request
										// code 1010, the same code makeCall uses, and dials
										// csPhone only once it is granted.
										requestPermission(new FragmentPermissionCallback() {
											@Override
											public void onGranted() {
												PhoneCallUtil.callPhone(getContext(), csPhone,null);
											}
										}, 1010);
									}
								});

						//知识分类
						pagerAdapter.setKnowtypes(info.getKnowtypes());
						// Notifying after setKnowtypes makes the pager, and through
						// setupWithViewPager the tabs, rebuild for the new types.
						pagerAdapter.notifyDataSetChanged();

						//服务权限:
						for (MainPageInfo.ServiceListBean bean : info.getServiceList()) {
							// Each entry is routed by its type ID; an openStatus of 1 gives the
							// enabled or visible state and any other value the gray or hidden
							// state. IDs not listed leave every view unchanged, and if an ID
							// appears twice the later entry wins, e.g. type 16 with openStatus 0
							// hides the ECG layout.
							switch (bean.getServiceTypeId()) {
								case 4: //用药
									// Switches the drug icon and text between the blue icon with
									// colour t10 and the gray icon with t20, and sets the enabled
									// flag on phoneAdvisoryLayout; a disabled view takes no
									// clicks, so its handler does not run.
									if (bean.getOpenStatus() == 1) {
										drugIcon.setImageResource(R.mipmap.icon_drug_blue);
										drugText.setTextColor(getResources().getColor(R.color.t10));
										phoneAdvisoryLayout.setEnabled(true); //启用
									} else {
										drugIcon.setImageResource(R.mipmap.icon_drug_gray);
										drugText.setTextColor(getResources().getColor(R.color.t20));
										phoneAdvisoryLayout.setEnabled(false);
									}
									break;
								case 20: // 康复
									// Only visibility changes here, so a hidden tile also takes up
									// no space in the layout.
									if (bean.getOpenStatus() == 1)
										recoverLayout.setVisibility(View.VISIBLE);
									else
										recoverLayout.setVisibility(View.GONE);
									break;
								case 16: // 心电
									if (bean.getOpenStatus() == 1)
										ecgLayout.setVisibility(View.VISIBLE);
									else
										ecgLayout.setVisibility(View.GONE);
									break;
								case 7: // 住院
									// Same blue or gray switch as above, applied to the hospital
									// icon and text, with the enabled flag on inHospitalLayout.
									if (bean.getOpenStatus() == 1) {
										hospitalIcon.setImageResource(R.mipmap.icon_inhos_blue);
										hospitalText.setTextColor(getResources().getColor(R.color.t10));
										inHospitalLayout.setEnabled(true);
									} else {
										hospitalIcon.setImageResource(R.mipmap.icon_inhos_gray);
										hospitalText.setTextColor(getResources().getColor(R.color.t20));
										inHospitalLayout.setEnabled(false);
									}
									break;
								case 8: //图文问诊
									// Same switch applied to the home-service icon and text, with
									// the enabled flag on picAdvisoryLayout.
									if (bean.getOpenStatus() == 1) {
										homeServiceIcon.setImageResource(R.mipmap.icon_tohome_blue);
										homeServiceText.setTextColor(getResources().getColor(R.color.t10));
										picAdvisoryLayout.setEnabled(true);
									} else {
										homeServiceIcon.setImageResource(R.mipmap.icon_tohome_gray);
										homeServiceText.setTextColor(getResources().getColor(R.color.t20));
										picAdvisoryLayout.setEnabled(false);
									}
									break;
								case 6: // 专科
									if (bean.getOpenStatus() == 1)
										clinicLayout.setVisibility(View.VISIBLE);
									else
										clinicLayout.setVisibility(View.GONE);
									break;
							}
						}

					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					ToastUtils.toast(getActivity(), info.getErrMsg());
				}
			}

			// No loading dialog is shown for this request, so the page stays usable while the data
			// loads.
			@Override
			public void onStart() {
			}

			@Override
			public void finished() {
			}
		});

	}

	/**
	 * Calls getMid on the stored user info without a check, so callers must make sure a user is
	 * logged in first, as medical does. The dialog shown in onStart is closed on failure or a
	 * false status; finished leaves it open so it spans the second request started by
	 * openCustomerChat.
	 */
	private void loadCustomerInfo() {
		RallefenParams sParams = new RallefenParams(ApiConfig.queryZxCustomerUrl, new RallefenParamsBuilder(getActivity()));
		sParams.addStr("mid", HmApplication.getUserInfo().getMid());
		RequestUtils.sendPost(getActivity(), sParams, new MRequestListener<MedicalUserBean>(getActivity()) {
			@Override
			public void onStart() {
				showLoadingDialog();
			}

			@Override
			public void onFailure(Throwable t) {
				super.onFailure(t);
				dismissLoadingDialog();
			}

			@Override
			public void onSuccessed(MedicalUserBean bean) {
				if (bean.isStatus()) {
					// The loading dialog is still open here; openCustomerChat closes it, either at
					// once on incomplete data or when its own request finishes.
					openCustomerChat(bean);
				} else {
					dismissLoadingDialog();
					ToastUtils.toast(getActivity(), bean.getErrMsg());
				}
			}

			@Override
			public void finished() {

			}
		});
	}

	private void loadUnpaidCount() {
		RallefenParams tParms = new RallefenParams(ApiConfig.queryMainPageInfoUrl, new RallefenParamsBuilder(getActivity()));
		// With no user logged in an empty mid is still sent, so the request runs for guests too.
		String m = HmApplication.getUserInfo() == null ? "" : HmApplication.getUserInfo().getMid();
		tParms.addStr("mid", m);
		RequestUtils.sendPost(getActivity(), tParms, new MRequestListener<PermissionBean>(getActivity()) {
			@Override
			public void finished() {
			}

			@Override
			public void onSuccessed(PermissionBean permissionBean) {
				if (permissionBean.isStatus()) {
					// A positive count shows the badge: 7 shows "7" and 150 shows
					// "99+". A count of zero hides the badge.
					if (permissionBean.getOutpatUnpayCount() > 0) {
						unreadMsgText.setVisibility(View.VISIBLE);
						// The count is turned into text by joining it with an empty string.
						unreadMsgText.setText(permissionBean.getOutpatUnpayCount() + "");
						if (permissionBean.getOutpatUnpayCount() > 99)
							unreadMsgText.setText("99+");
					} else {
						unreadMsgText.setVisibility(View.GONE);
					}
				} else
					ToastUtils.toast(context, permissionBean.getErrMsg());
			}
		});
	}
	
	/**
	 * Login gate shared by several tiles: with no user info it opens login and stops, otherwise it
	 * opens targetClass with str as the "para" extra, e.g. clinicClick passes "main".
	 */
	private void openModuleActivity(Class targetClass, String str) {
		if (HmApplication.getUserInfo() == null) {
			Intent intent = new Intent(context, LoginActivity.class);
			// The login intent carries FLAG_ACTIVITY_NEW_TASK and opens with no animation, unlike
			// the target screens.
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			CommonUtils.startActivity(context, intent);
			return;
		}
		Intent intent = new Intent(getActivity(), targetClass);
		intent.putExtra("para", str);
		CommonUtils.startActivity(context, intent);
		ActivityUtils.animateOpen(activity);
	}

	private void openCustomerChat(final MedicalUserBean userBean) {
		// The chat needs a bean, its user info and a non-empty customer ID; if any is missing it
		// shows a message and closes the dialog left open by loadCustomerInfo.
		if (userBean == null || userBean.getUserInfo() == null
				|| TextUtils.isEmpty(userBean.getUserInfo().getCustomerId())
				) {
			ToastUtils.toast(getActivity(), "queryZxCustomer.action接口返回有空数据");
			dismissLoadingDialog();
			return;
		} else {
			// Working-hours text built from the customer's begin and end times; it is passed to
			// the chat screen as the last argument.
			String info = "工作日：" + userBean.getUserInfo().getBeginTime() + " 至" + userBean.getUserInfo().getEndTime() + "，如客服回复不及时，请直接拨打5550100联系客服，非工作时间如需帮助请留言。";

			RallefenParams tParms = new RallefenParams(ApiConfig.contactDrugCustomerUrl, new RallefenParamsBuilder(getActivity()));
			tParms.addStr("mid", HmApplication.getUserInfo().getMid());
			tParms.addStr("customerId", userBean.getUserInfo().getCustomerId());
			// Service type "0" is sent here, while the service-list path sends "4".
			tParms.addStr("serviceTypeId", "0");
			RequestUtils.sendPost(getActivity(), tParms, new MRequestListener<ReturnBase>(getActivity()) {
				@Override
				public void onStart() {
				}

				@Override
				public void finished() {
					// Closes the dialog opened in loadCustomerInfo whatever the outcome of this
					// second request.
					dismissLoadingDialog();
				}

				@Override
				public void onSuccessed(ReturnBase tBase) {
					if (tBase.isStatus()) {
						// The chat opens only after the contact request succeeds, with the
						// customer's account, file ID, nickname, the value 3 and the working-hours
						// text.
						ChatActivity.startChat(getActivity(), userBean.getUserInfo().getUserAccount(), userBean.getUserInfo().getFileId(),
								userBean.getUserInfo().getNickName(), 3, info);
					} else
						ToastUtils.toast(getActivity(), tBase.getErrMsg());
				}
			});
		}
	}

	/**
	 * Reads mid without a null check, so YXService checks login first. A null or empty customer
	 * list, or more than one customer, opens the service-list screen with type "4"; exactly one
	 * customer skips the list and submits service type "4" for that customer at once.
	 */
	private void openServiceList() {
		RallefenParams tParms = new RallefenParams(ApiConfig.queryCustServiceListUrl, new RallefenParamsBuilder(getActivity()));
		tParms.addStr("mid", HmApplication.getUserInfo().getMid());
		RequestUtils.sendPost(getActivity(), tParms, new MRequestListener<ServiceListBean>(getActivity()) {

			@Override
			public void finished() {
			}

			@Override
			public void onSuccessed(ServiceListBean serviceListBean) {
				if (serviceListBean.isStatus()) {
					if (serviceListBean.getCustomers() == null || serviceListBean.getCustomers().isEmpty()) {
						Intent intent = new Intent(context, ServiceListActivity.class);
						intent.putExtra("serviceList", serviceListBean);
						intent.putExtra("serviceTypeId", "4");
						CommonUtils.startActivity(context, intent);
						ActivityUtils.animateOpen(activity);
						return;
					}
					if (serviceListBean.getCustomers().size() == 1) {
						LoadingHelper.submitService(getActivity(), serviceListBean.getCustomers().get(0).getCustomerId(), "4",
								serviceListBean.getCustomers().get(0).getUserAccount(), serviceListBean.getCustomers().get(0).getFileId(),
								serviceListBean.getCustomers().get(0).getCustomerNikname());
					} else {
						Intent intent = new Intent(context, ServiceListActivity.class);
						intent.putExtra("serviceList", serviceListBean);
						intent.putExtra("serviceTypeId", "4");
						CommonUtils.startActivity(context, intent);
						ActivityUtils.animateOpen(activity);
					}
				} else {
					ToastUtils.toast(getActivity(), serviceListBean.getErrMsg());
				}
			}
		});
	}

	/**
	 * Sends a fixed mid of "-1". An empty description dials customerPhone at once; otherwise a
	 * hint dialog shows the description and dials only after its OK button is tapped.
	 */
	private void callConsultPhone() {
		RallefenParams tParms = new RallefenParams(ApiConfig.telConsultationUrl, new RallefenParamsBuilder(getActivity()));
		tParms.addStr("mid", "-1");
		RequestUtils.sendPost(getActivity(), tParms, new MRequestListener<TelConsulBean>(getActivity()) {
			@Override
			public void onStart() {
				showLoadingDialog();
			}

			@Override
			public void finished() {
				dismissLoadingDialog();
			}

			@Override
			public void onSuccessed(TelConsulBean tBean) {
				if (tBean.isStatus()) {
					if (TextUtils.isEmpty(tBean.getConsuDesc())) {
						PhoneCallUtil.callPhone(getActivity(), customerPhone,null);
					} else {
						HintDialog dialog = new HintDialog(getActivity()) {
							@Override
							public void onOkClicked() {
								// The dialog is dismissed before dialling so it is not left open
								// behind the call.
								dismiss();
								PhoneCallUtil.callPhone(getActivity(), customerPhone,null);
							}
						};
						dialog.setMessage(tBean.getConsuDesc());
						dialog.setOkText("知道了");
						dialog.show();
					}
				} else
					ToastUtils.toast(getActivity(), tBean.getErrMsg());
			}
		});
	}

	//banner
	public class BannerHolder implements Holder<MainPageInfo.LbtsBean> {

		/**
		 * Set in createView and reused by updateUI for the same holder, so createView must run
		 * first for each page.
		 */
		private ImageView imageView;

		@Override
		public View createView(Context context) {
			imageView = new ImageView(context);
			return imageView;
		}

		@Override
		public void updateUI(Context context, int position, MainPageInfo.LbtsBean data) {
			// BannerHolder is an inner class, so it reaches the fragment's imageLoader; the image
			// is stretched to fill the banner's fixed size.
			imageLoader.loadFullImage(imageView, data.getFileId());
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
		}
	}

	/*******************************************************************  Event:*************************************************************************/
	
	@Event(R.id.iv_toleft)
	private void rightMore(View view) {
		// Wraps to the first tab after the last one: with 5 pages and currentPage 4, nextPage is
		// 5, which is not below 5, so it goes to page 0.
		int itemCount = pagerAdapter.getCount();
		int nextPage = currentPage + 1;
		if (nextPage < itemCount) {
			// The tab strip is scrolled as well as the pager being moved, so the tab indicator and
			// the page change together.
			tabLayout.setScrollPosition(nextPage, 0, true);
			viewPager.setCurrentItem(nextPage);
		} else {
			tabLayout.setScrollPosition(0, 0, true);
			viewPager.setCurrentItem(0);
		}
	}

	@Event(R.id.layout_fywz)
	private void clickFyzc(View view) {
		// Looks for knowledge type "51" in the home response; with no break the last match wins,
		// and nothing opens if the data has not loaded or no type matches.
		int pos = -1;
		if (cvdKnowtypes != null) {
			for (int i = 0; i < cvdKnowtypes.size(); i++)
				if ("51".equals(cvdKnowtypes.get(i).getKnowtypeId()))
					pos = i;
			if (pos != -1) {
				Intent intent = new Intent(getActivity(), ArticleListActivity.class);
				intent.putExtra("typeBean", cvdKnowtypes.get(pos));
				CommonUtils.startActivity(context, intent);
				ActivityUtils.animateOpen(activity);
			}
		}
	}

	@Event(R.id.layout_jkxz)
	private void clickJyxz(View view) {
		// Same lookup as clickFyzc, but for knowledge type "52".
		int pos = -1;
		if (cvdKnowtypes != null) {
			for (int i = 0; i < cvdKnowtypes.size(); i++)
				if ("52".equals(cvdKnowtypes.get(i).getKnowtypeId()))
					pos = i;
			if (pos != -1) {
				Intent intent = new Intent(getActivity(), ArticleListActivity.class);
				intent.putExtra("typeBean", cvdKnowtypes.get(pos));
				CommonUtils.startActivity(context, intent);
				ActivityUtils.animateOpen(activity);
			}
		}
	}

	@Event(R.id.layout_zmb)
	private void clickZmb(View view) {
		// Same lookup again, for knowledge type "53".
		int pos = -1;
		if (cvdKnowtypes != null) {
			for (int i = 0; i < cvdKnowtypes.size(); i++)
				if ("53".equals(cvdKnowtypes.get(i).getKnowtypeId()))
					pos = i;
			if (pos != -1) {
				Intent intent = new Intent(getActivity(), ArticleListActivity.class);
				intent.putExtra("typeBean", cvdKnowtypes.get(pos));
				CommonUtils.startActivity(context, intent);
				ActivityUtils.animateOpen(activity);
			}
		}
	}

	@Event(R.id.layout_phone_advisory)
	private void makeCall(View view) {
		// The consult request and call start only after the permission for request code 1010 is
		// granted.
		requestPermission(new PermissionFragment.FragmentPermissionCallback() {
			@Override
			public void onGranted() {
				callConsultPhone();
			}
		}, 1010);

	}

	@Event(R.id.layout_pic_advisory)
	private void tohome(View view) {
		// Login gate, then the home-service list opens with no extras.
		if (HmApplication.getUserInfo() == null) {
			Intent intent = new Intent(context, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			CommonUtils.startActivity(context, intent);
			return;
		}
		Intent intent = new Intent(context, HomeServiceListActivity.class);
		CommonUtils.startActivity(context, intent);
		ActivityUtils.animateOpen(activity);
	}

	@Event(R.id.layout_inhos_server)
	private void toHospiatlService(View view) {
		// Login gate, then the hospital list opens with no extras.
		if (HmApplication.getUserInfo() == null) {
			Intent intent = new Intent(context, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			CommonUtils.startActivity(context, intent);
			return;
		}
		Intent intent = new Intent(context, HospitalListActivity.class);
		CommonUtils.startActivity(context, intent);
		ActivityUtils.animateOpen(activity);
	}

	@Event(R.id.layout_drug)
	private void medical(View view) {
		// Login gate, then the chain starts: customer info, then contact, then chat.
		if (HmApplication.getUserInfo() == null) {
			Intent intent = new Intent(context, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			CommonUtils.startActivity(context, intent);
			return;
		}
		loadCustomerInfo();
	}

	@Event(R.id.layout_ys)
	private void docClick(View view) {
		// Goes through openModuleActivity, so guests are sent to login and logged-in users get an
		// empty "para".
		openModuleActivity(CooperateDocActivity.class, "");
	}

	@Event(R.id.layout_clinic)
	private void clinicClick(View view) {
		openModuleActivity(ClinicListActivity.class, "main");
	}

	@Event(R.id.layout_ecg)
	private void ecgReport(View view) {
		// Login gate, then the ECG report screen opens.
		if (HmApplication.getUserInfo() == null) {
			Intent intent = new Intent(context, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			CommonUtils.startActivity(context, intent);
			return;
		}
		Intent intent = new Intent(getActivity(), EcgReportActivity.class);
		CommonUtils.startActivity(context, intent);
		ActivityUtils.animateOpen(activity);
	}

	@Event(R.id.layout_collector)
	private void ecgCollect(View view) {
		// Login gate, then the collector screen opens.
		if (HmApplication.getUserInfo() == null) {
			Intent intent = new Intent(context, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			CommonUtils.startActivity(context, intent);
			return;
		}
		Intent intent = new Intent(getActivity(), CollectorActivity.class);
		CommonUtils.startActivity(context, intent);
		ActivityUtils.animateOpen(activity);
	}

	@Event(R.id.layout_recover)
	private void coverClick(View view) {
		if (HmApplication.getUserInfo() == null) {
			Intent intent = new Intent(context, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			CommonUtils.startActivity(context, intent);
			return;
		}
		// A hasReco of 1 opens the recovery list; any other value opens the recovery screen
		// itself.
		if (HmApplication.getUserInfo().getHasReco() == 1) {
			Intent intent = new Intent(context, RecoverListActivity.class);
			CommonUtils.startActivity(context, intent);
			ActivityUtils.animateOpen(activity);
		} else {
			Intent intent = new Intent(context, RecoverActivity.class);
			CommonUtils.startActivity(context, intent);
			ActivityUtils.animateOpen(activity);
		}
	}

	@Event(R.id.layout_ys_order)
	private void orerClick(View view) {
		// Same gate as docClick, with an empty "para".
		openModuleActivity(RecoverOrderActivity.class, "");
	}

	@Event(R.id.tv_login)
	private void toLogin(View view) {
		// Opens login whatever the current state, with the same new-task flag as the gates and no
		// animation.
		Intent intent = new Intent(context, LoginActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		CommonUtils.startActivity(context, intent);
	}

	@Event(R.id.tv_register)
	private void toRegist(View view) {
		// Registration opens the same way as login, with the new-task flag and no animation.
		Intent intent = new Intent(context, RegisterActivity1.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		CommonUtils.startActivity(context, intent);
	}

	@Event(R.id.layout_drug_advisory)
	private void YXService(View view) {
		// Login gate, then the service-list request in openServiceList decides which screen to
		// open.
		if (HmApplication.getUserInfo() == null) {
			Intent intent = new Intent(context, LoginActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			CommonUtils.startActivity(context, intent);
			return;
		}
		openServiceList();
	}


}
