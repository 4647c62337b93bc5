/*
 * Shows a file message as the file's name and formatted size, and offers the file to other apps. A
 * received message is wrapped as it is. The path constructor builds an outgoing message with one
 * file element named after the path's last segment. Every read goes through the first element,
 * cast to a file element.
 */
package com.hyphenate.menchuangmaster.chat;

import android.content.Context;
import android.content.Intent;
import android.text.format.Formatter;
import android.widget.TextView;

import com.hyphenate.menchuangmaster.R;
import com.hyphenate.menchuangmaster.adapter.ChatAdapter;
import com.hyphenate.menchuangmaster.app.MApplication;
import com.hyphenate.menchuangmaster.utils.AppUtils;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMMessage;

import java.io.File;

/** A file message: its name and size in the bubble. */
public class FileMessage extends Message {

    public FileMessage(TIMMessage message) {
        this.message = message;
    }

    public FileMessage(String path) {
        message = new TIMMessage();
        TIMFileElem elem = new TIMFileElem();
        elem.setPath(path);
        // Only the last segment is kept, so "/a/b/report.pdf" is named "report.pdf".
        elem.setFileName(new File(path).getName());
        message.addElement(elem);
    }

    private TIMFileElem getElem() {
        return (TIMFileElem) message.getElement(0);
    }

    @Override
    public void bindView(ChatAdapter.ChatViewHolder viewHolder, Context context) {
        if (checkRevoke(viewHolder)) return;
        clearView(viewHolder);
        TextView textView = new TextView(context);
        textView.setTextColor(context.getResources().getColor(isSelf() ? R.color.white : R.color.black));
        // The name and size sit on two lines. Formatter turns the byte count into readable text
        // such as "1.5 MB".
        textView.setText("[文件] " + getElem().getFileName() + "\n" + Formatter.formatFileSize(context, getElem().getFileSize()));
        getBubbleView(viewHolder).addView(textView);
        showStatus(viewHolder);
    }

    @Override
    public String getSummary() {
        String revoked = getRevokeSummary();
        return revoked != null ? revoked : "[文件]";
    }

    /** Hands the file to another app. */
    @Override
    public void share() {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("*/*");
        // The path stored in the element goes out as the URI from AppUtils.getFileUri, with a read
        // grant so the receiving app may open it.
        intent.putExtra(Intent.EXTRA_STREAM, AppUtils.getFileUri(MApplication.getInstance(), new File(getElem().getPath())));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        startChooser(intent);
    }
}
