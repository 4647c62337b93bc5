/*
 * Shows the conversation list from MainActivity.weiKefuClient.queryContacts() in a ListView
 * through a MessageAdapter, and lets the user open or delete entries. The entries live in the
 * static chatList. onCreateView and onResume replace it through setChatList, which also builds a
 * fresh adapter. Other code can reach the live fragment through the static instance, which is set
 * in onCreateView and cleared in onDestroyView. chatListHandler refills the adapter from chatList
 * on messages 11, 12 and 13, filtering by each entry's type. A tap marks the entry type "0" in the
 * client store and opens WeikefuchatActivity, and a long press asks for confirmation and deletes
 * it.
 */
package com.hyphenate.menchuangmaster.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.annotation.Nullable;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.base.BaseFragment;
import com.hyphenate.menchuangmaster.ui.MainActivity;
import com.hyphenate.menchuangmaster.weikefu.ChatMessage;
import com.hyphenate.menchuangmaster.weikefu.MessageAdapter;
import com.hyphenate.menchuangmaster.weikefu.WeikefuchatActivity;
import com.hyphenate.menchuangmaster.widget.dialog.DialogHelper;

import java.util.ArrayList;
import java.util.List;

public class ChatListFragment extends BaseFragment {

    /**
     * Static, so it outlives any one fragment; the field is pointed at whatever list queryContacts
     * returns, and the click handlers index into it by list position.
     */
    public static List<ChatMessage> chatList = new ArrayList<ChatMessage>();
    /**
     * Scratch list rebuilt by handler message 12: a copy of chatList without the entries whose
     * type is "0".
     */
    private static List<ChatMessage> activeChats = new ArrayList<>();
    /**
     * Scratch list rebuilt by handler message 13: a copy of chatList without the entries whose
     * type is "1".
     */
    private static List<ChatMessage> archivedChats = new ArrayList<>();
    private View rootView;
    private MessageAdapter adapter;
    private ListView listView;
    /**
     * Set to true on every onStart; nothing in this class sets it back to false.
     */
    public static boolean started = true;
    public static ChatListFragment instance = null;


    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment, so
     * handleMessage runs there. Each case first checks that queryContacts() is non-null, the same
     * test under which onCreateView built the adapter.
     */
    private Handler chatListHandler = new Handler() {
        @Override
        public void handleMessage(android.os.Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Shows the whole chatList, unfiltered.
                case 11:
                    if (MainActivity.weiKefuClient.queryContacts() != null) {
                        adapter.updateMessages(chatList);
                    }
                    break;
                case 12:
                    if (MainActivity.weiKefuClient.queryContacts() != null) {
                        // Clearing and then copying means every filter pass starts from the
                        // current full chatList; removals touch only the copy, never chatList.
                        while (activeChats.size() > 0) {
                            activeChats.remove(0);
                        }
                        for (int i = 0; i < chatList.size(); i++) {
                            activeChats.add(chatList.get(i));
                        }
                        // After a removal at i, the next element shifts into slot i, so i-- makes
                        // the loop check that slot again. For example, types ["0","0","1"]: index
                        // 0 is removed, i returns to 0, the second "0" is removed, and "1" stays.
                        for (int i = 0; i < activeChats.size(); i++) {
                            if (activeChats.get(i).getType().equals("0")) {
                                activeChats.remove(i);
                                i--;
                            }
                        }
                        adapter.updateMessages(activeChats);
                    }
                    break;
                case 13:
                    if (MainActivity.weiKefuClient.queryContacts() != null) {
                        // Same rebuild as message 12, but this pass drops the entries whose type
                        // is "1".
                        while (archivedChats.size() > 0) {
                            archivedChats.remove(0);
                        }
                        for (int i = 0; i < chatList.size(); i++) {
                            archivedChats.add(chatList.get(i));
                        }
                        for (int i = 0; i < archivedChats.size(); i++) {

                            if (archivedChats.get(i).getType().equals("1")) {
                                archivedChats.remove(i);
                                i--;
                            }
                        }
                        adapter.updateMessages(archivedChats);
                    }
                    break;
            }
        }
    };


    /**
     * Returns null before the first view is created and after onDestroyView.
     */
    public static ChatListFragment getInstance() {
        return instance;
    }

    public static ChatListFragment newInstance() {
        Bundle args = new Bundle();
        ChatListFragment fragment = new ChatListFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public ChatListFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // instance is set here rather than in the constructor, so it only ever points at a
        // fragment that has a view.
        rootView = inflater.inflate(R.layout.fragment_chatlist, container, false);
        instance = this;
        listView = rootView.findViewById(R.id.list_conversations);
        // If the client returns null, chatList and the adapter are not touched, and the list shows
        // nothing new.
        if (MainActivity.weiKefuClient.queryContacts() != null) {
            chatList = MainActivity.weiKefuClient.queryContacts();
            setChatList(chatList);
        }
        // Copies the tapped entry field by field into a new ChatMessage with its type forced to
        // "0". It writes that back through updateContact, keyed by messageId, then opens the chat
        // screen with the messageId passed as both the WXOpenID and the Fromname extra. position
        // is used as an index into chatList.
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ChatMessage chatMsg = new ChatMessage();
                chatMsg.setTime(chatList.get(position).getTime());
                chatMsg.setMessageId(chatList.get(position).getMessageId());
                chatMsg.setContent(chatList.get(position).getContent());
                chatMsg.setSender(chatList.get(position).getSender());
                chatMsg.setImageUrl(chatList.get(position).getImageUrl());
                chatMsg.setReceiver(chatList.get(position).getReceiver());
                chatMsg.setExtra(chatList.get(position).getExtra());
                chatMsg.setVoiceUrl(chatList.get(position).getVoiceUrl());
                chatMsg.setState(chatList.get(position).getState());
                chatMsg.setType("0");
                MainActivity.weiKefuClient.updateContact(chatMsg.getMessageId(), chatMsg);
                Intent intent = new Intent(getActivity(), WeikefuchatActivity.class);
                intent.putExtra("WXOpenID", chatList.get(position).getMessageId());
                Log.e("WXOpenID", chatList.get(position).getMessageId());
                intent.putExtra("Fromname",chatList.get(position).getMessageId());
                startActivity(intent);
            }
        });
        // Returning true consumes the long press, so no click event follows it.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {
                DialogHelper.showConfirmDialog(getActivity().getSupportFragmentManager(), "delWeixinlistinfo", "", "是否确定删除该聊天", null, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // On confirmation, the entry is deleted from the client store by its
                        // messageId, then from chatList, and the adapter is told to redraw.
                        // position was captured when the long press happened.
                        MainActivity.weiKefuClient.deleteContact(chatList.get(position).getMessageId());
                        chatList.remove(position);
                        adapter.notifyDataSetChanged();
                    }
                });
                return true;
            }
        });
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads every time the fragment returns to the foreground, so type changes written by
        // the tap handler show up after the chat screen closes.
        if (MainActivity.weiKefuClient.queryContacts() != null) {
            chatList = MainActivity.weiKefuClient.queryContacts();
            setChatList(chatList);
            Log.e("onResume:", chatList.get(0).getImageUrl() + " " +
                    chatList.get(0).getReceiver());
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The check stops an older fragment's teardown from clearing a newer fragment that has
        // already registered itself.
        if (instance == this) {
            instance = null;
        }
    }

    @Override
    public void onStart() {
        started = true;
        super.onStart();

    }


    /**
     * Replaces the static list and builds a new MessageAdapter over it. listView must already be
     * found, so this can only be called from onCreateView onward.
     */
    public void setChatList(List<ChatMessage> chatList) {
        ChatListFragment.chatList = chatList;
        adapter = new MessageAdapter(chatList, getContext());
        listView.setAdapter(adapter);
    }

}
