/*
 * Maps a favourite record to the xUtils table CollectionEntity1, where each annotated field
 * becomes a column and favid is the primary key. The static updateTable is a schema upgrade step
 * that adds the orgId TEXT column to a table that already exists.
 */
package com.dravivan.basePro.service.circle;

import com.lidroid.xutils.DbUtils;
import com.lidroid.xutils.db.annotation.Column;
import com.lidroid.xutils.db.annotation.Id;
import com.lidroid.xutils.db.annotation.NoAutoIncrement;
import com.lidroid.xutils.db.annotation.Table;
import com.lidroid.xutils.exception.DbException;
import com.lanmenix.util.LogUtil;

/**
 * 收藏记录对象
 */
@Table(name = "CollectionEntity1")
public class CollectionEntity {
	// 收藏记录标题。
	@Column(column = "title")
	private String title;
	
	// 收藏url。
	@Column(column = "url")
	private String url;

	// logo。
	@Column(column = "logo")
	private String logo;

	// 收藏记录ID。
	@Id()
	@NoAutoIncrement()
	@Column(column = "favid")
	private long favid;

	// 收藏时间。
	@Column(column = "collectTime")
	private long collectTime;
	
	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public long getFavid() {
		return favid;
	}

	/**
	 * Because favid is marked NoAutoIncrement, the ORM does not generate it, so callers set it
	 * before saving.
	 */
	public void setFavid(long favid) {
		this.favid = favid;
	}

	public long getCollectTime() {
		return collectTime;
	}

	public void setCollectTime(long collectTime) {
		this.collectTime = collectTime;
	}
	
	/**
	 * orgID is mapped to the column name orgId, the same name updateTable adds with ALTER TABLE,
	 * so the two must stay matching.
	 */
	@Column(column = "orgId")
	private String orgID; // 公司Id

	public String getOrgID() {
		return orgID;
	}

	public void setOrgID(String orgID) {
		this.orgID = orgID;
	}
	
	/**
	 * 给旧表加上新的TEXT字段orgId
	 * @param dbUtils
	 * @param oldVersion
	 * @param newVersion
	 */
	public static void updateTable(DbUtils dbUtils, int oldVersion,
			int newVersion) {
		try {
			// Only an existing table is altered; when the table is absent nothing runs. oldVersion
			// and newVersion are not read.
			boolean exist = dbUtils.tableIsExist(CollectionEntity.class);
			if (exist) { // 存在表
				dbUtils.execNonQuery("alter table CollectionEntity1 add orgId TEXT ");
			}
		} catch (DbException e) {
			// A failed check or ALTER is only logged, so the caller carries on as if the upgrade
			// had run.
			LogUtil.e("catch", e);
		}
	}
}
