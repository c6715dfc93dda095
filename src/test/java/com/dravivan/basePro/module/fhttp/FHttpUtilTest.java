package com.dravivan.basePro.module.fhttp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import com.lanmenix.util.FileUtil;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Shared files (job 18): FHttpUtil runs one transfer per file id, tells every observer of that id
 * the result once, and then forgets the id.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FHttpUtilTest {

    private HttpServer server;
    private final AtomicInteger posts = new AtomicInteger();
    private String baseUrl;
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
    public void setUp() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/up", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                posts.incrementAndGet();
                InputStream in = exchange.getRequestBody();
                byte[] buf = new byte[1024];
                while (in.read(buf) != -1) {
                    // drain the upload
                }
                int status = exchange.getRequestURI().getPath().endsWith("fail") ? 500 : 200;
                exchange.sendResponseHeaders(status, -1);
                exchange.close();
            }
        });
        server.start();
        baseUrl = "http://127.0.0.1:" + server.getAddress().getPort();
        upload = FileUtil.newFileByName("up.jpg");
        FileOutputStream out = new FileOutputStream(upload);
        out.write(new byte[4096]);
        out.close();
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    private static void waitFor(Observer o, int count) throws InterruptedException {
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

        util.upload("f1", upload.getAbsolutePath(), baseUrl + "/up", null, first);
        util.upload("f1", upload.getAbsolutePath(), baseUrl + "/up", null, second);
        assertTrue(util.isDownloading("f1"));
        waitFor(first, 1);
        waitFor(second, 1);

        assertEquals(1, posts.get());
        assertEquals("[true f1 0]", first.results.toString());
        assertEquals("[true f1 0]", second.results.toString());
        assertFalse(util.isDownloading("f1"));

        // Once done the id starts afresh, and the old observers hear nothing more.
        Observer third = new Observer();
        util.upload("f1", upload.getAbsolutePath(), baseUrl + "/up", null, third);
        waitFor(third, 1);
        assertEquals(2, posts.get());
        assertEquals(1, first.results.size());
    }

    @Test
    public void failedUploadReportsUploadError() throws Exception {
        Observer observer = new Observer();

        FHttpUtil.getInstance().upload("f2", upload.getAbsolutePath(), baseUrl + "/up/fail", null, observer);
        waitFor(observer, 1);

        assertEquals("[true f2 10002]", observer.results.toString());
        assertFalse(FHttpUtil.getInstance().isDownloading("f2"));
    }

    @Test
    public void downloadOfAFileAlreadyThereAnswersAtOnce() throws Exception {
        Observer observer = new Observer();

        FHttpUtil.getInstance().download("f3", upload.getAbsolutePath(), baseUrl + "/nothing", null, observer);

        assertEquals("[false f3 0]", observer.results.toString());
        assertFalse(FHttpUtil.getInstance().isDownloading("f3"));
    }
}
