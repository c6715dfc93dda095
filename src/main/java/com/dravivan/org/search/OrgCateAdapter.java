/*
 * Binds root categories to rows with an icon and a name, relying on the SimpleAdapter base for
 * inflation and holder reuse.
 */
package com.dravivan.org.search;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.basePro.service.database.simple.OrgCate;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.org.R;
import com.lanmenix.android.SimpleAdapter;

public class OrgCateAdapter extends SimpleAdapter{

	/**
	 * Icons are indexed by category id minus one, so only ids 1 to 5 are valid.
	 */
	int res[] = new int[]{R.drawable.c1,R.drawable.c2,R.drawable.c3,R.drawable.c4,R.drawable.c5};
	Context context;
	public OrgCateAdapter(Context context) {
		super(context);
		this.context = context;
	}

	@Override
	protected int getViewStyle() {
		return R.layout.org_root_cate_item;
	}

	@Override
	protected void updateView(ISimpleViewHolder holder, int location) {
		ViewHolder viewHolder = (ViewHolder)holder;
		OrgCate cate = (OrgCate)getItem(location);
		// A cateId of 3 reads res[2], the c3 icon; an id of 0 or above 5 throws
		// ArrayIndexOutOfBoundsException.
		viewHolder.img.setImageResource(res[cate.getCateId() - 1]);
		viewHolder.tvName.setText(cate.getCateName());
	}

	@Override
	protected ISimpleViewHolder getViewHolder(View view) {
		ViewHolder holder = new ViewHolder();
		holder.img = (ImageView)ResourceUtil.findViewById(
				view, R.id.org_cate_icon);
		holder.tvName = (TextView)ResourceUtil.findViewById(
				view, R.id.tv_cate_name);
		return holder;
	}
	
	class ViewHolder implements ISimpleViewHolder{
		ImageView img;
		TextView tvName;
	}

}
