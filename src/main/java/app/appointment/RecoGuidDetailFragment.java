/*
 * Fills a static page from one guidance detail object: the end time, the expert's suggestion text,
 * the next time, and one tappable title per linked library entry. newInstance passes the detail in
 * through the arguments. onCreateView inflates the layout and binds the annotated views, then
 * onActivityCreated reads the detail back and calls fillData, which needs those bound views to
 * exist.
 */
package app.appointment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.activity.PermissionFragment;
import app.api.ActivityUtils;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.recover.activity.ReGuidLibDetailActivity;
import com.rallefen.hmpatient.recover.bean.RecoGuidDetailBean;
import com.rallefen.hmpatient.recover.bean.RecoLibraries;
import com.rallefen.xutils.otherutils.CommonUtils;
import com.rallefen.xutils.otherutils.MyTextUtils;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 康复指导
 */
public class RecoGuidDetailFragment extends PermissionFragment {
    private View rootView;
    @ViewInject(R.id.tv_guid_time)
    private TextView guidTimeText;
    @ViewInject(R.id.tv_content)
    private TextView contentText;
    @ViewInject(R.id.layout_library)
    private LinearLayout libraryLayout;
    @ViewInject(R.id.tv_next_time)
    private TextView nextTimeText;
    @ViewInject(R.id.view_nodata)
    private View emptyView;

    private RecoGuidDetailBean.RecoGuidDetail guidDetail;

    /**
     * A null detail only shows the empty view. Otherwise the empty view depends on the suggestion
     * text alone, and the time, date and library rows are still filled in.
     */
    private void fillData(){
        if(guidDetail==null){
            emptyView.setVisibility(View.VISIBLE);
        }else{
            if(MyTextUtils.isEmpty(guidDetail.getExpertSuggest())){
                emptyView.setVisibility(View.VISIBLE);
            }else{
                emptyView.setVisibility(View.GONE);
            }
            guidTimeText.setText("康复指导："+ActivityUtils.formatDateTime(guidDetail.getEndTime()));
            contentText.setText(guidDetail.getExpertSuggest());
            nextTimeText.setText(ActivityUtils.formatDate(guidDetail.getNextTime()));
            for(int i=0;i<guidDetail.getRecoLibraries().size();i++){
                final RecoLibraries library= guidDetail.getRecoLibraries().get(i);
                // Each title is built in code with 12dp margins on every side and 14dp text, with
                // the margin converted to pixels for the screen density by dip2px.
                TextView library_txt= new TextView(context);
                LinearLayout.LayoutParams layoutParams= new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                int px12= MyTextUtils.dip2px(context,12);
                layoutParams.setMargins(px12, px12, px12, px12);
                library_txt.setLayoutParams(layoutParams);
                library_txt.setTextColor(context.getResources().getColor(R.color.m10));
                library_txt.setTextSize(TypedValue.COMPLEX_UNIT_DIP,14);
                library_txt.setText(library.getRecoTitle());
                // Inserting at index i keeps the titles in list order and ahead of any children
                // the layout already holds.
                libraryLayout.addView(library_txt, i);
                // library is final so that each listener opens the detail screen for its own
                // entry. The Activity cast below requires the fragment's context to be an
                // Activity.
                library_txt.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent= new Intent(context, ReGuidLibDetailActivity.class);
                        intent.putExtra("libraryId",library.getLibraryId());
                        CommonUtils.startActivity(context, intent);
                        ActivityUtils.applyTransition((Activity) context);
                    }
                });
            }
        }
    }

    /**
     * The detail is also kept in the arguments, so a fragment that the system recreates still has
     * it.
     */
    public static RecoGuidDetailFragment newInstance(RecoGuidDetailBean.RecoGuidDetail guidDetail){
        RecoGuidDetailFragment fragment= new RecoGuidDetailFragment();
        fragment.guidDetail= guidDetail;
        Bundle args = new Bundle();
        args.putSerializable("guidDetail", guidDetail);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // getArguments() is non-null only when the fragment came from newInstance, so it must be
        // created that way. The value read here replaces the field, which lets a recreated
        // fragment still show its data.
        guidDetail = (RecoGuidDetailBean.RecoGuidDetail) getArguments().getSerializable("guidDetail");
        fillData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView= inflater.inflate(R.layout.fragment_recodetailguid,container,false);
        // Binds the @ViewInject fields to views inside rootView. fillData relies on this having
        // run, since onCreateView comes before onActivityCreated.
        x.view().inject(this,rootView);
        return rootView;
    }
}
