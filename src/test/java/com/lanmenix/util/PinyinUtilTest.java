/*
 * Checks that PinyinUtil.cn2py gives lowercase initials, and that AssortPinyinList groups users
 * under the upper-case first letter of their pinyin, with "#" for anything else.
 */
package com.lanmenix.util;

import static org.junit.Assert.assertEquals;

import com.dravivan.basePro.service.entity.UserEntity;
import com.lanmenix.bean.HashList;
import com.lanmenix.coreBusi.contact.AssortPinyinList;

import org.junit.Test;

import java.util.Comparator;

/**
 * Pinyin initials as the contact lists sort and group names by them.
 */
public class PinyinUtilTest {

    /**
     * Only the pinyin is set, since grouping reads nothing else.
     */
    private static UserEntity user(String nick) {
        UserEntity u = new UserEntity();
        u.setPinyin(PinyinUtil.cn2py(nick));
        return u;
    }

    @Test
    public void chineseCharactersBecomeTheirInitials() {
        assertEquals("zs", PinyinUtil.cn2py("张三"));
        assertEquals("ls", PinyinUtil.cn2py("李四"));
        // Latin letters are kept whole in lowercase, digits are kept, and null gives an empty
        // string.
        assertEquals("toml", PinyinUtil.cn2py("Tom李"));
        assertEquals("a1", PinyinUtil.cn2py("阿1"));
        assertEquals("", PinyinUtil.cn2py(null));
        // a less common character, outside the first GB2312 level
        assertEquals("q", PinyinUtil.cn2py("亓"));
    }

    @Test
    public void contactsAreGroupedUnderTheirInitial() {
        AssortPinyinList assort = new AssortPinyinList();
        HashList<String, UserEntity> groups = assort.getHashList();
        groups.add(user("赵六"));
        groups.add(user("Amy"));
        groups.add(user("张三"));
        groups.add(user("李四"));
        groups.add(user("123"));
        // Keys sort by String.compareTo, and "#" (0x23) comes before every capital letter (0x41
        // and up).
        groups.sortKeyComparator(new Comparator<String>() {
            @Override
            public int compare(String a, String b) {
                return a.compareTo(b);
            }
        });

        assertEquals(4, groups.size());
        assertEquals("#", groups.getKey(0));
        assertEquals("A", groups.getKey(1));
        assertEquals("L", groups.getKey(2));
        assertEquals("Z", groups.getKey(3));
        // The Z group holds both Z names, in the order they were added.
        assertEquals(2, groups.getValueListIndex(3).size());
        assertEquals("zl", groups.getValueIndex(3, 0).getPinyin());
    }
}
