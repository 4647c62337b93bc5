/*
 * Turns emoji text codes inside chat text into inline images. A static table, built once at class
 * load, pairs each literal code, compiled as a quoted regex, with a drawable id. insertEmojis runs
 * every pattern in that table over a Spannable and lays an ImageSpan over each match, and
 * parseEmojis copies any CharSequence into a fresh Spannable and runs insertEmojis on it. The
 * table is only read after class initialization, and the characters of the text never change, only
 * the spans laid over them.
 */
package com.hyphenate.menchuangmaster.weikefu;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import com.hyphenate.menchuangmaster.R;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiParser {

    /**
     * Keyed by Pattern, which does not override equals, so two entries for the same text stay
     * distinct; HashMap iteration gives no fixed order in which the patterns are applied.
     */
    private static final Map<Pattern, Integer> emojiPatterns = new HashMap<Pattern, Integer>();
    /**
     * Shared factory that parseEmojis uses to copy its input into a new SpannableString.
     */
    private static final Spannable.Factory factory = Spannable.Factory.getInstance();

    static {
        // Seventy-eight entries, one for each drawable from wx_emoji_01 to wx_emoji_78, registered
        // once when the class loads.
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_01);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_02);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_03);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_04);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_05);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_06);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_07);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_08);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_09);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_10);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_11);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_12);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_13);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_14);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_15);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_16);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_17);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_18);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_19);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_20);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_21);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_22);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_23);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_24);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_25);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_26);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_27);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_28);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_29);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_30);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_31);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_32);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_33);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_34);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_35);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_36);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_37);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_38);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_39);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_40);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_41);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_42);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_43);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_44);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_45);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_46);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_47);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_48);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_49);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_50);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_51);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_52);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_53);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_54);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_55);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_56);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_57);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_58);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_59);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_60);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_61);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_62);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_63);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_64);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_65);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_66);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_67);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_68);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_69);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_70);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_71);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_72);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_73);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_74);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_75);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_76);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_77);
        addPattern(emojiPatterns, "", R.drawable.wx_emoji_78);
    }

    // Maps the literal text to the drawable resource shown in its place
    private static void addPattern(Map<Pattern, Integer> map, String smile, int resource) {
        // Pattern.quote makes every regex metacharacter in the text match literally, so codes that
        // contain brackets or dots need no escaping.
        map.put(Pattern.compile(Pattern.quote(smile)), resource);
    }

    /**
     * Returns true when at least one ImageSpan was added. Each pattern is run over the whole text
     * in turn, and matching works on the characters, so spans set by earlier patterns do not move
     * the match positions of later ones.
     */
    public static boolean insertEmojis(Context context, Spannable spannable) {
        boolean hasChanges = false;
        // Matching emojis
        for (Map.Entry<Pattern, Integer> entry : emojiPatterns.entrySet()) {
            Matcher matcher = entry.getKey().matcher(spannable);
            while (matcher.find()) {
                // Starts true, so a match with no ImageSpan in its range always gets an image.
                boolean set = true;
                // Example: for a match at 4..8, an existing ImageSpan at 4..8 is removed and
                // replaced by this pattern's image, while an ImageSpan at 2..10 reaches outside
                // the match, so the loop breaks and the match stays plain text.
                for (ImageSpan span : spannable.getSpans(matcher.start(), matcher.end(), ImageSpan.class))
                    if (spannable.getSpanStart(span) >= matcher.start()
                            && spannable.getSpanEnd(span) <= matcher.end())
                        spannable.removeSpan(span);
                    else {
                        set = false;
                        break;
                    }
                if (set) {
                    hasChanges = true;
                    // EXCLUSIVE_EXCLUSIVE keeps text typed at either edge of the code out of the
                    // image span.
                    spannable.setSpan(new ImageSpan(context, entry.getValue()),
                            matcher.start(), matcher.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        return hasChanges;
    }

    /**
     * Works on a copy, so content itself is not changed; the result of insertEmojis is ignored,
     * and the copy is returned whether or not any image was added.
     */
    public static Spannable parseEmojis(Context context, CharSequence content) {
        Spannable emojiSpannableString = factory.newSpannable(content);
        insertEmojis(context, emojiSpannableString);
        return emojiSpannableString;
    }
}
