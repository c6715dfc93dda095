/*
 * Drives both versions of the shared-file browser under Robolectric, using a signed-in TestHost
 * over a temporary data folder, while FileServer records the requests it receives. Each test sets
 * the replies for the folder listing and the file key, opens a folder, and waits until
 * FileStatusController shows status 2 for a file id. It then checks what reached FileServer and
 * which bytes are on disk. The upload test goes through ShareFileInputActivity and feeds its
 * result back by hand, while the download tests write the file under files/ first and then tap its
 * row. The last test reopens a folder after showing another one and checks that the row still
 * offers to open the file.
 */
package com.dravivan.org.fileshare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.dravivan.basePro.service.entity.sharefile.ShareFile;
import com.dravivan.basePro.service.entity.sharefile.ShareFileDir;
import com.dravivan.org.R;
import com.dravivan.TestHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.Callable;

import standin.FileServer;

/**
 * Shared files (job 18): the files of a folder are listed from the server, a tap downloads one
 * from the file server (its stand-in here) and a typed text file is uploaded to it, through
 * FileStatusController and FHttpUtil.
 */
@RunWith(RobolectricTestRunner.class)
public class ShareFileBrowserTest {

    /**
     * This text is written under files/ in the download tests and expected back at the file's
     * local path.
     */
    private static final String CONTENT = "本周例会改到周五";

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private TestHost host;
    /**
     * Kept so that tests can write and read files in the same folder TestHost was given.
     */
    private File data;

    @Before
    public void setUp() throws Exception {
        data = tmp.newFolder("data");
        host = new TestHost(data);
        host.signIn();
    }

    @After
    public void tearDown() {
        host.release();
    }

    /** The path and query of the file server's last request. */
    private static String lastFileRequest() {
        // Throws IndexOutOfBoundsException when FileServer has recorded no request, since size() -
        // 1 is then -1.
        List<String> requests = FileServer.requests();
        return requests.get(requests.size() - 1);
    }

    private static int rows(ListView list) {
        // Counts only data rows. For example, with one header, no footer and one file, getCount is
        // 2 and this returns 1.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * The folder id d1 and the organisation id o1 are what the request asserts look for. isCreator
     * is true only in the upload test.
     */
    private static ShareFileBrowserActivity openFolder(boolean isCreator) {
        ShareFileDir dir = new ShareFileDir();
        dir.setId("d1");
        dir.setName("通知");
        dir.setOrgId("o1");
        final Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShareFileBrowserActivity.class)
                .putExtra("dir", dir).putExtra("actor", 4).putExtra("isCreator", isCreator);
        final ShareFileBrowserActivity[] started = new ShareFileBrowserActivity[1];
        // The activity is built inside TestHost.sending, the same wrapper used below around the
        // result delivery and the row tap.
        TestHost.sending(new Runnable() {
            @Override
            public void run() {
                started[0] = Robolectric.buildActivity(ShareFileBrowserActivity.class, intent).setup().get();
            }
        });
        return started[0];
    }

    @Test
    public void aTypedTextFileIsUploadedToTheFolder() throws Exception {
        // The empty listing lets the page settle. The 32_38 reply gives id f9 and key k9, which
        // come back as the status id, the jup query value and the file name under files/.
        host.answer("32_40", "{\"f\":[]}");
        host.answer("32_38", "{\"i\":\"f9\",\"k\":\"k9\"}");
        final ShareFileBrowserActivity activity = openFolder(true);

        // the title button opens the text input screen, whose text comes back as a file
        activity.findViewById(R.id.right_txt_event_layout).performClick();
        // Robolectric only records the started activity, so the input screen is built from the
        // captured intent and driven by hand.
        final Intent input = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ShareFileInputActivity.class.getName(), input.getComponent().getClassName());
        ShareFileInputActivity typing = Robolectric.buildActivity(ShareFileInputActivity.class, input).setup().get();
        ((EditText) typing.findViewById(R.id.txt_edit)).setText("下周一交周报");
        typing.findViewById(R.id.right_txt_event_layout).performClick();
        final ShadowActivity typed = shadowOf(typing);
        // The input screen must set RESULT_OK before its result is handed back.
        assertEquals(Activity.RESULT_OK, typed.getResultCode());

        TestHost.sending(new Runnable() {
            @Override
            public void run() {
                // receiveResult matches input to its request code and calls the browser's
                // onActivityResult with the typed result.
                shadowOf(activity).receiveResult(input, Activity.RESULT_OK, typed.getResultIntent());
            }
        });
        TestHost.until("the upload", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // f9 is the id from the 32_38 reply.
                return FileStatusController.getInstance().getStatus("f9") == 2;
            }
        });
        // The key request must name both the organisation and the folder.
        String asked = TestHost.sent("32_38");
        assertTrue(asked, asked.contains("o1") && asked.contains("d1"));
        String upload = lastFileRequest();
        // The upload must use the upLoad path, carry the key k9 from the reply and name the
        // organisation o1.
        assertTrue(upload, upload.startsWith("/file/upLoad?") && upload.contains("jup=k9") && upload.contains("jz=o1"));
        // The typed text is what lands in files/f9 under the data folder.
        assertEquals("下周一交周报", new String(Files.readAllBytes(new File(data, "files/f9").toPath()), "UTF-8"));
    }

    @Test
    public void aFolderIsListedAndATappedFileDownloaded() throws Exception {
        // The listing holds one file, f1, and the 32_42 reply gives k1 as its key for the download
        // request.
        host.answer("32_40", "{\"f\":[{\"f\":\"f1\",\"n\":\"例会通知.txt\",\"i\":10002,\"t\":1700000000000,\"c\":7,\"g\":0,\"s\":24}]}");
        host.answer("32_42", "{\"i\":\"f1\",\"k\":\"k1\"}");
        // The file's bytes are placed under files/f1 before the folder opens, and they are
        // expected back at the file's local path after the download.
        new File(data, "files").mkdir();
        Files.write(new File(data, "files/f1").toPath(), CONTENT.getBytes("UTF-8"));
        ShareFileBrowserActivity activity = openFolder(false);
        assertEquals("通知", ((TextView) activity.findViewById(R.id.txt_title)).getText().toString());
        final ListView list = ((PullToRefreshListView) activity.findViewById(R.id.file_list)).getRefreshableView();
        // The list fills after the 32_40 reply arrives, so the test waits until there is exactly
        // one data row.
        TestHost.until("the folder's files", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list) == 1;
            }
        });
        assertTrue(TestHost.sent("32_40").contains("d1"));
        // Header views come first in the adapter, so the first file sits at an index equal to
        // their count, for example 1 with one header.
        final int position = list.getHeaderViewsCount();
        final ShareFile file = (ShareFile) list.getAdapter().getItem(position);
        assertEquals("例会通知.txt", file.getName());

        // a tap on the row downloads the file
        final View row = list.getAdapter().getView(position, null, list);
        TestHost.sending(new Runnable() {
            @Override
            public void run() {
                row.findViewById(R.id.item).performClick();
            }
        });
        TestHost.until("the download", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // f1 is the id from the 32_42 reply.
                return FileStatusController.getInstance().getStatus("f1") == 2;
            }
        });
        // The download request carries the key k1 from the reply.
        assertTrue(lastFileRequest(), lastFileRequest().contains("jup=k1"));
        assertEquals(CONTENT, new String(Files.readAllBytes(new File(file.getLocalPath()).toPath()), "UTF-8"));
        // the row now offers to open it
        View shown = list.getAdapter().getView(position, null, list);
        // When asked again after the download, the adapter labels the row with the open text.
        assertEquals(activity.getString(R.string.str_status_open), ((TextView) shown.findViewById(R.id.look_up)).getText().toString());
    }

    /** A folder of the enterprise's shared files (the work platform's copy of the screen). */
    private static com.dravivan.org.workplatformshare.ShareFileBrowserActivity openEnterpriseFolder(String id) {
        ShareFileDir dir = new ShareFileDir();
        dir.setId(id);
        dir.setName(id);
        // Each call returns a new work-platform screen opened with the folder, the self id and the
        // enterprise id e1.
        return TestHost.open(com.dravivan.org.workplatformshare.ShareFileBrowserActivity.class,
                new Intent().putExtra("dir", dir).putExtra("selfId", 10001).putExtra("enterpriseId", "e1"));
    }

    @Test
    public void aDownloadedFileStaysOpenableAfterAnotherFolderIsShown() throws Exception {
        // The work-platform screen uses 33_26 for the listing and 33_28 for the key, and it keeps
        // status in its own FileStatusController.
        host.answer("33_26", "{\"f\":[{\"f\":\"w1\",\"n\":\"值班表.txt\",\"i\":10002,\"t\":1700000,\"c\":7}]}");
        host.answer("33_28", "{\"i\":\"w1\",\"k\":\"k1\"}");
        new File(data, "files").mkdir();
        Files.write(new File(data, "files/w1").toPath(), CONTENT.getBytes("UTF-8"));
        com.dravivan.org.workplatformshare.ShareFileBrowserActivity first = openEnterpriseFolder("d1");
        final ListView list = ((PullToRefreshListView) first.findViewById(R.id.file_list)).getRefreshableView();
        TestHost.until("the folder's files", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(list) == 1;
            }
        });
        final int position = list.getHeaderViewsCount();
        TestHost.act(new Runnable() {
            @Override
            public void run() {
                // performItemClick passes the position as the row id.
                list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
            }
        });
        TestHost.until("the download", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return com.dravivan.org.workplatformshare.FileStatusController.getInstance().getStatus("w1") == 2;
            }
        });

        // another folder of the enterprise is shown, then the first one again
        host.answer("33_26", "{\"f\":[]}");
        // The listing reply is emptied before d2 opens, so that folder shows no file. It is set
        // back before d1 opens again.
        openEnterpriseFolder("d2");
        host.answer("33_26", "{\"f\":[{\"f\":\"w1\",\"n\":\"值班表.txt\",\"i\":10002,\"t\":1700000,\"c\":7}]}");
        com.dravivan.org.workplatformshare.ShareFileBrowserActivity again = openEnterpriseFolder("d1");
        final ListView shown = ((PullToRefreshListView) again.findViewById(R.id.file_list)).getRefreshableView();
        TestHost.until("the folder's files again", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return rows(shown) == 1;
            }
        });
        // The reopened d1 screen is a new activity, and its row must still show the open label.
        // This means the status from the download lasted beyond the first screen.
        View row = shown.getAdapter().getView(shown.getHeaderViewsCount(), null, shown);
        assertEquals(again.getString(R.string.str_status_open), ((TextView) row.findViewById(R.id.look_up)).getText().toString());
    }
}
