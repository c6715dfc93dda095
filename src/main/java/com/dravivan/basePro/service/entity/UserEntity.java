/*
 * Describes one user with plain fields and derived views. Identity is only userId: equals and
 * hashCode both use it. Display getters fall back when data is missing: getRemarkNameOrUserName
 * queries UserTable for a remark, then uses the nickname, then the numeric id, and getPinyin and
 * getSignature also avoid empty results. Flags are read against class constants, and VIP status
 * compares vipEndTime with DateUtil.currentTime() on each call.
 */
package com.dravivan.basePro.service.entity;

import android.text.TextUtils;

import com.dravivan.basePro.service.database.UserTable;
import com.lanmenix.util.DateUtil;
import com.lanmenix.util.HavePinEntry;

import java.io.Serializable;

/**
 * 用户记录实体
 *
 */
public class UserEntity implements Serializable, HavePinEntry, IUserEntity {

    /**
     * 用户是否有头像
     */
    private static final int NO_HEAD = 0;

    /**
     * isMale tests only this value, so the default sexFlag 0 and any value other than 2 count as
     * male.
     */
    private static final int IS_FEMALE = 0x02;

    private static final long serialVersionUID = 2l;

    /**
     * id
     */
    private int userId;
    /**
     * 用户上次同步时间
     */
    private long syncTime;
    /**
     * 用户名
     */
    private String userName;
    /**
     * 标识
     */
    private String displayId;
    /**
     * 头像
     */
    private int headFlag;
    /**
     * 性别
     */
    private int sexFlag;
    /**
     * 手机
     */
    private String cellPhone;
    /**
     * 生日
     */
    private String birthday;
    /**
     * 个性签名
     */
    private String signature;
    /**
     * 名字拼音
     */
    private String pinyin;

    /**
     * 大背影图id
     */
    private String detailBGFileId;

    private int subCount;

    private boolean showPinLeble;

    private boolean selected;

    /**
     * With the default 0, isViP is false for any non-negative current time.
     */
    private long vipEndTime;


    /**
     * 是否是非正式用户
     */
    public static final int NOT_VISITOR = 0;
    /**
     * isVisitor is true only for exactly 1, though setVisitor stores any int.
     */
    public static final int VISITOR = 1;

    private int visitor = NOT_VISITOR;   // 0 否    1是

    /**
     * Refers to constants declared below, which is legal because they are compile-time constants;
     * a new user therefore starts as 1.
     */
    private int isExt = NOT_EXT;

    /**
     * isExt() is true only for 2; other values passed to setIsExt are kept but read as not ext.
     */
    private static final int NOT_EXT = 1;
    private static final int EXT = 2;


    public int getSubCount() {
        return subCount;
    }

    public void setSubCount(int subCount) {
        this.subCount = subCount;
    }

    public boolean isShowPinLeble() {
        return showPinLeble;
    }

    public void setShowPinLeble(boolean showPinLeble) {
        this.showPinLeble = showPinLeble;
    }

    @Override
    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public String getRemarkNameOrUserName() {
        // Queries UserTable on every call; nothing here caches the remark.
        String _remarkName = UserTable.getInstance().queryRemarkName(userId);
        // Fallback chain: remark, then nickname, then id; e.g. no remark and empty userName for
        // userId 42 gives "42".
        if (TextUtils.isEmpty(_remarkName)) {
            if (!TextUtils.isEmpty(userName)) {
                _remarkName = userName;
            } else {
                _remarkName = String.valueOf(userId);
            }
        }
        return _remarkName;
    }

    @Override
    public String getUserNickName() {
        // Maps null or empty userName to "", so callers never receive null.
        return !TextUtils.isEmpty(userName) ? userName : "";
    }

    @Override
    public void setUserNickName(String userName) {
        this.userName = userName;
    }

    /**
     * 返回是否有头像
     */
    public boolean isHasHead() {
        // Any nonzero headFlag counts as having a head image.
        return headFlag != NO_HEAD;
    }

    /**
     * 获取头像标识
     */
    public int getHeadFlag() {
        return headFlag;
    }

    public void setHeadFlag(int headFlag) {
        this.headFlag = headFlag;
    }

    /**
     * 返回是否是男性
     */
    public boolean isMale() {
        return sexFlag != IS_FEMALE;
    }

    public void setSexFlag(int sexFlag) {
        this.sexFlag = sexFlag;
    }

    public int getSexFlag() {
        return sexFlag;
    }

    public String getCellPhone() {
        return cellPhone;
    }

    @Override
    public void setCellPhone(String cellPhone) {
        this.cellPhone = cellPhone;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSignature() {
        // Null or empty signature is returned as "".
        return TextUtils.isEmpty(signature) ? "" : signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getDisplayId() {
        return displayId;
    }

    public void setDisplayId(String displayId) {
        this.displayId = displayId;
    }

    @Override
    public String getPinyin() {
        // Falls back to the id as text, so the result is never empty; e.g. userId 42 with no
        // pinyin gives "42".
        return TextUtils.isEmpty(pinyin) ? String.valueOf(userId) : pinyin;
    }

    public void setPinyin(String pinyin) {
        this.pinyin = pinyin;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public String getdetailBGFileId() {
        return detailBGFileId;
    }

    public void setdetailBGFileId(String detailBGFileId) {
        this.detailBGFileId = detailBGFileId;
    }

    public long getVipEndTime() {
        return vipEndTime;
    }

    /**
     * 设置会员结束时间
     *
     * @param vipEndTime 会员结束时间
     */
    public void setVipEndTime(long vipEndTime) {
        this.vipEndTime = vipEndTime;
    }

    @Override
    public String toString() {
        return "userName =" + userName + " userId=" + userId;
    }

    @Override
    public int hashCode() {
        // Uses only userId, matching equals; e.g. userId 7 hashes to 38.
        return userId + 31;
    }


    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact class comparison, so an instance of a subclass never equals a UserEntity even with
        // the same userId.
        if (getClass() != obj.getClass())
            return false;
        UserEntity other = (UserEntity) obj;
        if (userId != other.userId)
            return false;
        return true;
    }

    public long getSyncTime() {
        return syncTime;
    }

    public void setSyncTime(long syncTime) {
        this.syncTime = syncTime;
    }

    public boolean isViP() {
        // Strict less-than: at exactly vipEndTime the user is no longer VIP.
        return DateUtil.currentTime()<vipEndTime;
    }

    public boolean isExt() {
        return EXT == isExt;
    }

    public int getIsExt() {
        return isExt;
    }

    public void setIsExt(int isExt) {
        this.isExt = isExt;
    }

    public boolean isVisitor() {
        return VISITOR == visitor;
    }
    /**
     * Returns the raw stored int, which may be a value other than 0 or 1 if set through
     * setVisitor.
     */
    public int getIsVisitor() {
        return visitor;
    }
    public void setIsVisitor(boolean isVisitor) {
        // Reduces the boolean to VISITOR or NOT_VISITOR, unlike setVisitor, which stores its
        // argument unchanged.
        if (isVisitor) {
            this.visitor = VISITOR;
        } else {
            this.visitor = NOT_VISITOR;
        }
    }
    public void setVisitor(int isVisitor) {
        this.visitor = isVisitor;
    }
}
