/*
 * Checks employee ordering by pinyin. Gson builds UserInfoBeans that hold only names, each gets a
 * sort letter from its CharacterParser spelling, and PinyinMComparator must order them
 * alphabetically with "#" entries last.
 */
package com.norvelin.newenergycompany.view.sortlistview;

import static org.junit.Assert.assertEquals;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norvelin.newenergycompany.bean.UserInfoBean;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;

/** 员工列表（EmployeeActivity）按拼音首字母排序，非字母开头的排在最后 */
public class PinyinSortTest {

    @Test
    public void employeesAreSortedByPinyin() {
        ArrayList<UserInfoBean> list = new Gson().fromJson(
                "[{\"name\":\"赵六\"},{\"name\":\"1号司机\"},{\"name\":\"张三\"},{\"name\":\"王五\"},{\"name\":\"李四\"},{\"name\":\"阿明\"}]",
                new TypeToken<ArrayList<UserInfoBean>>() {}.getType());
        CharacterParser parser = CharacterParser.getInstance();
        for (UserInfoBean bean : list) { // 与 EmployeeActivity.filledDataM 相同
            // getSelling yields lower-case pinyin, as the "zhangsan" check shows, so the first
            // character is upper-cased before the [A-Z] test. A name like 1号司机, which is expected
            // to sort last, falls to "#".
            String letter = parser.getSelling(bean.getName()).substring(0, 1).toUpperCase();
            bean.setSortLetters(letter.matches("[A-Z]") ? letter : "#");
        }
        // Collections.sort is stable, and 赵六 comes before 张三 in the input. Both get "Z", so the
        // expected 张三-before-赵六 result means the comparator looks beyond the sort letter alone.
        Collections.sort(list, new PinyinMComparator());

        ArrayList<String> names = new ArrayList<String>();
        for (UserInfoBean bean : list) {
            names.add(bean.getName());
        }
        assertEquals("[阿明, 李四, 王五, 张三, 赵六, 1号司机]", names.toString());
        assertEquals("zhangsan", parser.getSelling("张三"));
    }
}
