/*
 * Drives the add-friend page, which has a search box and, unless ProductConfig.isKCB() holds, a
 * two-row list for picking a phone contact or scanning a QR code. Text from either the keyboard's
 * search action or the search icon goes through searchImpl, which checks it and opens
 * SearchContactActivity. A picked contact comes back in onActivityResult, where its phone numbers
 * are read and an SMS invitation is composed. With one number the invitation opens at once; with
 * several, the user first chooses from a menu. A scan result is passed on to QRCodeResultHelp.
 */
package com.lanmenix.coreBusi.contact;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.dravivan.basePro.BaseFragment;
import com.dravivan.basePro.ProductConfig;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JBusiNotifier;
import com.dravivan.basePro.service.Resource;
import com.lanmenix.coreBusi.R;
import com.lanmenix.util.LogUtil;
import com.lanmenix.util.StringCommonUtil;
import com.rm.zbar.scan.QRCodeResultHelp;
import com.rm.zbar.scan.ZBarCaptureActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AddContactFrontPageFragment extends BaseFragment implements
        View.OnClickListener, JBusiCallback, JBusiNotifier {

    private static final String TAG = AddContactFrontPageFragment.class
            .getSimpleName();
    /**
     * These keys tie each row map to the SimpleAdapter's from array: ICON binds to img_user_icon,
     * NAME to title and ACTION to img_next_flag.
     */
    private static final String NAME = "NAME";
    private static final String ICON = "ICON";
    private static final String ACTION = "ACTION";
    /**
     * searchImpl compares the cleaned search text against this exact literal and refuses that
     * search with its own toast.
     */
    public static final String STRING_VISITOR = "游客";

    private ListView eListView;
    /**
     * This shares the value 1000 with REQUEST_CONTACT, but one is a context-menu item id and the
     * other an activity request code, so they are never compared with each other.
     */
    private static final int CONTEXTMENU_DELETEITEM = 1000;
    public static final int REQUEST_CONTACT = 1000;
    List<HashMap<String,Object>> mList;
    ImageView searchAction;
    EditText keyword;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        initData();
        View rootView = inflater.inflate(R.layout.add_friend_front_page_fragment, container, false);
        keyword = (EditText) rootView.findViewById(R.id.search);
        keyword.setOnEditorActionListener(mOnEditorActionListener);

        searchAction = (ImageView) rootView.findViewById(R.id.search_action);
        searchAction.setOnClickListener(mOnClickListener);

        eListView = (ListView) rootView.findViewById(R.id.msg_list_view);
        // When isKCB() is true the list gets no adapter or click handler, so it stays empty and
        // only search is offered.
        if(!ProductConfig.isKCB()){
            mList = initData();
            SimpleAdapter adapter = new SimpleAdapter(getActivity(), mList, R.layout.icon_title_item,
                    new String[]{ICON, NAME, ACTION}, new int[]{R.id.img_user_icon,
                    R.id.title, R.id.img_next_flag});
            eListView.setAdapter(adapter);
            eListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
            {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position,
                                        long id)
                {
                    // The positions follow the order in which initData adds rows: 0 is the
                    // phone-contact picker and 1 is the scanner.
                    switch (position)
                    {
                        case 0:
                            // startActivityForResult throws if no app handles ACTION_PICK, so the
                            // catch shows a tip instead of letting the page crash.
                            try {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_PICK);
                                intent.setData(ContactsContract.Contacts.CONTENT_URI);
                                startActivityForResult(intent, REQUEST_CONTACT);
                            }catch (Exception e){
                                showTip(getString(R.string.check_photo_album));
                                LogUtil.e("catch",e);
                            }

                            break;
                        case 1:
                            //扫一扫
                            Intent openCameraIntent = new Intent(getActivity(), ZBarCaptureActivity.class);
                            // Request code 200 is the value onActivityResult checks to route the
                            // scan result.
                            startActivityForResult(openCameraIntent, 200);
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        return rootView;
    }

    /**
     * Builds the two rows in a fixed order. ICON and ACTION hold drawable resource ids, which
     * SimpleAdapter sets on the ImageViews. getActivity() must be non-null here, so this is only
     * called while the fragment is attached.
     */
    private List<HashMap<String, Object>> initData()
    {
        List<HashMap<String, Object>> list = new ArrayList<HashMap<String, Object>>();
        HashMap<String, Object> map = new HashMap<String, Object>();
        map.put(ICON, R.drawable.icon_enterprise_dept);
        map.put(NAME, getActivity().getResources().getString(R.string.add_friend_from_contact));
        map.put(ACTION, R.drawable.icon_enter);
        list.add(map);
        map = new HashMap<String, Object>();
        map.put(ICON, R.drawable.ewm);
        map.put(NAME, getActivity().getResources().getString(R.string.add_friend_parser_code));
        map.put(ACTION, R.drawable.icon_enter);
        list.add(map);
        return list;
    }

    /**
     * Returns true only for IME_ACTION_SEARCH, so the keyboard's search key runs the search and is
     * consumed. Every other action is left to the default handling.
     */
    private TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
            boolean rst = false;
            switch(actionId){
                case EditorInfo.IME_ACTION_SEARCH:
                    searchImpl();
                    rst = true ;
                    break;
                default:
                    break;
            }
            return rst;
        }
    };

    /**
     * Tapping the search icon runs the same check and launch as the keyboard's search key.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            searchImpl();
        }
    };

    /**
     * Takes the text after StringCommonUtil.replaceBlank and checks it. A null or empty result
     * gives the search_key_error toast, and text equal to STRING_VISITOR gives the visitor toast.
     * Anything else opens SearchContactActivity with that text.
     */
    protected void searchImpl(){
        //空串处理
        String _name = StringCommonUtil.replaceBlank(keyword.getText().toString());
        if (_name == null || _name.length() == 0){
            Toast.makeText(getActivity(), R.string.search_key_error, Toast.LENGTH_LONG).show();
        } else if(_name.equals(STRING_VISITOR)){
            Toast.makeText(getActivity(), R.string.search_key_visitor_error, Toast.LENGTH_LONG).show();
        } else {
            SearchContactActivity.actionLuanch(getActivity(),_name);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Returns true for CONTEXTMENU_DELETEITEM and false for any other id, so other handlers still
     * see those items.
     */
    @Override
    public boolean onContextItemSelected(MenuItem aItem) {
        switch (aItem.getItemId()) {
            case CONTEXTMENU_DELETEITEM:
                return true;
            default:
                return false;
        }
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void callback(Object aParam, int aEventId, int aOptId, int aErrno) {

    }

    @Override
    public void notify(Object aParam, int aEventId, int aOptId) {

    }

    /**
     * Results are ignored whenever data is null. The branch is chosen by requestCode alone;
     * resultCode is not consulted.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (data != null) {
            if (requestCode == REQUEST_CONTACT) {
                // The lookup takes two steps: the picked contact URI is queried for its _ID, and
                // that id then selects rows from the phone table.
                Uri result = data.getData();
                Cursor cursor = getActivity().getContentResolver().query(result, null, null, null, null);
                // -1 stands for "no contact found". It stays -1 if the cursor is null or empty,
                // and then no SMS step runs.
                int id = -1;
                if (cursor != null) {
                    if (cursor.moveToFirst()) {
                        int index = cursor.getColumnIndex(ContactsContract.Contacts._ID);
                        id = cursor.getInt(index);
                    }

                    cursor.close();
                }
                if (-1 != id) {
                    final List<String> numberList = new ArrayList<String>();
                    // The selection is built by joining the numeric id onto the column named by
                    // RawContacts.CONTACT_ID. The projection "data1" is the Phone number column.
                    cursor = getActivity().getContentResolver().query(
                            ContactsContract.CommonDataKinds.Phone
                                    .CONTENT_URI,
                            new String[]{"data1"},
                            ContactsContract.RawContacts.CONTACT_ID + " = " + id,
                            null,
                            null
                    );

                    if (cursor != null) {
                        if (cursor.moveToFirst()) {
                            // The do-while runs only after a successful moveToFirst and collects
                            // every number in cursor order, duplicates included.
                            do {
                                numberList.add(cursor.getString(0));
                            } while (cursor.moveToNext());
                        }
                        cursor.close();
                    }
                    // If product_name is "X" and app_name is "Y", productName is "XY". If both are
                    // "Y", it becomes just "Y", so the name is not doubled.
                    String productName = getString(R.string.product_name)+getString(R.string.app_name);
                    if(getString(R.string.product_name).equals(getString(R.string.app_name))){
                        productName = getString(R.string.app_name);
                    }
                    final String body = getString(R.string.invite_msg_body,productName);
                    // No numbers means nothing is sent, one number opens the composer directly,
                    // and more than one shows a choice first.
                    if (numberList.size() == 1) {
                        // ACTION_SENDTO with an smsto URI opens an SMS composer addressed to the
                        // number. The sms_body extra pre-fills the invitation followed by
                        // Resource.DOWNLOAD_URL.
                        Uri uri = Uri.parse("smsto://" + numberList.get(0));
                        Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                        intent.putExtra("sms_body", (body + Resource.DOWNLOAD_URL));
                        startActivity(intent);
                    } else if (numberList.size() > 1) {
                        // The numbers are copied into a final array so the dialog listener can
                        // look one up by which, the tapped menu position.
                        final String[] nbs = new String[numberList.size()];
                        for (int i = 0; i < numberList.size(); i++) {
                            nbs[i] = numberList.get(i);
                        }

                        showMemu(nbs, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Uri uri = Uri.parse("smsto://" + nbs[which]);
                                Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
                                intent.putExtra("sms_body", (body + Resource.DOWNLOAD_URL));
                                startActivity(intent);
                            }
                        });
                    }
                }
            }else if(requestCode == 200){
                // The scan result intent is handed over unchanged to a QRCodeResultHelp built on
                // the activity's base context.
                QRCodeResultHelp qrcodeHelp = new QRCodeResultHelp(getActivity().getBaseContext());
                qrcodeHelp.onQRCodeResult(data);
            }
        }
    }
}
