/*
 * Diary entry with file attachments, implementing the attach contract over the inherited attachs
 * list. Files are found by id and have their upload status set, and the entry counts as fully
 * uploaded when every file's status equals SENT. status holds the entry's own state and starts at
 * INIT.
 */
package com.dravivan.basePro.service.entity;

import android.text.TextUtils;

import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.service.entity.orgnaize.IAttachPubEntity;
import com.dravivan.basePro.service.entity.school.FootEntity;

import java.util.List;

/**
 * 日记
 *
 */
public final class DiaryEntity extends FootEntity implements IAttachPubEntity {
    int status = INIT;
    public final static int INIT = 10;
    public final static int GOING = 4;
    public final static int SENT = 17;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    @Override
    public boolean equals(Object o) {
        // By operator precedence this reads as (o != null && id != null) ? ids equal : false, so a
        // null argument or a null own id gives false.
        return o != null && this.getId() != null ? this.getId().equals(((DiaryEntity) o).getId()) : false;
    }


    @Override
    public List<FileParam> getFiles() {
        return attachs;
    }

    @Override
    public void updateFileStatusById(String fileId, int code) {
        // Only the first file with a matching id is updated; an id that matches no file is
        // ignored.
        if (attachs == null || attachs.isEmpty() || TextUtils.isEmpty(fileId)) {
            return;
        } else {
            for (FileParam file : attachs) {
                if (fileId.equals(file.getFileId())) {
                    file.setUpStatus(code);
                    break;
                }
            }
        }
    }

    @Override
    public boolean isAllFileUpload() {
        boolean result = true;
        // An empty list counts as fully uploaded. A file's status must equal SENT (17), so a file
        // at GOING (4) makes the result false.
        for (FileParam file : attachs) {
            if (file.getUpStatus() != SENT) {
                result = false;
                break;
            }
        }
        return result;
    }

    @Override
    public FileParam findAttachById(String uuid) {
        if (attachs == null || attachs.isEmpty() || TextUtils.isEmpty(uuid)) {
            return null;
        } else {
            for (FileParam file : attachs) {
                if (uuid.equals(file.getFileId())) {
                    return file;
                }
            }
            return null;
        }
    }

    @Override
    public void setContentFileId(String contentFileId) {
        this.fileId = contentFileId;
    }
}
