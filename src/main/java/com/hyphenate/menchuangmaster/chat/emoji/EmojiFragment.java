/*
 * Builds a swipeable emoji keyboard. It reads the emoji map type from the fragment arguments and
 * splits that map's tags into pages of 27. Each page is shown as a seven-column GridView inside a
 * ViewPager, and a page indicator follows the current page. Every grid gets its own
 * EmojiGridAdapter and a click listener from the shared EmojiClickHandler, so that handler needs
 * an EditText before the first tap lands.
 */
package com.hyphenate.menchuangmaster.chat.emoji;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.hyphenate.menchuangmaster.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

public class EmojiFragment extends BaseFragment {
    private ViewPager viewPager;
    private EmojiIndicatorView indicator;

    private EmojiPagerAdapter emojiAdapter;
    private int emotionType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.emoji_fragment_emoji, container, false);
        initViews(view);
        setPageListener();
        return view;
    }

    /**
     * Init all the ui properties
     */
    protected void initViews(View view) {
        viewPager = view.findViewById(R.id.emoji_pager);
        indicator = view.findViewById(R.id.indicator);
        // Type 1 selects the populated map; any other value yields the empty map, so no pages are
        // built.
        emotionType = arguments.getInt("EMOTION_MAP_TYPE");
        initGrids();
    }

    /**
     * set state
     */
    protected void setPageListener(){
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // Remembers the last selected page so the indicator can be told both which page to
            // deselect and which to select.
            int selectedPosition = 0;

            @Override
            public void onPageSelected(int position) {
                indicator.switchSelected(selectedPosition, position);
                selectedPosition = position;
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {}

            @Override
            public void onPageScrollStateChanged(int arg0) {}
        });
    }

    private void initGrids() {
        // Sizing example: a 1080 px screen at density 3 gives padding 36. The grid width is 1080 −
        // 288 = 792, the item width is 792 / 7 = 113, and the grid height is 113 × 4 + 216 = 668,
        // which fits four rows plus spacing and padding.
        int screenWidth = EmojiHelper.getScreenWidth(getActivity());
        int padding = EmojiHelper.dp2px(getActivity(), 12);
        int gvWidth = screenWidth - padding * 8;
        int itemWidth = gvWidth / 7;
        int gvHeight = itemWidth * 4 + padding * 6;

        List<GridView> views = new ArrayList<>();
        List<String> itemList = new ArrayList<>();
        // ArrayMap orders its keys by hash, not by insertion, so pages follow that order rather
        // than the order the map was filled.
        Set<String> emoticonSet = EmojiMap.getEmojiMap(emotionType).keySet();
        for (String item : emoticonSet) {
            itemList.add(item);
            // 27 tags plus the adapter's trailing backspace cell fill exactly 7 × 4 = 28 cells.
            // For example, 60 tags give pages of 27, 27 and 6.
            if (itemList.size() == 27) {
                views.add(createGridView(itemList, screenWidth, padding, itemWidth, gvHeight));
                itemList = new ArrayList<>();
            }
        }
        if (itemList.size() > 0) {
            views.add(createGridView(itemList, screenWidth, padding, itemWidth, gvHeight));
        }

        // The indicator is sized to the page count before the pager gets its adapter.
        indicator.setCount(views.size());

        emojiAdapter = new EmojiPagerAdapter(views);
        viewPager.setAdapter(emojiAdapter);

        // The pager takes the full screen width and the same height as each grid page; the params
        // type assumes its parent is a LinearLayout.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(screenWidth, gvHeight);
        viewPager.setLayoutParams(params);
    }

    private GridView createGridView(List<String> itemList, int screenWidth, int padding, int itemWidth, int gvHeight) {
        GridView view = new GridView(getActivity());
        view.setSelector(android.R.color.transparent);
        view.setNumColumns(7);
        view.setPadding(padding, padding, padding, padding);
        view.setHorizontalSpacing(padding);
        view.setVerticalSpacing(padding);
        view.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, gvHeight));
        EmojiGridAdapter adapter = new EmojiGridAdapter(getActivity(), itemList, itemWidth, emotionType);
        view.setAdapter(adapter);
        view.setOnItemClickListener(EmojiClickHandler
                .getInstance(getActivity()).createEmojiClickListener(emotionType));
        return view;
    }

}
