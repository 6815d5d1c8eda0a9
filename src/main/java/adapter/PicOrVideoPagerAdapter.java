package adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.rallefen.hmpatient.picturevideoviewer.bean.PicOrVideoBean;

import app.pictureviewer.PictureViewerFragment;

/**
 * Pages of the picture and video viewer, one PictureViewerFragment per item of the bean's list.
 * After setData and notifyDataSetChanged every page is made anew, so a deleted item's page goes.
 */
public class PicOrVideoPagerAdapter extends FragmentStatePagerAdapter {
    private PicOrVideoBean data;

    public PicOrVideoPagerAdapter(FragmentManager fm, PicOrVideoBean data) {
        super(fm);
        this.data = data;
    }

    public void setData(PicOrVideoBean data) {
        this.data = data;
    }

    @Override
    public Fragment getItem(int position) {
        return PictureViewerFragment.newInstance(position, data);
    }

    @Override
    public int getCount() {
        return data == null || data.getPicOrVideoList() == null ? 0 : data.getPicOrVideoList().size();
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }
}
