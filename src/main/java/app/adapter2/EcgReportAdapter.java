/*
 * Binds ECG report rows in a RecyclerView in one of two modes, chosen by the report status passed
 * to the constructor. Status "2" gets a detailed row with times, emergency styling and buttons,
 * and every other status gets a short patient summary row. createItemViewHolder picks the layout
 * and holder class, and bindItemViewHolder casts to that same class, so both must branch on the
 * same value. Only the constructor sets that value, so it stays fixed for the adapter's life.
 * Button taps either go back to the owning EcgReportFragment or launch the image viewer or the web
 * browser activity.
 */
package app.adapter2;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import adapter.LoadingAdapter;
import app.api.ActivityUtils;
import app.valberix.EcgReportFragment;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.activity.WebBrowserActivity;
import com.rallefen.hmpatient.common.util.ImageLodUtil;
import com.rallefen.hmpatient.common.view.RImageView;
import com.rallefen.hmpatient.ecg.activity.EcgReportImgActivity;
import com.rallefen.hmpatient.ecg.bean.QueryEcgRecsBean;
import com.rallefen.xutils.otherutils.CommonUtils;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * ECG报告列表适配器
 */
public class EcgReportAdapter extends LoadingAdapter {
	/* 报告状态，"2"为已报告 */
	private String reportType;

	/**
	 * Owning fragment: it supplies the context and activity used for colours and launches, and it
	 * receives go-button taps through onEcgGoClick.
	 */
	private EcgReportFragment fragment;

	/**
	 * Created once per adapter and reused to load every summary row's patient thumbnail.
	 */
	private ImageLodUtil imageLoader;

	/**
	 * The item list goes to LoadingAdapter, and bindItemViewHolder reads it back through
	 * getItems().
	 */
	public EcgReportAdapter(RecyclerView rv, ArrayList<QueryEcgRecsBean.ReportsBean> _items5, String _reportType, EcgReportFragment fragment) {
		super(rv, _items5);
		this.reportType = _reportType;
		this.fragment = fragment;
		imageLoader = new ImageLodUtil(fragment.getContext(),1);
	}


	@Override
	public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The cast assumes every item LoadingAdapter holds is a ReportsBean. The report is final
		// so the click listeners below can capture it.
		final QueryEcgRecsBean.ReportsBean report = (QueryEcgRecsBean.ReportsBean)getItems().get(position);
		// "2".equals sends a null reportType to the summary branch instead of throwing. This test
		// matches the one in createItemViewHolder, so the cast below fits the holder made there.
		if("2".equals(reportType)) {
			EcgViewHolder tvHolder = (EcgViewHolder) holder;
			//设置所有紧急情况的按钮
			//上传时间
			tvHolder.uploadText.setText("上传："+ ActivityUtils.orDefault(report.getUploadTime(),""));
			tvHolder.assessText.setText("评估："+ActivityUtils.orDefault(report.getAssTime(),""));
			tvHolder.reviewText.setText("审核："+ActivityUtils.orDefault(report.getCheckTime(),""));
			tvHolder.ecgTypeText.setText(report.getEcgTypeName());
			tvHolder.statusText.setText(report.getEmergencyName());
			//1一级 2二级 3三级 4四级
			if ((report.getEmergency()==1)){
				tvHolder.goButton.setText("请立即就医>>");
				tvHolder.goButton.setBackgroundResource(R.drawable.bg_round_shape);
				tvHolder.goButton.setTextColor(fragment.activity.getResources().getColor(R.color.t40));
				tvHolder.ecgTypeText.setTextColor(fragment.activity.getResources().getColor(R.color.t30));
				tvHolder.statusText.setTextColor(fragment.activity.getResources().getColor(R.color.t30));
				tvHolder.goButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Each bind installs a new listener that captures this row's report and
						// replaces the one a recycled holder carried.
						fragment.onEcgGoClick(report.getEcgRecId());
					}
				});
			}else if ((report.getEmergency()==2)){
				tvHolder.goButton.setText("请立即就医>>");
				tvHolder.goButton.setBackgroundResource(R.drawable.bg_round_shape);
				tvHolder.goButton.setTextColor(fragment.activity.getResources().getColor(R.color.t40));
				tvHolder.ecgTypeText.setTextColor(fragment.activity.getResources().getColor(R.color.t30));
				tvHolder.statusText.setTextColor(fragment.activity.getResources().getColor(R.color.t30));
				tvHolder.goButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						fragment.onEcgGoClick(report.getEcgRecId());
					}
				});
			}else if ((report.getEmergency()==3)){
				tvHolder.goButton.setText("建议继续观察>>");
				tvHolder.goButton.setBackgroundResource(R.drawable.bg_round_shape);
				tvHolder.goButton.setTextColor(fragment.activity.getResources().getColor(R.color.t40));
				tvHolder.ecgTypeText.setTextColor(fragment.activity.getResources().getColor(R.color.t20));
				tvHolder.statusText.setTextColor(fragment.activity.getResources().getColor(R.color.m10));
				tvHolder.goButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						fragment.onEcgGoClick(report.getEcgRecId());
					}
				});
			}else if ((report.getEmergency()==4)){
				// Level 4 uses the gray button style and clears the go action.
				tvHolder.goButton.setText("建议重新采集");
				tvHolder.goButton.setBackgroundResource(R.drawable.bg_round_gray_shape);
				tvHolder.goButton.setTextColor(fragment.activity.getResources().getColor(R.color.t41));
				tvHolder.ecgTypeText.setTextColor(fragment.activity.getResources().getColor(R.color.t20));
				tvHolder.statusText.setTextColor(fragment.activity.getResources().getColor(R.color.t20));
				// Clearing the listener stops a holder reused from a level 1 to 3 row from still
				// sending that earlier report's record id.
				tvHolder.goButton.setOnClickListener(null);
			}
			//显示采集人
			tvHolder.nameText.setText("采集人："+ActivityUtils.orDefault(report.getPerName(),""));

			// Example: member name A and report content B give "【A】 报告：B".
			tvHolder.detailText.setText("【"+ActivityUtils.orDefault(report.getMemberName(),"")+"】 报告："+ActivityUtils.orDefault(report.getReportContent(),""));
			tvHolder.visitButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Opens the report image screen for this report's file id. The explain button
					// below builds its intent from the fragment's activity field instead of
					// getActivity().
					Intent intent = new Intent(fragment.getActivity(),EcgReportImgActivity.class);
					intent.putExtra("fileId",report.getFileId());
					CommonUtils.startActivity(fragment.getActivity(), intent);
					ActivityUtils.afterStartActivity(fragment.getActivity());
				}
			});
			tvHolder.explainButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The browser activity gets a fixed title and the report's explain URL under
					// the extra.title and extra.url keys.
					Intent intent = new Intent(fragment.activity, WebBrowserActivity.class);
					intent.putExtra("extra.title", "报告解释");
					intent.putExtra("extra.url", report.getExplainUrl());
					CommonUtils.startActivity(fragment.activity, intent);
					ActivityUtils.afterStartActivity(fragment.activity);
				}
			});



		}else {
			// Summary mode: the thumbnail loads from the patient file id, followed by name, sex,
			// age string and upload time.
			ReportViewHolder tvHolder = (ReportViewHolder) holder;
			imageLoader.loadUserThumbImage(tvHolder.photoImage,report.getPatientFileId());
			tvHolder.nameText.setText(report.getMemberName());
			tvHolder.sexText.setText(report.getSex());
			tvHolder.ageText.setText(report.getAgeStr());
			tvHolder.dateText.setText("上传时间："+ ActivityUtils.orDefault(report.getUploadTime(),""));
		}


	}

	@Override
	public RecyclerView.ViewHolder createItemViewHolder(ViewGroup parent) {
		// This is the same reportType test as in bindItemViewHolder, so "2" always pairs the
		// already-reported layout with EcgViewHolder, and anything else pairs the other layout
		// with ReportViewHolder.
		if("2".equals(reportType)) {
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.view_ecg_report_already_item, parent, false);
			// Whole-row taps go to the adapter's own onClick, which this class does not override.
			view.setOnClickListener(this);
			return new EcgViewHolder(view);
		}else {
			View view = LayoutInflater.from(parent.getContext())
					.inflate(R.layout.view_ecg_report_on_item, parent, false);
			view.setOnClickListener(this);
			return new ReportViewHolder(view);
		}
	}


	public class EcgViewHolder extends RecyclerView.ViewHolder {

		@ViewInject(R.id.tv_date_up)
		public TextView uploadText;
		@ViewInject(R.id.tv_date_pg)
		public TextView assessText;
		@ViewInject(R.id.tv_date_sh)
		public TextView reviewText;
		@ViewInject(R.id.tv_ecg_name)
		public TextView ecgTypeText;
		@ViewInject(R.id.tv_ecg_status)
		public TextView statusText;
		@ViewInject(R.id.tv_ecg_go)
		public TextView goButton;
		@ViewInject(R.id.tv_detail)
		public TextView detailText;
		@ViewInject(R.id.tv_name)
		private TextView nameText;
		@ViewInject(R.id.btn_visit)
		public TextView visitButton;
		@ViewInject(R.id.btn_explain)
		public TextView explainButton;

		public EcgViewHolder(View itemView) {
			super(itemView);
			x.view().inject(this, itemView);
		}
	}

	/**
	 * Holder for the summary layout, filled the same way by injection in its constructor.
	 */
	public class ReportViewHolder extends RecyclerView.ViewHolder {
		@ViewInject(R.id.tv_name)
		public TextView nameText;
		@ViewInject(R.id.iv_pic)
		public RImageView photoImage;
		@ViewInject(R.id.tv_sex)
		public TextView sexText;
		@ViewInject(R.id.tv_age)
		public TextView ageText;
		@ViewInject(R.id.tv_date)
		public TextView dateText;

		public ReportViewHolder(View itemView) {
			super(itemView);
			x.view().inject(this, itemView);
		}
	}

}
