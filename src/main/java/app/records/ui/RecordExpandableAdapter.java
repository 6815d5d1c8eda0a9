/*
 * Lists hospital stays in an ExpandableListView, where each stay is a group with exactly one child
 * row holding its details. getGroupView records the expanded state on the stay's bean, and
 * getChildView reads that flag before loading a nested RecordDataAdapter with the stay's
 * materials, flattened into header and file rows. After layout, the child checks whether the
 * diagnosis text was cut off and, if so, enables a tap that opens it in full. It also starts the
 * add-material screen (request code 200) and the picture and video viewer (request code 121), so
 * results come back to the hosting activity.
 */
package app.records.ui;

import android.app.Activity;
import android.content.Intent;
import android.text.Layout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.view.FixedListView;
import com.rallefen.hmpatient.family.activity.DataTypeActivity;
import com.rallefen.hmpatient.family.bean.RecordDatasItem;
import com.rallefen.hmpatient.family.bean.RecordDetailBean;
import com.rallefen.hmpatient.hospital.activity.AddDialogActivity;
import com.rallefen.hmpatient.picturevideoviewer.activity.PicAndVideoViewerActivity;
import com.rallefen.hmpatient.picturevideoviewer.bean.PicOrVideoBean;
import com.rallefen.hmpatient.picturevideoviewer.bean.PicOrVideoItemBean;
import com.rallefen.xutils.otherutils.CommonUtils;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

import app.api.ActivityUtils;

public class RecordExpandableAdapter extends BaseExpandableListAdapter {

    /**
     * Starts empty so the group count is 0 until setGroups supplies data.
     */
    private List<RecordDetailBean.InhosesBean> groups;
    private Activity activity;

    public RecordExpandableAdapter(Activity activity) {
        this.activity = activity;
        groups = new ArrayList<>();
    }

    /**
     * Keeps the caller's list by reference and does not notify the view; the caller has to refresh
     * the list itself.
     */
    public void setGroups(List<RecordDetailBean.InhosesBean> groups) {
        this.groups = groups;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every stay has exactly one child row, whose content comes from the group bean rather
        // than from getChild, which returns null.
        return 1;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return null;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int groupPosition, boolean b, View convertView, ViewGroup viewGroup) {
        GroupViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.view_paientdetail_group_item, null);
            holder = new GroupViewHolder();

            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // Guards the get call against an empty list; in that case the view is returned without
        // updating its text or icon.
        if (!groups.isEmpty()) {
            final RecordDetailBean.InhosesBean bean = groups.get(groupPosition);
            // The expanded flag is kept on the bean because getChildView has no expansion
            // parameter and checks this flag before loading the nested list.
            bean.setExpanded(b);
            holder.tvInHosTime.setText(bean.getInhosTime());
            if (b) {
                holder.iconMore.setImageResource(R.mipmap.icon_more_down);

            } else {
                holder.iconMore.setImageResource(R.mipmap.icon_more);

            }

        }

        return convertView;
    }

    @Override
    public View getChildView(final int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {

        ChildViewHolder holder;

        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.view_paientdetail_child_item, null);
            holder = new ChildViewHolder(convertView);

            // The constructor already found the nested list and set the tag; injection here fills
            // only the annotated fields.
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }

        // With a single child per group, all child content is read from the group's bean.
        final RecordDetailBean.InhosesBean bean = groups.get(groupPosition);
        holder.tvHospital.setText(bean.getOrgName());
        holder.tvDepart.setText(bean.getDeptName());
        holder.tvDiag.setText(ActivityUtils.formatText(bean.getDesconText()));
        holder.tvOutTime.setText(bean.getOutTime());

        //判断文本是否省略
        final ChildViewHolder finalViewHolder = holder;
        // A new layout listener is added on each bind; it waits until tvDiag has a Layout, then
        // removes itself so it runs once. If the first line has ellipsized characters, the more
        // icon is shown and the dialog area is enabled; otherwise the icon is hidden and the area
        // disabled.
        holder.tvDiag.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                final Layout layout = finalViewHolder.tvDiag.getLayout();
                if (layout != null) {
                    finalViewHolder.tvDiag.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    int line = layout.getEllipsisCount(0);
                    if (line > 0) {
                        //文本被隐藏
                        finalViewHolder.moreIcon.setVisibility(View.VISIBLE);
                        finalViewHolder.dialogLayout.setEnabled(true);

                    } else {
                        //文本未被隐藏
                        finalViewHolder.moreIcon.setVisibility(View.GONE);
                        finalViewHolder.dialogLayout.setEnabled(false);

                    }
                }
            }
        });


        //对话
        holder.dialogLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the full diagnosis text on its own screen; because of the check above, the
                // tap only works while the text is cut off.
                Intent intent = new Intent(activity, AddDialogActivity.class);
                intent.putExtra("desconText", bean.getDesconText());
                CommonUtils.startActivity(activity, intent);
                ActivityUtils.applyStartTransition(activity);
            }
        });
        // both collects only file rows (types 2 and 3) for the viewer, while data also holds one
        // header per big material type for the list. Example: one big type with sub-lists of 2 and
        // 1 files gives data types [1, 2, 3, 2] and three entries in both.
        final ArrayList<RecordDatasItem> both = new ArrayList<>();
        ArrayList<RecordDatasItem> data = new ArrayList<>();
        final List<RecordDetailBean.MateralsBean> materals = bean.getMaterals();
        // Only the materials list is null-checked; each xlList and zlList must be non-null or the
        // loops throw.
        if (materals != null && !materals.isEmpty()) {

            for (int i = 0; i < materals.size(); i++) {
                RecordDatasItem datasItem = new RecordDatasItem();
                datasItem.type = 1;
                datasItem.title1 = materals.get(i).getBigMaterialTypeName();
                data.add(datasItem);

                List<RecordDetailBean.MateralsBean.XlListBean> xlList = materals.get(i).getXlList();
                for (int j = 0; j < xlList.size(); j++) {
                    List<RecordDetailBean.MateralsBean.XlListBean.ZlListBean> zlList = xlList.get(j).getZlList();
                    for (int k = 0; k < zlList.size(); k++) {
                        RecordDatasItem datasItem2 = new RecordDatasItem();
                        // The first file of each sub-list is type 2, so its row shows the sub-list
                        // name; later files in that sub-list are type 3.
                        if (k == 0) {
                            datasItem2.type = 2;

                        } else {
                            datasItem2.type = 3;

                        }
                        // Each file row also carries the big type name and sub-list name, which
                        // reach the viewer through both.
                        datasItem2.title1 = materals.get(i).getBigMaterialTypeName();
                        datasItem2.title2 = xlList.get(j).getMaterialTypeName();
                        datasItem2.time = zlList.get(k).getMaterialDate();
                        datasItem2.fileId = zlList.get(k).getFileId();
                        datasItem2.isBr = zlList.get(k).getIsBr();
                        datasItem2.fileType = zlList.get(k).getFileType();
                        datasItem2.fileLength = zlList.get(k).getFileLength();
                        datasItem2.materialId = zlList.get(k).getMaterialId();
                        data.add(datasItem2);
                        both.add(datasItem2);
                    }
                }
            }
        }


        final ArrayList<RecordDatasItem> finalData = data;
        // The nested adapter belongs to the recycled holder, so it is pointed at this stay's rows
        // and refreshed; for a collapsed stay it is left unchanged.
        if (bean.isExpanded()) {
            holder.recordAdapter.setRecords(finalData);
            holder.recordList.setAdapter(holder.recordAdapter);
            holder.recordAdapter.notifyDataSetChanged();
        }

        //添加
        holder.btnAddPic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, DataTypeActivity.class);
                intent.putExtra("inHosRecId", bean.getInhosRecId());
                // Started for a result with request code 200, carrying the stay's record id, so
                // the hosting activity receives the outcome.
                CommonUtils.startActivityForResult(activity, intent, 200);
                ActivityUtils.applyStartTransition(activity);
            }
        });
        holder.recordList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // i indexes the same list given to the nested adapter, so header rows are ignored.
                // A file tap sends the viewer every file of this stay, rebuilt from both, with the
                // tapped file's id marking where to start.
                if (finalData.get(i).type != 1) {
                    PicOrVideoBean picOrVideoBean = new PicOrVideoBean();
                    picOrVideoBean.setNetWork(false);
                    List<PicOrVideoItemBean> list = new ArrayList<>();
                    for (int j = 0; j < both.size(); j++) {
                        RecordDatasItem item = both.get(j);
                        PicOrVideoItemBean bean1 = new PicOrVideoItemBean();
                        bean1.fileId = item.fileId;
                        bean1.title1 = item.title1;
                        bean1.title2 = item.title2;
                        bean1.time = item.time;
                        bean1.isBr = item.isBr;
                        bean1.materialId = item.materialId;
                        bean1.fileLength = item.fileLength;
                        bean1.fileType = item.fileType;
                        list.add(bean1);
                    }
                    picOrVideoBean.setCurrentFileId(finalData.get(i).fileId);
                    picOrVideoBean.setServiceTypeId("7");
                    picOrVideoBean.setPicOrVideoList(list);
                    Intent intent = new Intent(activity, PicAndVideoViewerActivity.class);
                    intent.putExtra("pic.video.bean", picOrVideoBean);
                    // Unlike the add button, this starts the viewer through the activity directly,
                    // with request code 121.
                    activity.startActivityForResult(intent, 121);
                    ActivityUtils.applyStartTransition(activity);
                }
            }
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    class GroupViewHolder {
        @ViewInject(R.id.tv_inhostime)
        private TextView tvInHosTime;
        @ViewInject(R.id.icon_more)
        private ImageView iconMore;

    }

    class ChildViewHolder {
        @ViewInject(R.id.tv_hos)
        private TextView tvHospital;
        @ViewInject(R.id.tv_depart)
        private TextView tvDepart;
        @ViewInject(R.id.tv_diag)
        private TextView tvDiag;
        @ViewInject(R.id.tv_outhostime)
        private TextView tvOutTime;
        @ViewInject(R.id.btn_addpic)
        private TextView btnAddPic;
        @ViewInject(R.id.img_more)
        private ImageView moreIcon;
        @ViewInject(R.id.layout_dialog)
        private LinearLayout dialogLayout;
        /**
         * Not annotated, so it is found by id in the constructor; the later inject call fills only
         * the annotated fields.
         */
        private FixedListView recordList;
        private RecordDataAdapter recordAdapter;

        /**
         * The constructor also gives this holder its own RecordDataAdapter and tags the view with
         * this holder.
         */
        public ChildViewHolder(View view) {
            recordList = (FixedListView) view.findViewById(R.id.lv_medata);
            recordAdapter = new RecordDataAdapter(activity);
            view.setTag(this);
        }

    }
}
