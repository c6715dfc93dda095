/*
 * Holds a shared-file directory's ids, creation time and three integer permission masks, one each
 * for actor codes 1, 4 and 2, and answers access questions from them. Download, upload and delete
 * checks each pick a mask by actor code, with 5 using the OR of the 1 and 4 masks. They extract
 * one field with getBitValue and compare it to PERMISSION_VISIBLE, and any other actor code gets
 * false. Delete is granted first, before any mask is read, to managers and to the uploader as
 * reported by the auth service.
 */
package com.dravivan.basePro.service.entity.sharefile;

import com.dravivan.basePro.service.impl.ServiceManager;

import java.io.Serializable;

public class ShareFileDir implements Serializable {
    private static final long serialVersionUID = 3530463492904134430L;

    private String name;
    private String id;
    private String orgId;
    private String enterpriseId;

    /**
     * Permission masks read by actor code: bit 0 grants delete, bit 1 grants upload, and the value
     * shifted right by two grants download when it equals 1.
     */
    private int permissionSub;
    private int permissionMem;
    private int permissionVip;

    public static final int PERMISSION_VISIBLE = 1;
    public static final int PERMISSION_DISIBLE = 0;

    private long createTime;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public int getPermissionMem() {
        return permissionMem;
    }

    public void setPermissionMem(int permissionMem) {
        this.permissionMem = permissionMem ;
    }

    public int getPermissionVip() {
        return permissionVip;
    }

    public void setPermissionVip(int permissionVip) {
        this.permissionVip = permissionVip ;
    }

    public int getPermissionSub() {
        return permissionSub;
    }

    public void setPermissionSub(int permissionSub) {
        this.permissionSub = permissionSub;
    }

    /**
     * True only when all three masks are exactly 0, so any nonzero mask for any actor makes this
     * false.
     */
    public boolean isSelfVisible(){
        return permissionSub == PERMISSION_DISIBLE
                && permissionMem == PERMISSION_DISIBLE
                && permissionVip == PERMISSION_DISIBLE;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    /**
     * Actor 1 reads permissionSub, 4 permissionMem, 2 permissionVip, and 5 the OR of Sub and Mem,
     * so a grant in either is enough. Example: permissionSub = 5 gives 5 >> 2 = 1, so actor 1 may
     * download.
     */
    public boolean hasDownloadPermission(int actor){
      if(actor == 1){
        return getBitValue(permissionSub, 1) == PERMISSION_VISIBLE;
      }else if(actor == 4){
        return getBitValue(permissionMem, 1) == PERMISSION_VISIBLE;
      }else if(actor == 2){
        return getBitValue(permissionVip, 1) == PERMISSION_VISIBLE;
      }else if(actor == 5){
        return getBitValue(permissionSub | permissionMem, 1) == PERMISSION_VISIBLE;
      }
      return false;
    }

    /**
     * Same actor routing as download, testing bit 1: permissionMem = 2 gives (2 & 2) >> 1 = 1, so
     * actor 4 may upload.
     */
    public boolean hasUploadPermission(int actor){
      if(actor == 1){
        return getBitValue(permissionSub, 2) == PERMISSION_VISIBLE;
      }else if(actor == 4){
        return getBitValue(permissionMem, 2) == PERMISSION_VISIBLE;
      }else if(actor == 2){
        return getBitValue(permissionVip, 2) == PERMISSION_VISIBLE;
      }else if(actor == 5){
        return getBitValue(permissionSub | permissionMem, 2) == PERMISSION_VISIBLE;
      }
      return false;
    }

    /**
     * Managers, and callers whose own id from the auth service equals uploaderId, pass before any
     * mask is read. Otherwise bit 0 decides: permissionVip = 3 gives 3 & 1 = 1 for actor 2.
     */
    public boolean hasDeletePermission(int actor, boolean isManager, int uploaderId){
      if (isManager || ServiceManager.getInstance().getIAuthService().getSelfId() == uploaderId) return true;

      if(actor == 1){
        return getBitValue(permissionSub, 3) == PERMISSION_VISIBLE;
      }else if(actor == 4){
        return getBitValue(permissionMem, 3) == PERMISSION_VISIBLE;
      }else if(actor == 2){
        return getBitValue(permissionVip, 3) == PERMISSION_VISIBLE;
      }else if(actor == 5){
        return getBitValue(permissionSub | permissionMem, 3) == PERMISSION_VISIBLE;
      }
      return false;
    }

    /**
     * 1- download;2-upload;3-delete
     * @param perIndex
     * @return
     */
    private int getBitValue(int per, int perIndex){
        int value = 0;
      if(perIndex == 1) {
        // Keeps every bit above bit 1, so the result equals 1 only for masks 4 through 7. A mask
        // of 8 yields 2 and fails the comparison.
        value = (byte) (per >> 2 & 0xff);
      }else if(perIndex == 2){
        value = (byte) ((per & 2) >> 1);
      }else{
        value = (byte) (per & 1);
      }
      return value;
    }

    private boolean hasOperationPermission(int actor){
      if(actor >= 4){
        return permissionMem == PERMISSION_VISIBLE;
      }else if(actor == 2){
        return permissionVip == PERMISSION_VISIBLE;
      }
      return false;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }
}
