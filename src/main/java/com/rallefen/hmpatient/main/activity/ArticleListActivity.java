/*
 * Shows a KnowtypeNewsFragment for the MainPageInfo.CvdKnowtypesBean passed in the intent under
 * "typeBean" and uses that bean's name as the title. The bean is handed to the fragment's factory
 * together with true.
 */
package com.rallefen.hmpatient.main.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.main.bean.MainPageInfo;

import app.activity.PermissionActivity;
import app.api.ActivityUtils;
import app.home.KnowtypeNewsFragment;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_article_list)
public class ArticleListActivity extends PermissionActivity {
    @Event(R.id.iv_left)
    private void back(View view){
        finish();
        ActivityUtils.exitTransition(this);
    }
    @ViewInject(R.id.tv_title)
    private TextView titleView;
    private KnowtypeNewsFragment listFragment;
    private MainPageInfo.CvdKnowtypesBean knowtypeBean;

    @Override
    public void onBackPressed() {
        finish();
        ActivityUtils.exitTransition(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        knowtypeBean= (MainPageInfo.CvdKnowtypesBean) getIntent().getSerializableExtra("typeBean");
        // Without the typeBean extra, the title stays as the layout sets it and no fragment is
        // added, so the container stays empty.
        if(knowtypeBean!=null){
            titleView.setText(knowtypeBean.getKnowtypeName());
            listFragment= KnowtypeNewsFragment.newInstance(knowtypeBean,true);
            // replace keeps a single fragment in fragment_container even if onCreate runs again.
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container,listFragment).commit();
        }
    }
}
