/*
 * Mutable bean for a chat group, filled through setters. Only members is created eagerly, so
 * callers can add ids through getMembers() without a setter. conditionMembers stays null until it
 * is set.
 */
package com.dravivan.basePro.service.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * One chat group: id, name, owner (sponsor) and type (0 normal, 100 meeting). members holds the
 * user ids sent when a group is created; conditionMembers the members that matched a search.
 */
public class GroupEntity {

    /**
     * Null until setConditionMembers is called, so callers must check before iterating.
     */
    private List<UserEntity> conditionMembers;
    private String extraProperties;
    private String groupDesc;
    private String groupId;
    private String groupName;
    private boolean showPinLeble;
    private int sponsorId;
    private String sponsorName;
    /**
     * An unset type stays 0, so a group built without calling setType counts as the plain kind.
     */
    private int type;
    /**
     * Initialised here, so it is never null. It has no setter, so callers fill it in place.
     */
    private List<Integer> members = new ArrayList<Integer>();

    public List<UserEntity> getConditionMembers() {
        return conditionMembers;
    }

    public void setConditionMembers(List<UserEntity> conditionMembers) {
        this.conditionMembers = conditionMembers;
    }

    public String getExtraProperties() {
        return extraProperties;
    }

    public void setExtraProperties(String extraProperties) {
        this.extraProperties = extraProperties;
    }

    public void setGroupDesc(String groupDesc) {
        this.groupDesc = groupDesc;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public boolean isShowPinLeble() {
        return showPinLeble;
    }

    public void setShowPinLeble(boolean showPinLeble) {
        this.showPinLeble = showPinLeble;
    }

    public int getSponsorId() {
        return sponsorId;
    }

    public void setSponsorId(int sponsorId) {
        this.sponsorId = sponsorId;
    }

    public String getSponsorName() {
        return sponsorName;
    }

    public void setSponsorName(String sponsorName) {
        this.sponsorName = sponsorName;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns the stored list itself, not a copy. Adding an id to the result changes this group's
     * members.
     */
    public List<Integer> getMembers() {
        return members;
    }

}
