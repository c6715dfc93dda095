/*
 * Runs the chat screens end to end under Robolectric against BackendServer and FileServer, with a
 * signed-in TestHost and a second account added per test as the friend. Outgoing messages are
 * checked in the server's request log or through TestHost.sent, after canned answers such as a
 * file id for "97_9" are queued with host.answer. Incoming ones are pushed with BackendServer.push
 * under module 97, with the command picking the kind, and the tests wait with TestHost.until for
 * rows of the chat list to appear and reach a status. Files sit under the temporary data folder's
 * "files" directory, where the file server keeps what is uploaded and serves what is downloaded.
 */
package com.lanmenix.coreBusi.talk;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.baidu.location.StandInLocation;
import com.dravivan.basePro.module.video.RMVideoRecordActivity;
import com.dravivan.basePro.module.video.VideoPlayActivity;
import com.dravivan.basePro.service.entity.ChatBox;
import com.dravivan.basePro.service.entity.Interface.IMessageInterface;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.lanmenix.bdmap.RMLocationManager;
import com.dravivan.TestHost;
import com.lanmenix.coreBusi.R;
import com.lanmenix.util.FileUtil;
import com.rm.mp4.RMAudioRecoder;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicInteger;

import standin.BackendServer;
import standin.FileServer;
import standin.ShadowRMLib;

/**
 * Chat (job 6): a message typed in a single chat goes out to the server and shows in the list; a
 * message the server pushes from the other user comes in and shows too; a chosen picture goes up
 * to the file server and then out as a message; a picture, voice and video that the other user
 * sends download from the file server and open (jobs 30, 31). Video (job 31): a recording of 2 s
 * goes up and out the same way.
 */
@RunWith(RobolectricTestRunner.class)
public class ChatScreensTest {

    /**
     * JUnit creates and deletes this folder around each test, so the account data, local files and
     * server files start empty.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private TestHost host;
    private File data;
    /**
     * The uid the server gave the added account; pushes name it as sender and chat intents carry
     * it.
     */
    private int friendId;

    @Before
    public void setUp() throws Exception {
        data = tmp.newFolder("data");
        host = new TestHost(data);
        host.signIn();
        // Added after signIn, so the friend is a second account beside the signed-in user.
        friendId = BackendServer.get().addAccount("13800000002", "secret2", "李四").uid;
    }

    @After
    public void tearDown() {
        host.release();
    }

    private ChatUI openChat() {
        // EXTRA_ID picks whom to chat with, and "EXTRA_NAME" becomes the title, as the first test
        // checks.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ChatUI.class)
                .putExtra(BaseChatFragment.EXTRA_ID, friendId).putExtra("EXTRA_NAME", "李四");
        return Robolectric.buildActivity(ChatUI.class, intent).setup().get();
    }

    /** Hands the chat the result of the screen it started and waits until the message it makes is sent. */
    private static void receiveAndSend(final ChatUI activity, final ListView list, final Intent request,
            final Intent result) throws Exception {
        // The result is delivered inside TestHost.act and the wait follows, so the message the
        // chat builds from it is sent before row 0 is read.
        TestHost.act(new Runnable() {
            @Override
            public void run() {
                shadowOf(activity).receiveResult(request, Activity.RESULT_OK, result);
            }
        });
        TestHost.until("the sent message", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Needs at least one data row besides headers and footers before reading row 0,
                // which would otherwise be out of range.
                return list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()
                        && row(list, 0).getStatus() == IMessageInterface.SENT;
            }
        });
    }

    private static IMessageInterface row(ListView list, int i) {
        // Adapter positions count header rows first, so data row i is at the header count plus i.
        return (IMessageInterface) list.getAdapter().getItem(list.getHeaderViewsCount() + i);
    }

    @Test
    public void aTypedMessageGoesOutAndAPushedOneComesIn() throws Exception {
        ChatUI activity = openChat();
        // The title comes from the "EXTRA_NAME" extra set in openChat.
        assertEquals("李四", ((TextView) activity.findViewById(R.id.txt_title)).getText().toString());
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.lv_msg)).getRefreshableView();
        // Taken once before any message arrives, so later counts minus this give the number of
        // message rows.
        final int headers = list.getHeaderViewsCount() + list.getFooterViewsCount();

        ((EditText) activity.findViewById(R.id.et_content)).setText("你好");
        // Holding the server keeps its answer behind the send, as the network's delay does.
        // The send runs from the chat's handler, so the looper is run while the server is held.
        synchronized (BackendServer.class) {
            activity.findViewById(R.id.btn_send).performClick();
            shadowOf(Looper.getMainLooper()).idle();
        }
        TestHost.until("the sent message", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The row must appear while its send is still pending, which the lock above makes
                // the test see.
                return list.getAdapter().getCount() - headers == 1;
            }
        });
        assertEquals("你好", row(list, 0).getMsgContent());
        // the server's answer marks it sent
        TestHost.until("the sent status", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // SENT is set only after the server answers, which can happen only once the lock
                // is released.
                return row(list, 0).getStatus() == IMessageInterface.SENT;
            }
        });
        // The input field is cleared once the text has been sent.
        assertEquals("", ((EditText) activity.findViewById(R.id.et_content)).getText().toString());
        assertTrue(BackendServer.get().getRequestLog().toString(),
                BackendServer.get().getRequestLog().toString().contains("你好"));

        // the other user answers: the server pushes a word message (module 97, command 1)
        assertTrue(BackendServer.get().push(97, 1,
                "<r><f>" + friendId + "</f><m t=\"" + System.currentTimeMillis() + "\">在呢</m></r>"));
        // The pushed message is added as the second row, after the sent one.
        TestHost.until("the received message", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() - headers == 2;
            }
        });
        IMessageInterface received = row(list, 1);
        assertEquals("在呢", received.getMsgContent());
        // getSenderId is compared with the int uid of the friend who sent the push.
        assertEquals(friendId, received.getSenderId());
    }

    @Test
    public void aLocationSentOnADeviceWithDecimalCommasKeepsItsPosition() throws Exception {
        // The default locale is kept so the finally block can restore it for later tests.
        Locale before = Locale.getDefault();
        // German formatting writes decimals with a comma, such as 39,9042, which would break a
        // comma-separated message.
        Locale.setDefault(Locale.GERMANY);
        try {
            // The fixed position and address that the location service reports during this test.
            StandInLocation.set(39.9042, 116.4074, "北京市东城区", "北京市");
            // MgrService readies the location client when the app starts
            RMLocationManager.getInstance().init(RuntimeEnvironment.getApplication());
            // The location client is readied before the chat opens, as on app start.
            ChatUI activity = openChat();
            final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.lv_msg)).getRefreshableView();
            // Runs pending main-thread work from opening the chat before the location button is
            // pressed.
            shadowOf(Looper.getMainLooper()).idle();

            // This button sends the current location as a message and needs no further screen.
            activity.findViewById(R.id.ibtn_vchat).performClick();
            TestHost.until("the sent location", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return list.getAdapter().getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount()
                            && row(list, 0).getStatus() == IMessageInterface.SENT;
                }
            });
            // address, latitude and longitude, as the message's tap reads them
            String[] fields = row(list, 0).getMsgContent().split(",");
            // Exactly three fields means no decimal comma leaked into the numbers; a
            // German-formatted "北京市东城区,39,9042,116,4074" would split into five.
            assertEquals(row(list, 0).getMsgContent(), 3, fields.length);
            assertEquals("北京市东城区", fields[0]);
            // Compared within 1e-6, so the value must be parsed back as the same number and not
            // merely be a number.
            assertEquals(39.9042, Double.valueOf(fields[1]), 1e-6);
            assertEquals(116.4074, Double.valueOf(fields[2]), 1e-6);
        } finally {
            // Each reset runs even when an assertion fails, so the locale, location client and
            // fixed position do not carry into other tests.
            Locale.setDefault(before);
            RMLocationManager.getInstance().stop();
            StandInLocation.clear();
        }
    }

    @Test
    public void aChosenPictureIsUploadedAndSent() throws Exception {
        // TestHost.picture writes a 60 by 40 image at a file name FileUtil resolves.
        File picture = TestHost.picture(FileUtil.newFileByName("album.png"), 60, 40);
        // the server's file id and key for the picture
        host.answer("97_9", "<s><f>p1</f><k>k1</k></s>");
        // Opened after the answer is queued, so the upload finds it.
        final ChatUI activity = openChat();
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.lv_msg)).getRefreshableView();

        // the album button asks the system's album for a picture, which answers with the file
        activity.findViewById(R.id.ibtn_picture).performClick();
        // The picture button starts the album for a result, and that request intent is needed to
        // hand the result back.
        final Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The request must be ACTION_PICK, the system's picker action.
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The album's answer is the picture file as a file URI in the result's data.
        receiveAndSend(activity, list, pick, new Intent().setData(Uri.fromFile(picture)));
        assertEquals("p1", row(list, 0).getMsgContent());
        // The message request, key "97_2", names the uploaded file id.
        assertTrue(TestHost.sent("97_2").contains("p1"));
        // the file server holds the picture the message names
        assertArrayEquals(Files.readAllBytes(FileUtil.getFileByName(FileUtil.getFileName("p1", 1)).toPath()),
                Files.readAllBytes(new File(data, "files/p1").toPath()));
    }

    @Test
    public void filesAFriendSendsDownloadAndOpen() throws Exception {
        // the friend's picture, voice and video wait on the file server
        File files = new File(data, "files");
        // The file server reads from data/files, so the three files must be there before the
        // pushes name them.
        files.mkdir();
        // A real 60 by 40 image, so it can be decoded and shown later.
        TestHost.picture(new File(files, "rp1"), 60, 40);
        // Voice and video contents are not decoded here, so zero-filled files of 390 and 1024
        // bytes are enough to download.
        Files.write(new File(files, "ra1").toPath(), new byte[390]);
        Files.write(new File(files, "rv1").toPath(), new byte[1024]);
        final ChatUI activity = openChat();
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.lv_msg)).getRefreshableView();

        // Each push is one millisecond later than the previous one so the list keeps the order
        // picture, voice, video.
        long t = System.currentTimeMillis();
        // Command 2 carries a picture by file id i.
        assertTrue(BackendServer.get().push(97, 2,
                "<r><f>" + friendId + "</f><m t=\"" + t + "\" i=\"rp1\"/></r>"));
        // Command 3 carries a voice by file id with l of 3.
        assertTrue(BackendServer.get().push(97, 3,
                "<r><f>" + friendId + "</f><m t=\"" + (t + 1) + "\" i=\"ra1\" l=\"3\"/></r>"));
        // Command 4 carries a video by file id with l of 5.
        assertTrue(BackendServer.get().push(97, 4,
                "<r><f>" + friendId + "</f><m t=\"" + (t + 2) + "\" i=\"rv1\" l=\"5\"/></r>"));
        TestHost.until("the downloaded files", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Less than three data rows means some push has not arrived yet.
                if (list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() < 3) {
                    return false;
                }
                for (int i = 0; i < 3; i++) {
                    // Every row must reach the downloaded state, not just exist, before the files
                    // are compared.
                    if (row(list, i).getStatus() != IMessageInterface.REC_STEP_FILE_DOWLOADING_OK) {
                        return false;
                    }
                }
                return true;
            }
        });
        // The cached picture must be byte for byte the file served.
        assertArrayEquals(Files.readAllBytes(new File(files, "rp1").toPath()),
                Files.readAllBytes(FileUtil.getFileByName(FileUtil.getPhotoName("rp1")).toPath()));
        // audioExist and videoExist look files up by id, so true means the voice and video were
        // saved under ra1 and rv1.
        assertTrue(FileUtil.audioExist("ra1"));
        assertTrue(FileUtil.videoExist("rv1"));
        // each is asked of the file server once, however often its row is drawn
        String asked = FileServer.requests().toString();
        // Each file id should appear in the logged requests exactly once, even after the list has
        // redrawn its rows.
        for (String fid : new String[] {"rp1", "ra1", "rv1"}) {
            // The -1 limit keeps trailing empty parts, so one match always gives two parts and a
            // count of 1, even at the end of the log.
            assertEquals(asked, 1, asked.split("&fid=" + fid + "&", -1).length - 1);
        }

        // the picture shows, the voice plays and the video opens in the player
        final ImageView picture = (ImageView) list.getChildAt(list.getHeaderViewsCount()
                - list.getFirstVisiblePosition()).findViewById(R.id.img_picture);
        // The image is loaded asynchronously, so the test waits for a drawable to be set.
        TestHost.until("the shown picture", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return picture.getDrawable() != null;
            }
        });
        // Subtracting getFirstVisiblePosition turns the adapter position into a child index, since
        // only visible rows have child views.
        View voice = list.getChildAt(list.getHeaderViewsCount() + 1 - list.getFirstVisiblePosition());
        voice.findViewById(R.id.ibtn_play_pause).performClick();
        // The audio_not_exist toast would mean the downloaded voice could not be found.
        assertFalse(ShadowToast.showedToast(activity.getString(R.string.audio_not_exist)));
        View video = list.getChildAt(list.getHeaderViewsCount() + 2 - list.getFirstVisiblePosition());
        video.findViewById(R.id.img_video).performClick();
        // The video row's tap starts VideoPlayActivity directly, not for a result.
        assertEquals(VideoPlayActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aRecordedVideoIsUploadedAndSent() throws Exception {
        // the recorder's sound: 44100 Hz, mono, 16 bits (the camera stand-in gives no frames)
        final long second = 44100 * 2;
        // The upload answer gives the recorded file the id v1.
        host.answer("97_9", "<s><f>v1</f><k>k1</k></s>");
        final ChatUI activity = openChat();
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.lv_msg)).getRefreshableView();

        activity.findViewById(R.id.ibtn_vcamera).performClick();
        // The request names the output file in its "path" extra, which is read below.
        final Intent record = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The recorder is built by hand from the chat's request, because Robolectric does not
        // start activities on its own.
        final RMVideoRecordActivity recorder = Robolectric.buildActivity(RMVideoRecordActivity.class, record)
                .setup().get();
        // Android tells the screen its surface is ready, which opens the camera
        recorder.surfaceChanged(((SurfaceView) recorder.findViewById(R.id.surface)).getHolder(),
                PixelFormat.OPAQUE, 480, 640);
        // A long press starts recording.
        recorder.findViewById(R.id.btrecord).performLongClick();
        // Runs the main looper so the recording actually starts before the file is watched.
        shadowOf(Looper.getMainLooper()).idle();
        // The same path is what the recorder writes to and returns.
        final File video = new File(record.getStringExtra("path"));
        // A non-empty file shows that the sound has started to be written.
        TestHost.until("the recording", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return video.length() > 0;
            }
        });
        // Moves the looper's clock ahead 2 s, so timers keyed to elapsed recording time fire.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // 88200 bytes a second is 44100 samples of 2 bytes, so 2 s is 176400 bytes, and 90% of it,
        // 158760, is required before stopping.
        TestHost.until("2 s of sound", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return video.length() >= second * 2 * 9 / 10;
            }
        });
        // The ok button ends the recording and sets the screen's result.
        recorder.findViewById(R.id.ibtn_ok).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
        // The recorder's result intent is passed back under the original request intent, just as
        // Android would deliver it.
        receiveAndSend(activity, list, record, shadowOf(recorder).getResultIntent());
        assertEquals("v1", row(list, 0).getMsgContent());
        // The duration comes out as 2 whole seconds from the 2 s recorded.
        assertEquals(2, row(list, 0).getDuration());
        // The video message goes out under "97_4" and names v1.
        assertTrue(TestHost.sent("97_4").contains("v1"));
        // the file server holds about 2 s of sound
        long size = new File(data, "files/v1").length();
        // Between 90% and 130% of 176400 bytes, that is 158760 to 229320, allows for timing slack
        // in either direction.
        assertTrue(size + " bytes", size >= second * 2 * 9 / 10 && size <= second * 2 * 13 / 10);
    }

    @Test
    public void aVideoSoundStoppedAtOnceTurnsTheMicrophoneOff() throws Exception {
        // every read of the microphone is counted
        final AtomicInteger reads = new AtomicInteger();
        // The source replaces the microphone's data: each read is counted and reported as filling
        // the whole buffer.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                reads.incrementAndGet();
                // Returning the full size makes every read look successful, so the recorder loop
                // would keep reading if it were not stopped.
                return sizeInBytes;
            }
        });
        // The finally block clears the source so the counting microphone does not reach other
        // tests.
        try {
            // the video recorder's sound, stopped as soon as it starts (a press let go at once)
            RMAudioRecoder microphone = new RMAudioRecoder();
            // Started and stopped with nothing in between, as a press let go at once.
            microphone.startRecording();
            microphone.stopRecording();
            // Reads made before the stop are allowed, so the count is taken after stopRecording
            // returns.
            int stopped = reads.get();
            // 300 ms gives any reading thread left running time to read again.
            Thread.sleep(300);
            // An equal count means no read happened after the stop.
            assertEquals("microphone reads after the stop", stopped, reads.get());
        } finally {
            // The source is cleared even if the assertion fails.
            ShadowAudioRecord.clearSource();
        }
    }

    /** A screen of the app's own kind to hold the message tab's list. */
    public static class TabHost extends FragmentActivity {
    }

    @Test
    public void theMessageTabListsTheChatAndOpensIt() throws Exception {
        // The push comes before the tab opens, so the list must load the chat from what was
        // stored.
        assertTrue(BackendServer.get().push(97, 1,
                "<r><f>" + friendId + "</f><m t=\"" + System.currentTimeMillis() + "\">在吗</m></r>"));
        // An empty screen that only hosts the message list fragment.
        TabHost tab = Robolectric.buildActivity(TabHost.class).setup().get();
        MessageListFragment fragment = new MessageListFragment();
        // commitNow attaches the fragment at once, so its view can be looked up on the next line.
        tab.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // getView is non-null here only because the commit above was synchronous.
        final ListView list = (ListView) fragment.getView().findViewById(R.id.lv_chat_box);
        // The list loads asynchronously, so the test waits until it holds one chat.
        TestHost.until("the chat in the list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 1;
            }
        });
        ChatBox box = (ChatBox) list.getAdapter().getItem(0);
        // The chat id is the friend's uid as a string.
        assertEquals(String.valueOf(friendId), box.getChatId());
        // One pushed message gives an unread count of 1.
        assertEquals(1, box.getUnreadCounte());

        // The click is given no view and an id of 0, which is enough for a listener that reads
        // only the position.
        list.performItemClick(null, 0, 0);
        Intent next = shadowOf(tab).getNextStartedActivity();
        assertEquals(ChatUI.class.getName(), next.getComponent().getClassName());
        // The opened chat carries the friend's uid under EXTRA_ID, just as openChat passes it.
        assertEquals(friendId, next.getIntExtra(BaseChatFragment.EXTRA_ID, 0));
    }

    @Test
    public void aWordSearchFindsTheChatAndOpensItFiltered() throws Exception {
        // The pushed text holds the search word 开会.
        assertTrue(BackendServer.get().push(97, 1,
                "<r><f>" + friendId + "</f><m t=\"" + System.currentTimeMillis() + "\">明天开会</m></r>"));
        // the push is stored by the time the library has delivered it
        ShadowRMLib.awaitDelivered();
        // The search screen is opened only after the push has been stored, so it can find the
        // message.
        SearchActivity2 search = Robolectric.buildActivity(SearchActivity2.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity2.class)).setup().get();
        // The list stays hidden until a search finds something.
        final ListView result = (ListView) search.findViewById(R.id.lv_result);
        ((EditText) search.findViewById(R.id.et_condition)).setText("开会");
        // Typing starts the search, whose result appears asynchronously, so both visibility and
        // count are awaited.
        TestHost.until("the found chat", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Requires exactly one match, the single pushed message.
                return result.getVisibility() == View.VISIBLE && result.getAdapter().getCount() == 1;
            }
        });
        ChatBox box = (ChatBox) result.getAdapter().getItem(0);
        assertEquals(String.valueOf(friendId), box.getChatId());
        // The row shows the contains_content string formatted with the count 1 and the word
        // searched for.
        assertEquals(search.getString(R.string.contains_content, 1, "开会"), box.getChatContent());

        // Opening a found chat passes the search word on and finishes the search screen.
        result.performItemClick(null, 0, 0);
        Intent chat = shadowOf(search).getNextStartedActivity();
        assertEquals(ChatUI.class.getName(), chat.getComponent().getClassName());
        // EXTRA_CONDITION carries the word, so the chat can show only matching messages.
        assertEquals("开会", chat.getStringExtra(BaseChatFragment.EXTRA_CONDITION));
        assertTrue(search.isFinishing());

        // a text that no message holds hides the list
        SearchActivity2 none = Robolectric.buildActivity(SearchActivity2.class,
                new Intent(RuntimeEnvironment.getApplication(), SearchActivity2.class)).setup().get();
        ((EditText) none.findViewById(R.id.et_condition)).setText("没有的话");
        // Read at once without waiting: a text no message holds must leave the list gone.
        assertEquals(View.GONE, none.findViewById(R.id.lv_result).getVisibility());
    }

    @Test
    public void aPushedMessageIsBroadcastWithinTheAppAndReachesTheOpenTab() throws Exception {
        // The tab is open before the push, so the list must update from the pushed message rather
        // than a fresh load.
        TabHost tab = Robolectric.buildActivity(TabHost.class).setup().get();
        MessageListFragment fragment = new MessageListFragment();
        // commitNow makes the fragment's view available right away.
        tab.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        final ListView list = (ListView) fragment.getView().findViewById(R.id.lv_chat_box);
        // Pushed while the list is showing, so the chat has to reach it through an update.
        assertTrue(BackendServer.get().push(97, 1,
                "<r><f>" + friendId + "</f><m t=\"" + System.currentTimeMillis() + "\">在吗</m></r>"));
        // One chat in the already-open list shows that the update arrived.
        TestHost.until("the chat in the open list", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() == 1;
            }
        });
        // Counts the message broadcasts the app recorded; other broadcasts are skipped.
        int sent = 0;
        // The shadow application records every broadcast intent sent, in order.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if ("com.dravivan.basePro.service.ACTION_MESSAGE".equals(intent.getAction())) {
                // Each message broadcast must name the app's own package, keeping it within the
                // app.
                assertEquals(RuntimeEnvironment.getApplication().getPackageName(), intent.getPackage());
                sent++;
            }
        }
        // At least one broadcast must have gone out for the pushed message.
        assertTrue(sent > 0);
    }
}
