/*
 * Orders users by their sort letter and places "#" after every letter. Ties are broken by
 * comparing the full pinyin of the names. Sort letters must not be null.
 */
package com.norvelin.newenergycompany.view.sortlistview;

import com.norvelin.newenergycompany.bean.UserInfoBean;

import java.util.Comparator;

/**
 * 员工列表排序：按首字母排序，"#"（非字母开头）排在最后，同一字母内按全拼排序
 */
public class PinyinMComparator implements Comparator<UserInfoBean> {
    private CharacterParser characterParser = CharacterParser.getInstance();

    @Override
    public int compare(UserInfoBean o1, UserInfoBean o2) {
        String l1 = o1.getSortLetters();
        String l2 = o2.getSortLetters();
        if (!l1.equals(l2)) {
            if (l1.equals("#")) {
                return 1;
            } else if (l2.equals("#")) {
                return -1;
            }
            return l1.compareTo(l2);
        }
        // Pinyin is computed again on every comparison that reaches this line, which happens
        // whenever two users share a letter.
        return characterParser.getSelling(o1.getName()).compareTo(characterParser.getSelling(o2.getName()));
    }
}
