/*
 * Full-screen pager that pages through a list of picture fields from the launch intent, lets the
 * user delete pictures when the editAble extra is true, and hands the remaining list back to the
 * caller. The static actionLuanch overloads pack the extras that initData reads back. The inner
 * PictureAdapter builds one PhotoDisplayFragment per entry of the shared files list and passes the
 * "u" user id along. currentIndex is kept in step with the pager by the page listener and by the
 * delete handler, and setIndexText shows it as a 1-based "n/total" label. Leaving by the back key,
 * the back view or a tap on a picture goes through finishActivity, which returns the current list
 * as the "files" result.
 */
package com.dravivan.basePro.module.photo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.dravivan.basePro.SecondaryActivity;
import com.dravivan.basePro.service.entity.circle.ShareCircleEntity;
import com.dravivan.baseui.R;
import com.dravivan.component.ViewPagerFixed;

import java.util.ArrayList;

public class PhotoDisplayActivity extends SecondaryActivity {

    /**
     * Intent key for the share source; PhotoDisplayFragment reads it with -1 (the value of
     * SHARE_FROM_INVALID) as default and offers its forward button only when the value is not -1.
     */
    public static final String SHARE_FROM = "SHARE_FROM";
    public static final int SHARE_FROM_INVALID = -1 ;

    /**
     * Request code passed by the overloads that start this screen for a result.
     */
    public static final int REQ_CODE = 100;

    /**
     * Replaced in initData by the launch intent's list; the delete handler removes entries from it
     * and finishActivity returns it.
     */
    private ArrayList<String> files = new ArrayList<String>();
    private int currentIndex = 0;
    private ViewPagerFixed pager = null;
    private PictureAdapter adapter = null;
    private Handler handler = new Handler();
    private TextView tvIndex ;
    private Button mBtnDelete ;
    private boolean mEditAble ;
    private static final String EDIT_ABLE = "editAble" ;

    /**
     * Starts this screen for a result with person sharing and no delete button; index is the
     * 0-based picture shown first.
     */
    public static void actionLuanch(Activity activity, int index,
                                    ArrayList<String> files, String userId){

        activity.startActivityForResult(new Intent(activity.getBaseContext(),
                PhotoDisplayActivity.class)
                .putExtra("index", index)
                        .putStringArrayListExtra("files", files)
                        .putExtra("u", userId)
                        .putExtra(SHARE_FROM, ShareCircleEntity.ShareFromType.TYPE_PERSON),
                REQ_CODE);

    }

    public static void actionLuanch(Activity activity, int index,
                                    ArrayList<String> files, String userId,int shareFrom){

        activity.startActivityForResult(new Intent(activity.getBaseContext(),
                        PhotoDisplayActivity.class)
                        .putExtra("index", index)
                        .putStringArrayListExtra("files", files)
                        .putExtra("u", userId)
                        .putExtra(SHARE_FROM, shareFrom),
                REQ_CODE);

    }

    /**
     * Uses plain startActivity, so no result comes back to the caller.
     */
    public static void actionLuanch(Context activity, int index,
                                    ArrayList<String> files, String userId) {

        activity.startActivity(new Intent(activity,
                PhotoDisplayActivity.class)
                .putExtra("index", index)
                .putStringArrayListExtra("files", files)
                        .putExtra("u", userId)
                        .putExtra(SHARE_FROM, ShareCircleEntity.ShareFromType.TYPE_PERSON));

    }

    public static void actionLuanch(Activity activity,
                                    int index, ArrayList<String> files,String userId,boolean editAble) {

        activity.startActivityForResult(new Intent(activity.getBaseContext(),
                        PhotoDisplayActivity.class)
                        .putExtra("index", index)
                        .putStringArrayListExtra("files", files)
                        .putExtra("u", userId)
                        .putExtra(EDIT_ABLE, editAble)
                        .putExtra(SHARE_FROM, ShareCircleEntity.ShareFromType.TYPE_PERSON),
                REQ_CODE);

    }

    /**
     * The result goes back through the fragment's own startActivityForResult, and shareFrom is
     * passed as given.
     */
    public static void actionLuanch(Fragment fragment,
                                    int index, ArrayList<String> files,String userId,boolean editAble,int shareFrom) {

        fragment.startActivityForResult(new Intent(fragment.getActivity(),
                PhotoDisplayActivity.class)
                .putExtra("index", index)
                .putStringArrayListExtra("files", files)
                .putExtra("u", userId)
                .putExtra(EDIT_ABLE, editAble)
                .putExtra(SHARE_FROM, shareFrom),
                REQ_CODE);

    }

    public static void actionLuanch(Activity activity,
                                    int index, ArrayList<String> files,String userId,boolean editAble,int shareFrom) {

        activity.startActivityForResult(new Intent(activity.getBaseContext(),
                        PhotoDisplayActivity.class)
                        .putExtra("index", index)
                        .putStringArrayListExtra("files", files)
                        .putExtra("u", userId)
                        .putExtra(EDIT_ABLE, editAble)
                        .putExtra(SHARE_FROM, shareFrom),
                REQ_CODE);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        initData();
        super.onCreate(savedInstanceState);
        disableSystemBarTint();
        setContentView(R.layout.activity_picture_preview);
        findViewById(R.id.btn_back)
                .setOnClickListener(
                        new View.OnClickListener(){

                            @Override
                            public void onClick(View v) {
                                finishActivity();
                            }
                        }
                );
        tvIndex = (TextView) findViewById(R.id.tv_index);
        pager = (ViewPagerFixed) findViewById(R.id.pager_picture);
        mBtnDelete = (Button) findViewById(R.id.btn_delete_pic);
        // Delete is offered only when the editAble extra was true; otherwise the button keeps its
        // layout visibility.
        if(mEditAble){
            mBtnDelete.setVisibility(View.VISIBLE);
        }
        adapter = new PictureAdapter(getSupportFragmentManager());
        pager.setAdapter(adapter);
        pager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Keeps currentIndex in step with swipes, so delete removes the picture on screen.
                currentIndex = position;
                setIndexText(position+1);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Page 0 is the pager's default, so a jump is needed only for a later start index.
        if (currentIndex > 0)
            pager.setCurrentItem(currentIndex);

        // The label is 1-based: starting at index 2 of 5 pictures shows "3/5".
        setIndexText(currentIndex+1);

        mBtnDelete.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Removes the picture on screen and steps back one page. Deleting index 2 of
                // [a,b,c] leaves [a,b] showing b as "2/2". Deleting index 0 would give -1, so it
                // is reset to 0 and the former second picture shows as "1/2". Deleting the last
                // remaining picture finishes with an empty result list.
                files.remove(currentIndex);

                int lastIndex = currentIndex;
                currentIndex --;

                if(files.size() == 0){
                    finishActivity();
                }else{
                    // The pages are rebuilt from the shortened list because getItemPosition
                    // returns POSITION_NONE, instead of keeping fragments at their old positions.
                    adapter.notifyDataSetChanged();
                    if(lastIndex == 0){
                        currentIndex = 0 ;
                    }
                    pager.setCurrentItem(currentIndex);
                    setIndexText(currentIndex+1);
                }
            }
        });
    }

    private void setIndexText(int index){
        // The total comes from files.size(), so the label follows deletions.
        tvIndex.setText(""+index+"/"+files.size());
    }

    /**
     * Called by the back view, the back key and taps on a picture; it returns the possibly
     * shortened list with RESULT_OK even when nothing was deleted.
     */
    protected void finishActivity(){
        Intent data = new Intent();
        data.putStringArrayListExtra("files", files);
        setResult(RESULT_OK, data);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean res;

        // The back key is routed through finishActivity so the result list is set before
        // finishing; other keys go to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finishActivity();
            res = true;

        } else {
            res = super.onKeyDown(keyCode, event);
        }

        return res;
    }

    private void initData() {
        // A missing index defaults to 0, and a missing editAble defaults to false.
        currentIndex = getIntent().getIntExtra("index", 0);
        files = getIntent().getStringArrayListExtra("files");
        mEditAble = getIntent().getBooleanExtra(EDIT_ABLE,false);
    }


    @Override
    protected void onDestroy() {
        // Drops this screen's list without clearing it: the launch intent, read again when the
        // screen is recreated, and the result Intent of finishActivity hold the same object.
        files = new ArrayList<String>();
        super.onDestroy();
    }

    /**
     * Writes nothing and does not call super, so no pager or fragment state is saved; a recreated
     * screen rebuilds from the launch intent.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * State pager over the shared files list; each page is a fragment built from its list entry
     * and the intent's "u" user id.
     */
    class PictureAdapter extends FragmentStatePagerAdapter {


        public PictureAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public PhotoDisplayFragment getItem(int position) {
            return PhotoDisplayFragment.newInstance(files.get(position),getIntent().getStringExtra("u"));
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The base class may hand back a fragment it already holds for this position, so its
            // field and user id are refreshed from the current list.
            Object object = super.instantiateItem(container, position);

            if (object instanceof PhotoDisplayFragment) {
                PhotoDisplayFragment frg = (PhotoDisplayFragment) object;

                String field = files.get(position);
                String userId = getIntent().getStringExtra("u");
                frg.updateArgs(field,userId);
            }
            return object;
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE for every page marks them all as stale, so
            // notifyDataSetChanged after a delete recreates them from the shifted list.
            return POSITION_NONE;
        }

        @Override
        public int getCount() {
            return files.size();
        }
    }
    /**
     * Looks a fragment up by a tag of the form "android:switcher:<viewId>:<pos>"; the result is
     * null when no fragment carries that tag.
     */
    public PhotoDisplayFragment getActiveFragment(int resId,int pos) {

        String name = makeFragmentName(resId ,pos);
        return (PhotoDisplayFragment)getSupportFragmentManager().findFragmentByTag(name);
    }

    private String makeFragmentName(int viewId, int index) {
        return "android:switcher:" + viewId + ":" + index;
    }

}
