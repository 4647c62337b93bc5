/*
 * Hands out one shared factory that builds the emoji page for a given emoji set type.
 */
package com.hyphenate.menchuangmaster.chat.emoji;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

/** Makes the emoji page of an emoji set (EmojiMap type). */
public class EmojiFragmentFactory {

    private static EmojiFragmentFactory instance;

    /**
     * Creates the instance lazily; synchronized so that two threads cannot create two of them.
     */
    public static synchronized EmojiFragmentFactory getInstance() {
        if (instance == null) {
            instance = new EmojiFragmentFactory();
        }
        return instance;
    }

    public Fragment getFragment(int emotionType) {
        Bundle bundle = new Bundle();
        // The set type reaches the page through its arguments bundle under this key.
        bundle.putInt("EMOTION_MAP_TYPE", emotionType);
        return BaseFragment.createFragment(EmojiFragment.class, bundle);
    }
}
