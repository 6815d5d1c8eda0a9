package app.ui.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.chat.bean.Conversation;
import com.rallefen.hmpatient.common.util.ImageLodUtil;

import java.util.List;

import org.xutils.common.util.LogUtil;

import app.videocall.IdentifyUtil2;
import app.videocall.TimeFormatter;

/**
 * Conversation rows show an avatar chosen by identity type, the name, the last-message summary
 * rendered as HTML, the time and an unread badge.
 */
public class ConversationAdapter extends ArrayAdapter<Conversation> {
    private ImageLodUtil avatarLoader;
    private ImageLodUtil altAvatarLoader;
    private int layoutResId;
    private View rowView;
    private ConversationViewHolder holder;

    public ConversationAdapter(Context context, int resource, List<Conversation> objects) {
        super(context, resource, objects);
        layoutResId = resource;
        avatarLoader = new ImageLodUtil(context, 0);
        altAvatarLoader = new ImageLodUtil(context, 4);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView != null) {
            rowView = convertView;
            holder = (ConversationViewHolder) convertView.getTag();
        } else {
            rowView = LayoutInflater.from(getContext()).inflate(layoutResId, null);
            holder = new ConversationViewHolder();
            holder.faceView = (ImageView) rowView.findViewById(R.id.iv_face_tabmsg);
            holder.titleView = (TextView) rowView.findViewById(R.id.tv_title_tabmsg);
            holder.detailView = (TextView) rowView.findViewById(R.id.tv_detail_tabmsg);
            holder.timeView = (TextView) rowView.findViewById(R.id.tv_time_tabmsg);
            holder.unreadView = (TextView) rowView.findViewById(R.id.tv_unread);
            rowView.setTag(holder);
        }

        Conversation conv = getItem(position);

        if (conv.getIdentify().equals("sysadmin")) {
            holder.faceView.setImageResource(R.mipmap.icon_tabmsg_system);
        } else if (conv.getIdentify().equals("adadmin")) {
            holder.faceView.setImageResource(R.mipmap.icon_tabmsg_adpic);
        } else {
            // Type "2" avatars use one loader, and "6" or "8" use the other. Other types do not
            // load an avatar here.
            String type = IdentifyUtil2.identifyType(conv.getIdentify());
            if ("2".equals(type)) {
                avatarLoader.loadUserThumbImage(holder.faceView, conv.getAvatar());
            } else if ("6".equals(type) || "8".equals(type)) {
                altAvatarLoader.loadUserThumbImage(holder.faceView, conv.getAvatar());
            }
        }

        holder.titleView.setText(conv.getName());

        String desc = conv.getLastMessageSummary();
        // desc must not be null. indexOf gives 0 only when the marker starts the text, and -1 when
        // it is absent.
        int index = desc.indexOf("[草稿]");
        CharSequence summ = "";
        // a leading draft marker is shown in red
        if (index == 0) {
            // Every occurrence of the marker is removed and one red copy is put in front. "[草稿]hi"
            // becomes the font tag around "[草稿]" followed by "hi".
            desc = "<font color=\"#d9021d\">[草稿]</font>" + desc.replace("[草稿]", "");
        }
        LogUtil.i("desc:"+desc);
        // An empty summary stays the empty string and skips Html.fromHtml. Any markup in the rest
        // of the summary is parsed as HTML too.
        summ = (!TextUtils.isEmpty(desc)) ? Html.fromHtml(desc) : summ;
        holder.detailView.setText(summ);

        holder.timeView.setText(TimeFormatter.formatTime(conv.getLastMessageTime()));

        long unreadNum = conv.getUnreadNum();
        // INVISIBLE keeps the badge's space, so the row layout does not shift when the count drops
        // to zero.
        if (unreadNum <= 0) {
            holder.unreadView.setVisibility(View.INVISIBLE);
        } else {
            holder.unreadView.setVisibility(View.VISIBLE);
            String number = String.valueOf(unreadNum);
            // A count of 99 shows "99", and 100 or more shows "99+".
            if (unreadNum > 99) {
                number = "99+";
            }
            holder.unreadView.setText(number);
        }

        return rowView;
    }

    public class ConversationViewHolder {
        public ImageView faceView;
        public TextView titleView;
        public TextView detailView;
        public TextView timeView;
        public TextView unreadView;
    }
}
