/*
 * Holds one phone book contact as a plain bean filled through its setters. Its identity rests only
 * on cellPhone, so hash-based collections treat any two entries with the same number as one.
 */
package com.dravivan.basePro.service.entity;

import com.lanmenix.util.HavePinEntry;

/**
 * A phone book contact with the app user (id, nick name) found for its number, if any.
 */
public class AddContactEntity implements HavePinEntry {

    private String cellPhone;
    private String nickName;
    private String phoneName;
    private String pinyin;
    private int userId;

    public String getCellPhone() {
        return cellPhone;
    }

    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getPhoneName() {
        return phoneName;
    }

    public void setPhoneName(String phoneName) {
        this.phoneName = phoneName;
    }

    public String getPinyin() {
        return pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    /**
     * Two contacts are the same when they have the same phone number.
     */
    @Override
    public boolean equals(Object o) {
        // The identity check comes first, so comparing an entry with itself returns true without
        // reading any field.
        if (this == o) {
            return true;
        }
        // instanceof is false for null, so equals(null) returns false.
        if (!(o instanceof AddContactEntity)) {
            return false;
        }
        AddContactEntity other = (AddContactEntity) o;
        // The names, pinyin and userId are ignored, so one number listed under two names is a
        // single entry. Two entries that both have a null number count as equal.
        return cellPhone == null ? other.cellPhone == null : cellPhone.equals(other.cellPhone);
    }

    @Override
    public int hashCode() {
        // A null number hashes to 0. This matches equals, which treats two null numbers as equal,
        // so the equals/hashCode contract holds.
        return cellPhone == null ? 0 : cellPhone.hashCode();
    }
}
