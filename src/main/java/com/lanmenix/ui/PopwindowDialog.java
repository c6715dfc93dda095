/*
 * Wraps an Android PopupWindow around an inflated layout that holds a ListView and a background
 * ImageView, and shows it as a drop-down under an anchor view. The view tree is inflated once, in
 * the constructor, and reused. The PopupWindow is built lazily on the first show and set back to
 * null whenever this class closes it, so the next show builds a fresh one. Rows come either from a
 * caller's SimpleAdapter or from the inner PopAdapter, which asks a GetDataListener for each row's
 * text by position.
 */
package com.lanmenix.ui;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dravivan.baseui.R;
import com.lanmenix.android.SimpleAdapter;

import java.util.List;

public class PopwindowDialog
{
    
    /**
     * Null until the first show, and null again after each close done through showMenu or
     * dismissView. A window closed by an outside touch stays non-null and is reused.
     */
    private PopupWindow popupWindow;
    
    private View popView;
    
    private ListView listView;
    
    private ImageView bg;
    
    private SimpleAdapter adapter;
    
    private Context context;
    
    private GetDataListener dataListener;
    
    /**
     * Read only when initPopwindow builds a window, so a listener set while a window exists
     * reaches only windows built afterwards.
     */
    private PopupWindow.OnDismissListener listener;
    
    public PopwindowDialog(Context context)
    {
        initPopView(context);
        this.context = context;
    }
    
    public PopwindowDialog(Context context, int bgId)
    {
        this(context);
        // Runs after the delegated constructor has inflated popView, so bg is already looked up.
        bg.setImageResource(bgId);
    }
    
    private void initPopView(Context context)
    {
        popView = LayoutInflater.from(context).inflate(R.layout.popwindow_dialog_layout, null, false);
        listView = (ListView)popView.findViewById(R.id.list);
        bg = (ImageView)popView.findViewById(R.id.bg);
    }
    
    private void initPopwindow()
    {
        popupWindow = new PopupWindow(popView);
        popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The background drawable is set so that, together with setOutsideTouchable, touches
        // outside the window can dismiss it.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
        if (listener != null)
        {
            popupWindow.setOnDismissListener(listener);
        }
    }
    
    public void setOnDismissListener(PopupWindow.OnDismissListener listener)
    {
        this.listener = listener;
    }
    
    /**
     * 显示或关闭弹出菜单，默认相对锚点水平居中
     * 
     * @param v
     *            基于哪个View进行显示
     */
    public void showMenu(View v)
    {
        
        // Works as a toggle: calling this again while the menu is showing closes it instead of
        // reopening it.
        if (popupWindow != null && popupWindow.isShowing())
        {
            popupWindow.dismiss();
            popupWindow = null;
        }
        else
        {
            if (popupWindow == null)
            {
                initPopwindow();
            }
            // The x offset centres a 145dp-wide popup under the anchor. For a 400px anchor at
            // density 2, 145dp is 290px, so the offset is (400 - 290) / 2 = 55. A narrower anchor
            // gives a negative offset.
            popupWindow.showAsDropDown(v, (v.getWidth() - dp2px(context, 145)) / 2, 0);
        }
    }
    
    public void showMenu(View v, int offx, int offy)
    {
        
        if (popupWindow != null && popupWindow.isShowing())
        {
            popupWindow.dismiss();
            popupWindow = null;
        }
        else
        {
            if (popupWindow == null)
            {
                initPopwindow();
            }
            popupWindow.showAsDropDown(v, offx, offy);
        }
    }
    
    public int dp2px(Context context, int dp)
    {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel: 145dp at density 1.5 gives 217.5
        // + 0.5, which truncates to 218px.
        return (int)((float)dp * density + 0.5F);
    }
    
    public void setAdapter(SimpleAdapter _adapter)
    {
        if (_adapter != null)
        {
            adapter = _adapter;
        }
        else
        {
            // A null argument falls back to PopAdapter, which takes each row's text from
            // dataListener rather than from the data list.
            adapter = new PopAdapter(context);
        }
        listView.setAdapter(adapter);
    }
    
    /**
     * 设置数据
     * 
     * @param data
     */
    @SuppressWarnings("unchecked")
    public void setDataSource(List<? extends Object> data)
    {
        // If setAdapter has not been called yet, the data is dropped without notice.
        if (adapter != null)
        {
            adapter.setData(data);
        }
    }
    
    /**
     * 设置监听事件
     * 
     * @param onItemClickListener
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener onItemClickListener)
    {
        listView.setOnItemClickListener(onItemClickListener);
    }
    
    public Object getItem(int position)
    {
        // adapter stays null until setAdapter runs, so calling this first throws
        // NullPointerException.
        return adapter.getItem(position);
    }
    
    public void dismissView()
    {
        if (popupWindow != null && popupWindow.isShowing())
        {
            popupWindow.dismiss();
            popupWindow = null;
        }
    }
    
    public void setDataListener(GetDataListener dataListener)
    {
        this.dataListener = dataListener;
    }
    
    private String getDataString(int location)
    {
        // With no listener set, every row receives null text.
        return dataListener == null ? null : dataListener.getdata(location);
    }
    
    class ViewHolder implements SimpleAdapter.ISimpleViewHolder
    {
        
        //@formatter:off
        public ViewHolder(){}
        //@formatter:on
        
        TextView tv;
    }
    
    class PopAdapter extends SimpleAdapter
    {
        
        public PopAdapter(Context context)
        {
            super(context);
        }
        
        @Override
        public int getCount()
        {
            return super.getCount();
        }
        
        @Override
        public Object getItem(int position)
        {
            return super.getItem(position);
        }
        
        @Override
        protected int getViewStyle()
        {
            return R.layout.popwindow_dialog_item_default;
        }
        
        @Override
        protected void updateView(ISimpleViewHolder h, int location)
        {
            // The holder passed in here was made by getViewHolder below, so the cast to ViewHolder
            // holds only while both methods stay paired.
            String text = getDataString(location);
            ((ViewHolder)h).tv.setText(text);
        }
        
        @Override
        protected ISimpleViewHolder getViewHolder(View view)
        {
            ViewHolder holder = new ViewHolder();
            holder.tv = (TextView)view.findViewById(R.id.text);
            return holder;
        }
    }
    
    public interface GetDataListener
    {
        String getdata(int location);
    }
    
    public boolean isShowing(){
        // A window closed by an outside touch is non-null but not showing, so this returns false
        // for it.
        return popupWindow != null && popupWindow.isShowing();
    }
}
