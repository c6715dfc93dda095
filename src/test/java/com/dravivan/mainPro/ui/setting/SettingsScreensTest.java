/*
 * Drives the cache-clearing screens under Robolectric, starting from ClearCacheActivity. Each test
 * seeds files and sometimes database rows, clicks an entry, confirms the dialog it raises, and
 * then checks which files survive. Files are made with write at the paths FileUtil derives from a
 * name, so the screens find them where they look. Each test gets a host that setUp starts and
 * signs in and tearDown releases. Because confirm always presses the latest dialog, it must follow
 * the click that opened that dialog.
 */
package com.dravivan.mainPro.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.service.database.MessageTable;
import com.dravivan.basePro.service.database.circle.ShareAttachTable;
import com.dravivan.basePro.service.entity.ImMessage;
import com.dravivan.TestHost;
import com.dravivan.mainPro.R;
import com.dravivan.mainPro.ui.login.LoginUI;
import com.dravivan.mainPro.ui.setting.clearcache.ClearCacheActivity;
import com.dravivan.mainPro.ui.setting.clearcache.ClearChatCacheActivity;
import com.dravivan.mainPro.ui.setting.clearcache.ShareCacheDetailActivity;
import com.lanmenix.util.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Settings (job 28): the cache screen, which nothing in the app opens (the launcher starts it).
 * Its circle entry deletes the files of the circle's attachments (and only those), its chat entry
 * lists the chats holding pictures and deletes those of the chats ticked, and its "clear all data"
 * entry (this product is a KCB one) empties the app folder and signs out to the sign-in screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreensTest {

    /**
     * JUnit makes a new folder for each test and deletes it afterwards, so the app data of one
     * test never leaks into the next.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private TestHost host;

    @Before
    public void setUp() throws Exception {
        // The host's data folder lives inside the per-test temporary folder; the host is started
        // before signing in.
        host = new TestHost(tmp.newFolder("data"));
        host.start();
        host.signIn();
    }

    @After
    public void tearDown() {
        // Runs after every test, including a failing one, so the next test's host starts from
        // scratch.
        host.release();
    }

    /**
     * The parent directories are made first because FileOutputStream cannot create missing
     * directories. The file gets 1024 zero bytes so it is not empty, and the same File comes back
     * so tests can check exists() on it later.
     */
    private static File write(File file) throws Exception {
        file.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[1024]);
        out.close();
        return file;
    }

    /**
     * Presses the sure button of the most recently shown dialog, so call it right after the click
     * that raised the dialog; with no dialog shown, getLatestDialog gives nothing to press.
     */
    private static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure_btn).performClick();
    }

    private static ClearCacheActivity openStorage() {
        // setup() takes the activity through create, start and resume, so its views exist before
        // the test clicks them.
        return Robolectric.buildActivity(ClearCacheActivity.class).setup().get();
    }

    @Test
    public void clearingTheCircleCacheDeletesTheCirclesAttachmentFiles() throws Exception {
        // One picture attachment registered for share1 makes circlepic1 a file the circle cache
        // owns.
        List<FileParam> attaches = new ArrayList<FileParam>();
        FileParam picture = new FileParam();
        picture.setFileId("circlepic1");
        picture.setFileType(1);
        attaches.add(picture);
        ShareAttachTable.getInstance().insertAttachs("share1", attaches, 1);
        File circleFile = write(FileUtil.getFileByName(FileUtil.getPhotoName("circlepic1")));
        // A photo with no circle attachment row, so it must outlive the circle clear.
        File otherFile = write(FileUtil.getFileByName(FileUtil.getPhotoName("chatpic1")));

        ClearCacheActivity storage = openStorage();
        storage.findViewById(R.id.clear_circle_cache).performClick();
        confirm();
        // Runs the main-looper tasks due within the next second, so work the confirmation posted
        // is done before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertFalse(circleFile.exists());
        assertTrue(otherFile.exists());
    }

    @Test
    public void clearingAllDataEmptiesTheAppFolderAndSignsOut() throws Exception {
        File cached = write(FileUtil.getFileByName(FileUtil.getPhotoName("chatpic1")));
        // Guards the test's meaning: if the file were outside the app root, emptying the app
        // folder would not touch it and the final check would prove nothing.
        assertTrue(cached.getPath().startsWith(FileUtil.getAppRootDir()));

        final Activity storage = openStorage();
        TextView entry = (TextView) storage.findViewById(R.id.clear_share_file_cache);
        // Pins which view is the "clear all" entry, since its id names a different cache than the
        // label it shows.
        assertEquals(storage.getString(R.string.del_all_cache), entry.getText().toString());
        entry.performClick();
        confirm();
        // Signing out starts the sign-in screen later, so this polls; peekNextStartedActivity
        // leaves the intent in place for the read below.
        TestHost.until("the sign-in screen", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(storage).peekNextStartedActivity() != null;
            }
        });

        // getNextStartedActivity consumes the intent it returns, unlike the peek above.
        assertEquals(LoginUI.class.getName(),
                shadowOf(storage).getNextStartedActivity().getComponent().getClassName());
        assertFalse(cached.exists());
    }

    /** Stores a picture message the user sent in a chat, and the picture's file. */
    private File storePictureMessage(String messageId, int chatType, String chatId, String picture)
            throws Exception {
        // The message content and the file both take the picture name, so the screen can link the
        // stored message to the file FileUtil names from it.
        ImMessage message = new ImMessage();
        message.setMessageId(messageId);
        message.setMsgType(2);
        message.setChatType(chatType);
        message.setChatId(chatId);
        // The sender is the signed-in user from the host.
        message.setSenderId(host.uid);
        message.setMsgContent(picture);
        message.setTimestamp(1700000000000L);
        new MessageTable().insertMessage(message);
        return write(FileUtil.getFileByName(FileUtil.getPhotoName(picture)));
    }

    @Test
    public void clearingAChatsCacheDeletesItsPictures() throws Exception {
        // Chat type 1 with the user's own id as the chat id, holding one picture.
        File picture = storePictureMessage("m1", 1, String.valueOf(host.uid), "chatpic9");

        ClearCacheActivity storage = openStorage();
        storage.findViewById(R.id.clear_chat_cache).performClick();
        // The chat screen is started by intent, so the test reads the intent and builds the
        // activity from it.
        Intent next = shadowOf(storage).getNextStartedActivity();
        // a device starts only what the manifest declares
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager()
                .resolveActivity(next, 0));
        // Building from the started intent hands the screen any extras ClearCacheActivity put on
        // it.
        ClearChatCacheActivity chats = Robolectric.buildActivity(ClearChatCacheActivity.class, next)
                .setup().get();
        ListView rows = (ListView) chats.findViewById(R.id.listview);
        assertEquals(1, rows.getAdapter().getCount());
        TextView delete = (TextView) chats.findViewById(R.id.clear_cache);
        // Delete stays unclickable until at least one chat is ticked.
        assertFalse(delete.isClickable());
        rows.getChildAt(0).findViewById(R.id.choose).performClick();
        assertTrue(delete.isClickable());
        delete.performClick();
        confirm();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        assertFalse(picture.exists());
        // Once its pictures are gone the chat drops out of the list, leaving zero rows, and the
        // empty-state tip shows.
        assertEquals(0, rows.getAdapter().getCount());
        assertTrue(chats.findViewById(R.id.no_cache_tip).isShown());
    }

    @Test
    public void aGroupChatWhoseGroupIsNoLongerStoredIsStillListed() throws Exception {
        // Chat type 2 with an id no stored group has.
        storePictureMessage("m2", 2, "7007", "chatpic8");

        ClearCacheActivity storage = openStorage();
        storage.findViewById(R.id.clear_chat_cache).performClick();
        ClearChatCacheActivity chats = Robolectric.buildActivity(ClearChatCacheActivity.class,
                shadowOf(storage).getNextStartedActivity()).setup().get();
        ListView rows = (ListView) chats.findViewById(R.id.listview);
        assertEquals(1, rows.getAdapter().getCount());
        // getView is called directly so the row is built even without layout; the test needs the
        // row built with its tick box.
        assertNotNull(rows.getAdapter().getView(0, null, rows).findViewById(R.id.choose));
    }

    @Test
    public void anEnterprisesCachedVoiceFileShowsTheMusicIcon() throws Exception {
        // The voice file goes under the ent7 enterprise's base folder, which the detail screen
        // reads through the enterprise_id extra.
        write(new File(FileUtil.getFile(FileUtil.appendBase("ent7"), false), "voice/a.mp3"));
        Activity detail = Robolectric.buildActivity(ShareCacheDetailActivity.class,
                new Intent().putExtra("enterprise_id", "ent7")).setup().get();
        final GridView grid = (GridView) detail.findViewById(R.id.gridview);
        assertEquals(1, grid.getAdapter().getCount());
        // The icon may be set after the first layout, so each poll lays the grid out at a fixed
        // size (creating its children) and checks again for a drawable.
        TestHost.until("the icon", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                grid.layout(0, 0, 480, 800);
                return grid.getChildCount() > 0 && ((ImageView) grid.getChildAt(0)
                        .findViewById(R.id.cache_image)).getDrawable() != null;
            }
        });
    }
}
