package com.hyphenate.menchuangmaster.weikefu;

import android.content.Context;
import android.text.Spannable;
import android.text.style.ImageSpan;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EmojiParser {

    private static final Map<Pattern, Integer> emojiPatterns = new HashMap<Pattern, Integer>();
    private static final Spannable.Factory factory = Spannable.Factory.getInstance();

    static {
        addPattern(emojiPatterns, "", 2131165275);
        addPattern(emojiPatterns, "", 2131165285);
        addPattern(emojiPatterns, "", 2131165294);
        addPattern(emojiPatterns, "", 2131165299);
        addPattern(emojiPatterns, "", 2131165300);
        addPattern(emojiPatterns, "", 2131165301);
        addPattern(emojiPatterns, "", 2131165302);
        addPattern(emojiPatterns, "", 2131165303);
        addPattern(emojiPatterns, "", 2131165304);
        addPattern(emojiPatterns, "", 2131165328);
        addPattern(emojiPatterns, "", 2131165347);
        addPattern(emojiPatterns, "", 2131165353);
        addPattern(emojiPatterns, "", 2131165361);
        addPattern(emojiPatterns, "", 2131165363);
        addPattern(emojiPatterns, "", 2131165376);
        addPattern(emojiPatterns, "", 2131165377);
        addPattern(emojiPatterns, "", 2131165379);
        addPattern(emojiPatterns, "", 2131165386);
        addPattern(emojiPatterns, "", 2131165392);
        addPattern(emojiPatterns, "", 2131165394);
        addPattern(emojiPatterns, "", 2131165396);
        addPattern(emojiPatterns, "", 2131165408);
        addPattern(emojiPatterns, "", 2131165409);
        addPattern(emojiPatterns, "", 2131165410);
        addPattern(emojiPatterns, "", 2131165412);
        addPattern(emojiPatterns, "", 2131165417);
        addPattern(emojiPatterns, "", 2131165418);
        addPattern(emojiPatterns, "", 2131165436);
        addPattern(emojiPatterns, "", 2131165438);
        addPattern(emojiPatterns, "", 2131165440);
        addPattern(emojiPatterns, "", 2131165441);
        addPattern(emojiPatterns, "", 2131165446);
        addPattern(emojiPatterns, "", 2131165452);
        addPattern(emojiPatterns, "", 2131165459);
        addPattern(emojiPatterns, "", 2131165468);
        addPattern(emojiPatterns, "", 2131165652);
        addPattern(emojiPatterns, "", 2131165497);
        addPattern(emojiPatterns, "", 2131165502);
        addPattern(emojiPatterns, "", 2131165503);
        addPattern(emojiPatterns, "", 2131165504);
        addPattern(emojiPatterns, "", 2131165505);
        addPattern(emojiPatterns, "", 2131165519);
        addPattern(emojiPatterns, "", 2131165520);
        addPattern(emojiPatterns, "", 2131165521);
        addPattern(emojiPatterns, "", 2131165522);
        addPattern(emojiPatterns, "", 2131165523);
        addPattern(emojiPatterns, "", 2131165526);
        addPattern(emojiPatterns, "", 2131165533);
        addPattern(emojiPatterns, "", 2131165534);
        addPattern(emojiPatterns, "", 2131165605);
        addPattern(emojiPatterns, "", 2131165611);
        addPattern(emojiPatterns, "", 2131165614);
        addPattern(emojiPatterns, "", 2131165626);
        addPattern(emojiPatterns, "", 2131165632);
        addPattern(emojiPatterns, "", 2131165635);
        addPattern(emojiPatterns, "", 2131165636);
        addPattern(emojiPatterns, "", 2131165646);
        addPattern(emojiPatterns, "", 2131165647);
        addPattern(emojiPatterns, "", 2131165648);
        addPattern(emojiPatterns, "", 2131165649);
        addPattern(emojiPatterns, "", 2131165650);
        addPattern(emojiPatterns, "", 2131165651);
        addPattern(emojiPatterns, "", 2131165653);
        addPattern(emojiPatterns, "", 2131165654);
        addPattern(emojiPatterns, "", 2131165669);
        addPattern(emojiPatterns, "", 2131165697);
        addPattern(emojiPatterns, "", 2131165700);
        addPattern(emojiPatterns, "", 2131165703);
        addPattern(emojiPatterns, "", 2131165704);
        addPattern(emojiPatterns, "", 2131165712);
        addPattern(emojiPatterns, "", 2131165714);
        addPattern(emojiPatterns, "", 2131165715);
        addPattern(emojiPatterns, "", 2131165713);
        addPattern(emojiPatterns, "", 2131165716);
        addPattern(emojiPatterns, "", 2131165717);
        addPattern(emojiPatterns, "", 2131165718);
        addPattern(emojiPatterns, "", 2131165719);
        addPattern(emojiPatterns, "", 2131165720);
    }

    // Maps the literal text to the drawable resource shown in its place
    private static void addPattern(Map<Pattern, Integer> map, String smile, int resource) {
        map.put(Pattern.compile(Pattern.quote(smile)), resource);
    }

    public static boolean insertEmojis(Context context, Spannable spannable) {
        boolean hasChanges = false;
        // Matching emojis
        for (Map.Entry<Pattern, Integer> entry : emojiPatterns.entrySet()) {
            Matcher matcher = entry.getKey().matcher(spannable);
            while (matcher.find()) {
                boolean set = true;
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
                    spannable.setSpan(new ImageSpan(context, entry.getValue()),
                            matcher.start(), matcher.end(),
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        return hasChanges;
    }

    public static Spannable parseEmojis(Context context, CharSequence content) {
        Spannable emojiSpannableString = factory.newSpannable(content);
        insertEmojis(context, emojiSpannableString);
        return emojiSpannableString;
    }
}
