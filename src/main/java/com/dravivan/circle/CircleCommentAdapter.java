/*
 * Shows the comments on a circle share as a list, one row per ShareComment with avatar, display
 * name, relative time and text. setDataSource installs the list and updateDelete removes one entry
 * by comment id. Each getView binds a row through loadItemData, which prefers a remark name over
 * the friend nickname and, when the comment is addressed to a user, builds reply text with a
 * clickable target name. Tapping a row or its text opens a reply/copy menu, with delete added for
 * the user's own comments. Tapping the avatar or the reply target opens that user's share list,
 * and other view ids go to MenuListener.
 */
package com.dravivan.circle;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravivan.basePro.module.baseUI.BaseFileListAdapter;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.database.UserTable;
import com.dravivan.basePro.service.entity.circle.ShareComment;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.MediaFileHelper;
import com.dravivan.component.HeadView;
import com.dravivan.component.TextLinkHelper;
import com.lanmenix.util.DateViewUtil;
import com.lanmenix.util.DialogUtil;

import java.util.List;

public class CircleCommentAdapter extends BaseFileListAdapter {

    private static final String TAG = CircleCommentAdapter.class.getSimpleName();
    /**
     * Only the reference is stored, so updateDelete removes from the caller's own list. It is null
     * until setDataSource runs, and getCount then reports zero rows.
     */
    private List<ShareComment> data;
    private Context            context;
    private MenuListener       menuListener;
    private JBusiCallback callBack;

    public CircleCommentAdapter(Context context, MenuListener menuListener, JBusiCallback callBack) {
        super(context);
        this.context = context;
        this.callBack = callBack;
        this.menuListener = menuListener;
    }

    public void setDataSource(List<ShareComment> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    /**
     * Removes only the first comment whose id equals circleId, then stops. The list is redrawn
     * only if something was removed, so an unknown id or a null list leaves the view untouched.
     */
    public void updateDelete(String circleId) {
        if (data == null || circleId == null) return;
        boolean isNeedNotify = false;
        for (int i = 0; i < data.size(); i++) {
            ShareComment circle = data.get(i);
            if (circle == null || !circleId.equals(circle.getCommentId())) {
                continue;
            }
            data.remove(i);
            isNeedNotify = true;
            break;
        }
        if (isNeedNotify) {
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @Override
    public ShareComment getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the list index, matching the index getItem reads.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row carries its ViewHolder as its tag, so each inflated row has its child
        // views looked up once and is then only rebound.
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_comment_layout, parent, false);
            holder.rootView = convertView.findViewById(R.id.title_layout);
            holder.iconPhoto = (HeadView) convertView.findViewById(R.id.icon_photo);
            holder.name = (TextView) convertView.findViewById(R.id.txt_name);
            holder.time = (TextView) convertView.findViewById(R.id.txt_time);
            holder.contentView = (TextView) convertView.findViewById(R.id.txt_content);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        loadItemData(position, holder);
        return convertView;
    }

    private void loadItemData(int position, ViewHolder holder) {
        ShareComment milepostEntity = getItem(position);
        holder.iconPhoto.updateHead(milepostEntity.getUserId(), ServiceManager.getInstance().getIFriendService()
                .getUserNick(milepostEntity.getUserId()), true, false);
        // A non-empty remark name for the author wins over the nickname from the friend service.
        String _remarkName = UserTable.getInstance().queryRemarkName(milepostEntity.getUserId());
        if (!TextUtils.isEmpty(_remarkName)) {
            holder.name.setText(_remarkName);
        } else {
            holder.name.setText(ServiceManager.getInstance().getIFriendService().getUserNick(milepostEntity.getUserId
                    ()));
        }
        holder.time.setText(DateViewUtil.getCommonTime2(milepostEntity.getTimestamp(), context.getResources()));


        // A toUser of 0 marks a plain comment, shown as its text plus any addition. Otherwise
        // obtainContent builds the reply form with the target's name.
        if (milepostEntity.getToUser() == 0) {
            holder.contentView.setText(TextLinkHelper.obtainShowText(milepostEntity.getContent() +
                    (milepostEntity.getAddtion() == null ? "" : milepostEntity.getAddtion())));
        } else {
            holder.contentView.setText(obtainContent(milepostEntity, position));
        }
        // LinkMovementMethod is what lets the ClickableSpan from obtainContent, and any links from
        // TextLinkHelper, receive taps.
        holder.contentView.setMovementMethod(LinkMovementMethod.getInstance());

        // New listeners are made on every bind, so a recycled row reports the position it shows
        // now, not the one it was inflated for.
        holder.contentView.setOnClickListener(new PosListener(position));

        holder.rootView.setOnClickListener(new PosListener(position));

        holder.iconPhoto.setOnClickListener(new PosListener(position));
    }


    private SpannableString obtainContent(ShareComment comment, int position) {
        // The reply target's name follows the same remark-name-then-nickname rule as the author's
        // name.
        String _remarkName = UserTable.getInstance().queryRemarkName(comment.getToUser());
        String nickName = null;
        if (!TextUtils.isEmpty(_remarkName)) {
            nickName = _remarkName;
        } else {
            nickName = ServiceManager.getInstance().getIFriendService().getUserNick(comment.getToUser());
        }

        // str_reply_to is formatted with the target name and the comment text plus its addition,
        // if any.
        String content = context.getResources().getString(R.string.str_reply_to, nickName, comment.getContent() +
                (comment.getAddtion() == null ? "" : comment.getAddtion()));

        // The clickable range runs from just after the first space up to, but not including, the
        // first colon. For example, "Re Ann: hi" gives 3 to 6, covering "Ann". This relies on the
        // formatted string placing the name between those two characters.
        int startIndex = content.indexOf(" ") + 1;

        int endIndex = content.indexOf(":");

        ClickableSpan clickSpan = new EventSpan(position);

        SpannableString spannable = TextLinkHelper.obtainShowText(content);

        spannable.setSpan(clickSpan, startIndex, endIndex, Spanned.SPAN_INCLUSIVE_INCLUSIVE);


        return spannable;
    }


    /**
     * A finished avatar download redraws the whole list, so rows are rebound and can show the
     * downloaded picture.
     */
    @Override
    public void onFileDownload(MediaFileHelper.UiParams uiParams) {
        // 刷新头像列表
        notifyDataSetChanged();
    }

    /**
     * The user id, turned into a string, serves as the photo id for the base adapter's round head
     * download.
     */
    private void showPhoto(int userId, ImageView img, int index, int defaultRes) {
        String photoId = String.valueOf(userId);
        showUserHeadRoundDownload(photoId, img, index, defaultRes);
    }

    public static class ViewHolder {
        HeadView    iconPhoto;
        TextView    name;
        TextView    contentView;
        TextView    time;
        View        rootView;
    }

    /**
     * Receives the view id and row position for every click that PosListener does not handle
     * itself.
     */
    interface MenuListener {
        void onMenuEvent(int which, int position);
    }

    /**
     * Click handler tied to one row position. The same instance is handed to the menu dialog it
     * opens.
     */
    class PosListener implements View.OnClickListener {

        int pos;

        public PosListener(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(View v) {
            ShareComment comment;

            comment = getItem(pos);

            int viewId = v.getId();

            // Row and text taps open a menu: reply and copy for everyone, plus delete when the
            // current user wrote the comment.
            if (viewId == R.id.title_layout || viewId == R.id.txt_content) {
                if (comment != null) {
                    String[] menus;
                    if (ServiceManager.getInstance().getIAuthService().getSelfId() == comment.getUserId()) {
                        menus = new String[]{context.getString(R.string.str_reply), context.getString(R.string
                                .str_copy), context.getString(R.string.str_del)};
                    } else {
                        menus = new String[]{context.getString(R.string.str_reply),context.getString(R.string
                                .str_copy)};
                    }
                    DialogUtil.DialogParams params = new DialogUtil.DialogParams(this, menus);

                    DialogUtil.showMenuDialog(context, params, true);
                }
            } else if (viewId == R.id.icon_photo) {
                // Avatar taps open the share list of the comment's author.
                int userId = comment.getUserId();
                ShareListActivity.actionLunch(context, userId);
            } else {
                // Any other view id is passed, with the bound position, to menuListener when one
                // was given.
                if (menuListener != null) {
                    menuListener.onMenuEvent(viewId, pos);
                }
            }
        }

    }


    /**
     * Span over the reply target's name. Tapping it opens the share list of the user the comment
     * replies to.
     */
    class EventSpan extends ClickableSpan {

        int pos;

        public EventSpan(int pos) {
            this.pos = pos;
        }

        @Override
        public void onClick(View widget) {
            ShareComment comment;
            comment = getItem(pos);
            int userId = comment.getToUser();
            ShareListActivity.actionLunch(context, userId);
        }

        @Override
        public void updateDrawState(TextPaint ds) {
            // Draws the name in color_schoolcalenweek_bg with no underline.
            ds.setColor(context.getResources().getColor(R.color.color_schoolcalenweek_bg));
            ds.setUnderlineText(false);
        }
    }

}
