package com.dravivan.basePro.module.file;

import com.dravivan.basePro.service.Resource;

/**
 * 上下载工具类
 *
 */
public class FileUpDownUtil implements FileUsage, FileType {


	/**
	 * Server address and ports are read once, when this class loads.
	 */
	public static final String FILE_SERVER_IP = Resource.FILE_SERVER_IP;
	public static final String FILE_SERVER_UP_PORT = Resource.FILE_SERVER_UP_PORT;
	public static final String FILE_SERVER_DOWN_PORT = Resource.FILE_SERVER_DOWN_PORT;

	/**
	 * 获得下载地址
	 *
	 * @param fileId
	 *            文件Id
	 * @param fileType
	 *            文件类型
	 * @param fileKey
	 *            文件key
	 * @param fileUsage
	 *            文件用途
	 * @return 下载地址
	 */
	public static String getDownloadUrl(String fileId, int fileType,
			String fileKey, int fileUsage) {
		// Values are appended without URL encoding. Ids, keys and orgId must already be safe for
		// use in a query string.
		StringBuffer buffer = new StringBuffer();

		// Download query order is ft, fid, jup, u. A download does not send a user id.
		buffer.append("http://").append(FILE_SERVER_IP).append(":")
				.append(FILE_SERVER_DOWN_PORT)
				.append("/file/downLoad?")
				.append("ft=").append(fileType)
				.append("&fid=").append(fileId)
				.append("&jup=").append(fileKey)
				.append("&u=").append(fileUsage);

		return buffer.toString();
	}

	/**
	 * 得到上传地址
	 * 
	 * @param fileId
	 *            文件Id
	 * @param fileType
	 *            文件类型
	 * @param userId
	 *            用户Id
	 * @param fileKey
	 *            文件key
	 * @param fileUsage
	 *            文件用处
	 * @return 上传地址
	 */
	public static String getUploadUrl(String fileId, int fileType,
			int userId, String fileKey, int fileUsage) {
		StringBuffer buffer = new StringBuffer();
		// Upload query adds the user id as "id", after ft.
		buffer.append("http://").append(FILE_SERVER_IP).append(":")
				.append(FILE_SERVER_UP_PORT)
				.append("/file/upLoad?")
				.append("ft=").append(fileType).append("&id=").append(userId)
				.append("&fid=").append(fileId)
				.append("&jup=").append(fileKey).append("&u=").append(fileUsage);

		return buffer.toString();
	}

	/**
	 * 得到 /file/test 接口的上传地址
	 *
	 * @param fileId
	 *            文件Id
	 * @param fileType
	 *            文件类型
	 * @param userId
	 *            用户Id
	 * @param fileKey
	 *            文件key
	 * @param fileUsage
	 *            文件用处
	 * @return 上传地址
	 */
	public static String getUploadUrlForOrg(String fileId, int fileType,
											int userId, String fileKey, int fileUsage) {
		StringBuffer buffer = new StringBuffer();
		// Same query as getUploadUrl, but sent to the /file/test path.
		buffer.append("http://").append(FILE_SERVER_IP).append(":")
				.append(FILE_SERVER_UP_PORT)
				.append("/file/test?")
				.append("ft=").append(fileType).append("&id=").append(userId)
				.append("&fid=").append(fileId)
				.append("&jup=").append(fileKey).append("&u=").append(fileUsage);

		return buffer.toString();
	}

	/**
	 * 得到往群组共享文件写的上传地址
	 * 
	 * @param fileId
	 * @param fileType
	 * @param userId
	 * @param fileKey
	 * @param fileUsage
	 * @param orgId
	 *            群组Id
	 * @return 上传地址
	 */
	public static String getOrgShareFileUploadUrl(String fileId,
			int fileType, int userId, String fileKey, int fileUsage,
			String orgId) {

		StringBuffer buffer = new StringBuffer();
		// Same as an upload, plus jz carrying the group id.
		buffer.append("http://").append(FILE_SERVER_IP).append(":")
				.append(FILE_SERVER_UP_PORT)
				.append("/file/upLoad?")
				.append("ft=").append(fileType).append("&id=").append(userId)
				.append("&fid=").append(fileId).append("&jup=").append(fileKey)
				.append("&u=").append(fileUsage).append("&jz=").append(orgId);
		return buffer.toString();
	}

	/**
	 * 得到读取群组共享文件的下载地址
	 * 
	 * @param fileId
	 *            文件Id
	 * @param fileType
	 *            文件类型
	 * @param userId
	 *            用户Id
	 * @param fileKey
	 *            文件key
	 * @param fileUsage
	 *            文件用途
	 * @param orgId
	 *            群组Id
	 * @return 下载地址
	 */
	public static String getOrgShareFileDownloadUrl(String fileId,
			int fileType, int userId, String fileKey, int fileUsage,
			String orgId) {
		StringBuffer buffer = new StringBuffer();
		// Here the query starts with "&id", which gives "?&id=...". This differs from the other
		// download URL.
		buffer.append("http://").append(FILE_SERVER_IP).append(":")
				.append(FILE_SERVER_DOWN_PORT)
				.append("/file/downLoad?")
				.append("&id=").append(userId)
				.append("&ft=").append(fileType)
				.append("&fid=").append(fileId)
				.append("&jup=").append(fileKey)
				.append("&u=").append(fileUsage)
				.append("&jz=").append(orgId);
		return buffer.toString();
	}

	/**
	 * Uses fixed port 8116 and a different path. The id goes in "f" and the encoded key in "b";
	 * orgId is accepted but not appended.
	 */
	public static String getOrgShareFileDownloadUrlVm(String fileId,
													int fileType, int userId, String enCodeKey, int fileUsage,
													String orgId) {
		StringBuffer buffer = new StringBuffer();
		buffer.append("http://").append(FILE_SERVER_IP).append(":")
				.append(8116)
				.append("/vw_realme/file_down?")
				.append("&id=").append(userId)
				.append("&ft=").append(fileType)
				.append("&f=").append(fileId)
				.append("&b=").append(enCodeKey)
				.append("&u=").append(fileUsage);
		return buffer.toString();
	}

}
