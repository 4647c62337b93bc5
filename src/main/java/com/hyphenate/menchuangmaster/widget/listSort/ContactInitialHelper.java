/*
 * Gives each contact an index letter for the A-Z list and returns the contacts whose letter came
 * from their display name, as the same objects changed in place.
 */
package com.hyphenate.menchuangmaster.widget.listSort;

import android.util.Log;

import com.github.stuxuhai.jpinyin.PinyinException;
import com.github.stuxuhai.jpinyin.PinyinHelper;
import com.hyphenate.menchuangmaster.bean.Contact;

import java.util.ArrayList;
import java.util.List;

/**
 * "联系人的列表分组处理"
 */
public class ContactInitialHelper {
    public static List<Contact> buildInitialList(List<Contact> users) {
        List<Contact> mInitialList = new ArrayList<Contact>();
        for (int i = 0; i < users.size(); i++) {
            String initialLetter;
            String remarkName = users.get(i).getRemarks();
            // Contacts with both remarks and nick empty get their phone as nick and "#" as letter
            // but are not added to the returned list; both values must be non-null here.
            if (remarkName.equals("") && users.get(i).getNick().equals("")) {
                users.get(i).setNick(users.get(i).getPhone());
                users.get(i).setInitialLetter("#");
            } else {
                String pinyin = "";
                try {
                    // On PinyinException pinyin stays empty, which the next step turns into "#".
                    pinyin = PinyinHelper.getShortPinyin(users.get(i).getEaseName());
                } catch (PinyinException e) {
                    e.printStackTrace();
                }
                Log.e("pinyin", pinyin);
                // e.g. short pinyin "zs" gives "Z"; a pinyin starting with "1" gives "1", which
                // fails the A-Z test below and becomes "#".
                initialLetter = pinyin.isEmpty() ? "#" : pinyin.substring(0, 1).toUpperCase();

                // 正则表达式，判断首字母是否是英文字母
                if (initialLetter.matches("[A-Z]")) {
                    users.get(i).setInitialLetter(initialLetter.toUpperCase());
                } else {
                    users.get(i).setInitialLetter("#");
                }
                mInitialList.add(users.get(i));
            }
        }

        return mInitialList;
    }
}
