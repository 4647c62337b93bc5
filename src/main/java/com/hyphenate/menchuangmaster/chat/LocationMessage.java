/*
 * Wraps a place message: a latitude, a longitude and an address held in one location element. The
 * message is built either from a received TIMMessage or from the three values, and bindView writes
 * them as a single text in the bubble.
 */
package com.hyphenate.menchuangmaster.chat;

import android.content.Context;
import android.widget.TextView;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.adapter.ChatAdapter;
import com.tencent.imsdk.TIMLocationElem;
import com.tencent.imsdk.TIMMessage;

/** A place: its address (and coordinates) in the bubble. */
public class LocationMessage extends Message {

    public LocationMessage(TIMMessage message) {
        this.message = message;
    }

    public LocationMessage(double latitude, double longitude, String address) {
        message = new TIMMessage();
        TIMLocationElem elem = new TIMLocationElem();
        elem.setLatitude(latitude);
        elem.setLongitude(longitude);
        elem.setDesc(address);
        message.addElement(elem);
    }

    @Override
    public void bindView(ChatAdapter.ChatViewHolder viewHolder, Context context) {
        if (checkRevoke(viewHolder)) return;
        clearView(viewHolder);
        // Element 0 is taken to be the location element, which is what MessageFactory checks
        // before it makes this class.
        TIMLocationElem elem = (TIMLocationElem) message.getElement(0);
        TextView textView = new TextView(context);
        // White text for one's own messages, black for the others.
        textView.setTextColor(context.getResources().getColor(isSelf() ? R.color.white : R.color.black));
        // For example, address "Main St" at 31.2, 121.5 shows "[位置] Main St" on one line and
        // "31.2, 121.5" on the next.
        textView.setText("[位置] " + elem.getDesc() + "\n" + elem.getLatitude() + ", " + elem.getLongitude());
        getBubbleView(viewHolder).addView(textView);
        showStatus(viewHolder);
    }

    @Override
    public String getSummary() {
        String revoked = getRevokeSummary();
        return revoked != null ? revoked : "[位置]";
    }
}
