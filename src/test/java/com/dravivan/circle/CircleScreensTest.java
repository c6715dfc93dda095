/*
 * Runs the circle screens end to end against a TestHost backend kept in a temporary folder. Each
 * test signs in a fresh account, answers requests by key with prepared JSON and reads back what
 * the client sent. The screen tests open the circle from the personal centre, publish a share,
 * list a share and comment on it, and open a collected article. The last test drives
 * ICircleService directly so that a share whose picture has no file id is retried. Requests go out
 * from work run inside TestHost.sending or act, and TestHost.until waits for each effect before
 * anything is asserted.
 */
package com.dravivan.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.mainPro.ui.main.PersonalCenterFragment;
import com.dravivan.mainPro.ui.pub.PublishActivity;
import com.dravivan.TestHost;
import com.dravivan.basePro.module.file.FileParam;
import com.dravivan.basePro.module.file.FileType;
import com.dravivan.basePro.service.impl.ServiceManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.ShadowRMLib;

import java.util.Collections;
import java.util.concurrent.Callable;

/**
 * The circle (job 24), opened from the personal centre: publishing a share from the circle screen; the shares listed there and a
 * comment written on one of them; a collected article opened from my collections.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleScreensTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private TestHost host;

    @Before
    public void setUp() throws Exception {
        // The account's data lives in the rule's temporary folder, which JUnit removes after each
        // test.
        host = new TestHost(tmp.newFolder("data"), "13800000002", "secret2", "李四");
        host.backend();
        // the account's own details, which the client asks for once signed in
        host.answerOwnDetails();
        host.signIn();
    }

    @After
    public void tearDown() {
        host.release();
    }

    private static ShareMainActivity openCircle() {
        // A one-element array carries the activity out of the Runnable, since a captured local
        // must be effectively final.
        final ShareMainActivity[] main = new ShareMainActivity[1];
        TestHost.sending(new Runnable() {
            @Override
            public void run() {
                main[0] = Robolectric.buildActivity(ShareMainActivity.class).setup().get();
            }
        });
        return main[0];
    }

    private static PublishActivity send(Intent intent, String text) {
        // The activity is built and its text is set outside sending; only the click on the title's
        // right-hand button, which publishes, runs inside it.
        final PublishActivity activity = Robolectric.buildActivity(PublishActivity.class, intent).setup().get();
        ((EditText) activity.findViewById(R.id.pub_content)).setText(text);
        TestHost.sending(new Runnable() {
            @Override
            public void run() {
                activity.findViewById(R.id.right_txt_event_layout).performClick();
            }
        });
        return activity;
    }

    @Test
    public void aShareIsPublishedFromTheCircle() throws Exception {
        // the circle is the first module of the personal centre
        FragmentActivity home = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PersonalCenterFragment centre = new PersonalCenterFragment();
        home.getSupportFragmentManager().beginTransaction().add(android.R.id.content, centre).commitNow();
        centre.setUserVisibleHint(true);
        ListView modules = (ListView) centre.getView().findViewById(com.dravivan.mainPro.R.id.list);
        // Position 0 of the centre's list is the circle, and clicking it asks the host activity to
        // start ShareMainActivity.
        modules.performItemClick(null, 0, 0);
        assertEquals(ShareMainActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());

        // Robolectric records a started intent without launching it, so the circle screen is built
        // afresh here.
        ShareMainActivity main = openCircle();
        // the camera at the right of the title opens the circle's publish screen
        main.findViewById(R.id.right_img_event_layout).performClick();
        Intent pub = shadowOf(main).getNextStartedActivity();
        assertEquals(PublishActivity.class.getName(), pub.getComponent().getClassName());
        // The circle passes PUB_TYPE 70 to the publish screen.
        assertEquals(70, pub.getIntExtra("PUB_TYPE", 0));

        PublishActivity activity = send(pub, "今天天气很好");
        TestHost.until("the share sent", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // lastSent stays null until a request under that key has gone out.
                return TestHost.lastSent("34_1") != null;
            }
        });
        // Only the text is sent, as a JSON object under "c".
        assertEquals("{\"c\":\"今天天气很好\"}", TestHost.sent("34_1"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anEmptyShareIsNotSent() throws Exception {
        Intent pub = new Intent().putExtra("PUB_TYPE", 70);
        PublishActivity activity = send(pub, "   ");
        // A fixed wait is used because there is nothing to poll for when nothing should be sent.
        Thread.sleep(200);
        assertNull(TestHost.lastSent("34_1"));
        // Text made only of spaces is neither sent nor allowed to close the screen.
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aListedShareIsCommented() throws Exception {
        // the user's own share (the list leaves out senders it does not know)
        host.answer("34_23", "{\"q\":[{\"d\":\"s1\",\"x\":1,\"c\":\"第一条分享\",\"t\":1700000000000,"
                + "\"i\":" + host.uid + ",\"n\":2,\"j\":0}]}");
        final ShareMainActivity main = openCircle();
        final ListView list = ((PullToRefreshListView) main.findViewById(R.id.act_list)).getRefreshableView();
        TestHost.until("the share listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The adapter count includes header and footer rows, so they are subtracted to
                // count the shares alone.
                return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1;
            }
        });
        // The first share row sits right after the headers.
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("第一条分享", ((TextView) row.findViewById(R.id.expandable_text)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.parise_count)).getText().toString());

        // no comments yet: the comment button goes straight to writing one
        row.findViewById(R.id.comment_view).performClick();
        // The comment screen is started for a result, with PUB_TYPE 71 and the share id s1.
        Intent pub = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(71, pub.getIntExtra("PUB_TYPE", 0));
        assertEquals("s1", pub.getStringExtra("shareId"));

        // The answer is registered before sending, so the comment request gets a reply and the
        // screen can close.
        host.answer("34_17", "{\"m\":\"c1\",\"d\":1,\"t\":1700000100000}");
        final PublishActivity activity = send(pub, "写得好");
        TestHost.until("the comment answered", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        String body = TestHost.sent("34_17");
        // The body is passed as the failure message, so a failed check shows what was sent.
        assertTrue(body, body.contains("s1") && body.contains("写得好"));
        // A successful comment ends with the comment-ok toast.
        assertEquals(activity.getString(R.string.share_comment_ok), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aFavouriteWithAPlainLinkOpensTheArticle() throws Exception {
        // a favourite whose link has neither "&fid=" nor "&orgId"
        host.answer("34_25", "{\"q\":[{\"c\":\"好文章\",\"d\":7,\"t\":1700000000000,"
                + "\"h\":\"http://127.0.0.1/article/7\",\"z\":\"9\"}]}");
        // TestHost.open builds the collections screen, whose first fragment holds the list.
        MyCollectionActivity activity = TestHost.open(MyCollectionActivity.class, new Intent());
        View page = activity.getSupportFragmentManager().getFragments().get(0).getView();
        final ListView list = ((PullToRefreshListView) page.findViewById(R.id.list)).getRefreshableView();
        TestHost.until("the favourite listed", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 1;
            }
        });
        // Item positions count the headers, so the first favourite sits at getHeaderViewsCount().
        list.performItemClick(null, list.getHeaderViewsCount(), 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.dravivan.org.OrgArticleDetailActivity", detail.getComponent().getClassName());
        assertEquals("http://127.0.0.1/article/7", detail.getStringExtra("LINK_URL"));
        // With a plain link the detail screen gets the link unchanged and an empty TITLEID.
        assertEquals("", detail.getStringExtra("TITLEID"));
    }

    @Test
    public void aShareWhosePictureWasDeletedBeforeItsFileIdCameIsTriedAgain() throws Exception {
        TestHost.act(new Runnable() {
            @Override
            public void run() {
                // The picture's file id is null, so the share waits on an upload of gone.png
                // before it can go out.
                ServiceManager.getInstance().getICircleService().shareJson("", "有图", "", "",
                        Collections.singletonList(new FileParam(null, "gone.png", FileType.TYPE_PHOTO)), null);
            }
        });
        // each failed upload leaves the share to the next try
        for (int i = 1; i <= 3; i++) {
            // tries copies i into an effectively final local that the Callable can read.
            final int tries = i;
            TestHost.until("the file id asked for", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Each round waits until 34_15 has been sent that many times: once for the
                    // first try, and once more after each reUploadShares.
                    return TestHost.count("34_15") == tries;
                }
            });
            // Waiting for delivery lets the failed upload finish before the next retry is asked
            // for.
            ShadowRMLib.awaitDelivered();
            ServiceManager.getInstance().getICircleService().reUploadShares();
        }
    }
}
