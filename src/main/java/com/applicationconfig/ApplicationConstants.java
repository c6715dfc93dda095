package com.applicationconfig;

/**
 * Fixed names and addresses of the application: database file names, the report page and the
 * user agreement page.
 */
public class ApplicationConstants
{

    public static final class DatabaseName
    {
        /** Prefix of each user's database file; the user id follows it. */
        public static final String DBUSER_NAME_PRE = "user_";
        /** Suffix of the DbUtils database that sits beside each user's database. */
        public static final String DBUSER_UT_FIX = "_ut.db";
        /** The database of the login records, shared by all users. */
        public static final String DBUSER_LOGIN_RECORD = "login_record.db";
    }

    public static final class Report
    {
        /** Page that reports an article or topic; served by the web server of this machine. */
        public static final String REPORT_URL_RELEASE = "http://localhost:8080/report.html";
    }

    public static final class UserAgreement
    {
        /** The user agreement shown at registration. */
        public static final String USER_REGISTER_PROTOCOL_RELEASE = "http://localhost:8080/protocol.html";
    }
}
