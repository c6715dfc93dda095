/*
 * Matches the phone's contacts against registered accounts and lists those found. Numbers read
 * from the system address book are split into comma-joined pages of up to PAGE_NUM, and each page
 * goes out as a separate request. getData counts the replies, and after the last one it merges the
 * returned accounts into the contact entities, filters them, caches them in AddContactTable and
 * shows them; if any reply failed, the cached table is shown instead. Tapping a matched row opens
 * its profile, and a row's state button sends a friend request.
 */
package com.dravivan.mainPro.ui.contact;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravivan.basePro.SecondaryActivity;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.database.AddContactTable;
import com.dravivan.basePro.service.database.UserTable;
import com.dravivan.basePro.service.entity.AddContactEntity;
import com.dravivan.basePro.service.entity.ContactEntity;
import com.dravivan.basePro.service.entity.UserEntity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.component.GroupListStyleAdapter;
import com.dravivan.component.PinYingBaseFragment;
import com.dravivan.component.TitleModule;
import com.dravivan.mainPro.R;
import com.lanmenix.coreBusi.contact.AddContactListAdapter;
import com.lanmenix.coreBusi.contact.ContactInfoActivity;
import com.lanmenix.util.LogUtil;
import com.lanmenix.util.PinyinUtil;
import com.lanmenix.util.StringCommonUtil;
import com.lanmenix.util.ToastUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class AddContactFriendsActivity extends SecondaryActivity implements AddContactListAdapter.OnStateClick{

    public static final String TAG = AddContactFriendsActivity.class.getSimpleName();

    /**
     * Maximum number of phone numbers sent in one request page.
     */
    public static final int PAGE_NUM = 50;

    private TitleModule titlemodule;
    private PinYingBaseFragment mPinyingFragment;
    private AddContactListAdapter mAdapter;
    /**
     * Mobile contacts read from the address book; getMerge writes account data into these same
     * objects.
     */
    private List<AddContactEntity> mContactEntity = new ArrayList<>();
    /**
     * Account records collected from the successful page replies.
     */
    private List<ContactEntity.A> mResultContactOldEntity = new ArrayList<>();
    /**
     * Entities shown in the list and stored in the cache table.
     */
    private List<AddContactEntity> mResultContactNewEntity = new ArrayList<>();

    /**
     * Number of page replies received so far, counting failures too; it equals the page count once
     * the last reply has arrived.
     */
    private int mFlag = 0;

    /**
     * Set once any page request fails; the cached table is then shown instead of a partial result.
     */
    private boolean mPageFailed = false;

    public static void actionLuanch(Activity _activity) {
        _activity.startActivity(new Intent(_activity.getBaseContext(), AddContactFriendsActivity.class));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contact_friends);

        initView();

        initData();
    }

    private void initData() {

        // The progress dialog stays up until getData handles the last page reply.
        mDialogHelper.showProgress(AddContactFriendsActivity.this, "获取中，请等待！");

        mContactEntity = getSystemContactInfos();

        List<String> _cellPhone = listGetPhoneList(mContactEntity);

        List<String> _stringList = getPhonePage(_cellPhone, PAGE_NUM);

        loadData(_stringList);
    }

    /**
     * Returns null for a null list, otherwise one cell phone per entity in the same order.
     */
    private List<String> listGetPhoneList(List<AddContactEntity> _list) {

        List<String> _cellPhoneList = null;

        if (_list == null) {
            return _cellPhoneList;
        }
        _cellPhoneList = new ArrayList<>();
        for (AddContactEntity _listItem : _list) {
            _cellPhoneList.add(_listItem.getCellPhone());
        }

        return _cellPhoneList;
    }

    /**
     * Splits the numbers into pages of _pageNum and joins each page with commas. The page count is
     * size / _pageNum + 1, and the last page takes whatever remains: 120 numbers at 50 per page
     * give 3 pages covering indexes 0–50, 50–100 and 100–120.
     */
    private List<String> getPhonePage(List<String> _list, int _pageNum) {
        List<String> _listString = new ArrayList<>();

        int _phoneSize = _list.size();
        int _phonePage = _phoneSize / _pageNum; // 商数
        _phonePage = _phonePage + 1;

        String[] _stringArr = _list.toArray(new String[_list.size()]);

        for (int i = 0; i < _phonePage; i++) {
            String[] _stringPage;
            if (i == _phonePage - 1) {
                _stringPage = Arrays.copyOfRange(_stringArr, i * _pageNum, _stringArr.length);
            } else {
                _stringPage = Arrays.copyOfRange(_stringArr, i * _pageNum, (i + 1) * _pageNum);
            }
            String _string = listToString(_stringPage);
            _listString.add(_string);
        }

        return _listString;
    }

    /**
     * Joins with commas and no trailing separator: {"a","b"} gives "a,b", an empty array gives an
     * empty string and null gives null.
     */
    public static String listToString(String[] phones) {
        if (phones == null) {
            return null;
        }
        StringBuilder _result = new StringBuilder();
        for (int i = 0; i < phones.length; i++) {
            _result.append(phones[i]);
            if (i != phones.length - 1) {
                _result.append(",");
            }
        }
        return _result.toString();
    }


    private void initView() {
        titlemodule = new TitleModule(findViewById(R.id.title_container));
        titlemodule.showActionLeftIcon(true);
        titlemodule.setActionTitle(getString(R.string.address_book));

        titlemodule.setLeftEvent(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AddContactFriendsActivity.this.finish();
            }
        });

        mPinyingFragment =
                (PinYingBaseFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_add_friends);

        // The activity is passed as the OnStateClick listener, so a row's state button ends up in
        // onStateClick.
        mAdapter = new AddContactListAdapter(this, GroupListStyleAdapter.STLYE_LIST, this);
        mPinyingFragment.setPinyingAdapter(mAdapter);

        mPinyingFragment.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view, int idx, long id) {
                if (mAdapter == null) {
                    return;
                }

                AddContactEntity _item = (AddContactEntity) mAdapter.getItem(idx);
                if (_item == null) {
                    return;
                }

                int _userId = _item.getUserId();

                // Only entries with a non-zero user id, which getMerge copies from a matching
                // account, open a profile.
                if (_userId != 0) {

                    talkAction(_userId);
                }
            }
        });

        // The fragment shows this text in place of the list when there is nothing to display.
        TextView _textView = new TextView(this);
        ViewGroup.LayoutParams _param = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        _textView.setLayoutParams(_param);
        _textView.setText("暂时没有数据");
        _textView.setGravity(Gravity.CENTER);

        mPinyingFragment.setEmptyView(_textView);
    }


    /**
     * Sends every page at once without waiting for replies. Each callback passes the full page
     * list so that getData can tell when the last reply has come in.
     */
    private void loadData(final List<String> _listString) {

        for (int i = 0; i < _listString.size(); i++) {

            ServiceManager.getInstance().getIErHomeService().reqAddContact(_listString.get(i), new JBusiCallback() {
                @Override
                public void callback(Object _eu, int cmd, int specId, int resultState) {
                    getData(_eu, cmd, specId, resultState, _listString);
                }
            });
        }
    }

    /**
     * Synchronized so that the reply counter, the failure flag and the result lists are updated by
     * one reply at a time.
     */
    synchronized private void getData(Object _eu, int cmd, int specId, int resultState, List<String> _listString) {
        mFlag = mFlag + 1;
        // Once true, the flag stays true for the rest of this load.
        mPageFailed = mPageFailed || resultState != 0;

        // Only successful replies are merged. If any reply is a failure, results from the other
        // pages are dropped and the cached table is shown instead.
        if (!mPageFailed) {

            List<ContactEntity.A> _list = (List<ContactEntity.A>) _eu;

            mResultContactOldEntity.addAll(_list);

            // Merging runs only after the last reply, when mResultContactOldEntity holds the
            // accounts from every page.
            if (mFlag == _listString.size()) {

                getMerge(mContactEntity, mResultContactOldEntity);

                // All contacts are copied in first, and removeData then drops the ones that should
                // not be shown.
                mResultContactNewEntity.addAll(mContactEntity);

                removeData(mContactEntity);

                // The table is cleared before the insert so that it holds only this load's result.
                AddContactTable.getInstance().clear();
                AddContactTable.getInstance().insertAddContactEntityList(mResultContactNewEntity);

                // The adapter and the dialog are updated on the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.setData(mResultContactNewEntity);
                        mDialogHelper.dismissProgress();
                    }
                });
            }
        } else {

            if (mFlag == _listString.size()) {

                // Fills the result list from the rows cached in AddContactTable by an earlier
                // successful load.
                AddContactTable.getInstance().queryAddContactEntityList(mResultContactNewEntity);

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mAdapter.setData(mResultContactNewEntity);
                        mDialogHelper.dismissProgress();
                    }
                });
            }
        }
    }

    @Override
    public void onStateClick(int _uid) {

        // Sends a friend request that carries the user's own name; an errorDesc of zero counts as
        // success.
        ServiceManager.getInstance().getIFriendService().addFriend(_uid, ServiceManager.getInstance().getIAuthService().getSelfName(),new JBusiCallback() {
            @Override
            public void callback(Object object, int serviceId, int funcId, int errorDesc) {
                handleAddFriendRsp(errorDesc == 0);
            }
        });
    }


    /**
     * Switches to the UI thread to hide the progress dialog and show a success or failure toast.
     */
    private void handleAddFriendRsp(final boolean _success) {


        runOnUiThread(new Runnable() {

            @Override
            public void run() {
                dismissProgress();
                if(!_success){
                    Toast.makeText(AddContactFriendsActivity.this, R.string.add_friend_error,Toast.LENGTH_LONG).show();
                }
                else{
                    Toast.makeText(AddContactFriendsActivity.this, R.string.add_friend_success,Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    /**
     * Reads every phone row from the system contacts provider and strips all non-digits from each
     * number. It keeps only numbers that StringCommonUtil accepts as mobile, and skips an entity
     * the list already contains.
     */
    public List<AddContactEntity> getSystemContactInfos() {


        List<AddContactEntity> infos = new ArrayList<>();
        Cursor cursor = this.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                                        null, null, null, null);

        if (cursor != null) {
            while (cursor.moveToNext()) {
                AddContactEntity info = new AddContactEntity();
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
                String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                // A row whose NUMBER column is null is skipped.
                if (number == null) {
                    continue;
                }
                // Removes spaces, dashes, brackets, plus signs and any other non-digit, so "(010)
                // 123-4567" becomes "0101234567".
                number = number.replaceAll("\\D", "");

                if (StringCommonUtil.isMobileNO(number)) {
                    info.setPhoneName(name);
                    info.setCellPhone(number);

                    if (!infos.contains(info)) {
                        infos.add(info);
                    }
                }
            }
            cursor.close();
        }

        return infos;
    }

    /** 求数据交集，并将 A : addlist 合并 (*第一个参数引用为返回参数) */
    private void getMerge(List<AddContactEntity> _addList, List<ContactEntity.A> _a) {

        // Compares each contact's phone with the string form of every record's getA(). On a match
        // it copies getB() as the user id, getC() as the nickname and the pinyin of getC(). The
        // inner loop never stops early, so a later matching record overwrites an earlier one.
        for (int i = 0; i < _addList.size(); i++) {
            for (int j = 0; j < _a.size(); j++) {
                if (_addList.get(i).getCellPhone().equals(String.valueOf(_a.get(j).getA()))) {
                    _addList.get(i).setUserId(_a.get(j).getB());
                    _addList.get(i).setNickName(_a.get(j).getC());

                    _addList.get(i).setPinyin(PinyinUtil.cn2py(_a.get(j).getC()));
                }
            }
        }
    }


    /**
     * Removes from the result list each contact that has a zero user id, an empty pinyin or the
     * user's own id, so only matched accounts other than the user remain.
     */
    private void removeData(List<AddContactEntity> _addList) {


        for (AddContactEntity _entity : _addList) {

            if ((_entity.getUserId() != 0) && !TextUtils.isEmpty(_entity.getPinyin())
                    && ServiceManager.getInstance().getIAuthService().getSelfId() != _entity.getUserId()) {
                continue;
            }
            mResultContactNewEntity.remove(_entity);
        }
    }


    /**
     * Fetches the user's profile. If the user is already in the local UserTable, the profile
     * screen gets the whole entity; otherwise it gets only the id and the nickname.
     */
    private void talkAction(int _id) {

        try {
            ServiceManager.getInstance().getIFriendService().getBaseMaterial(_id, new JBusiCallback() {
                @Override
                public void callback(Object object, int serviceId, int funcId, int errorDesc) {

                    if (errorDesc == 0) {

                        final UserEntity _un = (UserEntity) object;

                        final boolean exist = UserTable.getInstance().existInUser(_un.getUserId());

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if (exist) {
                                    ContactInfoActivity.actionLuanch(AddContactFriendsActivity.this, _un);
                                } else {
                                    ContactInfoActivity.actionLuanch(AddContactFriendsActivity.this, _un.getUserId(), _un.getUserNickName());
                                }
                            }
                        });
                    } else {
                        ToastUtils.showMessage(AddContactFriendsActivity.this, "获取失败");
                    }
                }
            });
        } catch (Exception _e) {
            // An exception thrown while issuing the request is logged, and the tap then does
            // nothing.
            LogUtil.e(TAG, _e);
        }
    }
}
