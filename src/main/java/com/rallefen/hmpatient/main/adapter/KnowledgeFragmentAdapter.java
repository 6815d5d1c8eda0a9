package com.rallefen.hmpatient.main.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.rallefen.hmpatient.main.bean.MainPageInfo;
import com.rallefen.hmpatient.main.bean.NewsBean;

import java.util.ArrayList;
import java.util.List;

import app.home.NewsFragment;

/** One article list page per knowledge type of the knowledge list, titled by the type's name. */
public class KnowledgeFragmentAdapter extends FragmentPagerAdapter {
    private List<NewsBean.KnowtypesBean> types = new ArrayList<>();
    private final boolean compact;

    public KnowledgeFragmentAdapter(FragmentManager fm, boolean compact) {
        super(fm);
        this.compact = compact;
    }

    public void setKnowTypes(List<NewsBean.KnowtypesBean> types) {
        this.types = types == null ? new ArrayList<NewsBean.KnowtypesBean>() : types;
    }

    @Override
    public Fragment getItem(int position) {
        NewsBean.KnowtypesBean type = types.get(position);
        MainPageInfo.KnowtypesBean page = new MainPageInfo.KnowtypesBean();
        page.setKnowtypeId(type.getKnowtypeId());
        page.setKnowtypeName(type.getKnowtypeName());
        return NewsFragment.newInstance(page, compact);
    }

    @Override
    public int getCount() {
        return types.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return types.get(position).getKnowtypeName();
    }
}
