/*
 * Holds one school reminder's class, phone, school, time stamp, type and user as plain fields set
 * and read through getters and setters, and puts it in the chat list through IChatBox. Every
 * reminder reports the same chat id and chat type, whatever its fields hold.
 */
package com.dravivan.basePro.service.entity.school;

import com.dravivan.basePro.service.entity.Interface.IChatBox;

/**
 * A school reminder from a user; it shows in the chat list under the box "SCMSG_ID_REMIND".
 */
public class RemindEntity implements IChatBox {

    /**
     * Fixed serial version id, so serialized reminders stay readable as long as the field layout
     * matches.
     */
    private static final long serialVersionUID = 1L;

    private String classId;
    private String phone;
    private String schoolId;
    private long timeStamp;
    private int type;
    private int userId;

    public String getClassId() {
        return classId;
    }

    public void setClassId(String classId) {
        this.classId = classId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getSchoolId() {
        return schoolId;
    }

    public void setSchoolId(String schoolId) {
        this.schoolId = schoolId;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    @Override
    public String getChatId() {
        // The same constant for every instance, so the chat id never tells two reminders apart;
        // read the fields for that.
        return "SCMSG_ID_REMIND";
    }

    @Override
    public int getChatType() {
        // Also the same for every instance.
        return TYPE_REMIND;
    }
}
