/*
 * Usage codes, sent as the u URL parameter; FileParam defaults to USAGE_TMP.
 */
package com.dravivan.basePro.module.file;

public interface FileUsage {
	public static final int USAGE_TMP = 1;
	public static final int USAGE_KEEP = 2;
	public static final int USAGE_HEAD = 3;
	// 共享
	public static final int USAGE_SHARE = 5;
}
