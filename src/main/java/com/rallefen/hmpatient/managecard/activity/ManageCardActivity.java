/*
 * Lists the current user's family members and their visit cards in an expandable list and lets the
 * user delete cards. loadFamilyCards fetches the members for the user's mid and refills the list
 * behind ManageCardAdapter. The adapter's delete callback leads either to a plain confirmation
 * dialog or, for card type 2, to a hospital chooser built from a server query. Every delete goes
 * through deleteCards, which reloads the list after a successful response, and each request shows
 * the loading dialog on start and hides it when finished.
 */
package com.rallefen.hmpatient.managecard.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.bean.ReturnBase;
import com.rallefen.hmpatient.common.dialog.HintDialog2;
import com.rallefen.hmpatient.common.request.MRequestListener;
import com.rallefen.hmpatient.common.request.RallefenParamsBuilder;
import com.rallefen.hmpatient.managecard.bean.isCheckedBean;
import com.rallefen.hmpatient.managecard.bean.queryCardOrgsBean;
import com.rallefen.hmpatient.managecard.bean.queryFamilyCardsBean;
import com.rallefen.xutils.mycustom.RequestUtils;
import com.rallefen.xutils.mycustom.RallefenParams;
import com.rallefen.xutils.otherutils.ToastUtils;

import app.activity.PermissionActivity;
import app.api.ActivityUtils;
import app.api.ApiConfig;
import app.card.ManageCardAdapter;
import dialog2.DeleteHospitalCardDialog;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_manage_card)
public class ManageCardActivity extends PermissionActivity {

    @ViewInject(R.id.tv_title)
    private TextView titleText;
    @ViewInject(R.id.expendablelistview)
    private ExpandableListView expandableListView;//集合控件

    private ManageCardAdapter cardListAdapter;
    /**
     * One list instance for the activity's lifetime: it is handed to the adapter once and then
     * refilled in place by loadFamilyCards.
     */
    private List<queryFamilyCardsBean.FamiliesBean> families;
    @ViewInject(R.id.include_nodata)
    private LinearLayout noDataLayout;


    @Event(R.id.img_title_left)
    private void onClickBack(View view) {
        closeActivity();
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    /**
     * The back arrow and the system back key both end here, so the exit animation always follows
     * finish.
     */
    private void closeActivity() {
        finish();
        ActivityUtils.exitAnim(ManageCardActivity.this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views and the adapter are set up before the first load, so the adapter already exists
        // when the response refreshes it.
        titleText.setText("就诊卡管理");
        setupViews();
        loadFamilyCards();
    }

    private void setupViews() {
        //分组事件
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView expandableListView,
                                        View view, int groupPosition, long id) {
                // Toggling by hand and returning true replaces the default group click handling,
                // and expansion here runs without animation.
                if (expandableListView.isGroupExpanded(groupPosition)) {
                    expandableListView.collapseGroup(groupPosition);
                } else {
                    expandableListView.expandGroup(groupPosition, false);
                }
                return true;
            }
        });

        // 子项事件
        expandableListView
                .setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                    @Override
                    public boolean onChildClick(
                            ExpandableListView expandableListView, View view,
                            int groupPosition, int childPosition, long id) {
                        // Returning true consumes child clicks, so tapping a card row opens
                        // nothing.
                        return true;
                    }
                });

        families = new ArrayList<>();
        cardListAdapter = new ManageCardAdapter(this, families);
        expandableListView.setAdapter(cardListAdapter);


        // 设置Item的长点击事件
        expandableListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> adapterView, View view, int itemPosition, long id) {
                long packedPosition = expandableListView.getExpandableListPosition(itemPosition);
                int group = ExpandableListView.getPackedPositionGroup(packedPosition);
                int child = ExpandableListView.getPackedPositionChild(packedPosition);
                int pos = (int) view.getTag(R.id.activity_report_list_item_name);
                int star = (int) view.getTag(R.id.activity_report_list_list_tv_number);
                return true;
            }
        });
        cardListAdapter.setOnCardDeleteListener(new ManageCardAdapter.CardDeleteListener() {

            @Override
            public void onDelete(final int groupPosition, final int childPosition) {
                // Type 2 cards go through the hospital chooser, keyed by the family member's pid;
                // any other type is deleted by its own cardId after the user confirms.
                if(families.get(groupPosition).getCards().get(childPosition)
                        .getCardType()==2){
                    showOrgChooser(families.get(groupPosition).getPid()+"",groupPosition,childPosition);
                }else{
                    final HintDialog2 dialog2 = new HintDialog2(ManageCardActivity.this) {
                        @Override
                        public void onOkClicked() {
                            // The group and child indexes are looked up again when OK is pressed,
                            // so they refer to whatever families holds at that moment.
                            deleteCards(families.get(groupPosition).getCards().get(childPosition)
                                    .getCardId()+"");
                            dismiss();
                        }

                        @Override
                        public void onCancelClicked() {
                            dismiss();
                        }
                    };
                    dialog2.setMessage("是否确认删除？");
                    dialog2.setCancelText("取消");
                    dialog2.setOkText("确定");
                    dialog2.show();
                }

            }
        });
    }

    private void showOrgChooser(final String pid, final int groupPosition, final int childPosition) {
        RallefenParams params = new RallefenParams(ApiConfig.queryCardOrgsUrl,
                new RallefenParamsBuilder(this));
        params.addStr("mid", HmApplication.getUserInfo().getMid());
        params.addStr("pid", pid);
        RequestUtils.sendPost(this, params, new MRequestListener<queryCardOrgsBean>(this) {
            @Override
            public void finished() {
                dismissLoadingDialog();
            }

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccessed(final queryCardOrgsBean bean) {
                if (bean.isStatus()) {
                    // One unchecked entry per org, in the same order as bean.getOrgs(), so the
                    // position the dialog reports indexes straight into the org list.
                    ArrayList<isCheckedBean> data=new ArrayList<>();
                    for(int i=0;i<bean.getOrgs().size();i++){
                        isCheckedBean checkedBean=new isCheckedBean(false);
                        checkedBean.setMsg(bean.getOrgs().get(i).getOrgName());
                        data.add(checkedBean);
                    }
                    new DeleteHospitalCardDialog(ManageCardActivity.this,data) {
                        @Override
                        public void onCancel() {
                            dismiss();
                        }

                        @Override
                        public void onConfirm(boolean isChecked, int position) {
                            // When the checkbox is set, every org's card is deleted in one call as
                            // a comma-joined list; for card ids 7 and 9 the loop builds 7,9, with
                            // no trailing comma because the last id is appended alone.
                            String ids="";
                            if(isChecked){
                                for(int i=0;i<bean.getOrgs().size();i++){
                                    if(i==bean.getOrgs().size()-1){
                                        ids=ids+bean.getOrgs().get(i).getCardId();
                                    }else{
                                        ids=ids+bean.getOrgs().get(i).getCardId()+",";
                                    }

                                }
                                deleteCards(ids);
                            }else{
                                // Position -1 means no hospital was picked: a toast asks for a
                                // choice, nothing is deleted, and the dialog is still dismissed
                                // below.
                                if(position ==-1){
                                    ToastUtils.toast(ManageCardActivity.this,"请选择要删除的医院");
                                }else{
                                    deleteCards(bean.getOrgs().get(position).getCardId()+"");
                                }
                            }

                            dismiss();
                        }
                    }.show();
                }else{
                    // A false status shows the server's message, and no chooser opens.
                    ToastUtils.toast(ManageCardActivity.this,bean.getErrMsg());
                }
            }
        });
    }

    private void deleteCards(String cardId) {
        RallefenParams params = new RallefenParams(ApiConfig.deleteCardUrl,
                new RallefenParamsBuilder(this));
        params.addStr("mid", HmApplication.getUserInfo().getMid());
        // cardIds carries either a single id or the comma-separated list built by the chooser.
        params.addStr("cardIds", cardId);
        RequestUtils.sendPost(this, params, new MRequestListener<ReturnBase>(this) {
            @Override
            public void finished() {
                dismissLoadingDialog();
            }

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccessed(ReturnBase bean) {
                if (bean.isStatus()) {
                    ToastUtils.toast(ManageCardActivity.this, "删除成功");
                    // A successful delete reloads the whole list from the server instead of
                    // removing the row locally.
                    loadFamilyCards();
                } else {
                    ToastUtils.toast(ManageCardActivity.this, bean.getErrMsg());
                }
            }
        });
    }

    private void loadFamilyCards() {
        RallefenParams params = new RallefenParams(ApiConfig.queryFamilyCardsUrl,
                new RallefenParamsBuilder(this));
        params.addStr("mid", HmApplication.getUserInfo().getMid());
        RequestUtils.sendPost(this, params, new MRequestListener<queryFamilyCardsBean>(this) {
            @Override
            public void finished() {
                dismissLoadingDialog();
            }

            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccessed(queryFamilyCardsBean bean) {
                if (bean.isStatus()) {
                    // Cleared and refilled rather than replaced, so the list given to the
                    // adapter's constructor stays the one holding the data before the adapter is
                    // told to redraw.
                    families.clear();
                    families.addAll(bean.getFamilies());
                    cardListAdapter.notifyDataSetChanged();
                    if(families.size()>0){
                        // Only the first family opens automatically; the no-data view appears when
                        // the server returns no families.
                        expandableListView.expandGroup(0);
                        noDataLayout.setVisibility(View.GONE);
                    }else{
                        noDataLayout.setVisibility(View.VISIBLE);
                    }
                } else {
                    // On a false status the previously shown list is left as it was.
                    ToastUtils.toast(ManageCardActivity.this, bean.getErrMsg());
                }
            }
        });
    }
}
