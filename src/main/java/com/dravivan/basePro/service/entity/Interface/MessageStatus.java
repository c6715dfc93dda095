/*
 * Message status codes: send results 0 to 2, send progress steps offset from 10, and receive
 * progress steps offset from 100.
 */
package com.dravivan.basePro.service.entity.Interface;

public interface MessageStatus {
    int STATUS_DEFAULT = 0;
    int SENT = 1;
    int SENT_ERROR = 2;

    /***
     * 发送进度状态码
     */
    int SEND_STEP_BASE = 10;
    /**
     * The send steps here come to 10, 11, 12 and 13; below, uploading is 10 + 5 = 15 and uploading
     * OK is 10 + 7 = 17.
     */
    int SEND_STEP_INIT = SEND_STEP_BASE;
    int SEND_STEP_SAVE = SEND_STEP_BASE + 1;
    int SEND_STEP_GETING_FILE_ID =  SEND_STEP_BASE + 2;
    int SEND_STEP_GOT_FILE_ID = SEND_STEP_BASE + 3;

    /**
     * This is the literal 4, with no base added.
     */
    int SEND_STEP_DELIVERING = 4;

    int SEND_FILE_UPLOADING = SEND_STEP_BASE + 5;
    int SEND_STEP_FILE_UPLOADING_OK = SEND_STEP_BASE + 7;

    /***
     * 接收进度状态码
     */

    int REC_STEP_BASE = 100;
    /**
     * Receive steps run from 100 (init) to 104 (download OK).
     */
    int REC_STEP_INIT = REC_STEP_BASE;
    int REC_STEP_SAVE = REC_STEP_BASE + 1;

    int REC_STEP_FILE_DOWLOADING = REC_STEP_BASE + 2;
    int REC_STEP_FILE_DOWLOADING_ERROR = REC_STEP_BASE + 3;
    int REC_STEP_FILE_DOWLOADING_OK = REC_STEP_BASE + 4;

}
