/*
 * Supplies one page of emoji cells to a GridView. Each tag in the given list becomes a square
 * ImageView showing its image for the given map type, and one extra cell at the end shows the
 * backspace icon.
 */
package com.hyphenate.menchuangmaster.chat.emoji;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.hyphenate.menchuangmaster.R;

import java.util.List;

public class EmojiGridAdapter extends BaseAdapter {
    private Context context;
    private int itemSize;
    private List<String> emojis;
    private int emojiType;
    public EmojiGridAdapter(Context context, List<String> data, int size, int emojiType) {
        this.context = context;
        this.emojis = data;
        itemSize = size;
        this.emojiType = emojiType;
    }

    @Override
    public int getCount() {
        // The extra count is the backspace cell. getItem must not be called with that last
        // position, because the list has no element there.
        return emojis.size() + 1;
    }

    @Override
    public String getItem(int position) {
        return emojis.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new ImageView is built on every call. Its padding is an eighth of the cell size, e.g.
        // 14 px for a 113 px cell.
        ImageView imageView = new ImageView(context);
        imageView.setPadding(itemSize / 8, itemSize / 8, itemSize / 8, itemSize / 8);
        imageView.setLayoutParams(new AbsListView.LayoutParams(itemSize, itemSize));
        if (position == getCount() - 1) {
            // last cell is the backspace key
            imageView.setImageResource(R.mipmap.icon_078);
        } else {
            String emoji = getItem(position);
            imageView.setImageResource(EmojiMap.getEmojiResId(emojiType, emoji));
        }
        return imageView;
    }
}
