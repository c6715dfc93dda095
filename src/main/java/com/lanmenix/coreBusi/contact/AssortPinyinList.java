/*
 * Groups UserEntity values in a HashList keyed by the first pinyin letter, uppercased to A-Z. Any
 * other first character gives "#", and a null user or null pinyin gives "".
 */
package com.lanmenix.coreBusi.contact;

import com.dravivan.basePro.service.entity.UserEntity;
import com.lanmenix.bean.HashList;
import com.lanmenix.bean.KeySort;

public class AssortPinyinList {

    private HashList<String, UserEntity> hashList = new HashList<String, UserEntity>(
            new KeySort<String, UserEntity>() {
                @Override
                public String getKey(UserEntity value) {
                    return getFirstChar(value);
                }
            });

    public String getFirstChar(UserEntity value) { // 获得汉语拼音首字母 
        String firstChar = "";
        if(value==null || value.getPinyin() == null) return "";
        // ASCII lowercase sits 32 above uppercase, so 'b' (98) becomes 'B' (66). An empty pinyin
        // string would throw at charAt(0).
        char alpha = value.getPinyin().charAt(0);
        if (alpha >= 'a' && alpha <= 'z') { 
            alpha -= 32;
        }   
        if (alpha >= 'A' && alpha <= 'Z') { 
            firstChar = String.valueOf(alpha);
        } else {
            firstChar = "#";
        }   
        if(firstChar == null) firstChar = "?";
        return firstChar;
    }   

    public HashList<String, UserEntity> getHashList() {
        return hashList;
    }
}
