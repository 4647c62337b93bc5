/*
 * Orders contacts by index letter: equal letters give 0, "@" sorts before every other letter and
 * "#" after every other letter, and the rest compare as strings, so "A" precedes "B".
 */
package com.hyphenate.menchuangmaster.widget.listSort;

import com.hyphenate.menchuangmaster.bean.Contact;

import java.util.Comparator;

/**
 *拼音比较类,用于A-Z排序
 */
public class PinyinComparator implements Comparator<Contact>{
    public int compare(Contact o1, Contact o2) {
        if (o1.getInitialLetter().equals(o2.getInitialLetter())) {
            return 0;
        } else if (o1.getInitialLetter().equals("@") || o2.getInitialLetter().equals("#")) {
            return -1;
        } else if (o1.getInitialLetter().equals("#") || o2.getInitialLetter().equals("@")) {
            return 1;
        } else {
            return o1.getInitialLetter().compareTo(o2.getInitialLetter());
        }
    }
}
