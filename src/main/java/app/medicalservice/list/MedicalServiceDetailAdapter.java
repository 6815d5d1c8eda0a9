/*
 * Shows one task's details as a ListView, with rows in a fixed order: a single header with the
 * task summary, then one row per service entry, then one row per doctor from the service's doctor
 * list. getCount and getItemViewType use the same position arithmetic, and getView relies on it to
 * pick a layout and holder and to index into the lists. Each new row view caches its holder in its
 * tag, so a recycled view skips the child lookups. Tapping the header's phone number asks the host
 * activity for a permission and dials only once it is granted.
 */
package app.medicalservice.list;

import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.medicalservice.activity.MedicalServiceListDetailActivity;
import com.rallefen.hmpatient.medicalservice.bean.QueryMsServiceDetailBean;

import app.activity.PermissionActivity;
import app.api.ActivityUtils;
import app.api.PhoneCallUtil;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * 医疗服务详情Adapter
 */

public class MedicalServiceDetailAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	/**
	 * Replaced by the constructor argument. getCount calls size() on it without a null check, so
	 * the caller must pass a non-null list; its size is how many service rows follow the header.
	 */
	private List<QueryMsServiceDetailBean.MsServiceListBean> serviceList = new ArrayList<>();

	private MedicalServiceListDetailActivity activity;
	private QueryMsServiceDetailBean.MsTaskBean task;//服务任务
	/**
	 * Supplies the doctor rows and the time, organisation and visibility settings that every
	 * service row shares. When it or its doctor list is null, no doctor rows are counted.
	 */
	private QueryMsServiceDetailBean.MsServiceListBean service; //任务对应的服务

	public MedicalServiceDetailAdapter(MedicalServiceListDetailActivity activity,
									   List<QueryMsServiceDetailBean.MsServiceListBean> serviceList,
									   QueryMsServiceDetailBean.MsTaskBean task,
									   QueryMsServiceDetailBean.MsServiceListBean service) {
		this.activity = activity;
		this.serviceList = serviceList;
		this.task = task;
		this.service = service;
	}

	@Override
	public int getCount() {
		// Count is header plus services plus doctors: 2 services and 3 doctors give 6 rows, and a
		// null service or doctor list gives 3.
		if(service==null || service.getServiceDocs()==null){
			return serviceList.size()+1;
		}else{
			return serviceList.size()+1+service.getServiceDocs().size();
		}

	}

	@Override
	public QueryMsServiceDetailBean.MsServiceListBean getItem(int i) {
		return null;
	}

	@Override
	public long getItemId(int i) {
		return i;
	}


	/**
	 * ListView requires each view type to lie between 0 and getViewTypeCount() - 1, so these three
	 * values must stay 0, 1 and 2 to match the count of 3.
	 */
	final int headerType = 0;
	final int itemType = 1;
	final int docType = 2;
	//用来定义Item的显示种类个数
	@Override
	public int getViewTypeCount() {
		return 3;
	}
	//用来获得当前ViewType
	@Override
	public int getItemViewType(int position) {
		// Positions 1 to serviceList.size() are service rows. Every later position is a doctor row.
		if(position==0){
			return headerType;
		}else if(position<=serviceList.size()){
			return itemType;
		}else{
			return docType;
		}
	}
	private int unusedType = 2;

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		// ListView only hands back a convertView that was built for the same view type, which is
		// why the tag casts in the else branch match the holder made at inflation.
		int type = getItemViewType(position);
		ServiceViewHolder viewHolder = null;
		DocViewHolder docViewHolder = null;
		HeaderViewHolder headerViewHolder = null;
		if (view == null) {
			inflater = LayoutInflater.from(activity);
			if(type==headerType) {
				view = inflater.inflate(R.layout.view_medical_service_list_readheader, viewGroup, false);
				headerViewHolder = new HeaderViewHolder(view);
				view.setTag(headerViewHolder);
			}else if(type == itemType){
				view = inflater.inflate(R.layout.view_medical_service_list_readitem, viewGroup, false);
				viewHolder = new ServiceViewHolder(view);
				view.setTag(viewHolder);
			}else if(type == docType){
				view = inflater.inflate(R.layout.view_medical_service_list_doc_item, viewGroup, false);
				docViewHolder = new DocViewHolder(view);
				view.setTag(docViewHolder);
			}
		} else {
			if(type==headerType) {
				headerViewHolder = (HeaderViewHolder) view.getTag();
			}else if(type == itemType){
				viewHolder = (ServiceViewHolder) view.getTag();
			}else if(type == docType){
				docViewHolder = (DocViewHolder) view.getTag();
			}
		}

		//设置数据
		if(type==headerType) {
			// With a null task the header is not bound, so it shows the layout's default text.
			if(task != null) {
				//创建时间
				headerViewHolder.dateView.setText("创建时间：" + ActivityUtils.formatDateTime(task.getCreateDate()));
				//状态
				headerViewHolder.statusView.setText(task.getTaskStatusName());
				if(task.getTaskStatus() == 0 || task.getTaskStatus() == 1 || task.getTaskStatus() == 4) {
					headerViewHolder.statusView.setTextColor(activity.getResources().getColor(R.color.t30));
				}else
					headerViewHolder.statusView.setTextColor(activity.getResources().getColor(R.color.t20));
				//描述信息
				if(!TextUtils.isEmpty(task.getMemberName()))
					headerViewHolder.patientView.setText("患    者 ："+task.getMemberName());
				//服务类型
				headerViewHolder.typeView.setText(ActivityUtils.formatText(task.getMedServiceTypeName()));
				//服务专员
				if(!TextUtils.isEmpty(task.getSalesmanName())) //服务专员
					headerViewHolder.receiveView.setText("服务专员 ：" + task.getSalesmanName());
				else
					headerViewHolder.receiveView.setText("服务专员 ：");
				if(!TextUtils.isEmpty(task.getSalesmanTelno())) {
					headerViewHolder.phoneView.setText(task.getSalesmanTelno());
					// The number is read again from task when the tap happens.
					// PhoneCallUtil.callPhone runs only from onGranted, after the activity handles
					// permission request code 1010.
					headerViewHolder.phoneView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							//拨号权限
							activity.requestPermission(new PermissionActivity.PermissionCallback() {
								@Override
								public void onGranted() {
									PhoneCallUtil.callPhone(activity, task.getSalesmanTelno(), null);
								}
							}, 1010);
						}
					});
				}

			}
		}else if(type == itemType){

			// Any exception while binding is printed and swallowed, and the fields not yet reached
			// keep their previous contents.
			try {

				// Subtract 1 because position 0 is the header, so position 1 maps to
				// serviceList[0].
				QueryMsServiceDetailBean.MsServiceListBean item = serviceList.get(position-1);

				//复用的View中清除之前添加的费用项
				viewHolder.feeListLayout.removeAllViews();
				if(serviceList.get(position-1).getFeeList()!=null){
					// Formats each real price to two decimals, for example 12.5 becomes "12.50".
					DecimalFormat decimalFormat=new DecimalFormat("0.00");
					// Each TextView shows up to two fees, so the loop steps by 2. With 3 fees, i=0
					// shows fees 0 and 1, and i=2 shows fee 2 alone.
					for(int i=0;i<serviceList.get(position-1).getFeeList().size();i=i+2){
						TextView textView = new TextView(activity);
						textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
						textView.setTextColor(activity.getResources().getColor(R.color.t10));
						textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
						// setPadding takes pixels, not dp.
						textView.setPadding(0,15,0,15);
						// True only when i is the last index, so no fee i+1 exists to pair with
						// it.
						if(serviceList.get(position-1).getFeeList().size()-1<i+1) {
							textView.setText(serviceList.get(position - 1).getFeeList().get(i).getFeeName()
									+ "( " +"¥"+
									decimalFormat.format(serviceList.get(position-1).getFeeList().get(i).getRealPrice())+" )");
						}else{
							textView.setText(serviceList.get(position-1).getFeeList().get(i).getFeeName()
									+ "( "+"¥"+
									decimalFormat.format(serviceList.get(position-1).getFeeList().get(i).getRealPrice())+" )"
									+ "   "+
									serviceList.get(position-1).getFeeList().get(i+1).getFeeName()
											+ "( "+"¥"+
									decimalFormat.format(serviceList.get(position-1).getFeeList().get(i+1).getRealPrice())+" )"
											+ "   "
							);
						}
						viewHolder.feeListLayout.addView(textView);
					}
				}


				//就医方式
				if(2 != item.getMedserviceTypeId()) {
					// For type ids other than 2 the clinic block is hidden. For type 2 the
					// hospital type and address fill it.
					viewHolder.clinicLayout.setVisibility(View.GONE);
				}else {
					viewHolder.methodView.setText(item.getHosTypeName());
					viewHolder.placeView.setText(item.getHosAddr());;
				}
				//隐藏就诊医生
				if(3 == item.getMedserviceTypeId()) {//预约检查服务
					viewHolder.doctorLayout.setVisibility(View.GONE);
					//保险项目
					viewHolder.insuranceView.setText("预约检查");
				}

				// Type 2 shows the begin-date string as is. Other types show a formatted "from 至
				// to" range, and only when both dates are non-empty.
				if(2 == item.getMedserviceTypeId())
					viewHolder.timeView.setText(item.getArBeginDateStr());
				else if(!TextUtils.isEmpty(item.getArBeginDate()) && !TextUtils.isEmpty(item.getArEndDate())){
					viewHolder.timeView.setText(ActivityUtils.formatDate(item.getArBeginDate()) + " 至 " + ActivityUtils.formatDate(item.getArEndDate()));
				}

				//就诊科室
				viewHolder.deptView.setText(item.getBusDeptName());
				//就诊医院
				viewHolder.hospitalView.setText(item.getOrderOrgName());
				//就诊医生
				viewHolder.doctorView.setText(item.getOrderDoctorName());


				// These checks read the shared service, not item, so every service row gets the
				// same start-time visibility, organisation-or-doctor block and execution dates.
				if(2 == service.getMedserviceTypeId() ||  9 ==service.getMedserviceTypeId()){
					viewHolder.startTimeLayout.setVisibility(View.GONE);
				}else{
					viewHolder.startTimeLayout.setVisibility(View.VISIBLE);
				}

				if(3 == service.getMedserviceTypeId()){
					viewHolder.serviceHosLayout.setVisibility(View.VISIBLE);
					viewHolder.serviceDocLayout.setVisibility(View.GONE);
				}else{
					viewHolder.serviceHosLayout.setVisibility(View.GONE);
					viewHolder.serviceDocLayout.setVisibility(View.VISIBLE);
				}
				//执行日期
				viewHolder.startTimeView.setText(service.getServiceBeginTime());
				viewHolder.endTimeView.setText(service.getServiceEndTime());
				//医疗机构
				viewHolder.serviceHosView.setText(service.getServiceOrgName());
			}catch (Exception e){
				e.printStackTrace();
			}

		}else if(type == docType){
			// An index outside the doctor list, or a null service, is printed here, and the row
			// keeps its previous text.
			try {
				// The doctor index is position minus the header and the service rows. For example,
				// with one service, position 2 maps to docs[0], and position 3 maps to docs[1].
				QueryMsServiceDetailBean.MsServiceListBean.ServiceDocs docs = service.getServiceDocs().get(position-1-serviceList.size());
				docViewHolder.doctorNameView.setText(docs.getDoctorName());
				docViewHolder.hospitalNameView.setText(docs.getServiceOrgName());
				docViewHolder.deptNameView.setText(docs.getServiceDeptName());
			}catch (Exception e){
				e.printStackTrace();
			}
		}
		return view;
	}

	/**
	 * 服务信息绑定的viewHolder
	 */
	class ServiceViewHolder {
		TextView timeView; //就诊时间
		TextView deptView; //科室
		TextView hospitalView;//医院名称
		TextView doctorView;//就诊医生
		TextView placeView; //就医地点
		TextView methodView;//就医方式
		TextView insuranceView; //保险项目
		LinearLayout clinicLayout;
		LinearLayout doctorLayout;
		LinearLayout feeListLayout;
		TextView startTimeView;
		TextView endTimeView;
		LinearLayout startTimeLayout;
		LinearLayout serviceHosLayout;
		TextView serviceHosView;
		LinearLayout serviceDocLayout;

		/**
		 * Looks up every child view once so later bindings reuse the references, and sets itself
		 * as the view's tag.
		 */
		public ServiceViewHolder(View view) {
			timeView = (TextView) view.findViewById(R.id.tv_time);
			deptView = (TextView) view.findViewById(R.id.tv_xk);
			hospitalView = (TextView) view.findViewById(R.id.tv_hospitalname);
			doctorView = (TextView) view.findViewById(R.id.tv_docname);
			placeView = (TextView) view.findViewById(R.id.tv_jydd);
			methodView = (TextView) view.findViewById(R.id.tv_jyfs);
			insuranceView = (TextView) view.findViewById(R.id.tv_ssxk);
			clinicLayout = (LinearLayout)view.findViewById(R.id.ll_ycmz);
			doctorLayout = (LinearLayout)view.findViewById(R.id.ll_doc);
			feeListLayout = (LinearLayout)view.findViewById(R.id.fee_list);
			startTimeView = (TextView) view.findViewById(R.id.tv_starttime_listreaditem);
			endTimeView = (TextView) view.findViewById(R.id.tv_endtime_listreaditem);
			startTimeLayout = (LinearLayout) view.findViewById(R.id.ll_starttime_mslr);
			serviceHosLayout = (LinearLayout) view.findViewById(R.id.ll_servicehos_msli);
			serviceHosView = (TextView)view.findViewById(R.id.tv_servicehos_msli);
			serviceDocLayout = (LinearLayout) view.findViewById(R.id.ll_servicedoc_msli);
			view.setTag(this);
		}
	}

	/**
	 * 服务医生绑定的viewHolder
	 */
	class DocViewHolder {
		TextView doctorNameView; //医生名称
		TextView hospitalNameView;//医院名
		TextView deptNameView;//科室

		/**
		 * Caches the three doctor text views and sets itself as the view's tag.
		 */
		public DocViewHolder(View view) {
			doctorNameView = (TextView) view.findViewById(R.id.tv_docname_msld);
			hospitalNameView = (TextView) view.findViewById(R.id.tv_hosname_msld);
			deptNameView = (TextView) view.findViewById(R.id.tv_ksname_msld);
			view.setTag(this);
		}
	}

	/**
	 * 头部任务信息绑定的viewHolder
	 */
	class HeaderViewHolder {

		TextView dateView; //创建时间

		TextView statusView; //任务状态

		TextView patientView; //描述信息-患者

		TextView typeView; //服务类型

		TextView receiveView; // 服务专员

		TextView phoneView;//服务专员电话

		/**
		 * Caches the header's text views, including the phone view that gets the dial listener.
		 */
		public HeaderViewHolder(View view) {
			dateView = (TextView) view.findViewById(R.id.tv_date_mytask);
			statusView = (TextView) view.findViewById(R.id.tv_status_mytask);
			patientView = (TextView) view.findViewById(R.id.tv_desc_patient);
			typeView = (TextView) view.findViewById(R.id.tv_type_mytask);
			receiveView = (TextView) view.findViewById(R.id.tv_receive_mytask);
			phoneView = (TextView) view.findViewById(R.id.tv_phone_number);
			view.setTag(this);
		}
	}
}
