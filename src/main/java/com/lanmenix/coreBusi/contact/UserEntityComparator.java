/*
 * Matches a UserEntity against a filter string by its pinyin. A null or empty filter yields 0, and
 * a null entity or an empty pinyin yields -1. Otherwise the result is the index of the filter
 * inside the pinyin.
 */
package com.lanmenix.coreBusi.contact;

import com.dravivan.basePro.service.entity.UserEntity;
import com.lanmenix.bean.StringFilterComparator;

public class UserEntityComparator implements StringFilterComparator {

    @Override
    public <T> int compare(T t, String rhs) {
        if (rhs == null || rhs.length() == 0) {
            return 0;
        }
        if (t == null) {
            return -1;
        } else {
            UserEntity ib = (UserEntity) t;
            if (ib.getPinyin() == null || ib.getPinyin().length() == 0) {
                return -1;
            } else {
                // For example, pinyin "zhangsan" with filter "san" gives 5, and filter "li" gives
                // -1.
                return ib.getPinyin().indexOf(rhs);
            }
        }
    }

}
