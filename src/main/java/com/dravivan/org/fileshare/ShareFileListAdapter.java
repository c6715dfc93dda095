/*
 * Backs the shared folder list with its own copy of the folders, and renders each row as the
 * folder name and its formatted creation time. It also drives per-folder actions through dialogs:
 * a menu offers delete or permission edit, and delete asks for confirmation before the service
 * request. A successful delete removes the folder by id. A returned permission update is copied
 * onto the matching item in place. One PosClickListener type serves both the menu and the
 * confirmation dialog, dispatching on the clicked view's id.
 */
package com.dravivan.org.fileshare;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.dravivan.basePro.module.baseUI.BaseFileListAdapter;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.entity.sharefile.ShareFileDir;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.MediaFileHelper;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.org.R;
import com.lanmenix.util.DateUtil;
import com.lanmenix.util.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class ShareFileListAdapter extends BaseFileListAdapter{

    private List<ShareFileDir> dirs;

    private Activity context;

    /**
     * Created in the constructor, so responses are posted to the thread that built the adapter,
     * which is the activity's UI thread when built in initViews.
     */
    private Handler uiHandler;

    public ShareFileListAdapter(Activity activity) {
        super(activity);
        this.context = activity;
        uiHandler = new Handler();
    }

    /**
     * Copies the items into an internal list, so later changes to the caller's list do not reach
     * the adapter; a null list empties it.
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
     * New folders are appended at the end, whatever order the server list used.
     */
    public void addDir(ShareFileDir dir){
        if(dirs == null){
            dirs = new ArrayList<ShareFileDir>();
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
        // Assumes dirs exists, which holds whenever getCount has reported rows.
        return dirs.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the row position, so it changes when rows are removed.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if(convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sharefilelist_layout, parent, false);
            holder.txtName = (TextView) convertView.findViewById(R.id.txt_name);
            holder.txtTime = (TextView) convertView.findViewById(R.id.txt_time);
            convertView.setTag(holder);
        }
        // Reused rows keep their holder in the tag, so the child views are looked up only once.
        holder = (ViewHolder) convertView.getTag();
        loadItemData(holder, position);
        return convertView;
    }

    private void loadItemData(ViewHolder holder, int position) {
        ShareFileDir dir = (ShareFileDir) getItem(position);
        holder.txtName.setText(dir.getName());
        // The creation time is passed to formatYMDHMA for display.
        holder.txtTime.setText(DateUtil.formatYMDHMA(dir.getCreateTime()));
    }

    private String[] menus;

    public void showDirMenus(int position){
        if(menus == null){
            // Built lazily once, with the delete entry first and the permission entry second.
            menus = new String[]{context.getString(R.string.delete),context.getString(R.string.str_modify_permission)};
        }
        // The listener captures the row position when the menu opens.
        DialogUtil.DialogParams menuParams = new DialogUtil.DialogParams(new PosClickListener(position), menus);
        DialogUtil.showMenuDialog(context, menuParams, true);
    }

    private void showDelDialog(int pos){
        // Reuses the same listener type with the same position, so the confirm button reaches
        // deleteDir for that row.
        DialogUtil.DialogParams menuParams = new DialogUtil.DialogParams(null, context.getString(R.string.str_del_confirm), new PosClickListener(pos));
        DialogUtil.showTwoButtonDialog(context, menuParams);
    }

    private void modifyPermission(int pos){
        ShareFileDir dir = (ShareFileDir) getItem(pos);
        // Started from the hosting activity, so the result lands in its onActivityResult under
        // REQ_CODE_UPDATE.
        ShareFileCreateActivity.actionlunch(context,dir,ShareFileListActiviity.REQ_CODE_UPDATE);
    }

    private void deleteDir(int pos){
        ShareFileDir dir = (ShareFileDir) getItem(pos);
        // The request identifies the folder by its org id and folder id.
        ServiceManager.getInstance().getIOrganizeService().reqDelDir(dir.getOrgId(),dir.getId(),new JBusiCallback() {
            @Override
            public void callback(final Object object, int serviceId, int funcId, final int errorDesc) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if(errorDesc == 0){
                            // On success the response object is read as the deleted folder's id.
                            String dirId = (String)object;
                            procDelResp(dirId);
                            Toast.makeText(context,context.getString(R.string.str_del_success),Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(context,ResourceUtil.getErrorString(errorDesc),Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    private void procDelResp(String dirId){
        if(dirs != null){
            for(int i = 0; i < dirs.size(); i++){
                ShareFileDir dir = dirs.get(i);
                // Removes only the first folder with a matching id; the list is refreshed even
                // when nothing matched.
                if(dir != null && dir.getId().equals(dirId)){
                    dirs.remove(i);
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    public void procUpdateDir(ShareFileDir updateDir){
        if(dirs != null){
            for(int i = 0; i < dirs.size(); i++){
                ShareFileDir dir = dirs.get(i);
                // The returned folder is a deserialized copy, so its three permission fields are
                // copied onto the list's own instance; name and time stay untouched.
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

    class ViewHolder{
        TextView txtName;
        TextView txtTime;
    }

    class PosClickListener implements View.OnClickListener {
        int pos = 0;

        public PosClickListener(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {
            // Menu entries arrive as item1 or item2, and the confirm dialog's accept button
            // arrives as dialog_sure_btn.
            if (v.getId() == R.id.item1) {
                showDelDialog(pos);
            } else if (v.getId() == R.id.item2) {
                modifyPermission(pos);
            } else if(v.getId() == R.id.dialog_sure_btn){
                deleteDir(pos);
            }
        }
    }
}
