/*
 * Batch of not-yet-handled demands: the outer class only wraps a list of ChildEntry items, and
 * each ChildEntry holds one demand's ID, type, originator, handler, description, launch time,
 * enterprise ID and attachments. Both the outer list and each child's attachment list start empty
 * and are returned by reference, so callers can fill them in place. Unlike DemandEntry, the
 * description here is named contentDesc.
 */
package com.dravivan.basePro.service.entity.department;

import com.dravivan.basePro.module.file.FileParam;

import java.util.ArrayList;
import java.util.List;

/**
 * 未处理需求数据同步
 */
public class DemandUnandleBatchEntry {

    private List<ChildEntry> demandUnhandle = new ArrayList<>();

    public List<ChildEntry> getDemandUnhandle() {
        return demandUnhandle;
    }

    public void setDemandUnhandle(List<ChildEntry> demandUnhandle) {
        this.demandUnhandle = demandUnhandle;
    }

    /**
     * Static nested class, so instances can be created without an outer DemandUnandleBatchEntry,
     * unlike DepartEmployeeSyncEntity.Employee.
     */
    public static class ChildEntry {

        private String demandId;    //需求ID
        private int demandType;     //需求类型
        private int originator;      //发起人
        /**
         * Named handler here, as in DemandEntry, while the push entries call the same int value
         * handlerId.
         */
        private int handler;         //处理人
        private String contentDesc;    //内容描述
        private long launchTime;    //需求发起时间戳
        private String enterpriseId; //企业ID
        /**
         * Replacing it through the setter drops the original list, and null is stored as given.
         */
        private List<FileParam> attaths = new ArrayList<>();

        public String getDemandId() {
            return demandId;
        }

        public void setDemandId(String demandId) {
            this.demandId = demandId;
        }

        public int getHandler() {
            return handler;
        }

        public void setHandler(int handler) {
            this.handler = handler;
        }

        public int getDemandType() {
            return demandType;
        }

        public void setDemandType(int demandType) {
            this.demandType = demandType;
        }

        public String getContentDesc() {
            return contentDesc;
        }

        public void setContentDesc(String contentDesc) {
            this.contentDesc = contentDesc;
        }

        public int getOriginator() {
            return originator;
        }

        public void setOriginator(int originator) {
            this.originator = originator;
        }

        public long getLaunchTime() {
            return launchTime;
        }

        public void setLaunchTime(long launchTime) {
            this.launchTime = launchTime;
        }

        public List<FileParam> getAttaths() {
            return attaths;
        }

        public void setAttaths(List<FileParam> attaths) {
            this.attaths = attaths;
        }

        public String getEnterpriseId() {
            return enterpriseId;
        }

        public void setEnterpriseId(String enterpriseId) {
            this.enterpriseId = enterpriseId;
        }
    }

}
