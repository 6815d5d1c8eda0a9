/*
 * Feeds a list view of chat messages. Each row is one inflated layout with left and right panels,
 * and its views are gathered into a ViewHolder that is handed to the row's Message, which fills
 * them itself. The adapter recycles rows, guards the position and then sets both avatars. The left
 * avatar comes from the account id given at construction, through a loader picked by the identity
 * derived from role. The right avatar comes from the signed-in user's image id.
 */
package app.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallefen.hmpatient.HmApplication;
import com.rallefen.hmpatient.R;
import com.rallefen.hmpatient.chat.bean.Message;
import com.rallefen.hmpatient.common.util.ImageLodUtil;
import com.tencent.qcloud.ui.CircleImageView;

import java.util.List;

import app.videocall.IdentifyUtil2;

public class ChatMessageAdapter extends ArrayAdapter<Message> {
    private final String tag = "ChatAdapter";
    /**
     * Holder and view of the row most recently handled by getView; both are overwritten on every
     * call, so they only mean something within one call.
     */
    private ViewHolder holder;
    private int layoutId;
    private View view;
    private String role;
    private String avatarUrl;

    private ImageLodUtil selfAvatarLoader;
    private ImageLodUtil doctorAvatarLoader;
    private ImageLodUtil otherAvatarLoader;

    public ChatMessageAdapter(Context context, int resource, List<Message> data,
                              String imId, String role) {
        super(context, resource, data);
        this.layoutId = resource;
        this.role = role;
        // The IM id is what every left avatar is loaded from.
        avatarUrl = imId;

        doctorAvatarLoader = new ImageLodUtil(context, 0);
        selfAvatarLoader = new ImageLodUtil(context, 1);
        otherAvatarLoader = new ImageLodUtil(context, 4);
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        if (convertView != null) { // 如果转换视图不为空，则可以更新
            view = convertView;
            // A recycled row carries its holder as its tag, which was set below when the row was
            // first inflated.
            holder = (ViewHolder) convertView.getTag();
        } else {
            // 打开对应布局
            view = LayoutInflater.from(getContext()).inflate(layoutId, null);
            // The row is inflated with no parent, so the list does not apply the layout's root
            // layout params.
            holder = new ViewHolder();
            holder.leftMessage = (RelativeLayout) view.findViewById(R.id.leftMessage);
            holder.rightMessage = (RelativeLayout) view.findViewById(R.id.rightMessage);
            holder.leftPanel = (RelativeLayout) view.findViewById(R.id.leftPanel);
            holder.rightPanel = (RelativeLayout) view.findViewById(R.id.rightPanel);
            holder.sendingProgress = (ProgressBar) view.findViewById(R.id.sending);
            holder.sendErrorIcon = (ImageView) view.findViewById(R.id.sendError);
            holder.senderName = (TextView) view.findViewById(R.id.sender);
            holder.rightDesc = (TextView) view.findViewById(R.id.rightDesc);
            holder.systemMessage = (TextView) view.findViewById(R.id.systemMessage);
            holder.leftAvatar = (CircleImageView) view.findViewById(R.id.leftAvatar);
            holder.rightAvatar = (CircleImageView) view.findViewById(R.id.rightAvatar);
            view.setTag(holder);
        }

        // Binding is skipped for an out-of-range position, but the avatars below are still loaded.
        if (position < getCount()) {
            Message message = getItem(position);
            message.showMessage(holder, getContext());
        }

        // Avatars are set on every row whatever its message, so the two avatar views show the same
        // two images across the whole list.
        if ("2".equals(IdentifyUtil2.getIdentity(role))) {
            doctorAvatarLoader.loadUserThumbImage(holder.leftAvatar, avatarUrl);
        } else {
            otherAvatarLoader.loadUserThumbImage(holder.leftAvatar, avatarUrl);
        }
        selfAvatarLoader.loadUserThumbImage(holder.rightAvatar, HmApplication.getUserInfo().getImageId());

        return view;
    }

    public class ViewHolder {
        public RelativeLayout leftMessage;
        public RelativeLayout leftPanel;
        public RelativeLayout rightMessage;
        public ProgressBar sendingProgress;
        public ImageView sendErrorIcon;
        public TextView senderName;
        public RelativeLayout rightPanel;
        public TextView rightDesc;
        public TextView systemMessage;
        public CircleImageView leftAvatar;
        public CircleImageView rightAvatar;
    }


}
