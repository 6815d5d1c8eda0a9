/*
 * Supplies a ListView-style adapter that shows each family member's patient name in one TextView,
 * reusing recycled rows through a view holder stored in the row's tag.
 */
package adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.family.bean.FamilyBean;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * (家属信息适配器)
 *
 */
public class FamilyAdapter extends ArrayAdapter<FamilyBean.FamiliesBean> {

    private int layoutId;
    /**
     * Reassigned on every getView call, so it only refers to the holder of the row currently being
     * bound.
     */
    private NameHolder holder;

    public FamilyAdapter(Context context, int resource, List<FamilyBean.FamiliesBean> objects) {
        super(context, resource, objects);
        layoutId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Inflated without a parent, so the list does not supply layout params for the row's
            // root view.
            convertView = LayoutInflater.from(getContext()).inflate(layoutId, null);
            holder = new NameHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (NameHolder) convertView.getTag();
        }
        // Any exception while binding, such as a null item, is printed and the row is still
        // returned.
        try {
            FamilyBean.FamiliesBean dept = getItem(position);
            holder.nameView.setText(dept.getPatName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return convertView;
    }

    public class NameHolder {
        @ViewInject(R.id.tv_name_casefiles)
        public TextView nameView;
    }
}
