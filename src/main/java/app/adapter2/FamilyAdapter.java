/*
 * Fills each row of a family member list from FamiliesBean items. The row layout given to the
 * constructor is inflated once per view and then reused through a ViewHolder kept in the view's
 * tag. Each row shows the member's thumbnail, name and relation, and the relation badge colour is
 * chosen by relation id.
 */
package app.adapter2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.util.ImageLodUtil;
import com.rallefen.hmpatient.common.view.RImageView;
import com.rallefen.hmpatient.family.bean.FamilyBean;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 家庭成员列表
 */
public class FamilyAdapter extends ArrayAdapter {
	private int layoutRes;
	/**
	 * Overwritten on every getView call, so it only points at the holder of the row being bound at
	 * that moment.
	 */
	private ViewHolder holder;
	private ImageLodUtil imageLoader;
	public FamilyAdapter(Context context, int res, List list) {

		super(context,res,list);
		this.layoutRes = res;
		imageLoader = new ImageLodUtil(context,1);
	}
	public class ViewHolder{
		@ViewInject(R.id.riv_face_collector)
		RImageView faceImage;
		@ViewInject(R.id.tv_name_collector)
		TextView nameText;
		@ViewInject(R.id.tv_relation_collector)
		TextView relationText;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//第一次加载，创建视图，填充视图，给视图设置tag，缓去item子布局里得视图控件
		if (convertView==null){
			// Inflated without a parent, so the layout parameters on the XML root are not applied.
			convertView = LayoutInflater.from(getContext()).inflate(layoutRes, null);
			holder = new ViewHolder();
			x.view().inject(holder,convertView);
			convertView.setTag(holder);
		}else{
			//视图创建完成，直接找到子布局的视图控件
			holder = (ViewHolder) convertView.getTag();
		}
		// A failed cast or a null value here is printed and swallowed, and the row is returned
		// showing whatever the holder already had.
		try {
			//设置数据
			FamilyBean.FamiliesBean f = (FamilyBean.FamiliesBean) this.getItem(position);
			imageLoader.loadUserThumbImage(holder.faceImage,f.getImgId());
			holder.nameText.setText(f.getPatName());
			holder.relationText.setText(f.getRelationName());
			// Relation id 1 gets the red badge, and every other id gets green.
			if (f.getRelationId()==1){
				holder.relationText.setBackgroundResource(R.drawable.bg_red_text);
			}else{
				holder.relationText.setBackgroundResource(R.drawable.bg_green_text);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}



}
