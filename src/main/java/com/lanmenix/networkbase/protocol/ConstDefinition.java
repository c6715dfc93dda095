/*
 * Shared protocol constants with no behaviour: CA command bytes, request-type and send-result
 * integers, network types, one-byte response codes, module identifiers and, after them, the
 * command bytes for each module. Command values restart at 0x01 in every group, so a command byte
 * identifies an operation only when read with its module byte, which is why PushParam,
 * RequestParam and ResponseParam each carry both. Several int constants share the value -1
 * (REQ_TYPE_NORMAL, STATUS_PUSH, SEND_ERROR), so a bare -1 means whichever one the receiving field
 * uses.
 */
package com.lanmenix.networkbase.protocol;

public class ConstDefinition {

	/**
	 * Command bytes whose CA prefix matches MODULE_CA; their values 0x01 to 0x03 are also used by
	 * other modules' commands and are told apart only by the module byte.
	 */
	public final static byte CA_VALIDATE = (byte) 0x01;
	public final static byte CA_QUERY_CODE = (byte) 0x02;
	public final static byte CA_REGIST = (byte) 0x03;
	public static final int REQ_TYPE_ACK = 0;
	public static final int REQ_TYPE_NORMAL = -1;
	/**
	 * REQ_SEQ_START is an int, but its value 1 fits the short held by RequestParam.req and
	 * ResponseParam.requestSequence.
	 */
	public static final int REQ_SEQ_START = 0x0001;
	public static final int STATUS_PUSH = -1;
	public static final int SEND_ERROR = -1;
	public static final int SEND_OK_NO_CALL_BACK = 0;
	public static final int NETTYPE_WIFI = 0x02;
	public static final int NETTYPE_MOBILE = 0x01;
	/**
	 * Response codes run from 0x00 to 0x13 and then jump to 0x21; declared as bytes, they widen to
	 * the same int in ResponseParam, so CODE_AUTH 0x03 becomes rspCode 3.
	 */
	public static final byte CODE_SUCCESS = 0x00;
	public static final byte CODE_REVALIDATE = 0x01;
	public static final byte CODE_REAUTH = 0x02;
	public static final byte CODE_AUTH = 0x03;
	public static final byte CODE_ERROR_BODY = 0x04;
	public static final byte CODE_VERSION_NOT_EXIST = 0x05;
	public static final byte CODE_USER_NOT_EXIST = 0x06;
	public static final byte CODE_SYSTEM_ERROR = 0x07;
	public static final byte CODE_PASSWORD_ERROR = 0x08;
	public static final byte CODE_REBIND_PHONE = 0x09;
	public static final byte CODE_REQUERY_CODE = 0x0A;
	public static final byte CODE_ERROR_CODE = 0x0B;
	public static final byte CODE_ERROR_FILE_KEY = 0x0C;
	public static final byte CODE_ERROR_FILE_LEN = 0x0D;
	public static final byte CODE_FILE_NOT_EXIST = 0x0E;
	public static final byte CODE_ERROR_FILE_FORMAT = 0x0F;
	public static final byte CODE_USER_OFFLINE = 0x10;
	public static final byte CODE_INVALID_PACKET = 0x11;
	public static final byte CODE_RE_REGIST = 0x12;
	public static final byte CODE_NO_GROUP_AUTH = 0x13;
	public static final byte CODE_GROUP_NOT_EXIST = 0x21;
	/**
	 * These two negative codes lie outside the 0x00 to 0x21 range above, so they never equal any
	 * of those codes; as unsigned bytes -114 is 0x8E and -113 is 0x8F.
	 */
	public static final byte CODE_NETBROKEN = -114;
	public static final byte CODE_TIMEOUT = -113;

	/**
	 * Module identifiers occupy 0x60 to 0x67 plus 0x71 for MODULE_SCHOOL; all are below 0x80, so
	 * the 0xFF mask in the toString methods leaves them unchanged and 0x65 prints as 65.
	 */
	public static final byte MODULE_PA = 0x60;// 基础业务
	public static final byte MODULE_IM = 0x61;
	public static final byte MODULE_TMP_GROUP = 0x62;// IM多人
	public static final byte MODULE_FRIEND = 0x63;// 好友相关
	public static final byte MODULE_PUSH = 0x64;
	public static final byte MODULE_CA = 0x65;
	public static final byte MODULE_SCHOOL = 0x71;
	public static final byte MODULE_SHARE = 0x67;

	/**
	 * MODULE_SHARE commands, numbered without gaps from 0x01 to 0x15.
	 */
	public static final byte SHARE_SEND = 0x01;
	public static final byte SHARE_DELETE = 0x02;
	public static final byte SHARE_PUSH = 0x03;
	public static final byte SHARE_QUERY_LIST = 0x04;
	public static final byte SHARE_QUERY_DETAIL = 0x05;
	public static final byte SHARE_PRAISE = 0x06;
	public static final byte SHARE_QUERY_PRAISE = 0x07;
	public static final byte SHARE_CANCEL_PRAISE = 0x08;
	public static final byte SHARE_FORWARD = 0x09;
	public static final byte SHARE_COMMENT = 0x0A;
	public static final byte SHARE_PUSH_ADD_COMMENT = 0x0B;
	public static final byte SHARE_PUSH_DEL_COMMENT = 0x0C;
	public static final byte SHARE_REPORT = 0x0D;
	public static final byte SHARE_COLLECT = 0x0E;
	public static final byte SHARE_QUERY_COMMENT = 0x0F;
	public static final byte SHARE_DELETE_COMMENT = 0x10;
	public static final byte SHARE_DELETE_COLLECT = 0x11;
	public static final byte SHARE_QUERY_MY_COLLECT = 0x12;
	public static final byte SHARE_QUERY_MY_SHARE = 0x13;
	public static final byte SHARE_QUERY_FILE_ID = 0x14;
	public static final byte SHARE_PUSH_PRAISE = 0x15;

	/**
	 * TEAM commands 0x01 to 0x09; they reuse the same values as the SHARE and FRIEND commands, so
	 * only the module byte sent alongside separates them.
	 */
	public static final byte TEAM_CREATE = 0x01;
	public static final byte TEAM_INVITE_MEMBER = 0x02;
	public static final byte TEAM_PUSH_INVITE = 0x03;
	public static final byte TEAM_EXIT = 0x04;
	public static final byte TEAM_CLOSE = 0x05;
	public static final byte TEAM_BROASCAST = 0x06;
	public static final byte TEAM_QUERY_MEMBERS = 0x07;
	public static final byte TEAM_KICK_MEMBER = 0x08;
	public static final byte TEAM_QUERY_MINE = 0x09;

	/**
	 * FRIEND commands run from 0x01 to 0x12, with no entry for 0x03.
	 */
	public static final byte FRIEND_ADD = 0x01;
	public static final byte FRIEND_DEL = 0x02;
	public static final byte FRIEN_FULL_PUSH = 0x04;
	public static final byte FRIEND_SEARCH = 0x05;
	public static final byte FRIEND_PUSH_ADD = 0x06;
	public static final byte FRIEND_ADD_ACK = 0x07;
	public static final byte FRIEND_PART_PUSH = 0x08;
	public static final byte FRIEND_STATUS_PUSH = 0x09;
	public static final byte FRIEND_BATCH_INFO = 0x0A;
	public static final byte FRIEND_BASE_INFO = 0x0B;
	public static final byte FRIEND_EXTRA_INFO = 0x0C;
	public static final byte FRIEND_GET_CODE = 0x0D;
	public static final byte FRIEND_MODIFY_MATERIAL = 0x0E;
	public static final byte FRIEND_MODIFY_PSD = 0x0F;
	public static final byte FRIEND_GET_HEADID = 0x10;
	public static final byte FRIEND_BIND_PHONE = 0x11;
	public static final byte FRIEND_MODIFY_NICKNAME = 0x12;

	/**
	 * IM commands 0x01 to 0x19; for 0x01 to 0x08 each G-prefixed kind is its plain kind plus 4
	 * (IM_WORD_MSG 0x01, IM_GWORD_MSG 0x05) and each UNDERLINE kind is plus 9
	 * (IM_UNDERLINE_WORD_MSG 0x0A), but the location commands 0x16 to 0x19 follow neither offset.
	 */
	public static final byte IM_WORD_MSG = 0x01;
	public static final byte IM_PICTURE_MSG = 0x02;
	public static final byte IM_AUDIO_MSG = 0x03;
	public static final byte IM_VIDEO_MSG = 0x04;
	public static final byte IM_GWORD_MSG = 0x05;
	public static final byte IM_GPICTURE_MSG = 0x06;
	public static final byte IM_GAUDIO_MSG = 0x07;
	public static final byte IM_GVIDEO_MSG = 0x08;
	public static final byte IM_GET_FILEID = 0x09;
	public static final byte IM_UNDERLINE_WORD_MSG = 0x0A;
	public static final byte IM_UNDERLINE_PICTURE_MSG = 0x0B;
	public static final byte IM_UNDERLINE_AUDIO_MSG = 0x0C;
	public static final byte IM_UNDERLINE_VIDEO_MSG = 0x0D;
	public static final byte IM_UNDERLINE_GWORD_MSG = 0x0E;
	public static final byte IM_UNDERLINE_GPICTURE_MSG = 0x0F;
	public static final byte IM_UNDERLINE_GAUDIO_MSG = 0x10;
	public static final byte IM_UNDERLINE_GVIDEO_MSG = 0x11;
	public static final byte IM_APPLY_FILE_TRANSFER = 0x12;
	public static final byte IM_REPLY_FILE_TRANSFER = 0x13;
	public static final byte IM_FILE_TRANSFER = 0x14;
	public static final byte IM_UNDERLINE_APPLY_FILE_TRANSFER = 0x15;
	public static final byte IM_LOACTION_MSG = 0x16;
	public static final byte IM_GLOCATION_MSG = 0x17;
	public static final byte IM_UNDERLINE_LOCATION_MSG = 0x18;
	public static final byte IM_UNDERLINE_GLOCATION_MSG = 0x19;

	/**
	 * The only command constant with the PUSH prefix.
	 */
	public static final byte PUSH_CHANGE = 0x01;

	/**
	 * PA commands, numbered without gaps from 0x01 to 0x08.
	 */
	public static final byte PA_AUTH = 0x01;
	public static final byte PA_LOGOUT = 0x02;
	public static final byte PA_HEARTBEAT = 0x03;
	public static final byte PA_KICKOUT = 0x04;
	public static final byte PA_REAUTH = 0x05;
	public static final byte PA_CHECK_VERSION = 0x06;
	public static final byte PA_PUSH_UPGRADE = 0x07;
	public static final byte PA_HEARTBEAT_LOC = 0x08;

	/**
	 * SCHOOL commands are numbered without gaps from 0x01 to 0x18 across this block and the three
	 * groups after it, so a new one must take a value above 0x18 to stay unique.
	 */
	public static final byte SCHOOL_LOGIN_POST = 0x01;
	public static final byte SCHOOL_HOMEWORK_LIST = 0x02;
	public static final byte SCHOOL_HOMEWORK_PUBLISH = 0x03;
	public static final byte SCHOOL_HOMEWORK_PUSH = 0x04;
	public static final byte SCHOOL_HOMEWORK_DETAIL = 0x05;
	public static final byte SCHOOL_HOMEWORK_COMMENT = 0x06;
	public static final byte SCHOOL_GREAT_HOMEWORK_RECORD = 0x07;
	public static final byte SCHOOL_PUSH_HOMEWORK_OPERATION = 0x08;
	public static final byte SCHOOL_QUERY_GREAT_HOMEWORK = 0x09;
	public static final byte SCHOOL_QUERY_HOMEWORK_COMMENT = 0x0A;
	public static final byte SCHOOL_QUERY_USER_INFO = 0x0B;
	public static final byte SCHOOL_GLOBAL_NOTICE_LIST = 0x0C;
	public static final byte SCHOOL_GLOBAL_NOTICE_PUBLISH = 0x0D;
	public static final byte SCHOOL_PUSH_GLOBAL_NOTICE = 0x0E;
	public static final byte SCHOOL_GLOBAL_NOTICE_DETAIL = 0x0F;

	public static final byte SCHOOL_CLASS_NOTICE_LIST = 0x10;
	public static final byte SCHOOL_CLASS_NOTICE_PUBLISH = 0x11;
	public static final byte SCHOOL_PUSH_CLASS_NOTICE = 0x12;
	public static final byte SCHOOL_CLASS_NOTICE_DETAIL = 0x13;

	public static final byte SCHOOL_UPLOAD_SCHEDULE = 0x14;
	public static final byte SCHOOL_RETRIVE_SCHEDULE = 0x15;

	public static final byte SCHOOL_QUERY_CLASS_INFO = 0x16;
	public static final byte SCHOOL_QUERY_SCHOOL_INFO = 0x17;
	public static final byte SCHOOL_QUERY_FILE_ID = 0x18;
}
