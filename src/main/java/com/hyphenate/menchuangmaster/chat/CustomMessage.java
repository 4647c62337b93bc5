/*
 * Wraps a chat message whose first element is custom UTF-8 JSON, and sorts it into a kind by its
 * "userAction" number: 14 is typing, 15 is a card, anything else is invalid. The first constructor
 * parses received messages. The other two build outgoing ones from a kind and JSON text, and
 * actionOnly gives the bare {"userAction":n} body for notices. bindView and getSummary read the
 * card's "nick", "phone", "id" and "friendType" fields from the parsed data.
 */
package com.hyphenate.menchuangmaster.chat;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.adapter.ChatAdapter;
import com.hyphenate.menchuangmaster.ui.DetailsActivity;
import com.tencent.imsdk.TIMCustomElem;
import com.tencent.imsdk.TIMMessage;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;

/**
 * A message of app-defined data: a JSON object whose "userAction" tells its kind (the contact card
 * the chat screen builds carries 15).
 */
public class CustomMessage extends Message {

    public enum Type {
        TYPING,
        CARD,
        INVALID
    }

    private static final int ACTION_TYPING = 14;
    private static final int ACTION_CARD = 15;
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private Type type = Type.INVALID;
    private JSONObject data;

    public CustomMessage(TIMMessage message) {
        this.message = message;
        try {
            // Only the first element is read. A non-custom element throws ClassCastException and
            // bad JSON throws JSONException; either way the kind is INVALID and data stays null.
            data = new JSONObject(new String(((TIMCustomElem) message.getElement(0)).getData(), UTF_8));
            // A missing "userAction" gives -1, which is INVALID.
            switch (data.optInt("userAction", -1)) {
                case ACTION_TYPING:
                    type = Type.TYPING;
                    break;
                case ACTION_CARD:
                    type = Type.CARD;
                    break;
                default:
                    type = Type.INVALID;
                    break;
            }
        } catch (JSONException | ClassCastException e) {
            type = Type.INVALID;
        }
    }

    /** A notice of the given kind without data of its own (typing). */
    public CustomMessage(Type type) {
        this(type, actionOnly(type));
    }

    /** The given JSON text as the data of a message of that kind. */
    public CustomMessage(Type type, String data) {
        this.type = type;
        message = new TIMMessage();
        TIMCustomElem elem = new TIMCustomElem();
        // The text is sent as its UTF-8 bytes even if it does not parse. In that case data becomes
        // an empty object, so the optString lookups return empty strings.
        elem.setData(data.getBytes(UTF_8));
        message.addElement(elem);
        try {
            this.data = new JSONObject(data);
        } catch (JSONException e) {
            this.data = new JSONObject();
        }
    }

    private static String actionOnly(Type type) {
        try {
            // An INVALID kind is given action -1.
            return new JSONObject().put("userAction", type == Type.TYPING ? ACTION_TYPING : type == Type.CARD ? ACTION_CARD : -1).toString();
        } catch (JSONException e) {
            return "{}";
        }
    }

    public Type getType() {
        return type;
    }

    /** A card shows the contact's name and phone; a tap opens the contact. */
    @Override
    public void bindView(ChatAdapter.ChatViewHolder viewHolder, final Context context) {
        if (checkRevoke(viewHolder)) return;
        clearView(viewHolder);
        LinearLayout card = new LinearLayout(context);
        card.setOrientation(LinearLayout.VERTICAL);
        // Text is white on the user's own bubbles and black on the peer's.
        int color = context.getResources().getColor(isSelf() ? R.color.white : R.color.black);
        TextView nick = new TextView(context);
        nick.setTextColor(color);
        // Non-card kinds show getSummary's text instead of a name.
        nick.setText(type == Type.CARD ? data.optString("nick") : getSummary());
        card.addView(nick, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        if (type == Type.CARD) {
            TextView phone = new TextView(context);
            phone.setTextColor(color);
            phone.setText(data.optString("phone"));
            card.addView(phone);
            TextView label = new TextView(context);
            label.setTextColor(color);
            label.setText("个人名片");
            card.addView(label);
        }
        getBubbleView(viewHolder).addView(card);
        if (type == Type.CARD) {
            // Only cards get a click listener. It opens DetailsActivity with the card's "id" and
            // "friendType", which are empty strings when absent.
            getBubbleView(viewHolder).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    context.startActivity(new Intent(context, DetailsActivity.class)
                            .putExtra("identify", data.optString("id"))
                            .putExtra("friendType", data.optString("friendType")));
                }
            });
        }
        showStatus(viewHolder);
    }

    @Override
    public String getSummary() {
        String revoked = getRevokeSummary();
        if (revoked != null) {
            return revoked;
        }
        // A card whose nick is "abc" gives "[名片] abc". Typing and invalid messages give an empty
        // summary.
        return type == Type.CARD ? "[名片] " + data.optString("nick") : "";
    }
}
