/*
 * Lists family members with an avatar, name, relation label and edit and delete icons. The flag
 * set by setEditable controls the icons: when it is true both are hidden, and when it is false
 * relation 1 shows only edit while every other relation shows both. Edit opens
 * UpdatememberActivity for that member. Delete goes through confirmDelete, then deleteMember,
 * which posts mid and pid to the server and on success removes the member locally. The member list
 * is supplied by setMembers, and getMembers returns that same list.
 */
package com.rallefen.hmpatient.family.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.dialog.HintDialog2;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.common.util.ImageLodUtil;
import com.rallefen.hmpatient.common.view.RImageView;
import com.rallefen.hmpatient.family.activity.UpdatememberActivity;
import com.rallefen.hmpatient.family.bean.FamilyBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.api.ActivityUtils;
import app.api.ApiConfig;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 家庭成员列表
 */

public class MemberListAdapter extends BaseAdapter {
    private Context context;
    private List<FamilyBean.FamiliesBean> members;
    /**
     * Loads the round thumbnail for each member's avatar in getView.
     */
    private ImageLodUtil imageLoader;

    //控制成员的编辑
    private boolean editable;

    public List<FamilyBean.FamiliesBean> getMembers() {
        return members;
    }

    /**
     * Does not refresh the list by itself; a notifyDataSetChanged call must follow.
     */
    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public MemberListAdapter(Context context) {
        this.context = context;
        this.members = new ArrayList<>();
        this.imageLoader = new ImageLodUtil(context, 1);
    }

    @Override
    public int getCount() {
        return members.size();
    }

    @Override
    public Object getItem(int position) {
        return members.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View view, ViewGroup parent) {
        MemberHolder holder;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.view_memberlist_item, null);
            holder = new MemberHolder();
            x.view().inject(holder, view);
            view.setTag(holder);
        } else {
            holder = (MemberHolder) view.getTag();
        }
        final FamilyBean.FamiliesBean family = members.get(position);

        // Relation 1 gets a red label background and every other relation the theme background.
        if (family.getRelationId()==1){
            holder.relationText.setBackgroundResource(R.drawable.bg_btnred);
        }else {
            holder.relationText.setBackgroundResource(R.drawable.bg_btntheme);
        }

        //控制成员的编辑
        if (editable) {
            // INVISIBLE keeps the icons' space, so rows keep the same layout whichever mode is
            // shown.
            holder.updateIcon.setVisibility(View.INVISIBLE);
            holder.deleteIcon.setVisibility(View.INVISIBLE);
        } else {
            // Relation 1 can be edited but never offered for deletion.
            if (family.getRelationId()==1) {
                holder.deleteIcon.setVisibility(View.INVISIBLE);
                holder.updateIcon.setVisibility(View.VISIBLE);
            } else {
                holder.updateIcon.setVisibility(View.VISIBLE);
                holder.deleteIcon.setVisibility(View.VISIBLE);
            }
        }
        /*设置姓名*/
        holder.nameText.setText(family.getPatName());

        /*设置关系*/
        holder.relationText.setText(family.getRelationName());

        /*设置圆型图片*/
        imageLoader.loadUserThumbImage(holder.avatar, family.getImgId());


        // Click listeners are set on each bind so the recycled icons act on the member now shown.
        holder.updateIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }
                Intent intent = new Intent(context, UpdatememberActivity.class);
                // pid is sent as a string extra and relationId as an int extra.
                intent.putExtra("pid", "" + family.getPid());
                intent.putExtra("relationId", family.getRelationId());
                CommonUtils.startActivity(context, intent);
                // The cast requires the adapter's context to be an Activity.
                ActivityUtils.enterAnimation((Activity) context);
            }
        });
        holder.deleteIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isFastDoubleClick()) {
                    return;
                }

                // The member with this pid is the one removed after the server confirms.
                confirmDelete("" + family.getPid());

            }
        });



        return view;
    }

    /**
     * Nothing happens on cancel; OK starts the delete request and closes the dialog at once,
     * without waiting for the reply.
     */
    private void confirmDelete(final String pid) {
        HintDialog2 dialog2 = new HintDialog2(context) {
            @Override
            public void onCancelClicked() {
                dismiss();
            }

            @Override
            public void onOkClicked() {
                deleteMember(pid);
                dismiss();
            }
        };
        dialog2.setMessage("确认删除该成员？");
        dialog2.show();
    }

    private void deleteMember(final String pid) {

        RallefenParams params = new RallefenParams(ApiConfig.deleteFamilyMemberUrl, new RallefenParamsBuilder(context));
        params.addStr("mid", HmApplication.getUserInfo().getMid());
        params.addStr("pid", pid);
        // finished is left empty, so no loading dialog is shown or closed for this request.
        RequestUtils.sendPost(context, params, new MRequestListener<ReturnBase>(context) {
            @Override
            public void finished() {

            }

            @Override
            public void onSuccessed(ReturnBase result) {
                if (result.isStatus()) {
                    // Members are matched by comparing pid as a string, and only the first match
                    // is removed.
                    for (int i = 0; i < members.size(); i++) {
                        if (pid.equals("" + members.get(i).getPid())) {
                            members.remove(i);
                            break;
                        }
                    }
                    notifyDataSetChanged();
                } else {
                    // On a failed status the list stays as it was and the server's message is
                    // shown.
                    ToastUtils.toast(context, result.getErrMsg());
                }
            }
        });
    }

    /**
     * Replaces the list reference without notifying, so the caller must refresh the view.
     */
    public void setMembers(List<FamilyBean.FamiliesBean> members) {
        this.members = members;
    }

    /**
     * Static so it keeps no reference to the adapter; xUtils injects its fields from the inflated
     * row.
     */
    static class MemberHolder {
        @ViewInject(R.id.text_relation)
        private TextView relationText;

        @ViewInject(R.id.text_name)
        TextView nameText;

        @ViewInject(R.id.icon_update)
        ImageView updateIcon;
        @ViewInject(R.id.icon_delete)
        ImageView deleteIcon;

        /*成员头像*/
        @ViewInject(R.id.memberimg)
        private RImageView avatar;
    }
}
