/*
 * Shows a list of shared files for one directory, binding each ShareFile to a recycled row and
 * drawing its transfer state from the FileStatusController singleton. Both constructors register
 * this adapter with that controller for result, progress and waiting events. Each event reaches
 * the UI thread through uiHandler and either redraws the whole list or, for progress, updates only
 * the matching visible row's bar, found by its tag. Row taps must pass checkAuth before they reach
 * the OnShareFileClick listener. Deletes either call the organize service or drop the local
 * record, then remove the entry from the list, and removeHttpCallback undoes the registrations.
 */
package com.dravivan.org.fileshare;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.dravivan.basePro.module.baseUI.BaseFileListAdapter;
import com.dravivan.basePro.module.fhttp.FHttpProgressor;
import com.dravivan.basePro.module.fhttp.FHttpRspCallback;
import com.dravivan.basePro.module.fhttp.FHttpUtil;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.database.org.OrganizeTable;
import com.dravivan.basePro.service.database.org.ShareFileTable;
import com.dravivan.basePro.service.entity.orgnaize.OrganizeEntry;
import com.dravivan.basePro.service.entity.sharefile.ShareFile;
import com.dravivan.basePro.service.entity.sharefile.ShareFileDir;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.MediaFileHelper;
import com.dravivan.basePro.util.ResourceUtil;
import com.dravivan.org.OrgActorUtils;
import com.dravivan.org.R;
import com.dravivan.pay.account.VipDetailActivity;
import com.lanmenix.util.DateUtil;
import com.lanmenix.util.DialogUtil;
import com.lanmenix.util.FileUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ShareFileBrowserAdapter extends BaseFileListAdapter implements FHttpProgressor, FileStatusController.HttpWaitCallback {

    private static final String TAG = ShareFileBrowserAdapter.class.getSimpleName();
    private static final int MSG_REFRESH = 1009;

    /**
     * Entries backing the list. It stays null until setDataSource or addUploadData first runs, and
     * getCount treats null as empty.
     */
    private List<ShareFile> files;
    private ShareFileDir dir;
    /**
     * actor and isCreator are passed to dir.hasDeletePermission to decide whether the delete menu
     * item is offered.
     */
    private int actor;
    private boolean isCreator;
    private Context context;
    private int stateMode;
    private String orgId;

    /**
     * Searched by tag in publicProgress to find the row of a file whose progress changed, so only
     * rows currently laid out can be found.
     */
    private ListView parentListView;
    public final int[] fileTypeImageIds = {R.drawable.unknown,
            R.drawable.music, R.drawable.img, R.drawable.rm, R.drawable.excel,
            R.drawable.pdf, R.drawable.word, R.drawable.zip
    };

    /**
     * Receives taps on a row or its action views, but only after checkAuth passes.
     */
    public interface OnShareFileClick{
        void onClick(View v, ShareFile entry);
    }

    /**
     * PosClickListener calls this without a null check, so set it before any row can be tapped.
     */
    OnShareFileClick mOnShareFileClick = null;
    public void setmOnShareFileClick(OnShareFileClick mOnShareFileClick){
        this.mOnShareFileClick = mOnShareFileClick;
    }

    /**
     * Leaves orgId null. fHttpCallback is already built when it is registered here, because field
     * initializers run right after super(context). The three registrations stay in the controller
     * until removeHttpCallback runs.
     */
    public ShareFileBrowserAdapter(Context context, ShareFileDir dir,
                                   int actor, boolean isCreator, ListView parentListView) {
        super(context);
        this.context = context;
        this.dir = dir;
        this.actor = actor;
        this.isCreator = isCreator;
        this.parentListView = parentListView;
        FileStatusController.getInstance().registerCallback(fHttpCallback);
        FileStatusController.getInstance().registerProgressor(this);
        FileStatusController.getInstance().registerWaitingCallback(this);
    }

    /**
     * Same as the other constructor, but also keeps orgId.
     */
    public ShareFileBrowserAdapter(Context context, ShareFileDir dir,
                                   int actor, boolean isCreator, String orgId, ListView parentListView) {
        super(context);
        this.context = context;
        this.dir = dir;
        this.actor = actor;
        this.isCreator = isCreator;
        this.orgId = orgId;
        this.parentListView = parentListView;
        FileStatusController.getInstance().registerCallback(fHttpCallback);
        FileStatusController.getInstance().registerProgressor(this);
        FileStatusController.getInstance().registerWaitingCallback(this);
    }

    /**
     * Merges rather than replaces. Entries already present by equals are skipped and nothing is
     * removed, so loading a second batch after the first appends only the new files. A null
     * argument just refreshes the list.
     */
    public void setDataSource(List<ShareFile> files) {
        if(this.files == null){
            this.files = new ArrayList<>();
        }
        if(files != null){
            for(ShareFile file : files){
                if(! this.files.contains(file)){
                    this.files.add(file);
                }
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Appends without the duplicate check that setDataSource makes, so adding the same entry twice
     * shows two rows.
     */
    public void addUploadData(ShareFile uploadData){
        if(files == null){
            files = new ArrayList<>();
        }
        files.add(uploadData);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return files == null ? 0 : files.size();
    }

    @Override
    public Object getItem(int position) {
        // Assumes files is non-null. getCount returns 0 in that case, so the ListView does not ask
        // for items.
        return files.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflate the row and find its child views only for a new row. Recycled rows reuse the
        // ViewHolder stored in their tag.
        if (convertView == null) {
            ViewHolder holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_vip_share_layout,parent,false);
            holder.typeView = (ImageView) convertView.findViewById(R.id.img);
            holder.txtName = (TextView) convertView.findViewById(R.id.file_title);
            holder.txtTime = (TextView) convertView.findViewById(R.id.file_time_stamp);
            holder.look = (TextView) convertView.findViewById(R.id.look_up);
            holder.lookLoad = (ImageView) convertView.findViewById(R.id.look_up_down);
            holder.lookPay = (TextView) convertView.findViewById(R.id.look_up_pay);
            holder.size = (TextView) convertView.findViewById(R.id.file_size);
            holder.progressView = (ProgressBar) convertView.findViewById(R.id.progressbar);
            holder.item = convertView.findViewById(R.id.item);
            holder.root = convertView;
            convertView.setTag(holder);
        }
        ViewHolder holder = (ViewHolder) convertView.getTag();
        loadItemData(holder, position);
        return convertView;
    }

    private void loadItemData(ViewHolder holder, int position) {
        ShareFile file = (ShareFile) getItem(position);
        holder.typeView.setBackgroundResource(getFileIcon(file.getName()));
        holder.txtName.setText(file.getName());
        holder.size.setText(FileUtil.getFielSizeView(file.getFileSize()));
        updateTime(holder, file);
        updateStatus(holder, file);
        // Each bind creates a new listener carrying this position, so a recycled row acts on the
        // entry it now shows.
        PosClickListener posClickListener = new PosClickListener(position);
        holder.look.setOnClickListener(posClickListener);
        holder.lookLoad.setOnClickListener(posClickListener);
        holder.lookPay.setOnClickListener(posClickListener);
        holder.root.setOnLongClickListener(new PosLongClickListener(position));
        holder.item.setOnClickListener(posClickListener);
        // tags let publicProgress find this row's progress bar and holder
        holder.progressView.setTag("progress" + file.getId());
        // Stored under a key so it does not replace the plain tag that findViewWithTag matches.
        holder.progressView.setTag(R.id.my_message_tag, holder);
    }

    /**
     * Checks the suffix against each category in order and returns the drawable of the first
     * match, so a suffix that two checks accept gets the earlier one. Anything unmatched gets
     * unknown.
     */
    private int getFileIcon(String name){
        String suffix = FileUtil.getFileSuffixByRoute(name);
        return FileUtil.isDoc(suffix) ? R.drawable.word :
                FileUtil.isAudio(suffix) ? R.drawable.music :
                FileUtil.isExcel(suffix) ? R.drawable.excel :
                FileUtil.isPdf(suffix) ? R.drawable.pdf :
                FileUtil.isPhoto(suffix) ? R.drawable.img :
                FileUtil.isPpt(suffix) ? R.drawable.ppt :
                FileUtil.isZip(suffix) ? R.drawable.img :
                FileUtil.isTxt(suffix) ? R.drawable.txt :
                FileUtil.isVideo(suffix) ? R.drawable.rm :
                R.drawable.unknown;
    }

    class PosLongClickListener implements View.OnLongClickListener{
        int pos = 0;
        public PosLongClickListener(int pos){
            this.pos = pos;
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning false leaves the long press unconsumed, so normal click handling
            // continues.
            return false;
        }
    }

    class PosClickListener implements View.OnClickListener {
        int pos = 0;
        public PosClickListener(int pos){
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {
            // item1 opens the confirm dialog. dialog_sure_btn is that dialog's confirm button,
            // because showDelDialog hands the dialog this listener class with the same position.
            if(v.getId() == R.id.item1){
                showDelDialog(pos);
            }else if(v.getId() == R.id.dialog_sure_btn){
                deleteDir(pos);
            }else{
                // Any other view opens the file, gated by checkAuth, which may show a VIP dialog
                // instead.
                ShareFile file = (ShareFile) getItem(pos);
                if(checkAuth(file))
                    mOnShareFileClick.onClick(v,file);
            }
        }
    }

    /**
     * Builds at most one menu entry from the entry's type and controller status. It offers delete
     * for type 1 or for type 2 in status 3 when dir grants permission, cancel upload for type 2 in
     * status 4, and delete without a permission check for type 2 in status 2. Other cases show
     * nothing.
     */
    private void showDirMenus(final int position){
        DialogUtil.DialogParams menuParams = null;
        final ShareFile file = (ShareFile) getItem(position);
        if(file.getType() == 1 || (file.getType() == 2 && FileStatusController.getInstance().getStatus(file.getId()) == 3)){
            if(dir.hasDeletePermission(actor, isCreator, file.getUploadUserId())){
                menuParams = new DialogUtil.DialogParams(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        deleteDir(position);
                    }
                }, context.getString(R.string.delete));
            }
        }else if(file.getType() == 2 && FileStatusController.getInstance().getStatus(file.getId()) == 4){
            menuParams = new DialogUtil.DialogParams(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Cancels the request keyed by this file id. The row stays in the list here.
                    FHttpUtil.getInstance().cancelRequest(file.getId());
                }
            }, context.getString(R.string.str_cancel_upload));
        }else if(file.getType() == 2 && FileStatusController.getInstance().getStatus(file.getId()) == 2){
            menuParams = new DialogUtil.DialogParams(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    deleteDir(position);
                }
            }, context.getString(R.string.delete));
        }

        // No dialog appears when no branch applied or the permission check refused.
        if(menuParams != null){
            DialogUtil.showMenuDialog(context, menuParams, true);
        }
    }

    /**
     * A type 2 entry in status 3 is removed from the local table and from the list shown here,
     * without a server request. Type 1, and type 2 in status 2, go through the server request and
     * leave the list in procDelResp.
     */
    private void deleteDir(int pos){
        // Type and status combinations not handled below do nothing.
        ShareFile file = (ShareFile) getItem(pos);
        if(file.getType() == 1){
            reqDelFile(file);
        } else if(file.getType() == 2 && FileStatusController.getInstance().getStatus(file.getId()) == 3){
            ShareFileTable.getInstance().deleteShareFile(file.getId());
            // Uses the same removal-by-id path as a successful server delete.
            procDelResp(file.getId());
            Toast.makeText(context, context.getString(R.string.str_del_success), Toast.LENGTH_SHORT).show();
        }else if(file.getType() == 2 && FileStatusController.getInstance().getStatus(file.getId()) == 2){
            reqDelFile(file);
        }
    }

    private void reqDelFile(ShareFile file){
        // The service callback is not assumed to run on the UI thread, so the result is handled
        // through uiHandler.
        ServiceManager.getInstance().getIOrganizeService().reqDelFile(file, new JBusiCallback() {
            @Override
            public void callback(final Object object, int serviceId, int funcId, final int errorDesc) {
                uiHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Zero means success, and object then carries the deleted file's id. Any
                        // other value is used as a string resource id for the error toast.
                        if(errorDesc == 0) {
                            String dirId = (String) object;
                            procDelResp(dirId);
                            Toast.makeText(context, context.getString(R.string.str_del_success), Toast.LENGTH_SHORT).show();
                        }else{
                            Toast.makeText(context, context.getString(errorDesc), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Removes only the first entry with this id and refreshes. When files is null nothing happens;
     * an unknown id still triggers a refresh.
     */
    private void procDelResp(String fileId){
        if(files != null){
            for(int i = 0; i < files.size(); i++){
                ShareFile file = files.get(i);
                if(file != null && file.getId().equals(fileId)){
                    files.remove(i);
                    break;
                }
            }
            notifyDataSetChanged();
        }
    }

    private void showDelDialog(final int pos) {
        // Passes a fresh PosClickListener as the button handler, so the sure button routes back
        // into deleteDir for this position.
        DialogUtil.DialogParams menuParams = new DialogUtil.DialogParams(
                null, context.getString(R.string.str_del_confirm), new PosClickListener(pos));
        DialogUtil.showTwoButtonDialog(context, menuParams);
    }

    /**
     * Only type 1 entries show an upload time. Others hide the field, so a recycled row never
     * shows a stale time.
     */
    private void updateTime(ViewHolder holder, ShareFile file){
        if(file.getType() == 1){
            holder.txtTime.setText(context.getString(R.string.str_upload_time, DateUtil.formatMDHM(file.getUploadTimeStamp())));
            holder.txtTime.setVisibility(View.VISIBLE);
        }else{
            holder.txtTime.setVisibility(View.GONE);
        }
    }

    private void updateStatus(ViewHolder holder, ShareFile file){
        // Hidden first because rows are recycled. Only status 4 shows the bar again.
        holder.progressView.setVisibility(View.GONE);
        int status = FileStatusController.getInstance().getStatus(file.getId());
        int type = file.getType();
        // Status 1: a type 1 entry priced above 0 shows the price button, and one priced at 0
        // shows the icon button. A type 2 entry only gets the str_status_init_up text.
        if(status == 1){
            if(type == 1) {
                if(file.getPrice() > 0){
                    holder.look.setVisibility(View.GONE);
                    holder.lookLoad.setVisibility(View.GONE);
                    holder.lookPay.setVisibility(View.VISIBLE);
                    holder.lookPay.setText(ResourceUtil.getPriceViewLimit(context, file.getPrice(), R.string.money_unit_letter));
                }else {
                    holder.look.setVisibility(View.GONE);
                    holder.lookLoad.setVisibility(View.VISIBLE);
                    holder.lookPay.setVisibility(View.GONE);
                }
            }else
                holder.look.setText(context.getString(R.string.str_status_init_up));
        }else if(status == 4){
            if(type == 1) {
                holder.look.setVisibility(View.VISIBLE);
                holder.lookLoad.setVisibility(View.GONE);
                holder.lookPay.setVisibility(View.GONE);
                holder.look.setText(context.getString(R.string.str_status_going_down));
            }else
                holder.look.setText(context.getString(R.string.str_status_going_up));
            // The bar starts from the controller's stored progress, so a rebound row shows the
            // current value without waiting for the next publicProgress.
            holder.progressView.setVisibility(View.VISIBLE);
            int progress = FileStatusController.getInstance().getProgress(file.getId());
            holder.progressView.setProgress(progress);
        }else if(status == 2){
            holder.look.setVisibility(View.VISIBLE);
            holder.lookLoad.setVisibility(View.GONE);
            holder.lookPay.setVisibility(View.GONE);
            holder.look.setText(context.getString(R.string.str_status_open));
        }else if(status == 3){
            if(type == 1) {
                holder.look.setVisibility(View.GONE);
                holder.lookLoad.setVisibility(View.VISIBLE);
                holder.lookPay.setVisibility(View.GONE);
                holder.look.setText(context.getString(R.string.str_status_failure_down));
            }else {
                holder.look.setBackgroundResource(R.drawable.shape_download_failure);
                holder.look.setText(context.getString(R.string.str_status_failure_up));
            }
        }else if(status == 5){
            holder.look.setVisibility(View.VISIBLE);
            holder.lookLoad.setVisibility(View.GONE);
            holder.lookPay.setVisibility(View.GONE);
            holder.look.setText(context.getString(R.string.str_status_waiting));
        }else if(status == 6){
            holder.look.setVisibility(View.GONE);
            holder.lookLoad.setVisibility(View.VISIBLE);
            holder.lookPay.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onFileDownload(MediaFileHelper.UiParams obj) {

    }

    /**
     * Child views of one row, cached in the row's tag and also in the progress bar's keyed tag for
     * publicProgress.
     */
    class ViewHolder {
        TextView txtName;
        TextView txtTime;
        ImageView typeView;
        public TextView size;
        ProgressBar progressView;
        TextView look;
        TextView lookPay;
        ImageView lookLoad;
        View item;
        View root;
    }

    /**
     * Built with the no-argument Handler constructor, so it uses the looper of the thread that
     * creates the adapter. That must be the UI thread for the posted work to touch views.
     */
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_REFRESH) {
                notifyDataSetChanged();
            }
        }
    };

    /**
     * Forwards controller results and cancels to the adapter's public methods, and both of those
     * redraw the list.
     */
    private FHttpRspCallback fHttpCallback = new FHttpRspCallback() {

        @Override
        public void callback(boolean upload, String fileId, int errorDesc) {
            ShareFileBrowserAdapter.this.callback(upload, fileId, errorDesc);
        }

        @Override
        public void onCancel(String field) {
            ShareFileBrowserAdapter.this.onCancel(field);
        }
    };

    @Override
    public void publicProgress(final String fileId, final int progress) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                ShareFile file = null;
                if(files != null) {
                    for (int i = 0; i < files.size(); i++) {
                        ShareFile f = files.get(i);
                        if (fileId != null && fileId.equals(f.getId())) {
                            file = f;
                            break;
                        }
                    }
                }
                if(file != null){
                    // Only rows currently laid out carry this tag. Off-screen files get their
                    // progress from the controller when they are next bound.
                    View view = parentListView.findViewWithTag("progress"+file.getId());
                    if(view != null) {
                        ViewHolder holder = (ViewHolder) view.getTag(R.id.my_message_tag);
                        // A visible bar takes the new value directly. A hidden bar means the row
                        // was bound in another status, so updateStatus rebinds it from the
                        // controller, which shows the bar if the status is now 4.
                        if (view.getVisibility() == View.VISIBLE) {
                            holder.progressView.setProgress(progress);
                        } else {
                            updateStatus(holder, file);
                        }
                    }
                }
            }
        });
    }

    public void callback(boolean upload, String fileId, int errorDesc) {
        // Any transfer result redraws all rows, and each row rereads its status from the
        // controller.
        uiHandler.sendEmptyMessage(MSG_REFRESH);
    }

    public void onCancel(String field) {
        uiHandler.sendEmptyMessage(MSG_REFRESH);
    }

    @Override
    public void onProgressWaiting(String fileId) {
        uiHandler.sendEmptyMessage(MSG_REFRESH);
    }

    /**
     * Linear search by id. Returns null for an empty id, a null or empty list, or no match.
     */
    public ShareFile findContentEntry(String contentId) {
        if (TextUtils.isEmpty(contentId) || files == null || files.isEmpty()) {
            return null;
        }
        Iterator<ShareFile> iterator = files.iterator();
        while (iterator.hasNext()) {
            ShareFile item = iterator.next();
            if (contentId.equals(item.getId())) {
                return item;
            }
        }
        return null;
    }

    /**
     * Undoes the three constructor registrations. Call it when the list goes away so the
     * controller stops delivering events to this adapter.
     */
    public void removeHttpCallback() {
        FileStatusController.getInstance().removeCallback(fHttpCallback);
        FileStatusController.getInstance().removeProgressor(this);
        FileStatusController.getInstance().removeWaitingCallback();
    }

    /**
     * Blocks only when the user is neither a user nor the creator of the file's organization, the
     * platform VIP has run out, and the file was uploaded after the VIP end time. For example,
     * with an expired VIP ending at 1000, a file stamped 1500 is blocked and one stamped 900
     * opens.
     */
    private boolean checkAuth(ShareFile shareFile){
        OrganizeEntry mEntry = OrganizeTable.getInstance().queryOrgainze(shareFile.getOrgId());
        long time = ServiceManager.getInstance().getIAuthService().getSelfInfo().getVipEndTime();
        if(!OrgActorUtils.isUser(mEntry) && !OrgActorUtils.isCreater(mEntry)){
            if(OrgActorUtils.isOverduePlatformVip(time) && shareFile.getUploadTimeStamp() > time){
                DialogUtil.showTwoButtonDialog(mContext,
                        new DialogUtil.DialogParams(null, ResourceUtil.getString(R.string.leavemsg_no_kcbvip_permission), new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(v.getId() == R.id.dialog_sure_btn){
                                    // Casts mContext to Activity, so this button needs the adapter
                                    // to be built with an Activity context.
                                    VipDetailActivity.actionLuanch((Activity)mContext);
                                }
                            }
                        }
                        ));
                return false;
            }
        }
        return true;
    }

}
