/*
 * Shows the signed-in member's hospital-service contacts with doctors as a paged list, plus a
 * button that shows how many verifications are still pending. onCreate wires the views, the
 * adapter and its callbacks. onResume starts two server requests: loadUnverifyCount for the
 * pending count and loadPatients for the first page. Swipe-refresh and load-more share the page
 * field and call loadPatients again. The header buttons open doctor search or a QR scanner.
 * onActivityResult decrypts the scanned code to get a doctor id and opens the add-doctor screen.
 */
package com.rallefen.hmpatient.hospital.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.activity.MCaputreActivity;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.view.MRecyclerView;
import com.rallefen.hmpatient.common.view.MSwipRefreshLayout;
import com.rallefen.hmpatient.hospital.bean.HospitalPaientBean;
import com.rallefen.hmpatient.hospital.bean.UnverifyCountBean;
import com.rallefen.hmpatient.main.activity.DocAddActivity;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.activity.PermissionActivity;
import app.consult.ConsultRouter;
import app.records.ui.HospitalServiceAdapter;
import adapter.LoadingAdapter;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import utils.CryptoUtils;
import app.api.ViewUtils;

import java.security.InvalidKeyException;
import java.util.ArrayList;

import javax.crypto.BadPaddingException;
import javax.crypto.IllegalBlockSizeException;

import org.xutils.common.util.LogUtil;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 住院服务
 */
@ContentView(R.layout.activity_hospitallist)
public class HospitalListActivity extends PermissionActivity {
	/**
	 * Made visible only when a successful response leaves the contacts list empty.
	 */
	@ViewInject(R.id.include_nodata)
	private View emptyView;
	private HospitalServiceAdapter adapter;
	@ViewInject(R.id.tv_save)
	private TextView waitVerifyView;
	@ViewInject(R.id.list_paients)
	private MRecyclerView patientList;
	@ViewInject(R.id.tv_title)
	private TextView titleView;
	@ViewInject(R.id.btn_left)
	private Button leftButton;
	@ViewInject(R.id.btn_right)
	private Button rightButton;
	@ViewInject(R.id.layout_refresh)
	private MSwipRefreshLayout refreshLayout;

	/**
	 * Backing list handed to the adapter in onCreate; each successful page is appended with
	 * addAll, and item clicks index into it by adapter position.
	 */
	ArrayList<HospitalPaientBean.ContactsBean> contacts = new ArrayList<>();

	/**
	 * Posts the member id; a true status writes the count into the button text, e.g. a total of 3
	 * gives "等待验证（3）", otherwise the server's errMsg is toasted.
	 */
	private void loadUnverifyCount() {
		RallefenParams params = new RallefenParams(ApiConfig.queryUnverifyCountUrl, new RallefenParamsBuilder(this));
		params.addStr("mid", HmApplication.getUserInfo().getMid());
		RequestUtils.sendPost(this, params, new MRequestListener<UnverifyCountBean>(this) {
			@Override
			public void onSuccessed(UnverifyCountBean bean) {
				if (bean.isStatus()) {
					waitVerifyView.setText("等待验证（" + bean.getTotalCount() + "）");
				} else {
					ToastUtils.toast(HospitalListActivity.this, bean.getErrMsg());
				}
			}

			@Override
			public void onStart() {
				
			}

			@Override
			public void finished() {
				
			}
		});
	}

	/**
	 * Sends the current page number as "start" with a fixed limit of 15, so callers must set page
	 * before calling.
	 */
	private void loadPatients() {
		RallefenParams params = new RallefenParams(ApiConfig.queryContactsUrl, new RallefenParamsBuilder(this));
		params.addStr("mid", HmApplication.getUserInfo().getMid());
		params.addStr("start", page + "");
		params.addStr("limit", "15");
		RequestUtils.sendPost(this, params, new MRequestListener<HospitalPaientBean>(this) {
			@Override
			public void onSuccessed(HospitalPaientBean bean) {
				refreshLayout.setRefreshing(false);
				if (bean.isStatus()) {
					// A first-page response replaces what was shown; any later page only appends.
					if (page == 1)
						adapter.getItems().clear();
					contacts.addAll(bean.getContacts());
					if (contacts.isEmpty()) {
						emptyView.setVisibility(View.VISIBLE);
						adapter.notifyDataSetChanged();
					} else {
						emptyView.setVisibility(View.GONE);
						// Example: totalCount 40 gives 15 rows after page 1 and 30 after page 2,
						// so loading stays enabled; page 3 brings it to 40 and the adapter is
						// marked fully loaded.
						if (contacts.size() < bean.getTotalCount()) {
							adapter.resetLoading();
						} else {
							adapter.setAllLoaded();
						}
						adapter.notifyDataSetChanged();
					}
				} else {
					ToastUtils.toast(HospitalListActivity.this, R.string.common_onfailure);
				}
			}

			@Override
			public void onStart() {
				// The spinner is shown only for first-page loads, not for load-more pages.
				if (page == 1)
					refreshLayout.setRefreshing(true);
			}

			@Override
			public void finished() {

				// Clears the spinner here as well as at the start of onSuccessed.
				refreshLayout.setRefreshing(false);
			}
		});
	}

	@Event(R.id.img_back)
	private void back(View v) {
		finish();
		ActivityUtils.finishAnim(this);
	}

	@Event(R.id.btn_right)
	private void scanCode(View v) {
		// The scanner opens only once permission request 1001 is granted; its result returns to
		// onActivityResult under request code 100.
		requestPermission(new PermissionCallback() {
			@Override
			public void onGranted() {
				Intent intent1 = new Intent(HospitalListActivity.this, MCaputreActivity.class);
				intent1.putExtra("extra.title", "扫描二维码");
				startActivityForResult(intent1, 100);
			}
		}, 1001);
	}

	@Event(R.id.btn_left)
	private void search(View v) {
		CommonUtils.startActivity(this, new Intent(this, SearchDocActivity.class));
		ActivityUtils.enterAnim(this);
	}

	@Event(R.id.tv_save)
	private void waitVerify(View v) {
		CommonUtils.startActivity(this, new Intent(HospitalListActivity.this, WaitVerifyActivity.class));
		ActivityUtils.enterAnim(HospitalListActivity.this);
	}

	/**
	 * 扫描结果回调
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful result for request code 100 is handled; a cancelled scan is ignored.
		if (resultCode == RESULT_OK && requestCode == 100) {
			Uri uri = Uri.parse(data.getStringExtra("SCAN_RESULT"));
			// The scanned text is parsed as a URI, and only its "code" query parameter is used; a
			// missing or empty value is reported as an invalid code.
			String code = uri.getQueryParameter("code");
			if (TextUtils.isEmpty(code)) {
				ToastUtils.toast(this, "二维码不合法");
			} else {
				try {
					// The decrypted text is split on "|" and only the first field is used as the
					// doctor id, e.g. "abc|xyz" gives "abc"; addType "2" is passed along to
					// DocAddActivity.
					String[] arr = CryptoUtils.getInstance().decrypt(code).split("\\|");
					LogUtil.i("docId:" + arr[0]);
					Intent intent = new Intent(this, DocAddActivity.class);
					intent.putExtra("docId", arr[0]);
					intent.putExtra("addType", "2");
					CommonUtils.startActivity(this, intent);
					ActivityUtils.enterAnim(HospitalListActivity.this);
				} catch (InvalidKeyException e) {
					e.printStackTrace();
					ToastUtils.toast(this, "二维码不合法");
				} catch (IllegalBlockSizeException e) {
					e.printStackTrace();
					ToastUtils.toast(this, "二维码不合法");
				} catch (BadPaddingException e) {
					e.printStackTrace();
					ToastUtils.toast(this, "二维码不合法");
				}
			}
		}
	}

	/**
	 * The back key behaves like the back image, finishing with the same exit animation.
	 */
	@Override
	public void onBackPressed() {
		finish();
		ActivityUtils.finishAnim(this);
	}

	/**
	 * One-based page index shared by swipe-refresh, load-more and onResume; each of them sets it
	 * before calling loadPatients.
	 */
	private int page;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		titleView.setText("住院服务");
		ViewUtils.setButton(this, leftButton, "搜索添加医生");
		ViewUtils.setButton(this, rightButton, "扫一扫添加医生");
		waitVerifyView.setVisibility(View.VISIBLE);
		waitVerifyView.setText("等待验证");

		// Starts at 1; onResume also resets it before loading the first page.
		page = 1;
		adapter = new HospitalServiceAdapter(patientList, contacts, this);
		patientList.setAdapter(adapter);
		refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				page = 1;
				loadPatients();
			}
		});
		adapter.setOnLoadMoreListener(new LoadingAdapter.OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
				// Requests the next page, whose contacts are appended to the list.
				page = page + 1;
				loadPatients();
			}
		});
		adapter.setListener(new HospitalServiceAdapter.OnItemActionListener() {
			@Override
			public void onPicClick(HospitalPaientBean.ContactsBean bean) {
				LogUtil.i("图文服务");
				// ConsultRouter is given type 1 from this picture-text handler, 2 from the video
				// handler and 3 from the call handler, each with the contact's IM user id,
				// document file id and doctor name.
				ConsultRouter.create(HospitalListActivity.this, 1, bean.getImUserId(), bean.getDocFileId() + "", bean.getDoctorName(), "7").startConsult();
			}


			@Override
			public void onBuyClick(HospitalPaientBean.ContactsBean bean) {
				Intent intent = new Intent(HospitalListActivity.this, PatientNoticeActivity.class);
				intent.putExtra("pid", bean.getPid());
				intent.putExtra("docId", bean.getDoctorId());
				CommonUtils.startActivity(HospitalListActivity.this, intent);
			}


			@Override
			public void onVideoClick(HospitalPaientBean.ContactsBean bean) {
				ConsultRouter.create(HospitalListActivity.this, 2, bean.getImUserId(), bean.getDocFileId() + "",  bean.getDoctorName(),"7").startConsult();

			}

			@Override
			public void onCallClick(final HospitalPaientBean.ContactsBean contact) {
				// The call consult starts only after permission request 1010 is granted.
				requestPermission(new PermissionCallback() {
					@Override
					public void onGranted() {
						ConsultRouter.create(HospitalListActivity.this, 3, contact.getImUserId(), contact.getDocFileId() + "",  contact.getDoctorName(),"7").startConsult();
					}
				}, 1010);
			}
		});
		adapter.setOnItemClickListener(new LoadingAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(View v, int position) {
				Intent intent = new Intent(HospitalListActivity.this, HospitalDetailActivity.class);
				// The position indexes contacts directly, so the list must match the rows the
				// adapter shows.
				intent.putExtra("pid", contacts.get(position).getPid());
				intent.putExtra("pName", contacts.get(position).getMemberName());
				intent.putExtra("identify", contacts.get(position).getImUserId());
				CommonUtils.startActivity(HospitalListActivity.this, intent);
				ActivityUtils.enterAnim(HospitalListActivity.this);
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on each resume, so returning from the search, scan or verify screens reloads the
		// pending count and the first page.
		loadUnverifyCount();
		page = 1;
		loadPatients();
	}
}
