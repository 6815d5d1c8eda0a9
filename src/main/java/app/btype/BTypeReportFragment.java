/*
 * Shows the colour-ultrasound report text held in the host activity's repContent, or a no-data
 * view when that text is empty. onCreateView hides the text and checks repContent again 200 ms
 * later on a Handler. onResume checks it at once each time the fragment resumes.
 */
package app.btype;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.btype.activity.BTypeDetailActivity;
import com.rallefen.xutils.otherutils.MyTextUtils;

import app.activity.PermissionFragment;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class BTypeReportFragment extends PermissionFragment {

    @ViewInject(R.id.text_content)
    private TextView contentText; //彩超报告内容
    @ViewInject(R.id.include_loading)
    private View loadingView;
    @ViewInject(R.id.include_nodata)
    private View noDataView;
    private BTypeDetailActivity detailActivity;
    private View rootView;

    public static BTypeReportFragment newInstance() {
        BTypeReportFragment fragment = new BTypeReportFragment();
        return fragment;
    }

    /**
     * Leaves only the no-data view visible.
     */
    private void showNoData() {
        contentText.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        noDataView.setVisibility(View.VISIBLE);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root view is inflated and injected once per fragment instance and is reused whenever
        // the view is created again.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_btype_report, null);
            x.view().inject(this, rootView);
        }
        // The host must be a BTypeDetailActivity; both checks read its repContent.
        detailActivity = (BTypeDetailActivity) getActivity();
        contentText.setVisibility(View.GONE);
        // Handler() binds to the calling thread's looper, the main thread here, so the runnable
        // may touch views. It runs 200 ms after onCreateView, normally after the first onResume.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!MyTextUtils.isEmpty(detailActivity.repContent)) {
                    loadingView.setVisibility(View.GONE);
                    noDataView.setVisibility(View.GONE);
                    contentText.setVisibility(View.VISIBLE);
                    contentText.setText(detailActivity.repContent);
                } else {
                    showNoData();
                }
            }
        }, 200);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads repContent on every resume, so text set on the activity later appears when the
        // fragment comes back.
        contentText.setVisibility(View.GONE);
        if (!MyTextUtils.isEmpty(detailActivity.repContent)) {
            contentText.setVisibility(View.VISIBLE);
            contentText.setText(detailActivity.repContent);
        } else {
            showNoData();
        }
    }

}
