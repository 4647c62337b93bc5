/*
 * Renders emoji tags in a piece of text as inline images. Each bracketed tag found by the pattern
 * is looked up in EmojiMap for the given type. When its bitmap loads, the tag is covered by an
 * ImageSpan scaled to the TextView's text size; otherwise it stays as text.
 */
package com.hyphenate.menchuangmaster.chat.emoji;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.widget.TextView;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiSpanBuilder {

    public static SpannableString parseEmojis(int emotionType, Context context, TextView view, String source) {
        // construct the SpannableString including emojiText
        SpannableString spannableString = new SpannableString(source);

        Resources resources = context.getResources();
        // Matches one or more CJK ideographs or word characters between square brackets, e.g.
        // "[哭]" or "[x_x]". It does not match "[a b]", since spaces are not allowed.
        Pattern emoticonsPattern = Pattern.compile("\\[([\u4e00-\u9fa5\\w])+\\]");

        Matcher matcher = emoticonsPattern.matcher(spannableString);
        while (matcher.find()) {
            String emojiName = matcher.group();
            int start = matcher.start();
            Integer resId = EmojiMap.getEmojiResId(emotionType, emojiName);
            // Images are 1.3 times the text size; e.g. 40 px text gives 52 px squares.
            int imgSize = (int) view.getTextSize() * 13 / 10;
            Bitmap bitmap = BitmapFactory.decodeResource(resources, resId);
            // bracketed text without a matching emoji image is left as plain text
            if (bitmap != null) {
                bitmap = Bitmap.createScaledBitmap(bitmap, imgSize, imgSize, true);
                ImageSpan imageSpan = new ImageSpan(context, bitmap);
                // Exclusive bounds keep text typed at either edge of the tag out of the image
                // span.
                spannableString.setSpan(imageSpan, start, start + emojiName.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

        return spannableString;
    }
}
