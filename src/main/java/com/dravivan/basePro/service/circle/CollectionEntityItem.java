/*
 * Maps favourites of neighbour-circle items to table CollectionEntityItem1, reusing the columns
 * inherited from CollectionEntity while declaring its own favid key field. Equality is decided by
 * favid alone, and updateTable adds orgId to this table.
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
 * 收藏邻居圈item对象
 */
@Table(name = "CollectionEntityItem1")
public class CollectionEntityItem extends CollectionEntity {
	// 收藏记录ID。
	@Id()
	@NoAutoIncrement()
	@Column(column = "favid")
	private long favid;

	/**
	 * Overridden so the getter and setter use this class's favid field, which hides the private
	 * one in the parent.
	 */
	@Override
	public long getFavid() {
		return favid;
	}

	@Override
	public void setFavid(long favid) {
		this.favid = favid;
	}

	@Override
	public boolean equals(Object o) {
		// Two items are equal when their favid values match; title, url and other fields are
		// ignored, and o is cast to CollectionEntity.
		return (this.getFavid() == ((CollectionEntity) o).getFavid()) ? true
				: false;
	}
	
	public static void updateTable(DbUtils dbUtils, int oldVersion,
			int newVersion) {
		try {
			// Same upgrade as CollectionEntity but aimed at CollectionEntityItem1; errors are
			// logged, not thrown.
			boolean exist = dbUtils.tableIsExist(CollectionEntityItem.class);
			if (exist) { // 存在表
				dbUtils.execNonQuery("alter table CollectionEntityItem1 add orgId TEXT ");
			}
		} catch (DbException e) {
			LogUtil.e("catch", e);
		}
	}
}
