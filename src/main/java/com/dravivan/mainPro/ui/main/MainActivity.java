/*
 * Builds the four-tab main screen: a ViewPager of fragments, one per tab, with a row of tab labels
 * whose array position equals the page position. A tap on a label moves the pager, and the pager's
 * page-change listener recolours the labels, so both routes end in updateTabs and stay in step. On
 * creation it also asks the home service for the current boot image and hands a new image id to
 * BootImageService for download.
 */
package com.dravivan.mainPro.ui.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.dravivan.basePro.BaseActivity;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.database.ConfigFile;
import com.dravivan.basePro.service.entity.BootImageEntity;
import com.dravivan.basePro.service.impl.ServiceManager;
import com.dravivan.mainPro.R;
import com.dravivan.mainPro.ui.home.HomeFragment;
import com.dravivan.mainPro.ui.login.BootImageService;
import com.lanmenix.util.LogUtil;

/**
 * The main screen: home, messages, address book and personal tabs, switched by the bottom bar.
 * Reached after sign-in, auto sign-in or the boot guide; it also fetches the next boot image.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener {

    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * The TAB_ values are page positions and also indexes into mTabs, so the label order in
     * onCreate must follow them.
     */
    public static final int TAB_HOME = 0;
    public static final int TAB_MESSAGE = 1;
    public static final int TAB_PHONEBOOK = 2;
    public static final int TAB_PERSONAL = 3;
    /**
     * TAB_COUNT sizes both the adapter and the offscreen limit, and it must match the number of
     * labels in mTabs.
     */
    private static final int TAB_COUNT = 4;

    /** Device type of the boot image request, the protocol's client type (2: Android). */
    private static final int BOOT_IMAGE_DEVICE_TYPE = 2;

    private ViewPager mPager;
    private TextView[] mTabs;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_tab_layout);

        mTabs = new TextView[]{
                (TextView) findViewById(R.id.main_tab_home),
                (TextView) findViewById(R.id.main_tab_message),
                (TextView) findViewById(R.id.main_tab_phonebook),
                (TextView) findViewById(R.id.main_tab_personal)};
        for (TextView tab : mTabs) {
            tab.setOnClickListener(this);
        }

        mPager = (ViewPager) findViewById(R.id.main_tab_pager);
        // All four tabs stay alive once created, so switching keeps their lists and state.
        mPager.setOffscreenPageLimit(TAB_COUNT - 1);
        mPager.setAdapter(new MainTabAdapter(getSupportFragmentManager()));
        mPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateTabs(position);
            }
        });
        // The listener fires only on later page changes, so the starting page's label is marked
        // here by hand.
        updateTabs(mPager.getCurrentItem());

        reqBootImage();
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < mTabs.length; i++) {
            if (mTabs[i] == v) {
                // Jumps without the slide animation; the page-change listener then updates the
                // labels.
                mPager.setCurrentItem(i, false);
                break;
            }
        }
    }

    /**
     * Marks the tab of the shown page.
     */
    private void updateTabs(int position) {
        for (int i = 0; i < mTabs.length; i++) {
            boolean selected = i == position;
            mTabs[i].setSelected(selected);
            // Example: with position 2, only the phonebook label is selected and gets the pressed
            // colour; the other three get the title colour.
            mTabs[i].setTextColor(getResources().getColor(
                    selected ? R.color.text_pressed : R.color.text_title));
        }
    }

    /**
     * Asks for the image of the next splash; one other than the saved image is downloaded by
     * BootImageService.
     */
    private void reqBootImage() {
        try {
            ServiceManager.getInstance().getIErHomeService().reqBootImage(BOOT_IMAGE_DEVICE_TYPE,
                    screenWidth(), screenHeight(), new JBusiCallback() {
                        @Override
                        public void callback(Object object, int serviceId, int funcId,
                                             int errorDesc) {
                            // A failed request or an empty result leaves the current splash as it
                            // is.
                            if (errorDesc != 0 || object == null) {
                                return;
                            }
                            String _imageId = ((BootImageEntity.A) object).getC();
                            String _lastImageId = (String) ConfigFile.getData(
                                    getApplicationContext(), "boot_image_name", "");
                            // Example: if the saved boot_image_name equals the returned id,
                            // nothing is downloaded; when no name is saved yet, the empty default
                            // never equals a non-empty id, so the download starts.
                            if (!TextUtils.isEmpty(_imageId) && !_imageId.equals(_lastImageId)) {
                                BootImageService.launchImageService(getApplicationContext(),
                                        _imageId);
                            }
                        }
                    });
        } catch (Exception _e) {
            // Any exception from building or sending the request is logged, and the screen carries
            // on without a boot image update.
            LogUtil.e(TAG, _e);
        }
    }

    /**
     * Creates each tab's fragment when the pager first asks for it; FragmentPagerAdapter then
     * keeps it in the fragment manager.
     */
    class MainTabAdapter extends FragmentPagerAdapter {

        public MainTabAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case TAB_MESSAGE:
                    return new TabFragmentMessage();
                case TAB_PHONEBOOK:
                    return new TabFragmentPhonebook();
                case TAB_PERSONAL:
                    return new PersonalCenterFragment();
                case TAB_HOME:
                // Any position outside the four constants falls back to the home page.
                default:
                    return new HomeFragment();
            }
        }

        @Override
        public int getCount() {
            return TAB_COUNT;
        }
    }
}
