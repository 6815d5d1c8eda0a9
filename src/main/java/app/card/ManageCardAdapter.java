/*
 * Feeds an expandable list where each group row is one family member from the given list and each
 * child row is one of that member's cards. Row views are inflated once, cached in a holder kept as
 * the view's tag, and rebound on reuse. Each bound row also records its group position and child
 * position (-1 for a group row) as keyed tags. A tap on a card's delete icon sends the (group,
 * child) position pair to the listener set through setOnCardDeleteListener.
 */
package app.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.common.util.ImageLodUtil;
import com.rallefen.hmpatient.common.view.RImageView;
import com.rallefen.hmpatient.managecard.bean.queryFamilyCardsBean;

import java.util.List;

public class ManageCardAdapter extends BaseExpandableListAdapter {

    private Context context;
    /**
     * The caller's list is held by reference, not copied, so the rows reflect whatever the caller
     * later puts in it once the adapter is told its data changed.
     */
    List<queryFamilyCardsBean.FamiliesBean> families;

    private ImageLodUtil imageLoader;
    /**
     * Stays null until setOnCardDeleteListener is called, and it only affects child rows bound
     * after that call, because the handler is attached in getChildView.
     */
    private CardDeleteListener clickListener;

    public ManageCardAdapter(Context context, List<queryFamilyCardsBean.FamiliesBean> families) {
        this.context = context;
        this.families = families;
        imageLoader = new ImageLodUtil(context, 1);
    }

    public void setOnCardDeleteListener(CardDeleteListener listener){
        clickListener = listener;
    }
    @Override
    public int getGroupCount() {
        return families.size();
    }

    @Override
    public int getChildrenCount(int position1) {
        return families.get(position1).getCards().size();
    }

    @Override
    public boolean isChildSelectable(int position1, int position2) {
        return true;
    }

    /**
     * The ids below are plain positions, and they move when entries are added or removed, so they
     * are not reported as stable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public Object getChild(int position1, int position2) {
        return families.get(position1).getCards().get(position2);
    }

    @Override
    public Object getGroup(int position) {
        // Returns the position itself as an Integer, not the family entry, so a caller that wants
        // the member's data must read it from the list.
        return position;
    }


    @Override
    public long getGroupId(int position) {
        return position;
    }

    @Override
    public long getChildId(int position1, int position2) {
        return position2;
    }

    @Override
    public View getGroupView(final int position, boolean isExpand, View convertView, ViewGroup arg3) {
        // 判断是否可复用，并对convertview进行非空初始化
        GroupViewHolder holder = null;
        // A null convertView means no recycled row is available, so the layout is inflated and its
        // views are looked up once into a holder stored as the tag. A reused view gets its holder
        // back from that tag.
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.activity_manage_card_group_item,
                    null);
            holder = new GroupViewHolder();
            holder.nameText = (TextView) convertView
                    .findViewById(R.id.report_query_tv_name);
            holder.relationText = (TextView) convertView
                    .findViewById(R.id.report_query_tv_gx);
            holder.indicator = (ImageView) convertView
                    .findViewById(R.id.iv_indicator);
            holder.divider = convertView .findViewById(R.id.view_divider);
            holder.avatar = (RImageView)convertView.findViewById(R.id.report_query_iv);
            convertView.setTag(holder);
        } else {
            holder = (GroupViewHolder) convertView.getTag();
        }
        // 将索引数据绑定到效果上
        convertView.setTag(R.id.activity_report_list_item_name, position);
        // A group row stores -1 as its child position under the second key, which tells it apart
        // from a card row, whose value there is 0 or more.
        convertView.setTag(R.id.activity_report_list_list_tv_number, -1);

        // Only the first group hides the divider above it. Every other row sets it visible again,
        // which is needed because a recycled view may come from the first row.
        if(position == 0){
            holder.divider.setVisibility(View.GONE);
        }else{
            holder.divider.setVisibility(View.VISIBLE);
        }
        holder.relationText.setText(families.get(position).getFamilyRelatName());
        // Relation id 1 gets the red rounded background and any other id gets the green one.
        if(families.get(position).getFamilyRelatId()==1){
            holder.relationText.setBackgroundResource(R.drawable.bg_tv_conners_red);
        }else{
            holder.relationText.setBackgroundResource(R.drawable.bg_tv_conners_green);
        }
        holder.nameText.setText(families.get(position).getMemberName());
        imageLoader.loadUserThumbImage(holder.avatar, families.get(position).getFileId());
        if (isExpand) {
            holder.indicator.setImageResource(R.mipmap.icon_more_down);
        } else {
            holder.indicator.setImageResource(R.mipmap.icon_more);
        }
        return convertView;
    }

    @Override
    public View getChildView(final int position1, final int position2, boolean isLastChild,
                             View convertView, ViewGroup arg4) {
        // 判断是否可复用，并对convertview进行非空初始化
        ChildViewHolder holder = null;
        if (convertView == null) {
            convertView = View.inflate(context, R.layout.activity_manage_card_child_item,
                    null);
            holder = new ChildViewHolder();
            holder.nameText = (TextView) convertView
                    .findViewById(R.id.activity_report_list_item_name);
            holder.numberText = (TextView) convertView
                    .findViewById(R.id.activity_report_list_list_tv_number);
            holder.deleteButton = (ImageView) convertView.findViewById(R.id.iv_delete);
            convertView.setTag(holder);
        } else {
            holder = (ChildViewHolder) convertView.getTag();
        }
        // 将索引数据绑定到效果上
        convertView.setTag(R.id.activity_report_list_item_name, position1);
        convertView.setTag(R.id.activity_report_list_list_tv_number, position2);

        final queryFamilyCardsBean.FamiliesBean.CardsBean child =
                families.get(position1).getCards().get(position2);
        // The new handler captures this row's two positions and replaces the one a recycled view
        // carried over from its earlier row.
        if(clickListener!=null){
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    clickListener.onDelete(position1,position2);
                }
            });
        }
        // Card type 1 shows the organisation name and any other type shows the card type's name.
        // For example, a card of type 2 displays its type name.
        if(child.getCardType()==1){
            holder.nameText.setText(child.getOrgName());
        }else{
            holder.nameText.setText(child.getCardTypeName());
        }
        holder.numberText.setText(child.getCardNo());
        return convertView;
    }

    class ChildViewHolder {
        public TextView nameText, numberText;
        public ImageView deleteButton;
    }

    class GroupViewHolder {
        public View divider;
        public TextView nameText, relationText;
        public ImageView indicator;
        public RImageView avatar;
    }

    /**
     * Receives the family's group index and the card's index within that family's cards list,
     * matching the positions stored on the row.
     */
    public interface CardDeleteListener{
        void onDelete(int position1,int position2);
    }
}
