/*
 * Renders a list of ServiceInfo chat records as rows for a ListView. Each row uses one of six
 * layouts, chosen by two fields: whether this side sent the record, and whether its content is
 * text, an image or voice. The content field holds the text, the image address or the voice data.
 * The time field drives bindTime, which hides a row's timestamp when it is close to the previous
 * row's. Image rows open a fullscreen zoomable dialog on tap, and voice rows play through
 * VoicePlayer while an animation-list drawable runs. setMessages swaps the backing list and
 * triggers a redraw.
 */
package com.hyphenate.menchuangmaster.weikefu;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.text.Spannable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.app.PreferenceStore;
import com.hyphenate.menchuangmaster.utils.AppUtils;
import com.hyphenate.menchuangmaster.widget.CircleImageView;
import com.hyphenate.menchuangmaster.widget.PinchImageView;

import java.io.File;
import java.net.URL;
import java.util.List;

public class ChatMessageAdapter extends BaseAdapter {
    private Context context;
    /**
     * setMessages replaces this list; getCount reads its size, and getView and bindTime read it by
     * position.
     */
    List<ServiceInfo> messages;
    /**
     * Voice bubble width bounds in pixels, taken from the screen width in the constructor: 70% and
     * 15%. On a screen 1080 pixels wide they are 756 and 162.
     */
    private int maxBubbleWidth;
    private int minBubbleWidth;

    /**
     * The display width is read only once here, so the bubble bounds do not follow a later
     * rotation or resize. The list is held by reference, so changes made to it appear after
     * notifyDataSetChanged.
     */
    public ChatMessageAdapter(List<ServiceInfo> messages, Context context, File cacheDir) {
        this.messages = messages;
        this.context = context;
        WindowManager wm = (WindowManager) this.context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        int maxWidth = outMetrics.widthPixels;
        this.maxBubbleWidth = (int) (maxWidth * 0.7F);
        this.minBubbleWidth = (int) (maxWidth * 0.15F);
    }

    @Override
    public int getCount() {
        return messages.size();
    }

    @Override
    public ServiceInfo getItem(int i) {
        return messages.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The position serves as the id, so an id refers to a different record once setMessages or
        // an insertion shifts the list.
        return i;
    }

    /**
     * Holds one row's widgets. getView fills a new one on every call and attaches it with setTag
     * only for sent images.
     */
    static class ViewHolder {
        TextView contentText;
        TextView timeText;
        CircleImageView avatar;
        TextView voiceDuration;
        ImageView voiceIcon;
        ImageView imageView;
        ImageView statusIcon;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Every branch below inflates a new row, so convertView is always replaced. A null gender
        // or type field throws at the equals calls.
        ViewHolder holder = new ViewHolder();
        View view = convertView;
        // The user's own avatar, applied to every sent row; received rows load the record's url
        // field instead.
        String avatar = PreferenceStore.getInstance().getImage();
        // Gender "1" marks a message sent by this side. For company, "1" is image, "2" is voice and
        // any other type ("0" text, for example) shows as text, as mapped from SenderType and
        // ChatContentType in WeixinDao.
        if (messages.get(position).getGender().equals("1")) {
            if (!messages.get(position).getCompany().equals("1") && !messages.get(position).getCompany().equals("2")) {
                view = LayoutInflater.from(context).inflate(R.layout.item_message_sent, parent, false);
                holder.avatar = view.findViewById(R.id.chat_send_avatar);
                holder.timeText = view.findViewById(R.id.chat_send_time);
                holder.contentText = view.findViewById(R.id.chat_send_content);
                holder.statusIcon = view.findViewById(R.id.iv_status);
                // The status icon is shown only when the note field is exactly "2"; any other
                // value hides it, and a null note throws.
                if (messages.get(position).getNote().equals("2")) {
                    holder.statusIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.statusIcon.setVisibility(View.GONE);
                }
                // EmojiParser converts the stored text into a Spannable, and the SPANNABLE buffer
                // type keeps its spans when the text is set.
                Spannable span = EmojiParser.parseEmojis(context, messages.get(position).getEmail());
                holder.contentText.setText(span, TextView.BufferType.SPANNABLE);
                bindTime(position, holder);
            } else if (messages.get(position).getCompany().equals("1")) {
                view = LayoutInflater.from(context).inflate(R.layout.item_image_sent, parent, false);
                holder.avatar = view.findViewById(R.id.iv_avatar);
                holder.timeText = view.findViewById(R.id.tv_time);
                holder.imageView = view.findViewById(R.id.iv_history_image);
                view.setTag(holder);
                bindTime(position, holder);
                Log.e("聊天图片地址", messages.get(position).getEmail());
                // For image rows the content field holds the image address; the tap dialog loads
                // the same address again at full size.
                AppUtils.loadImageCacheInNofile(context, R.drawable.default_avatar, messages.get(position).getEmail(), holder.imageView);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        // Each tap builds a new fullscreen, title-less dialog. position is
                        // captured from getView, so the tap reads whatever record sits at that
                        // index when tapped, which can differ after setMessages.
                        final Dialog dlg = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
//点击相片后显示大图
                        PinchImageView pinchImage = new PinchImageView(context);
                        pinchImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        Glide.with(context).load(messages.get(position).getEmail()).into(pinchImage);
                        dlg.setContentView(pinchImage);
                        dlg.show();
                        // Tapping the enlarged image closes the dialog.
                        pinchImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dlg.dismiss();
                            }
                        });
                    }
                });
                holder.statusIcon = view.findViewById(R.id.iv_status);
            } else if (messages.get(position).getCompany().equals("2")) {
                view = LayoutInflater.from(context).inflate(R.layout.item_voice_sent, parent, false);
                holder.voiceIcon = view.findViewById(R.id.iv_voice);
                holder.voiceDuration = view.findViewById(R.id.tv_duration);
                holder.avatar = view.findViewById(R.id.iv_avatar);
                holder.timeText = view.findViewById(R.id.tv_time);
                bindTime(position, holder);
                // Sent voice content is "path,seconds": parts[0] goes to VoicePlayer and parts[1]
                // is the length. Content with no comma throws ArrayIndexOutOfBoundsException, and
                // a non-numeric length throws NumberFormatException; neither is caught here.
                final String[] parts = messages.get(position).getEmail().split(",");
                final double duration = Double.parseDouble(parts[1].trim());
                // Rounds to whole seconds: 3.6 shows as 4" and 2.4 shows as 2".
                holder.voiceDuration.setText(Math.round(duration) + "\"");
                // Width grows from minBubbleWidth by maxBubbleWidth/60 per second. On a 1080-pixel
                // screen a 30-second clip gives 162 + 12.6 × 30 = 540 pixels, and a 60-second clip
                // gives 162 + 756 = 918.
                holder.voiceIcon.getLayoutParams().width = (int) (minBubbleWidth + maxBubbleWidth / 60F * duration);
                holder.voiceIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The layout must give iv_voice an AnimationDrawable or this cast fails.
                        // The animation starts before playback and stops in the completion
                        // callback.
                        final AnimationDrawable drawable = (AnimationDrawable) holder.voiceIcon.getDrawable();
                        drawable.start();
                        VoicePlayer.play(parts[0], new MediaPlayer.OnCompletionListener() {
                            @Override
                            public void onCompletion(MediaPlayer mp) {
                                drawable.stop();
                            }
                        });
                    }
                });
            }
            // This runs after whichever sent branch matched, so all three sent layouts need a view
            // bound to holder.avatar.
            AppUtils.loadImageCacheInNofile(context, R.drawable.icon_male_default_avatar, avatar, holder.avatar);
        } else {
            // On the received side, every type other than "1" and "2" ("0" and "4", for example)
            // renders as plain text.
            if (!messages.get(position).getCompany().equals("1") && !messages.get(position).getCompany().equals("2")) {
                Log.e("received", messages.get(position).getEmail());
                view = LayoutInflater.from(context).inflate(R.layout.item_message_received, parent, false);
                holder.avatar = view.findViewById(R.id.iv_avatar);
                holder.timeText = view.findViewById(R.id.tv_time);
                holder.contentText = view.findViewById(R.id.tv_content);
                Spannable span = EmojiParser.parseEmojis(context, messages.get(position).getEmail());
                holder.contentText.setText(span, TextView.BufferType.SPANNABLE);
                bindTime(position, holder);
                // Received rows show the sender's picture from the record's url field, which
                // WeixinDao fills from the imageView column.
                AppUtils.loadImageCacheInNofile(context, R.drawable.icon_male_default_avatar, messages.get(position).getUrl(), holder.avatar);
            } else if (messages.get(position).getCompany().equals("1")) {
                view = LayoutInflater.from(context).inflate(R.layout.item_image_received, parent, false);
                holder.avatar = view.findViewById(R.id.iv_avatar);
                holder.timeText = view.findViewById(R.id.tv_time);
                holder.imageView = view.findViewById(R.id.iv_history_image);
                bindTime(position, holder);
                AppUtils.loadImageCacheInNofile(context, R.drawable.icon_male_default_avatar, messages.get(position).getUrl(), holder.avatar);
                AppUtils.loadImageCacheInNofile(context, R.drawable.icon_male_default_avatar, messages.get(position).getEmail(), holder.imageView);
                holder.imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View arg0) {
                        final Dialog dlg = new Dialog(context, android.R.style.Theme_NoTitleBar_Fullscreen);
//点击相片后显示大图
                        PinchImageView pinchImage = new PinchImageView(context);
                        pinchImage.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        Glide.with(context).load(messages.get(position).getEmail()).into(pinchImage);
                        dlg.setContentView(pinchImage);
                        dlg.show();
                        pinchImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dlg.dismiss();
                            }
                        });
                    }
                });
            } else if (messages.get(position).getCompany().equals("2")) {
                view = LayoutInflater.from(context).inflate(R.layout.item_voice_received, parent, false);
                holder.timeText = view.findViewById(R.id.tv_time);
                holder.voiceIcon = view.findViewById(R.id.iv_voice);
                holder.avatar = view.findViewById(R.id.iv_avatar);
                bindTime(position, holder);
                AppUtils.loadImageCacheInNofile(context, R.drawable.icon_male_default_avatar, messages.get(position).getUrl(), holder.avatar);
                holder.voiceIcon.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Swaps in the left-facing animation drawable first, so the cast in
                        // onDownloaded finds an AnimationDrawable.
                        holder.voiceIcon.setImageResource(R.drawable.anim_play_voice_left);
                        try {
                            // Here the content field is a remote address. A malformed URL, or one
                            // shorter than 20 characters (where substring throws), is caught below
                            // and nothing plays.
                            URL url = new URL(messages.get(position).getEmail());
                            Log.e("语言链接", messages.get(position).getEmail());
                            // The last 20 characters of the address become the local file name; a
                            // 50-character address yields characters 30 to 49. Playback uses the
                            // url string handed back to the callback, not the downloaded File.
                            FileDownloader.downloadFile(url, messages.get(position).getEmail().substring(messages.get(position).getEmail().length() - 20, messages.get(position).getEmail().length()), new FileDownloader.DownloadCallback() {
                                @Override
                                public void onDownloaded(File file, String url) {
                                    final AnimationDrawable drawable = (AnimationDrawable) holder.voiceIcon.getDrawable();
                                    drawable.start();
                                    VoicePlayer.play(url, new MediaPlayer.OnCompletionListener() {
                                        @Override
                                        public void onCompletion(MediaPlayer mp) {
                                            drawable.stop();
                                        }
                                    });
                                }
                            });
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }
            Log.d("iv_avatar", messages.get(position).getUrl());
        }
        Log.e("Tnuber", "  " + position + "   " + getItem(position).getId() + " "
                + getItem(position).getCity() + " " + getItem(position).getEmail());
        return view;
    }

    /**
     * Replaces the list reference and redraws. Later getView calls and already attached tap
     * listeners read the new list.
     */
    public void setMessages(List<ServiceInfo> messages) {
        this.messages = messages;
        notifyDataSetChanged();
    }

    /**
     * Fills the time text from the city field, which carries CreateTime. Visibility depends on the
     * record just before it in list order.
     */
    private void bindTime(int position, ViewHolder holder) {
        holder.timeText.setText(getItem(position).getCity());
        if (position == 0) {   //为第一条时，一定要显示
            holder.timeText.setVisibility(View.VISIBLE);
        } else {
            // compare this timestamp with the previous one
            String currentTime = getItem(position).getCity();
            // In this branch position is at least 1, so position - 1 is a valid index.
            String previousTime = getItem(position - 1).getCity();
            // The text after the last ':' is compared as a number. Integer.valueOf throws if that
            // part is not an integer.
            String nTiem = currentTime.split(":")[currentTime.split(":").length - 1];
            int ntn = Integer.valueOf(nTiem);
            String lTime = previousTime.split(":")[previousTime.split(":").length - 1];
            int ltn = Integer.valueOf(lTime);
            int m1 = ntn - ltn;
            int m2 = ltn - ntn;
            Log.e("ChatAd", m1 + " " + m2);
            // Shown when anything before the last field differs (another minute, hour or day), or
            // else when the last fields are 10 or more apart. m1 and m2 are negatives of each
            // other, so that is |difference| >= 10: "…:05" after "…:12" gives 7 and is hidden.
            if (!currentTime.substring(0, currentTime.lastIndexOf(':') + 1).equals(previousTime.substring(0, previousTime.lastIndexOf(':') + 1))
                    || Math.abs(m2) >= 10 && Math.abs(m1) >= 10)
                holder.timeText.setVisibility(View.VISIBLE);
            else
                holder.timeText.setVisibility(View.GONE);
        }
    }
}
