/*
 * Feeds an ExpandableListView with rehabilitation records, one group row per RecoGuidRecs entry
 * and exactly one child row under each. Group rows show the apply time, the status name and two
 * icons. The child row picks one of two layouts through getChildType: guidStatus 2 gives the
 * layout with cancel and chat or video actions, and any other status gives the summary layout with
 * evaluation and library links. Both row kinds reuse recycled views through holders filled by
 * xUtils view injection. The detail, cancel, evaluate and library click handlers cast the context
 * to Activity, so the adapter must be built with an Activity.
 */
package com.rallefen.hmpatient.recover.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.recover.activity.EvaluateActivity;
import com.rallefen.hmpatient.recover.activity.ReGuidLibDetailActivity;
import com.rallefen.hmpatient.recover.activity.RecoverCancelActivity;
import com.rallefen.hmpatient.recover.activity.RecoverDetailActivity;
import com.rallefen.hmpatient.recover.bean.RecoGuidRecs;
import com.rallefen.hmpatient.recover.bean.RecoLibraries;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.MyTextUtils;
import com.rallefen.xutils.otherutils.ToastUtils;
import com.jalrovik.sdk.sample.bean.VideoCallItem;

import app.api.ViewUtils;
import app.api.ActivityUtils;
import app.consult.ConsultRouter;
import app.videocall.CallLauncher;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Class note：我的康复适配器
 */
public class RecoverRecordAdapter extends BaseExpandableListAdapter {
    private Context context;
    /**
     * Starts empty, so getGroupCount returns 0 until setGuidRecs supplies data; each element
     * becomes one group.
     */
    private List<RecoGuidRecs> guidRecs;

    public RecoverRecordAdapter(Context context) {
        this.context = context;
        guidRecs = new ArrayList<>();
    }

    /**
     * Returns the live list rather than a copy, so a caller's edits change what the adapter reads.
     */
    public List getGuidRecs() {
        return guidRecs;
    }

    /**
     * Only swaps the list reference; it does not notify the list view itself.
     */
    public void setGuidRecs(List guidRecs) {
        this.guidRecs = guidRecs;
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        // getChildView reads the record straight from guidRecs by group position, so no child
        // object is exposed here.
        return null;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // With one child per group, this is always 0.
        return childPosition;
    }

    @Override
    public int getChildType(int groupPosition, int childPosition) {
        // guidStatus 2 maps to type 0 (layout item1); every other status, including 3, maps to
        // type 1 (layout item2).
        if (guidRecs.get(groupPosition).getGuidStatus() == 2) {
            return 0;
        }
        return 1;
    }

    @Override
    public int getChildTypeCount() {
        // Two types give the list separate recycle pools, so a convertView handed back to
        // getChildView always comes from the layout matching its type. A new type needs a matching
        // count here and a branch in getChildView.
        return 2;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        ChildViewHolder holder;
        // The type is computed first because it decides both which layout is inflated and which
        // switch branch fills it.
        final int type = getChildType(groupPosition, childPosition);
        if (convertView == null) {
            holder = new ChildViewHolder();
            if (type == 0) {
                convertView = LayoutInflater.from(context).inflate(R.layout.view_recover_child_item1, null);
            } else {
                convertView = LayoutInflater.from(context).inflate(R.layout.view_recover_child_item2, null);
            }
            // xUtils fills the holder's @ViewInject fields from the inflated view. The tag keeps
            // the holder so that recycled views skip the lookups.
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // The child reads its group's record because getChildrenCount gives each group a single
        // child.
        final RecoGuidRecs guidRec = guidRecs.get(groupPosition);
        holder.tvDoctor.setText(guidRec.getDoctorName());
        // Both layouts carry btnTl, so the detail link is wired before the type switch and passes
        // guidRecId to RecoverDetailActivity. Listeners are set again on every bind because a
        // recycled view would otherwise keep the handler, and the captured record, of the row it
        // showed before.
        ViewUtils.setText(context, holder.btnTl, "查看康复详情");
        holder.btnTl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                Intent intent = new Intent(context, RecoverDetailActivity.class);
                intent.putExtra("guidRecId", guidRec.getGuidRecId());
                CommonUtils.startActivity(context, intent);
                ActivityUtils.playOpenAnimation((Activity) context);
            }
        });
        switch (type) {
            case 0:
                // The diagnosis block is hidden when curDiag is empty, so no blank label is shown.
                if (MyTextUtils.isEmpty(guidRec.getCurDiag())) {
                    holder.layoutDialog.setVisibility(View.GONE);
                } else {
                    holder.layoutDialog.setVisibility(View.VISIBLE);
                    holder.tvDiag.setText(guidRec.getCurDiag());
                }
                // The paid-service parts are first reset to hidden, and the appuserType check
                // below turns them back on, so a recycled view does not keep them from an earlier
                // row.
                holder.layoutNotFree.setVisibility(View.GONE);
                holder.btnTl.setVisibility(View.VISIBLE);
                holder.btnVideo.setVisibility(View.GONE);
                // The tag records the cancel state: applyStatus 1 stores 2 and any other value
                // stores 1.
                if (guidRec.getApplyStatus() == 1) {
                    holder.btnCancel.setTag(2);
                } else {
                    holder.btnCancel.setTag(1);
                }
                // Read once at bind time into a final local, so the click handler acts on the
                // state of this bind.
                final int intValue = (int) holder.btnCancel.getTag();
                holder.btnCancel.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // State 2 only shows a toast. State 1 opens RecoverCancelActivity for a
                        // result with request code 100, which the hosting Activity receives in
                        // onActivityResult.
                        if (intValue == 2) {
                            ToastUtils.toast(context, "已提交取消申请，请等待审核");
                        } else {
                            Intent intent = new Intent(context, RecoverCancelActivity.class);
                            intent.putExtra("guidRecId", guidRec.getGuidRecId());
                            CommonUtils.startActivityForResult((Activity) context, intent, 100);
                            ActivityUtils.playOpenAnimation((Activity) context);
                        }
                    }
                });
                // Only appuserType 1 shows the service name and the action button.
                // inhosServicetypeId then chooses the button: 1 labels it for chat, 2 labels it
                // for video, and 3 hides it while still showing layoutBtn.
                if (guidRec.getAppuserType() == 1) {
                    holder.layoutNotFree.setVisibility(View.VISIBLE);
                    holder.btnVideo.setVisibility(View.VISIBLE);
                    holder.tvService.setText(guidRec.getInhosServicetypeName());
                    switch (guidRec.getInhosServicetypeId()) {
                        case 1://图文
                            holder.btnVideo.setText("进入聊天");
                            holder.layoutBtn.setVisibility(View.VISIBLE);
                            break;
                        case 2://视频
                            holder.btnVideo.setText("进入视频");
                            holder.layoutBtn.setVisibility(View.VISIBLE);
                            break;
                        case 3:
                            holder.layoutBtn.setVisibility(View.VISIBLE);
                            holder.btnVideo.setVisibility(View.GONE);
                            break;
                    }
                    holder.btnVideo.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // The click reads inhosServicetypeId again. Id 1 starts a consultation
                            // through ConsultRouter with the IM user id, the doctor file id as
                            // text and the doctor name. Id 2 starts a video call with the record's
                            // meeting number and password. Any other id does nothing.
                            if (guidRec.getInhosServicetypeId() == 1) {
                                ConsultRouter.create(context, guidRec.getInhosServicetypeId(), guidRec.getImUserId(), guidRec.getDocFileId() + "", guidRec.getDoctorName(), "20").startConsult();
                            } else if (guidRec.getInhosServicetypeId() == 2) {
                                VideoCallItem vmi = new VideoCallItem(guidRec.getGuidRecId(), "20", false);
                                CallLauncher.startVideoFromItem(context, guidRec.getMeetingNo(), guidRec.getMeetingPw(), true, vmi, null);
                            }
                        }
                    });
                }
                break;
            case 1:
                // Type 1 rows show the formatted end time and the expert suggestion, and they show
                // the formatted next date only when nextTime is non-empty.
                holder.tvRecoverTime.setText(ActivityUtils.formatDateTime(guidRec.getEndTime()));
                holder.tvContent.setText(guidRec.getExpertSuggest());
                if (MyTextUtils.isEmpty(guidRec.getNextTime())) {
                    holder.layoutNext.setVisibility(View.GONE);
                } else {
                    holder.layoutNext.setVisibility(View.VISIBLE);
                    holder.tvNextTime.setText(ActivityUtils.formatDate(guidRec.getNextTime()));
                }
                // Status 3 labels the button "立即评价" and any other type-1 status labels it "查看评价".
                // The label is the only difference: the handler passes the status as evaStatus and
                // the record id as regRecId to EvaluateActivity, again with request code 100.
                if (guidRec.getGuidStatus() == 3) {
                    holder.btnEvaluate.setText("立即评价");
                } else {
                    holder.btnEvaluate.setText("查看评价");
                }
                holder.btnEvaluate.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(context, EvaluateActivity.class);
                        intent.putExtra("serviceTypeId", "20");
                        intent.putExtra("regRecId", guidRec.getGuidRecId());
                        intent.putExtra("evaStatus", guidRec.getGuidStatus());
                        CommonUtils.startActivityForResult((Activity) context, intent, 100);
                        ActivityUtils.playOpenAnimation((Activity) context);
                    }
                });
                // Clearing first matters because a recycled view still holds the library rows of
                // its previous record, and without it the titles would pile up.
                holder.layoutLibrary.removeAllViews();
                for (int i = 0; i < guidRec.getRecoLibraries().size(); i++) {
                    final RecoLibraries libraries = guidRec.getRecoLibraries().get(i);
                    TextView textView = new TextView(context);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // The 12 dp margin is converted to pixels by MyTextUtils.dip2px, while the 14
                    // text size is passed in dip units directly.
                    int dip = MyTextUtils.dip2px(context, 12);
                    params.setMargins(dip, dip, dip, dip);
                    textView.setLayoutParams(params);
                    textView.setTextColor(context.getResources().getColor(R.color.m10));
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
                    textView.setText(libraries.getRecoTitle());
                    // Index i matches append order because the layout was emptied above. Each
                    // title opens ReGuidLibDetailActivity with its libraryId.
                    holder.layoutLibrary.addView(textView, i);
                    textView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View arg0) {
                            Intent intent = new Intent(context, ReGuidLibDetailActivity.class);
                            intent.putExtra("libraryId", libraries.getLibraryId());
                            CommonUtils.startActivity(context, intent);
                            ActivityUtils.playOpenAnimation((Activity) context);
                        }
                    });
                }
                break;
        }
        return convertView;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Fixed at one: a record's whole child area is a single row, which is why getChildView
        // ignores childPosition.
        int num = 1;
        return num;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return guidRecs.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return guidRecs.size();
    }

    /**
     * Ids are positions, so an id names a row slot rather than a record.
     */
    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.view_recover_group_item, null);
            holder = new GroupViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        RecoGuidRecs recs = guidRecs.get(groupPosition);
        // The group header shows the apply time after a label and the server-supplied status name.
        // mianIcon appears only for appuserType 0.
        holder.applyTimeText.setText("申请时间：" + ActivityUtils.formatDateTime(recs.getApplyTime()));
        holder.stateText.setText(recs.getGuidStatusName());
        if (recs.getAppuserType() == 0) {
            holder.mianIcon.setVisibility(View.VISIBLE);
        } else {
            holder.mianIcon.setVisibility(View.GONE);
        }
        // The arrow image is set on every bind, since a recycled header still carries the image of
        // the group it last showed.
        if (isExpanded) {
            holder.moreIcon.setImageResource(R.mipmap.icon_more_down);
        } else {
            holder.moreIcon.setImageResource(R.mipmap.icon_more);
        }
        return convertView;
    }

    @Override
    public boolean hasStableIds() {
        // Returning false stops the list from matching rows by id across data changes, which fits
        // the position-based ids.
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class GroupViewHolder {
        @ViewInject(R.id.tv_mian)
        private ImageView mianIcon;
        @ViewInject(R.id.tv_applytime)
        private TextView applyTimeText;
        @ViewInject(R.id.icon_more)
        private ImageView moreIcon;
        @ViewInject(R.id.tv_state)
        private TextView stateText;
    }

    /**
     * One holder serves both child layouts. The type 0 branch uses the cancel, diagnosis, service
     * and video fields, the type 1 branch uses the evaluation, library, time and content fields,
     * and both use tvDoctor and btnTl.
     */
    class ChildViewHolder {
        @ViewInject(R.id.btn_cancel)
        private Button btnCancel;
        @ViewInject(R.id.layout_notfree)
        private LinearLayout layoutNotFree;
        @ViewInject(R.id.tv_doc)
        private TextView tvDoctor;
        @ViewInject(R.id.btn_tl)
        private Button btnTl;
        @ViewInject(R.id.layout_btn)
        private LinearLayout layoutBtn;
        @ViewInject(R.id.tv_diag)
        private TextView tvDiag;
        @ViewInject(R.id.btn_vedio)
        private Button btnVideo;
        @ViewInject(R.id.layout_dialog)
        private LinearLayout layoutDialog;
        @ViewInject(R.id.tv_service)
        private TextView tvService;
        @ViewInject(R.id.btn_evaluate)
        private Button btnEvaluate;
        @ViewInject(R.id.layout_library)
        private LinearLayout layoutLibrary;
        @ViewInject(R.id.tv_recover_time)
        private TextView tvRecoverTime;
        @ViewInject(R.id.layout_next)
        private LinearLayout layoutNext;
        @ViewInject(R.id.tv_content)
        private TextView tvContent;
        @ViewInject(R.id.tv_next_time)
        private TextView tvNextTime;
    }
}
