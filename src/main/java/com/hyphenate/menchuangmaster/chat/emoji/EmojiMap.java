/*
 * Holds the table from bracketed emoji tags to drawable resource ids, filled once when the class
 * loads, and answers lookups by map type. Only type 1 has entries; every other type gets the
 * shared empty map. getEmojiResId returns -1 both for those other types and for tags the table
 * lacks. Both maps are public, mutable static fields, so any change to them is seen by the grid
 * pages and the span builder alike.
 */
package com.hyphenate.menchuangmaster.chat.emoji;

import android.util.Log;

import androidx.collection.ArrayMap;

import com.hyphenate.menchuangmaster.R;

public class EmojiMap {
    /**
     * Returned for every type other than 1, so callers iterating its key set get no entries
     * instead of null.
     */
    public static ArrayMap<String, Integer> emptyEmojiMap = new ArrayMap<>();

    public static int getEmojiResId(int emojiType, String emoji) {
        Integer emojiResId;
        switch (emojiType) {
            // Unknown types log an error and leave the id null, which becomes -1 below.
            default:
                Log.e("emotion", "the emojiMap is null!! Handle Yourself ");
                emojiResId = null;
                break;
            case 1:
                emojiResId = emojiMap.get(emoji);
                break;
        }
        // Callers receive -1 rather than null when there is no image for the type and tag.
        if (emojiResId == null) return - 1;
        return emojiResId;
    }

    public static ArrayMap<String, Integer> emojiMap ;
    /**
     * Returns the live map itself for type 1, so callers see and share any change made to it.
     */
    public static ArrayMap<String, Integer> getEmojiMap(int type) {
        switch (type) {
            default:
                return emptyEmojiMap;
            case 1:
                return emojiMap;
        }
    }

    static {
        // Each key is the exact text inserted into a message, brackets included. EmojiSpanBuilder
        // only turns a key into an image if it matches its pattern of CJK or word characters
        // between square brackets. Putting an existing key again replaces its id instead of adding
        // an entry.
        emojiMap = new ArrayMap<>();
        emojiMap.put("[生气]", R.mipmap.icon_001);
        emojiMap.put("[找打]", R.mipmap.icon_011);
        emojiMap.put("[切]", R.mipmap.icon_020);
        emojiMap.put("[boo]", R.mipmap.icon_025);
        emojiMap.put("[炸弹]", R.mipmap.icon_026);
        emojiMap.put("[啊]", R.mipmap.icon_027);
        emojiMap.put("[受伤]", R.mipmap.icon_028);
        emojiMap.put("[刷牙]", R.mipmap.icon_029);
        emojiMap.put("[略略略]", R.mipmap.icon_030);
        emojiMap.put("[烧焦]", R.mipmap.icon_054);
        emojiMap.put("[哼哼]", R.mipmap.icon_073);
        emojiMap.put("[信心]", R.mipmap.icon_079);
        emojiMap.put("[哭]", R.mipmap.icon_087);
        emojiMap.put("[心情不好]", R.mipmap.icon_089);
        emojiMap.put("[失望]", R.mipmap.icon_102);
        emojiMap.put("[消失]", R.mipmap.icon_103);
        emojiMap.put("[晕]", R.mipmap.icon_105);
        emojiMap.put("[享受]", R.mipmap.icon_112);
        emojiMap.put("[邪恶]", R.mipmap.icon_118);
        emojiMap.put("[怒火中烧]", R.mipmap.icon_120);
        emojiMap.put("[悠闲]", R.mipmap.icon_122);
        emojiMap.put("[帮派]", R.mipmap.icon_134);
        emojiMap.put("[要死要死]", R.mipmap.icon_135);
        emojiMap.put("[涂鸦]", R.mipmap.icon_136);
        emojiMap.put("[大笑]", R.mipmap.icon_138);
        emojiMap.put("[隐]", R.mipmap.icon_143);
        emojiMap.put("[得瑟]", R.mipmap.icon_144);
        emojiMap.put("[无所谓]", R.mipmap.icon_162);
        emojiMap.put("[哇ou]", R.mipmap.icon_164);
        emojiMap.put("[冷漠]", R.mipmap.icon_166);
        emojiMap.put("[无辜]", R.mipmap.icon_167);
        emojiMap.put("[呵呵]", R.mipmap.icon_172);
        emojiMap.put("[衰]", R.mipmap.icon_178);
        emojiMap.put("[太开心]", R.mipmap.icon_185);
        emojiMap.put("[喵喵喵]", R.mipmap.icon_194);
        emojiMap.put("[微笑]", R.mipmap.icon_378);
        emojiMap.put("[忍者]", R.mipmap.icon_223);
        emojiMap.put("[好吃]", R.mipmap.icon_228);
        emojiMap.put("[流鼻血]", R.mipmap.icon_229);
        emojiMap.put("[挖鼻屎]", R.mipmap.icon_230);
        emojiMap.put("[喝醉]", R.mipmap.icon_231);
        emojiMap.put("[呆]", R.mipmap.icon_245);
        emojiMap.put("[无聊]", R.mipmap.icon_246);
        emojiMap.put("[oh_yeah]", R.mipmap.icon_247);
        emojiMap.put("[OMG]", R.mipmap.icon_248);
        emojiMap.put("[发火]", R.mipmap.icon_249);
        emojiMap.put("[被打]", R.mipmap.icon_252);
        emojiMap.put("[恼火]", R.mipmap.icon_259);
        emojiMap.put("[愉快]", R.mipmap.icon_260);
        emojiMap.put("[神经病]", R.mipmap.icon_331);
        emojiMap.put("[真的吗]", R.mipmap.icon_337);
        emojiMap.put("[叹气]", R.mipmap.icon_340);
        emojiMap.put("[害怕]", R.mipmap.icon_352);
        emojiMap.put("[奸笑]", R.mipmap.icon_358);
        emojiMap.put("[严肃]", R.mipmap.icon_361);
        emojiMap.put("[大佬]", R.mipmap.icon_362);
        emojiMap.put("[吃惊]", R.mipmap.icon_372);
        emojiMap.put("[又吃惊了]", R.mipmap.icon_373);
        emojiMap.put("[喊]", R.mipmap.icon_374);
        emojiMap.put("[害羞]", R.mipmap.icon_375);
        emojiMap.put("[病了]", R.mipmap.icon_376);
        emojiMap.put("[瞪眼]", R.mipmap.icon_377);
        emojiMap.put("[开心]", R.mipmap.icon_379);
        emojiMap.put("[傲慢]", R.mipmap.icon_380);
        emojiMap.put("[可口]", R.mipmap.icon_395);
        emojiMap.put("[斜眼]", R.mipmap.icon_423);
        emojiMap.put("[想要]", R.mipmap.icon_426);
        emojiMap.put("[悄悄话]", R.mipmap.icon_429);
        emojiMap.put("[吹哨]", R.mipmap.icon_430);
        emojiMap.put("[唔]", R.mipmap.icon_438);
        emojiMap.put("[X_3]", R.mipmap.icon_440);
        emojiMap.put("[x_x]", R.mipmap.icon_441);
        emojiMap.put("[哈哈]", R.mipmap.icon_439);
        emojiMap.put("[强盗]", R.mipmap.icon_442);
        emojiMap.put("[哟]", R.mipmap.icon_443);
        emojiMap.put("[美味]", R.mipmap.icon_444);
        emojiMap.put("[加油]", R.mipmap.icon_445);
        emojiMap.put("[睡觉]", R.mipmap.icon_446);

    }
}
