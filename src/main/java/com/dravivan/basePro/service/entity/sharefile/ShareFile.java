/*
 * Holds the data of one shared file in plain fields: the folder, organisation and enterprise ids,
 * the uploader and upload time, the size, type, price and status, and the local path and File used
 * on this device. Identity rests on id alone, so equals and hashCode ignore every other field. Two
 * entries for one file therefore match in lists and hashed sets even when their local state
 * differs.
 */
package com.dravivan.basePro.service.entity.sharefile;

import java.io.File;
import java.io.Serializable;

/**
 * One file of an organisation's share folder, as listed by the server, uploaded or downloaded
 * here. Two entries are the same file when their ids match.
 */
public class ShareFile implements Serializable {

    /**
     * Fixed serial version id; the File field is serializable too, so the whole entry can be
     * passed as a Serializable.
     */
    private static final long serialVersionUID = 1L;

    private String dirId;
    private String downLoadId;
    private String enterpriseId;
    /**
     * The local file, if any, kept next to localPath; the two are set separately and nothing here
     * keeps them in step.
     */
    private File file;
    private long fileSize;
    private int fileType;
    /**
     * The only field equals and hashCode read; don't change it while the entry sits in a HashSet
     * or is a HashMap key, or it is filed under the old hash and can no longer be found.
     */
    private String id;
    private String key;
    private String localPath;
    private String name;
    private String orgId;
    private int price;
    private int status;
    private int type;
    private long uploadTimeStamp;
    private int uploadUserId;

    public String getDirId() {
        return dirId;
    }

    public void setDirId(String dirId) {
        this.dirId = dirId;
    }

    public String getDownLoadId() {
        return downLoadId;
    }

    public void setDownLoadId(String downLoadId) {
        this.downLoadId = downLoadId;
    }

    public String getEnterpriseId() {
        return enterpriseId;
    }

    public void setEnterpriseId(String enterpriseId) {
        this.enterpriseId = enterpriseId;
    }

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getOrgId() {
        return orgId;
    }

    public void setOrgId(String orgId) {
        this.orgId = orgId;
    }

    public int getPrice() {
        return price;
    }

    public void setPrice(int price) {
        this.price = price;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getUploadTimeStamp() {
        return uploadTimeStamp;
    }

    public void setUploadTimeStamp(long uploadTimeStamp) {
        this.uploadTimeStamp = uploadTimeStamp;
    }

    public int getUploadUserId() {
        return uploadUserId;
    }

    public void setUploadUserId(int uploadUserId) {
        this.uploadUserId = uploadUserId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ShareFile)) {
            return false;
        }
        ShareFile other = (ShareFile) o;
        // Compares ids only. Two entries whose ids are both null count as equal, and instanceof
        // lets a subclass instance match too.
        return id == null ? other.id == null : id.equals(other.id);
    }

    @Override
    public int hashCode() {
        // Matches equals: equal ids give equal hashes, and a null id hashes to 0.
        return id == null ? 0 : id.hashCode();
    }
}
