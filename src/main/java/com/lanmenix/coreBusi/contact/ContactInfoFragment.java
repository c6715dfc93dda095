/*
 * Shows one user's profile and the actions that fit how that user relates to the signed-in
 * account: saved contact, sender of an unanswered invite, or anyone else. onCreateView wires the
 * views and calls initData, which reads the intent and fires base and extra profile requests.
 * setButton then picks a layout from UserTable and FriendInviteTable, and updateShareImgs loads
 * the share thumbnails. Replies from the friend and circle services arrive through callback, copy
 * fields into the shared mUserEntity and post their UI work with runOnUiThread. Invite and
 * full-sync notifications are registered in onCreateView and removed in onDestroyView, and they
 * re-run setButton so the layout follows changes while the screen is open.
 */
package com.lanmenix.coreBusi.contact;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravivan.basePro.service.Interface.ICircleService;
import com.dravivan.basePro.service.Interface.IFriendService;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.dravivan.basePro.BaseFragment;
import com.dravivan.basePro.DialogListener;
import com.dravivan.basePro.module.fhttp.FHttpCallback;
import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JBusiNotifier;
import com.dravivan.basePro.service.database.FriendInviteTable;
import com.dravivan.basePro.service.database.UserTable;
import com.dravivan.basePro.service.database.circle.ShareTable;
import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.basePro.service.entity.orgnaize.NotifyEntry;
import com.dravivan.basePro.service.entity.school.SchoolUserExtrasInfo;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.basePro.util.MediaFileHelper;
import com.dravivan.basePro.util.MediaFileHelper.FileDownLoadCallback;
import com.dravivan.basePro.util.ResourceUtil;
import com.lanmenix.coreBusi.R;
import com.lanmenix.coreBusi.contact.ContactInfoOrgCompoent.OrgCompomentResult;
import com.lanmenix.coreBusi.talk.ChatUI;
import com.lanmenix.coreBusi.utils.NetWorkUtil;
import com.lanmenix.util.DialogUtil;
import com.lanmenix.util.LogUtil;
import com.lanmenix.util.ThreadPoolManager;
import com.lanmenix.util.ToastUtils;

import java.util.List;

/**
 * 通讯录详情
 */
public class ContactInfoFragment extends BaseFragment implements OnClickListener, JBusiCallback, JBusiNotifier, FHttpCallback
{
    private static final String TAG = ContactInfoFragment.class.getSimpleName();
    /**
     * Draws the name and avatar. It is looked up in the activity's fragment manager first and then
     * in the child manager, and is used by updateData and RefreshTask.
     */
    private ContactHeaderFragment fragmentHeader;
    /**
     * The pull gesture is on only for saved contacts; the mode is set both in onCreateView and in
     * the contact branch of setButton.
     */
    private PullToRefreshScrollView scroll;
    
    /**
     * setButton toggles these five buttons. All of them share mOnClickListener, which tells them
     * apart by view id.
     */
    private Button btnInvite;
    private Button btnAgree;
    private Button btnDel;
    private Button btnChat;
    private Button btnRefuse;
    
    /**
     * Filled only by updateData when a school record is passed. They are hidden for a parent, or
     * when their text is empty.
     */
    private TextView txtSchool, txtClass;
    
    /**
     * other_relative3 is the share row; it is shown only in the contact branch of setButton and
     * opens the share list when clicked.
     */
    private View other_relative1, other_relative2, other_relative3;
    /**
     * The array length of three also caps how many attachments updateShareImgs draws.
     */
    private ImageView[] img_circle = new ImageView[3];
    /**
     * Button groups: setButton hides group 5 for contacts and strangers, and group 4 for a pending
     * invite.
     */
    private View otherLayout4, otherLayout5;
    private RelativeLayout mTopicRelative;
    
    private ContactInfoOrgCompoent contactInfoOrgCompoent;
    private View contactInfoComponent;
    
    /**
     * Read from the VIEW_TYPE extra, -1 when absent. In the stranger branch of setButton only the
     * values 1 and 2 keep the chat button.
     */
    private int mViewType;
    
    /**
     * Profile shared by every handler. initData creates it, handleBaseRsp and handleExtraRsp copy
     * fields into it, and every UI path reads its id.
     */
    UserEntity mUserEntity;
    /**
     * Holds the helper that showShareImg created most recently; each call overwrites it.
     */
    private MediaFileHelper mediaFileHelper;
    /**
     * Copy of mUserEntity's id taken in initData. It is passed to the topic screen and to the
     * circle request.
     */
    private int userId;
    /**
     * Menu dialog from showDialogMenu, dismissed again when the delete reply arrives.
     */
    private Dialog mDialog;
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.frag_common_contact_information, container, false);
        scroll = (PullToRefreshScrollView) rootView.findViewById(R.id.head_scroll);
        
        // initComponent must run before setButton, because setButton asks contactInfoOrgCompoent
        // whether the current organisation view is showing.
        initComponent(rootView);
        
        // initData sets mUserEntity, which every later step reads, so it has to run before the
        // UserTable check below and before setButton.
        initData();
        fragmentHeader = (ContactHeaderFragment) getActivity().getSupportFragmentManager()
                          .findFragmentById(R.id.fragment_contact_header);
        
        if (fragmentHeader == null)
        {
            fragmentHeader =
                    (ContactHeaderFragment) getChildFragmentManager().findFragmentById(R.id.fragment_contact_header);
        }
        
        // 如果是联系人，进入上拉刷新
        if (UserTable.getInstance().existInUser(mUserEntity.getUserId()))
        {
            // For a saved contact the view can be pulled down from the top. Each pull starts a
            // RefreshTask, which ends the animation and reloads the header.
            scroll.setMode(Mode.PULL_FROM_START);
            scroll.getLoadingLayoutProxy().setPullLabel(getResources().getString(R.string.pull_2_refresh_head));
            scroll.getLoadingLayoutProxy().setReleaseLabel(getResources().getString(R.string.relese_refresh_head));
            scroll.getLoadingLayoutProxy().setRefreshingLabel(getResources().getString(R.string.refresh_head_ing));
            scroll.setOnRefreshListener(new OnRefreshListener<ScrollView>()
            {
                @Override
                public void onRefresh(PullToRefreshBase<ScrollView> refreshView)
                {
                    new RefreshTask().execute();
                }
            });
        }
        else
        {
            // Anyone not in UserTable gets no pull gesture here. setButton switches it on if that
            // user later turns up in UserTable.
            scroll.setMode(Mode.DISABLED);
        }
        
        btnInvite = (Button) rootView.findViewById(R.id.btn_add_friend);
        btnAgree = (Button) rootView.findViewById(R.id.btn_agree_friend);
        btnDel = (Button) rootView.findViewById(R.id.btn_del_friend);
        btnChat = (Button) rootView.findViewById(R.id.btn_chat);
        btnRefuse = (Button) rootView.findViewById(R.id.btn_refuse_friend);
        
        other_relative1 = rootView.findViewById(R.id.other_relative1);
        other_relative2 = rootView.findViewById(R.id.other_relative2);
        
        other_relative3 = rootView.findViewById(R.id.other_relative3);
        other_relative3.setClickable(true);
        other_relative3.setOnClickListener(new OnClickListener()
        {
            
            @Override
            public void onClick(View v)
            {
                try
                {
                    // The share list screen is opened by class name with the user id as extra, so
                    // when that class is absent the click only logs the exception.
                    startActivity(new Intent(getActivity(), Class.forName("com.dravivan.circle.ShareListActivity"))
                            .putExtra("UserId", mUserEntity.getUserId()));
                }
                catch (ClassNotFoundException e)
                {
                    LogUtil.d(TAG, e);
                }
            
            }
        });
        
        otherLayout4 = rootView.findViewById(R.id.other_layout4);
        otherLayout5 = rootView.findViewById(R.id.other_layout5);
        
        // setButton runs before txtSchool and txtClass are looked up. This works only because it
        // calls updateData with a null school, which never touches them.
        setButton();
        
        txtSchool = (TextView) rootView.findViewById(R.id.content_school);
        txtClass = (TextView) rootView.findViewById(R.id.content_class);
        // The three share thumbnails are always looked up, because the share row can become
        // visible later, for example when an invite is accepted while this screen is open.
        {
            for (int i = 0; i < img_circle.length; i++)
            {
                // Relies on the three R ids being consecutive integers starting at img_circle1;
                // any other numbering would return other views or null.
                img_circle[i] = (ImageView) rootView.findViewById(R.id.img_circle1 + i);
            }
        }
        // true lets updateShareImgs ask the circle service for more when fewer than three
        // attachments are stored locally.
        updateShareImgs(true);
        // From here on, add-invite and full-sync events call notify, which re-runs setButton.
        addNotifier();
        return rootView;
    }
    
    /**
     * Picks one of two bodies from the ORG_NOTIFY intent extra. When a NotifyEntry is present, the
     * organisation component is shown and the normal contact component is hidden; otherwise it is
     * the reverse.
     */
    private void initComponent(View rootView)
    {
        mTopicRelative = (RelativeLayout) rootView.findViewById(R.id.contact_info_topic_relative);
        mTopicRelative.setOnClickListener(this);
        
        NotifyEntry notifyEntry = (NotifyEntry) getActivity().getIntent().getSerializableExtra("ORG_NOTIFY");
        
        contactInfoComponent = rootView.findViewById(R.id.contact_component);
        contactInfoOrgCompoent = new ContactInfoOrgCompoent(rootView.findViewById(R.id.contact_org_component),
                notifyEntry, new OrgCompomentResult()
                {
                    
                    @Override
                    public void onOrgComponentResult(int funcId, int errorDesc)
                    {
                        // Any result from the organisation component closes the screen, whatever
                        // funcId and errorDesc are. The null check skips this when there is no
                        // activity.
                        final Activity ack = getActivity();
                        if (ack != null)
                        {
                            ack.runOnUiThread(new Runnable()
                            {
                                
                                @Override
                                public void run()
                                {
                                    ack.finish();
                                }
                            });
                        }
                        
                    }
                });
        
        if (notifyEntry != null)
        {
            contactInfoOrgCompoent.setVisibility(View.VISIBLE);
            contactInfoComponent.setVisibility(View.GONE);
        }
        else
        {
            contactInfoOrgCompoent.setVisibility(View.GONE);
            contactInfoComponent.setVisibility(View.VISIBLE);
        }
    }
    
    private void addNotifier()
    {
        ServiceManager.getInstance().getIFriendService()
                .registNotifier(IFriendService.NOTIFY_ID_ADD_INVITE, this);
        ServiceManager.getInstance().getIFriendService()
                .registNotifier(IFriendService.NOTIFY_ID_FULL_SYNC, this);
    }
    
    @Override
    public void onDestroyView()
    {
        // This unregistering pairs with addNotifier in onCreateView, so the service stops calling
        // notify once the views are gone.
        removeNotifier();
        super.onDestroyView();
    }
    
    private void removeNotifier()
    {
        ServiceManager.getInstance().getIFriendService()
                .unRegistNotifier(IFriendService.NOTIFY_ID_ADD_INVITE, this);
        ServiceManager.getInstance().getIFriendService()
                .unRegistNotifier(IFriendService.NOTIFY_ID_FULL_SYNC, this);
    }
    
    private void showDialogMenu()
    {
        // A one-item menu. Choosing the item closes the menu and asks for confirmation, and only
        // the confirm button calls delFriend.
        mDialog = DialogUtil.showMenuDialog(getActivity(), new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                mDialog.dismiss();
                showAlertTip(getString(R.string.sure_delte_friend), new DialogListener()
                {
                    @Override
                    public void onDialogClick(View view)
                    {
                        delFriend();
                    }
                }, null);
            }
        }, new String[] { getString(R.string.delete_friend) });
    }
    
    /**
     * 按钮的显示
     */
    private void setButton()
    {
        
        // The two groups and four buttons are first made visible, and each branch then hides what
        // does not apply. This lets repeated calls, after an accepted invite or a notification,
        // start from the same state.
        otherLayout4.setVisibility(View.VISIBLE);
        otherLayout5.setVisibility(View.VISIBLE);
        btnInvite.setVisibility(View.VISIBLE);
        btnAgree.setVisibility(View.VISIBLE);
        btnDel.setVisibility(View.VISIBLE);
        btnChat.setVisibility(View.VISIBLE);
        
        // The branch order matters: a saved contact wins over a pending invite, and a pending
        // invite wins over the plain stranger layout.
        if (UserTable.getInstance().existInUser(mUserEntity.getUserId()))
        {
            otherLayout5.setVisibility(View.GONE);
            btnInvite.setVisibility(View.GONE);
            
            btnChat.setOnClickListener(mOnClickListener);
            other_relative1.setVisibility(View.GONE);
            other_relative3.setVisibility(View.VISIBLE);
            // Pull-to-refresh is enabled here too, so a user who becomes a contact while the
            // screen is open gets the gesture that onCreateView withheld.
            scroll.setMode(Mode.PULL_FROM_START);
            scroll.getLoadingLayoutProxy().setPullLabel(getResources().getString(R.string.pull_2_refresh_head));
            scroll.getLoadingLayoutProxy().setReleaseLabel(getResources().getString(R.string.relese_refresh_head));
            scroll.getLoadingLayoutProxy().setRefreshingLabel(getResources().getString(R.string.refresh_head_ing));
            scroll.setOnRefreshListener(new OnRefreshListener<ScrollView>()
            {
                @Override
                public void onRefresh(PullToRefreshBase<ScrollView> refreshView)
                {
                    new RefreshTask().execute();
                }
            });
            
            // Redraws the header from the stored entity. The school argument is null, so the
            // school and class rows are left as they are.
            updateData(mUserEntity, null, false);
            // The cast requires the host activity to be ContactInfoActivity. Its right-hand action
            // opens the delete menu, which only this branch wires.
            ContactInfoActivity ac = (ContactInfoActivity) getActivity();
            ac.setRightClick(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    showDialogMenu();
                }
            });
        }
        else if (FriendInviteTable.getInstance().haveUnAgree(mUserEntity.getUserId()))
        {
            // For an unanswered invite from this user, the delete group is hidden and agree and
            // refuse are wired.
            otherLayout4.setVisibility(View.GONE);
            btnDel.setVisibility(View.GONE);
            
            btnAgree.setOnClickListener(mOnClickListener);
            btnRefuse.setOnClickListener(mOnClickListener);
            // 是组织联系人, 而且是当前组织下的联系人
            if (contactInfoOrgCompoent.isCurrentOrgShow())
            {
                other_relative1.setVisibility(View.GONE);
            }
            else
            {
                other_relative1.setVisibility(View.VISIBLE);
            }
            
            other_relative2.setVisibility(View.GONE);
            other_relative3.setVisibility(View.GONE);
        }
        else
        {
            // Everyone else gets the invite button, except the signed-in user viewing their own
            // profile, for whom it is hidden.
            otherLayout5.setVisibility(View.GONE);
            btnInvite.setOnClickListener(mOnClickListener);
            if (mUserEntity.getUserId() == ServiceManager.getInstance().getIAuthService().getSelfId())
            {
                btnInvite.setVisibility(View.GONE);
            }
            // 只有从个人联系人，组织联系人进入才会显示聊天
            // 如果从组织通知进入，不显示聊天按钮
            if (1 == mViewType || 2 == mViewType)
            {
                // 组织联系人需要更好UI
                if (2 != mViewType)
                {
                    // Only mViewType 1 gets the white style. mViewType 2 keeps the default look
                    // but still gets the click listener.
                    btnChat.setBackgroundResource(R.drawable.unrecory_button_white_background);
                    btnChat.setTextColor(getResources().getColor(R.color.btn_default));
                }
                
                btnChat.setOnClickListener(mOnClickListener);
            }
            else
            {
                // Any other view type, including -1 when VIEW_TYPE is missing, hides chat.
                btnChat.setVisibility(View.GONE);
            }
            
            if (contactInfoOrgCompoent.isCurrentOrgShow())
            {
                other_relative1.setVisibility(View.GONE);
            }
            else
            {
                other_relative1.setVisibility(View.VISIBLE);
            }
            
            other_relative2.setVisibility(View.GONE);
            other_relative3.setVisibility(View.GONE);
        }
    }
    
    /**
     * <p>
     * 同意好友邀请
     * </p>
     */
    private void agreeInvite()
    {
        // Sends an accepting reply carrying the other user's nickname and the signed-in user's
        // name. The result reaches callback as FUNC_ID_REPLY_FRIEND_INVITE.
        ServiceManager.getInstance()
                .getIFriendService()
                .replyFriendInvite(true, mUserEntity.getUserId(), mUserEntity.getUserNickName(),
                        ServiceManager.getInstance().getIAuthService().getSelfName(), this);
    }
    
    /**
     * <p>
     * 发送邀请
     * </p>
     */
    private void sendInvite()
    {
        // A visitor account is handed to ResourceUtil.goToBoundTel instead, and no invite request
        // is made.
        if (ServiceManager.getInstance().getIAuthService().isVisitor())
        {
            ResourceUtil.goToBoundTel(getActivity());
        }
        else
        {
            // The result reaches callback as FUNC_ID_ADD_FRIEND and is only reported with a toast.
            ServiceManager
                    .getInstance()
                    .getIFriendService()
                    .addFriend(mUserEntity.getUserId(),
                            ServiceManager.getInstance().getIAuthService().getSelfName(),
                            this);
        }
    }
    
    /**
     * <p>
     * 发送删除请求
     * </p>
     */
    protected void delFriend()
    {
        // The reply arrives in callback as FUNC_ID_DEL_FRIEND, and the screen closes only on
        // success.
        ServiceManager.getInstance().getIFriendService().delFriend(mUserEntity.getUserId(), this);
    }
    
    @Override
    public void onResume()
    {
        super.onResume();
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem aItem)
    {
        // No context menu items are handled here; returning false leaves them to other handlers.
        return false;
    }
    
    /**
     * <p>
     * 按钮事件
     * </p>
     */
    OnClickListener mOnClickListener = new OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            if (v.getId() == R.id.btn_add_friend)
            {
                sendInvite();
            }
            else if (v.getId() == R.id.btn_chat)
            {
                // A non-empty remark name becomes the chat title. An empty or missing remark
                // leaves the title null, so ChatUI gets null.
                String _remarkName = UserTable.getInstance().queryRemarkName(mUserEntity.getUserId());
                String _title = null;
                if (!TextUtils.isEmpty(_remarkName))
                {
                    _title = _remarkName;
                }
                
                ChatUI.actionLuanch(getActivity(), mUserEntity.getUserId(), _title);
                // The profile screen closes once the chat is started.
                getActivity().finish();
            }
            else if (v.getId() == R.id.btn_agree_friend)
            {
                agreeInvite();
            }
            else if (v.getId() == R.id.btn_del_friend)
            {
                delFriend();
            }
            else if (v.getId() == R.id.btn_refuse_friend)
            {
                // Refusing only closes the screen; no reply is sent to the friend service from
                // this path.
                getActivity().finish();
            }
        }
    };
    
    private void initData()
    {
        // 如果是联系人，那么直接从数据去查看数据
        // 添加好友需要组织存入到数据库
        String name = getActivity().getIntent().getStringExtra("INVITE_NAME");
        // INVITE_ID defaults to -1. That value means the screen was not opened from an invite, so
        // the USER extra must carry the entity.
        int id = getActivity().getIntent().getIntExtra("INVITE_ID", -1);
        mViewType = getActivity().getIntent().getIntExtra("VIEW_TYPE", -1);
        
        if (-1 == id)
        {
            // USER must be present on this path, because its id is read right after.
            mUserEntity = (UserEntity) getActivity().getIntent().getSerializableExtra("USER");
            // 数据库是否存在这个人的信息，如果存在则优先显示数据库的数据，
            // 因为在接收到最新的信息后会同步到数据库，这样显示的是一个接收到的最新的数据，
            // 而不是通讯录列表上旧的身份标识
            UserEntity tmpUser = UserTable.getInstance().queryUserDetail(mUserEntity.getUserId());
            if (tmpUser != null)
            {
                mUserEntity = tmpUser;
            }
        }
        else
        {
            // From an invite only the id and INVITE_NAME are known, so a bare entity is built and
            // filled in later by the material replies.
            mUserEntity = new UserEntity();
            mUserEntity.setUserId(id);
            mUserEntity.setUserNickName(name);
        }
        
        this.userId = mUserEntity.getUserId();
        
        // 需要获取最新的用户数据，因为本地数据并不完整
        ServiceManager.getInstance()
                .getIFriendService()
                .getBaseMaterial(mUserEntity.getUserId(), this);
        // Both requests answer through callback. handleBaseRsp and handleExtraRsp each copy their
        // own fields, so either reply can be handled first.
        ServiceManager.getInstance()
                .getIFriendService()
                .getExtraMaterial(mUserEntity.getUserId(), this);
    }
    
    @Override
    public void callback(Object object, int serviceId, int funcId, int errorDesc)
    {
        // Circle replies are recognised by service id before funcId is examined. They redraw
        // thumbnails from the local table, passing false so no further circle request is made.
        if (ICircleService.SERVICE_ID == serviceId)
        {
            updateShareImgs(false);
            return;
        }
        // An errorDesc of 0 counts as success for every friend operation, and unknown funcIds are
        // ignored.
        switch (funcId)
        {
        case IFriendService.FUNC_ID_ADD_FRIEND:
            handleAddFriendRsp(0 == errorDesc);
            break;
        case IFriendService.FUNC_ID_DEL_FRIEND:
            handleDelFriendRsp(0 == errorDesc);
            break;
        case IFriendService.FUNC_ID_REPLY_FRIEND_INVITE:
            handleReplyFriendRsp(0 == errorDesc, (String) object);
            break;
        case IFriendService.FUNC_ID_QUERY_BASE:
            handleBaseRsp((UserEntity) object);
            break;
        case IFriendService.FUNC_ID_QUERY_EXTRA:
            handleExtraRsp((UserEntity) object);
            break;
        }
    }
    
    /**
     * <p>
     * 添加好友，回复
     * </p>
     */
    private void handleAddFriendRsp(final boolean success)
    {
        // When isInvalid() reports true, the reply is dropped before getActivity() is called.
        if (isInvalid())
        {
            return;
        }
        
        getActivity().runOnUiThread(new Runnable() {
            public void run()
            {
                // The progress indicator is closed whether the request succeeded or failed.
                dismissProgress();
                
                if (!success)
                {
                    Toast.makeText(getActivity().getBaseContext(), R.string.add_friend_error, Toast.LENGTH_LONG)
                            .show();
                }
                else
                {
                    Toast.makeText(getActivity().getBaseContext(), R.string.add_friend_success, Toast.LENGTH_LONG)
                            .show();
                }
            }
        });
    }
    
    /**
     * <p>
     * 删除好友，回复
     * </p>
     */
    private void handleDelFriendRsp(final boolean success)
    {
        if (isInvalid())
        {
            return;
        }
        
        getActivity().runOnUiThread(new Runnable() {
            public void run()
            {
                // Closes the stored menu dialog along with the progress indicator before reporting
                // the result.
                DialogUtil.dismiss(mDialog);
                dismissProgress();
                
                if (!success)
                {
                    Toast.makeText(getActivity().getBaseContext(), R.string.del_friend_error, Toast.LENGTH_LONG)
                            .show();
                }
                else
                {
                    Toast.makeText(getActivity().getBaseContext(), R.string.del_friend_success, Toast.LENGTH_LONG)
                            .show();
                    // Only a successful delete closes the screen; on failure the profile stays
                    // open.
                    getActivity().finish();
                }
            }
        });
    }
    
    /**
     * <p>
     * 同意邀请
     * </p>
     */
    private void handleReplyFriendRsp(final boolean success, final String userId)
    {
        if (isInvalid())
        {
            return;
        }
        
        getActivity().runOnUiThread(new Runnable() {
            public void run()
            {
                dismissProgress();
                
                if (!success)
                {
                    Toast.makeText(getActivity().getBaseContext(), R.string.reply_friend_invite_error,
                            Toast.LENGTH_LONG).show();
                    
                }
                else
                {
                    Toast.makeText(getActivity().getBaseContext(), R.string.reply_friend_success, Toast.LENGTH_LONG)
                            .show();
                    
                    // On success, setButton re-reads UserTable and FriendInviteTable, so the
                    // layout moves to whichever branch those tables now select.
                    setButton();
                }
            }
        });
    }
    
    /**
     * <p>
     * 基本资料，回复
     * </p>
     */
    private void handleBaseRsp(UserEntity user)
    {
        // A null entity is ignored, and mUserEntity keeps what it already holds.
        if (null == user)
        {
            return;
        }
        
        if (isInvalid())
        {
            return;
        }

        // Only the head flag, nickname and phone are copied. The rest of mUserEntity, including
        // fields from the extra reply, is kept.
        mUserEntity.setHeadFlag(user.getHeadFlag());
        mUserEntity.setUserNickName(user.getUserNickName());
        mUserEntity.setCellPhone(user.getCellPhone());
        getActivity().runOnUiThread(new Runnable() {
            public void run()
            {
                updateData(mUserEntity, null, true);
            }
        });
    }
    
    /**
     * <p>
     * 其他资料
     * </p>
     */
    private void handleExtraRsp(UserEntity user)
    {
        if (null == user)
        {
            return;
        }
        
        if (isInvalid())
        {
            return;
        }
        // The phone is copied here as well, so whichever of the base and extra replies is handled
        // last decides the stored phone.
        mUserEntity.setSexFlag(user.getSexFlag());
        mUserEntity.setSignature(user.getSignature());
        mUserEntity.setCellPhone(user.getCellPhone());
        mUserEntity.setBirthday(user.getBirthday());
        getActivity().runOnUiThread(new Runnable() {
            public void run()
            {
                updateData(mUserEntity, null, false);
            }
        });
    }
    
    /**
     * <p>
     * 更新基本资料，其他资料
     * </p>
     */
    private void updateData(UserEntity us, SchoolUserExtrasInfo school, boolean downloadHead)
    {
        // A non-null entity redraws the header. The school block runs only when a
        // SchoolUserExtrasInfo is passed.
        if (us != null)
        {
            System.out.println("ContactInfoFragment"+us.getUserNickName() );
            fragmentHeader.updateHeaderView(us, false);
        }
        if (school != null)
        {
            // A parent record hides both rows, whatever names it holds.
            if (school.getSelf().isParent())
            {
                txtSchool.setVisibility(View.GONE);
                txtClass.setVisibility(View.GONE);
            }
            else
            {
                // Each row is shown only when its text is non-empty. For example, a school name
                // with an empty class list shows the school row and hides the class row.
                String s = school.getSchoolName();
                if (TextUtils.isEmpty(s))
                {
                    txtSchool.setVisibility(View.GONE);
                }
                else
                {
                    txtSchool.setVisibility(View.VISIBLE);
                    txtSchool.setText(school.getSchoolName());
                }
                
                String c = school.getAllClassName();
                if (TextUtils.isEmpty(c))
                {
                    txtClass.setVisibility(View.GONE);
                }
                else
                {
                    txtClass.setVisibility(View.VISIBLE);
                    txtClass.setText(school.getAllClassName());
                }
            }
        }
        
    }
    
    /**
     * Reads the user's stored share attachments on a pool thread, then either draws them or asks
     * the circle service for more.
     */
    private void updateShareImgs(final boolean isNeedReq)
    {
        // 加载照片墙，看看是否存在.如果存在则显示，否者，向服务器请求更多的照片
        ThreadPoolManager.getIns().executeInSiglePool(new Runnable() {
            @Override
            public void run()
            {
                final List<FileParam> atts = ShareTable.getInstance().queryUserShareAtts(mUserEntity.getUserId());
                // Precedence groups this as (atts non-null and size at least 3) or !isNeedReq.
                // With isNeedReq true and two stored attachments, the circle service is asked; its
                // reply calls back with false, and those two are then drawn.
                if (null != atts && atts.size() >= 3 || (!isNeedReq))
                {
                    LogUtil.printInfo(TAG, "onCreate share DataSize is "
                            + (atts == null ? 0 : atts.size()));
                    // Nothing is drawn for a null or empty list, or when isInvalid() is true,
                    // because getActivity() is used next.
                    if (atts == null || atts.isEmpty() || isInvalid())
                    {
                        return;
                    }
                    getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run()
                        {
                            // Thumbnails are drawn only while the share row is visible, which
                            // setButton allows only for saved contacts.
                            if (other_relative3.getVisibility() == View.VISIBLE)
                            {
                                // At most three are drawn: five attachments fill all three views,
                                // while two fill the first two and leave the third as it was.
                                int size = Math.min(img_circle.length, atts.size());
                                for (int i = 0; i < size; i++)
                                {
                                    img_circle[i].setVisibility(View.VISIBLE);
                                    FileParam attach = atts.get(i);
                                    showShareImg(attach, img_circle[i], i);
                                }
                            }
                        }
                    });
                }
                else
                {
                    // userId is the copy taken in initData. The reply comes back to callback with
                    // ICircleService.SERVICE_ID.
                    ServiceManager.getInstance().getICircleService()
                            .loadShareListShow(2, userId, ContactInfoFragment.this);
                }
            }
        });
    }
    
    private void showShareImg(final FileParam param, final ImageView iv, final int pos)
    {
        // Each thumbnail gets its own helper, so its download callback redraws that thumbnail.
        {
            // The helper is built on getActivity(), so this has to run while the fragment has an
            // activity.
            final MediaFileHelper helper = new MediaFileHelper(getActivity());
            mediaFileHelper = helper;
            helper.setFileDownLoadCallback(new FileDownLoadCallback()
            {
                @Override
                public void onFileDownload(MediaFileHelper.UiParams obj)
                {
                    helper.showFileParamDownload(param, iv, pos, R.color.white, true);
                    
                }
            });
            helper.showFileParamDownload(param, iv, pos, R.color.white, true);
        }
    }
    

    @Override
    public void onClick(View v)
    {
        int _id = v.getId();
        
        // Only the topic row is registered with this listener, in initComponent.
        if (R.id.contact_info_topic_relative == _id)
        {
            try
            {
                // The topic screen is loaded by class name with the UID extra. If the class is
                // absent, the click only prints the stack trace.
                Intent _intent = new Intent(getActivity(), Class.forName("com.dravivan.mainPro.ui.topic.PublishTopicActivity"));
                _intent.putExtra("UID",userId);
                getActivity().startActivity(_intent);
            }
            catch (ClassNotFoundException _e)
            {
                _e.printStackTrace();
            }
        }
    }
    
    @Override
    public void notify(Object object, int serviceId, int notifyId)
    {
        // Both registered notification ids lead to the same work: setButton runs again on the UI
        // thread, whatever the object or service id.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run()
            {
                setButton();
            }
        });
    }
    
    /**
     * Drives the pull gesture. The background step only waits, and the refresh itself happens on
     * the UI thread afterwards.
     */
    class RefreshTask extends AsyncTask<Void, Void, Void>
    {
        @Override
        protected void onPreExecute()
        {
            super.onPreExecute();
        }
        
        @Override
        protected Void doInBackground(Void... params)
        {
            try
            {
                // The one-second pause keeps the refreshing indicator on screen before
                // onPostExecute ends it.
                Thread.sleep(1000);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
            
            return null;
        }
        
        @Override
        protected void onPostExecute(Void result)
        {
            // 停止刷新动画
            scroll.onRefreshComplete();
            // Without a network only an error toast is shown, and the header is not reloaded.
            if (!NetWorkUtil.isNetworkAvailable(getActivity()))
            {
                ToastUtils.showMessage(getActivity(), R.string.unknown_error);
            }
            else
            {
                fragmentHeader.refreshHead(mUserEntity, true);
                
                super.onPostExecute(result);
            }
            
        }
    }
    
    /**
     * Result of a file transfer. When errorDesc is 0 the header is redrawn from mUserEntity; any
     * other value changes nothing on screen.
     */
    @Override
    public void callback(boolean upload, String fileId, final int errorDesc)
    {
        
        if (isInvalid())
        {
            return;
        }
        
        getActivity().runOnUiThread(new Runnable() {
            
            @Override
            public void run()
            {
                if (errorDesc != 0)
                {
                    return;
                }
                updateData(mUserEntity, null, false);
            }
        });
    }


    @Override
    public void onDestroy() {
        // Only delegates; the notifier cleanup is done in onDestroyView.
        super.onDestroy();
    }
}
