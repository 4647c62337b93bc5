/*
 * ListView adapter for chat messages that inflates one row layout holding left, right and center
 * containers and hands each row's view holder to its Message, which decides what to show. Views
 * are recycled through the tag: a fresh row gets a ChatViewHolder with every child looked up once,
 * and a reused row gets its stored holder back. The current row and holder are kept in fields that
 * each getView call overwrites.
 */
package com.hyphenate.menchuangmaster.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.chat.Message;
import com.hyphenate.menchuangmaster.widget.CircleImageView;

import java.util.List;

public class ChatAdapter extends ArrayAdapter<Message> {
    private final String TAG = "ChatAdapter";
    /**
     * Row and holder of the most recent getView call; they are only meaningful within that call.
     */
    private View view;
    private ChatViewHolder viewHolder;
    private int resourceId;

    public ChatAdapter(Context context, int resource, List<Message> objects) {
        super(context, resource, objects);
        this.resourceId = resource;
    }

    @Override
    public long getItemId(int position) {
        // Returns the position of the row as its id.
        return position;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are positions, which move when messages are inserted or removed, so they are
        // declared unstable.
        return false;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView != null) {
            this.view = convertView;
            this.viewHolder = (ChatViewHolder) this.view.getTag();
        } else {
            // Inflated without a parent; the holder is then stored as the tag so a later reuse of
            // this row skips the lookups.
            this.view = LayoutInflater.from(getContext()).inflate(this.resourceId, null);
            this.viewHolder = new ChatViewHolder();
            this.viewHolder.leftContainer = this.view.findViewById(R.id.left_container);
            this.viewHolder.rightContainer = this.view.findViewById(R.id.right_container);
            this.viewHolder.centerContainer = this.view.findViewById(R.id.center_container);
            this.viewHolder.rightBubble = this.view.findViewById(R.id.right_bubble);
            this.viewHolder.sendProgress = this.view.findViewById(R.id.send_progress);
            this.viewHolder.statusIcon = this.view.findViewById(R.id.status_icon);
            this.viewHolder.nameText = this.view.findViewById(R.id.name_label);
            this.viewHolder.contentText = this.view.findViewById(R.id.content);
            this.viewHolder.timeText = this.view.findViewById(R.id.time_label);
            this.viewHolder.leftAvatar = this.view.findViewById(R.id.left_avatar);
            this.viewHolder.rightAvatar = this.view.findViewById(R.id.right_avatar);
            this.view.setTag(this.viewHolder);
        }
        // A position at or past the current count is not bound, and the row is returned showing
        // whatever it held before.
        if (position < getCount()) {
            Message msg = getItem(position);
            // The message fills the holder itself, so display rules per message type sit in
            // Message, not here.
            msg.showMessage(this.viewHolder, getContext());
        }
        return this.view;
    }

    public class ChatViewHolder {
        public CircleImageView leftAvatar;
        public RelativeLayout leftContainer;
        public TextView nameText;
        public ProgressBar sendProgress;
        public ImageView statusIcon;
        public CircleImageView rightAvatar;
        public RelativeLayout rightBubble;
        public TextView contentText;
        public TextView timeText;
        public RelativeLayout rightContainer;
        public RelativeLayout centerContainer;

        public ChatViewHolder() {
        }
    }
}
