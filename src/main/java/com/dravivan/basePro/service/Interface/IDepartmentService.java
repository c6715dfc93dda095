/*
 * Declares the organisation contract for module 0x21: syncing departments and their employees,
 * enterprise posting, authentication and switching, sign-in and attendance, demand reports and
 * their handling, default organisations, app lists and shared enterprise files. Requests pass an
 * entity object or a few fields and report through a JBusiCallback, while getDepartment, loginPost
 * and refreshDepartment take only a user id and no callback. Two query methods instead fill a list
 * the caller supplies, and getEnterpriseId returns its answer directly. All FUNC_ID values are
 * bare offsets from 0x0F to 0x2E plus 0xF1 and 0xF2, none repeated.
 */
package com.dravivan.basePro.service.Interface;

import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JTcpNotifier;
import com.dravivan.basePro.service.entity.department.AppEntity;
import com.dravivan.basePro.service.entity.department.AttendanceClassifyEntry;
import com.dravivan.basePro.service.entity.department.AttendanceHistoryEntry;
import com.dravivan.basePro.service.entity.department.AttendancePunchEntry;
import com.dravivan.basePro.service.entity.department.AttendanceSummaryEntry;
import com.dravivan.basePro.service.entity.department.AttendanceTheDayEntry;
import com.dravivan.basePro.service.entity.department.DemandEntry;
import com.dravivan.basePro.service.entity.department.DemandHandleEntry;
import com.dravivan.basePro.service.entity.department.DemandPushEntry;
import com.dravivan.basePro.service.entity.department.DepartEmployeeAddEntity;
import com.dravivan.basePro.service.entity.department.DepartEmployeeDelEntity;
import com.dravivan.basePro.service.entity.department.DepartEmployeeSyncEntity;
import com.dravivan.basePro.service.entity.department.DepartmentAddEntity;
import com.dravivan.basePro.service.entity.department.DepartmentDelEntity;
import com.dravivan.basePro.service.entity.department.DepartmentSyncEntity;
import com.dravivan.basePro.service.entity.department.EnterpriseAuthEntity;
import com.dravivan.basePro.service.entity.department.EnterprisePostEntity;
import com.dravivan.basePro.service.entity.department.NameIdPair;
import com.dravivan.basePro.service.entity.sharefile.ShareFile;

import java.util.List;

public interface IDepartmentService extends JTcpNotifier, INotifyHanlder{

    public static final String TAG = IDepartmentService.class.getSimpleName();

    /**
     * No FUNC_ID below is combined with this module number within this interface; they stay bare
     * offsets.
     */
    public static final int SERVICE_ID_DEPARTMENT = 0x21;

    /**
     * REQUEST_POST, REQUEST_GET_DEPARTMENT and REQUEST_REPLY_MESSAGE take 1 to 3, the same numbers
     * as NOTIFY_UPDATE and NOTIFY_LEAVE_MESSAGE (1 and 2), so which set a number belongs to must
     * come from context.
     */
    public static final int REQUEST_POST = 1;

    public static final int REQUEST_GET_DEPARTMENT = 2;

    public static final int REQUEST_REPLY_MESSAGE = 3;

    /**
     * Storage key names; the first two are wrapped in underscores, and the rest equal their
     * constant names.
     */
    public static final String SHARE_AUTHORITY_KEY = "_SHARE_AUTHORITY_KEY_";
    public static final String SHARE_AUTHORITY_TIME = "_SHARE_AUTHORITY_TIME_";
    public static final String SHARE_IS_ENTERPRISE_MANAGER = "SHARE_IS_ENTERPRISE_MANAGER";
    public static final String SHARE_CURRENT_ENTERPRISE_ID = "SHARE_CURRENT_ENTERPRISE_ID";
    public static final String SHARE_CURRENT_ENTERPRISE_NAME = "SHARE_CURRENT_ENTERPRISE_NAME";
    public static final String SHARE_CURRENT_ENTERPRISE_DEPARTMENT_SYNCTIME = "SHARE_CURRENT_ENTERPRISE_DEPARTMENT_SYNCTIME";
    /**
     * Latitude and longitude are kept under two separate keys, so a stored position spans both.
     */
    public static final String SHARE_ENTERPRISE_LATITUDE = "SHARE_ENTERPRISE_LATITUDE";
    public static final String SHARE_ENTERPRISE_LONGITUDE = "SHARE_ENTERPRISE_LONGITUDE";
    public static final String SHARE_DEFAULT_ORG_ID = "SHARE_DEFAULT_ORG_ID";

    public final static int FUNC_ID_ENTERPRISE_POST = 0x0027;
    /**
     * 0xF1 and 0xF2 lie outside the 0x0F to 0x2E range of the other function ids.
     */
    public final static int FUNC_ID_ENTERPRISE_POST_COMPLETE = 0x00F1;
    public final static int FUNC_ID_DEPARTMENT_AND_EMPLOYEE_SYNC_COMPLETE = 0x00F2;

    /**
     * Department sync is 0x28, while employee sync below is 0x21.
     */
    public final static int FUNC_ID_DEPARTMENT_SYNC = 0x0028;
    public final static int FUNC_ID_ADD_DEPARTMENT = 0x0022;
    public final static int FUNC_ID_DELETE_DEPARTMENT = 0x0024;

    public final static int FUNC_ID_ADD_DEPARTMENT_EMPLOYEE = 0x0023;
    public final static int FUNC_ID_DELETE_DEPARTMENT_EMPLOYEE = 0x0025;
    public final static int FUNC_ID_SYNC_DEPARTMENT_EMPLOYEE = 0x0021;

    public final static int FUNC_ID_USER_ENTERPRISE_CHANGE = 0x0029;
    /**
     * 0x2A to 0x2C cover sign-in, its list and its history; 0x2D and 0x2E follow for the app list
     * and default organisations.
     */
    public final static int FUNC_ID_ENTERPRISE_SIGN = 0x002A;
    public final static int FUNC_ID_ENTERPRISE_SIGN_LIST = 0x002B;
    public final static int FUNC_ID_ENTERPRISE_SIGN_HISTORY_LIST = 0x002C;
    public final static int FUNC_ID_ENTERPRISE_AUTH = 0x0026;
    public final static int FUNC_ID_DEFAULT_ORGS = 0x002E;
    public final static int FUNC_ID_APP_LIST = 0x002D;

    /**
     * 0x20 sits just below FUNC_ID_SYNC_DEPARTMENT_EMPLOYEE (0x21).
     */
    public static final int FUNC_ID_ORG_CONTENT_SYNC = 0x0020;

    public static final int NOTIFY_UPDATE  = 0x0001;
    public static final int NOTIFY_LEAVE_MESSAGE = 0x0002;

    /********************************************签到*********************************************/

    public static final int FUNC_ID_ATTENDANCE_PUNCH = 0X000F;//签到打卡
    /**
     * The test variant of punching uses 0x1D, apart from the ordinary punch at 0x0F.
     */
    public static final int FUNC_ID_ATTENDANCE_PUNCH_FOR_TEST = 0X001D;//签到打卡
    public static final int FUNC_ID_ATTENDANCE_THE_DAY = 0X0010;//当天签到查询
    public static final int FUNC_ID_ATTENDANCE_HISTORY = 0X0011;//签到历史记录
    public static final int FUNC_ID_ATTENDANCE_SUMMARY = 0X0012;//签到历史汇总
    public static final int FUNC_ID_ATTENDANCE_CLASSIFY = 0X0013;//企业or个人签到

    /**
     * Demand ids are 0x14 report, 0x15 push, 0x16 manager handling and 0x17 handling push; the
     * unhandled push and its batch form come later at 0x1E and 0x1F.
     */
    public static final int FUNC_ID_DEMAND = 0X0014;//需求报备接口
    public static final int FUNC_ID_DEMAND_PUSH = 0X0015;//需求报备推送
    public static final int FUNC_ID_DEMAND_HANDLE = 0X0016;//需求管理经理处理接口
    public static final int FUNC_ID_DEMAND_HANDLE_PUSH = 0X0017;//需求管理经理处理成功推送
    //共享文件相关
    public static final int FUNC_ID_DIR_LIST = 0X0018;//根目录
    /**
     * Shared-file ids run from 0x18 to 0x1C; the test punch id 0x1D then sits between them and the
     * unhandled-demand ids.
     */
    public static final int FUNC_ID_FILE_UPLOAD = 0X0019;//上传共享文件
    public static final int FUNC_ID_FILE_LIST = 0X001A;//共享文件列表
    public static final int FUNC_ID_FILE_DELETE = 0X001B;//文件删除
    public static final int FUNC_ID_FILE_DOWNLOAD = 0X001C;//文件下载
    public static final int FUNC_ID_DEMAND_UNHANDLE_PUSH = 0X001E;//需求未处理推送，取消也走这个接口
    public static final int FUNC_ID_DEMAND_UNHANDLE_BATCH = 0X001F;//需求未处理批量推送
    ////////////////////////////////////////////////////////////////////////////////

    public void getDepartment(int userId);
    /**
     * Like getDepartment and refreshDepartment, this takes only a user id and has no callback
     * parameter.
     */
    public void loginPost(int userId);// 上传请求
    public void refreshDepartment(int userId);
    public void replyLeaveMessage(String messageId, String text, JBusiCallback callback);


    public void reqSign(String orgId, final String location, final String address, JBusiCallback callback);

    /**
     * Returns the enterprise id for a user directly, without a request callback.
     */
    public String getEnterpriseId(int userId);

    /**
     * With a date the history is requested; page is an int paging marker.
     */
    public void reqGetSignList(final String date, final String orgId, final int page, JBusiCallback callback);

    public void reqAppList(AppEntity appEntity, JBusiCallback callbrack);

    /**
     * The attendance, demand, department, employee and enterprise requests that follow each wrap
     * their fields in a single entity object.
     */
    public void reqAttendancePunch(AttendancePunchEntry attendancePunchEntry, JBusiCallback callback);

    public void reqAttendancePunchForTest(AttendancePunchEntry attendancePunchEntry, JBusiCallback callback);

    public void reqAttendanceTheDay(AttendanceTheDayEntry attendanceTheDayEntry, JBusiCallback callback);

    public void reqAttendanceHistory(AttendanceHistoryEntry attendanceHistoryEntry, JBusiCallback callback);

    public void reqAttendanceSummary(AttendanceSummaryEntry attendanceSummaryEntry, JBusiCallback callback);

    public void reqAttendanceClassify(AttendanceClassifyEntry attendanceClassifyEntry, JBusiCallback callback);

    public void reqDemand(DemandEntry demandEntry, JBusiCallback callback);

    public void reqDepartmentDel(DepartmentDelEntity departmentDelEntity, JBusiCallback callback);

    public void reqDepartmentAdd(DepartmentAddEntity departmentAddEntity, JBusiCallback callback);

    public void reqDepartEmployeeDel(DepartEmployeeDelEntity departEmployeeDelEntity, JBusiCallback callback);

    public void reqDepartEmployeeAdd(DepartEmployeeAddEntity departEmployeeAddEntity, JBusiCallback callback);

    public void reqDepartmentSync(DepartmentSyncEntity departmentSyncEntity, JBusiCallback callback);

    public void reqDepartEmployeeSync(DepartEmployeeSyncEntity departEmployeeSyncEntity, JBusiCallback callback);

    public void reqDemandHandle(DemandHandleEntry demandHandleEntry, JBusiCallback callback);

    public void reqEnterpriseAuth(EnterpriseAuthEntity enterpriseAuthEntity, JBusiCallback callback);

    public void reqEnterprisePost(EnterprisePostEntity enterprisePostEntity, JBusiCallback callback);

    /**
     * productId is an int here, whereas IAuthService takes product ids as strings.
     */
    public void reqDefaultOrgs(int productId, JBusiCallback callback);

    /**
     * Fills the caller's list with name and id pairs instead of returning a new one.
     */
    public void queryUserNamesByStatus(List<NameIdPair> results, int status, String enterpriseId);

    /**
     * Fills results with the local entries found for the given conditions.
     */
    public void queryByConditions(List<DemandPushEntry> results, String keyword, int status, int type, int order, int userId, String enterpriseId);



    /**
     * Obtains an upload id for a ShareFile; reqGetShareFileDownId is the download counterpart.
     */
    void reqGetShareFileUpId(ShareFile shareFile, JBusiCallback jBusiCallback);

    void reqGetShareFileDownId(ShareFile shareFile, JBusiCallback callback);

    void reqDemandUnhandleBatch(List<String> appIds, JBusiCallback jBusiCallback);

    /**
     * Lists directories for an enterprise; reqListFile then pages the files within one.
     */
    void reqListDir(String enterpriseId, JBusiCallback callback);

    /**
     * page pages the file list of the directory dirId.
     */
    void reqListFile(String enterpriseId, String dirId, int page, JBusiCallback callback);

    /**
     * Deletion takes the whole ShareFile, not just its id.
     */
    void reqDelFile(ShareFile shareFile, JBusiCallback callback);
}
