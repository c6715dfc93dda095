/*
 * Adapter for the shared directory list that holds its own list of directories and shows each
 * entry's name in one row. The activity fills it through setDataSource and patches single entries
 * through addDir and procUpdateDir, and every change calls notifyDataSetChanged. showDirMenus
 * opens a menu dialog with delete and modify-permission entries whose clicks go through
 * PosClickListener, which carries the row position; choosing delete opens a confirmation dialog
 * that uses the same listener class.
 */
package com.dravivan.org.workplatformshare;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dravivan.basePro.module.baseUI.BaseFileListAdapter;
import com.dravivan.basePro.service.entity.sharefile.ShareFileDir;
import com.dravivan.basePro.util.MediaFileHelper;
import com.dravivan.org.R;
import com.lanmenix.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 描述:共享文件列表adapter
 */
public class ShareFileListAdapter extends BaseFileListAdapter{

    private Activity    context;
    /**
     * Created lazily by setDataSource or addDir; while null, getCount reports 0.
     */
    private List<ShareFileDir> dirs;
    /**
     * Menu labels built on the first showDirMenus call and reused afterwards.
     */
    private String[]       menus;
    private Handler        uiHandler;

    public ShareFileListAdapter(Activity context) {
        super(context);
        this.context = context;
        uiHandler = new Handler();
    }

    /**
     * Copies the entries into the adapter's own list, so later changes to the caller's list do not
     * show up here; a null argument empties the list.
     */
    public void setDataSource(List<ShareFileDir> dirs){
        if(this.dirs == null){
            this.dirs = new ArrayList<ShareFileDir>();
        }
        this.dirs.clear();
        if(dirs != null){
            this.dirs.addAll(dirs);
        }
        notifyDataSetChanged();
    }

    /**
     * Appends at the end and works even before any setDataSource call, because the list is created
     * here if needed.
     */
    public void addDir(ShareFileDir dir){
        if(this.dirs == null){
            this.dirs = new ArrayList<ShareFileDir>();
        }
        if(dirs != null){
            dirs.add(dir);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dirs == null ? 0 : dirs.size();
    }

    @Override
    public Object getItem(int position) {
        // No bounds check: callers must pass a position below getCount.
        return dirs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as the item id, so ids are not stable across list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled rows keep their holder in the view tag, so findViewById runs only when a row is
        // first inflated.
        if(convertView == null){
            ViewHolder holder = new ViewHolder();
            convertView = LayoutInflater.from(context)
                    .inflate(R.layout.item_sharefilelist_layout,parent,false);
            holder.txtName = (TextView)convertView.findViewById(R.id.txt_name);
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder)convertView.getTag();
        loadItemData(holder,position);
        return convertView;
    }

    private void loadItemData(ViewHolder holder,int position){
        ShareFileDir dir = (ShareFileDir)getItem(position);
        holder.txtName.setText(dir.getName());
    }

    class ViewHolder{
        TextView txtName;
    }

    public void showDirMenus(int position )
    {
        if(menus == null){
            // The first label is delete and the second is modify permission, matching the item1
            // and item2 branches of PosClickListener.
            menus = new String[]{context.getString(R.string.delete),context.getString(R.string.str_modify_permission)};
        }

        DialogUtil.DialogParams menuParams = new DialogUtil.DialogParams(
                new PosClickListener(position),menus);
        DialogUtil.showMenuDialog(context,menuParams,true);
    }

    // 列表项菜单点击处理监听器
    class PosClickListener implements View.OnClickListener{
        /**
         * Fixed when the listener is created, so it names whichever entry sits at that index when
         * the click happens.
         */
        int pos = 0;

        public PosClickListener(int pos){
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {
            if(v.getId() == R.id.item1){
                showDelDialog(pos);
            }else if(v.getId() == R.id.item2){
                modifyPermission(pos);
            }else if(v.getId() == R.id.dialog_sure_btn){

            }
        }
    }

    private void showDelDialog(int pos){
        // A new PosClickListener carries the same position into the confirmation dialog.
        DialogUtil.DialogParams menuParams = new DialogUtil.DialogParams(null,
                context.getString(R.string.str_del_confirm),
                new PosClickListener(pos));
        DialogUtil.showTwoButtonDialog(context,menuParams);
    }

    private void modifyPermission(int pos){
        ShareFileDir item = (ShareFileDir) getItem(pos);
    }

    /**
     * Removes only the first entry whose id equals dirId, then refreshes the list even when
     * nothing matched.
     */
    private void procDelResp(String dirId){
        if(dirs != null){
            for(int i = 0 ; i < dirs.size();i++){
                ShareFileDir dir = dirs.get(i);
                if(dir != null && dir.getId().equals(dirId)){
                    dirs.remove(i);
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Copies only the three permission fields and keeps name and order. For example, with the list
     * [a, b] and an update carrying b's id, b's permissions are replaced in place. updateDir must
     * not be null.
     */
    public void procUpdateDir(ShareFileDir updateDir){
        if(dirs != null){
            for(int i = 0 ; i < dirs.size();i++){
                ShareFileDir dir = dirs.get(i);
                if(dir != null && dir.getId().equals(updateDir.getId())){
                    dir.setPermissionMem(updateDir.getPermissionMem());
                    dir.setPermissionSub(updateDir.getPermissionSub());
                    dir.setPermissionVip(updateDir.getPermissionVip());
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    @Override
    protected void onFileDownload(MediaFileHelper.UiParams obj) {

    }


}
