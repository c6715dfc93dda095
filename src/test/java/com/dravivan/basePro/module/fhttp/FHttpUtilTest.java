package com.dravivan.basePro.module.fhttp;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dravivan.TestHost;
import com.dravivan.basePro.module.file.FileUpDownUtil;
import com.lanmenix.util.FileUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import standin.FileServer;

/**
 * Shared files (job 18): FHttpUtil runs one transfer per file id, tells every observer of that id
 * the result once, and then forgets the id; what it uploads to the file server downloads again.
 */
@RunWith(RobolectricTestRunner.class)
public class FHttpUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private TestHost host;
    private File upload;

    /** Records what one observer was told. */
    static class Observer implements FHttpCallback {
        final List<String> results = new ArrayList<String>();

        @Override
        public void callback(boolean upload, String fileId, int rspCode) {
            results.add(upload + " " + fileId + " " + rspCode);
        }
    }

    @Before
    public void setUp() throws Exception {
        host = new TestHost(tmp.newFolder("data"));
        // Signing in without start goes over ServiceManager alone, and it also makes the backend
        // and the file server for the data folder.
        host.signIn();
        upload = FileUtil.newFileByName("up.jpg");
        FileOutputStream out = new FileOutputStream(upload);
        // write keeps only the low 8 bits, so the file holds the bytes 0 to 255 sixteen times
        // over, 4096 bytes in all.
        for (int i = 0; i < 4096; i++) {
            out.write(i);
        }
        out.close();
    }

    @After
    public void tearDown() {
        host.release();
    }

    private static String uploadUrl(String fileId) {
        return FileUpDownUtil.getUploadUrl(fileId, 1, 0, "", 1);
    }

    /** How many uploads of the id the file server has had. */
    private static int posts(String fileId) {
        int n = 0;
        // Iterates over a copy, so requests the server logs meanwhile don't disturb the loop.
        for (String request : new ArrayList<String>(FileServer.requests())) {
            // Matching with an ampersand on both sides keeps fid=f1 from also counting fid=f10.
            if (request.startsWith("/file/upLoad?") && request.contains("&fid=" + fileId + "&")) {
                n++;
            }
        }
        return n;
    }

    private static void waitFor(Observer o, int count) throws InterruptedException {
        // At most 250 rounds of 20 ms, about five seconds; on timeout it returns quietly and the
        // assertions that follow fail.
        for (int i = 0; i < 250 && o.results.size() < count; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void secondUploadOfTheSameIdJoinsTheFirst() throws Exception {
        FHttpUtil util = FHttpUtil.getInstance();
        Observer first = new Observer();
        Observer second = new Observer();

        util.upload("f1", upload.getAbsolutePath(), uploadUrl("f1"), null, first);
        util.upload("f1", upload.getAbsolutePath(), uploadUrl("f1"), null, second);
        // Both calls return before the transfer ends, so the id is still in transfer here; uploads
        // count too.
        assertTrue(util.isDownloading("f1"));
        waitFor(first, 1);
        waitFor(second, 1);

        // Two upload calls for the same id made only one request to the server.
        assertEquals(1, posts("f1"));
        assertEquals("[true f1 0]", first.results.toString());
        assertEquals("[true f1 0]", second.results.toString());
        assertFalse(util.isDownloading("f1"));

        // Once done the id starts afresh, and the old observers hear nothing more.
        Observer third = new Observer();
        util.upload("f1", upload.getAbsolutePath(), uploadUrl("f1"), null, third);
        waitFor(third, 1);
        // Once the first transfer had finished, the id started a new one, hence a second request.
        assertEquals(2, posts("f1"));
        assertEquals(1, first.results.size());
    }

    @Test
    public void failedUploadReportsUploadError() throws Exception {
        Observer observer = new Observer();

        // nothing listens on port 1
        FHttpUtil.getInstance().upload("f2", upload.getAbsolutePath(), "http://127.0.0.1:1/file/upLoad?fid=f2", null, observer);
        waitFor(observer, 1);

        // A refused connection is reported as code 10002, like any other failed upload.
        assertEquals("[true f2 10002]", observer.results.toString());
        assertFalse(FHttpUtil.getInstance().isDownloading("f2"));
    }

    @Test
    public void uploadOfAMissingFileReportsUploadError() throws Exception {
        Observer observer = new Observer();
        String gone = FileUtil.getFileByName("gone.jpg").getAbsolutePath();

        // There is no waitFor here, because the missing file is reported before upload returns.
        FHttpUtil.getInstance().upload("f5", gone, uploadUrl("f5"), null, observer);

        assertEquals("[true f5 10002]", observer.results.toString());
        assertFalse(FHttpUtil.getInstance().isDownloading("f5"));
    }

    @Test
    public void downloadOfAFileAlreadyThereAnswersAtOnce() throws Exception {
        Observer observer = new Observer();

        // The target path is the file made in setUp, so it already exists and the result comes
        // before download returns.
        FHttpUtil.getInstance().download("f3", upload.getAbsolutePath(), FileUpDownUtil.getDownloadUrl("f3", 1, "", 1), null, observer);

        assertEquals("[false f3 0]", observer.results.toString());
        assertFalse(FHttpUtil.getInstance().isDownloading("f3"));
    }

    @Test
    public void anUploadedFileDownloadsAgain() throws Exception {
        Observer up = new Observer();
        FHttpUtil.getInstance().upload("f4", upload.getAbsolutePath(), uploadUrl("f4"), null, up);
        waitFor(up, 1);
        assertEquals("[true f4 0]", up.results.toString());

        Observer down = new Observer();
        File copy = FileUtil.getFileByName("down.jpg");
        FHttpUtil.getInstance().download("f4", copy.getAbsolutePath(), FileUpDownUtil.getDownloadUrl("f4", 1, "", 1), null, down);
        waitFor(down, 1);
        assertEquals("[false f4 0]", down.results.toString());
        // The downloaded copy matches the uploaded file byte for byte.
        assertArrayEquals(Files.readAllBytes(upload.toPath()), Files.readAllBytes(copy.toPath()));
    }
}
