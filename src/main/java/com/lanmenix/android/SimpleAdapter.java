/*
 * Base list adapter that keeps its items in its own ArrayList and leaves the row layout and
 * binding to subclasses. getView inflates getViewStyle() only when no recycled view is given,
 * stores the holder from getViewHolder as the view's tag, and then calls updateView. Every mutator
 * calls notifyDataSetChanged.
 */
package com.lanmenix.android;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class SimpleAdapter extends BaseAdapter {
	
	public interface ISimpleViewHolder{}
	
	protected abstract int getViewStyle();
	
	protected abstract ISimpleViewHolder getViewHolder(View convertView);
	
	protected abstract void updateView(ISimpleViewHolder holder, int location);
	
	private List<Object> list;
	protected Context mContext;

	public SimpleAdapter(Context context) {
		mContext = context;
		list = new ArrayList<Object>();
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int location) {
		// Locations at or past the end give null, for example location 3 with three items; a
		// negative location goes to list.get, which throws.
		return location >= list.size() ? null : list.get(location);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	public void addObject(Object map) {
		list.add(map);
		this.notifyDataSetChanged();
	}

	public void setData(List<? extends Object> l) {
		// The list is cleared before the copy, so the old contents are replaced rather than
		// merged.
		list.clear();
		list.addAll(l);
		this.notifyDataSetChanged();
	}

	public void addObjects(List<? extends Object> l) {
		list.addAll(l);
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int location, View contentView, ViewGroup parent) {
		ISimpleViewHolder holder = null;
		if (contentView == null) {
			contentView = LayoutInflater.from(mContext).inflate(getViewStyle(), null);
			holder = getViewHolder(contentView);
			contentView.setTag(holder);
		} else {
			// This relies on every recycled view having been created above with its holder tag.
			holder = (ISimpleViewHolder)contentView.getTag();
		}
		updateView(holder, location);
		return contentView;
	}

	public void removeObject(Object u) {
		// Removes only the first element equal to u; nothing happens if there is no match.
		list.remove(u);
		this.notifyDataSetChanged();
	}

	public List<Object> getData() {
		// Returns the live backing list; changes made through it do not notify the list view.
		return list;
	}

}
