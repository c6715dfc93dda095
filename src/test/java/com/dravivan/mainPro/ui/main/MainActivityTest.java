/*
 * Drives MainActivity under Robolectric against a TestHost that is given its replies and signed in
 * before each test. Both tests open the screen through open(), which returns only once the splash
 * image request has gone out. One test then looks for a BootImageService start among the started
 * services and taps two tabs. The other saves the image name beforehand and checks that no such
 * service starts.
 */
package com.dravivan.mainPro.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.dravivan.basePro.service.database.ConfigFile;
import com.dravivan.TestHost;
import com.dravivan.mainPro.R;
import com.dravivan.mainPro.ui.login.BootImageService;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Callable;

import standin.ShadowRMLib;

/**
 * The main screen (jobs 1 and 5): its tabs switch the pages, and it asks the server for the next
 * splash image (module 81, command 40), handing a new one to BootImageService to download while
 * an image already saved is not fetched again.
 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    /**
     * Gives each test a fresh folder, which setUp hands to TestHost as its data directory.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private TestHost host;
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        host = new TestHost(tmp.newFolder("data"));
        // Both replies are set before start(). The 65_3 reply is an empty list. The 81_40 reply
        // names the image bootimg2, which the first test expects in the download intent and the
        // second test saves in advance.
        host.answer("65_3", "{\"a\":[]}");
        host.answer("81_40", "{\"a\":{\"b\":1700000000000,\"c\":\"bootimg2\"}}");
        host.start();
        host.signIn();
    }

    @After
    public void tearDown() {
        // Runs after every test, failed ones included, so each host is released before the next
        // test builds its own.
        host.release();
    }

    /**
     * Returns only after the 81_40 request is seen as sent, so callers can check what follows from
     * its reply.
     */
    private MainActivity open() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TestHost.until("the splash image request", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return TestHost.lastSent("81_40") != null;
            }
        });
        return main;
    }

    @Test
    public void aNewSplashImageIsDownloadedAndTheTabsSwitchPages() throws Exception {
        MainActivity main = open();
        // A one-element array lets the anonymous Callable store the intent it finds, because
        // captured locals must be effectively final.
        final Intent[] download = {null};
        TestHost.until("the download", new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Intent started;
                // Drains the queue of started services and skips starts of other services. It
                // stops at the BootImageService intent, and a later call picks up services started
                // after this pass.
                while (download[0] == null && (started = shadowOf(app).getNextStartedService()) != null) {
                    if (BootImageService.class.getName().equals(started.getComponent().getClassName())) {
                        download[0] = started;
                    }
                }
                return download[0] != null;
            }
        });
        // The image id from the 81_40 reply is what the download intent carries.
        assertEquals("bootimg2", download[0].getStringExtra(BootImageService.BOOT_IMAGE_ID));

        // Each tab click must move the pager to the matching page index defined on MainActivity.
        ViewPager pages = (ViewPager) main.findViewById(R.id.main_tab_pager);
        main.findViewById(R.id.main_tab_phonebook).performClick();
        assertEquals(MainActivity.TAB_PHONEBOOK, pages.getCurrentItem());
        main.findViewById(R.id.main_tab_message).performClick();
        assertEquals(MainActivity.TAB_MESSAGE, pages.getCurrentItem());
    }

    @Test
    public void theSavedSplashImageIsNotFetchedAgain() throws Exception {
        // Saved before open(), so the stored name already matches the bootimg2 in the 81_40 reply
        // when that reply arrives.
        ConfigFile.save(app, "boot_image_name", "bootimg2");
        open();
        // Waits for the reply to be delivered, then runs the main looper's pending tasks, so any
        // service start the reply causes is queued before the check below.
        ShadowRMLib.awaitDelivered();
        shadowOf(Looper.getMainLooper()).idle();
        Intent started;
        // Every started service is checked, and the loop also passes when no service was started
        // at all.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            assertNotEquals(BootImageService.class.getName(), started.getComponent().getClassName());
        }
    }
}
