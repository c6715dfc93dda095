package com.dravivan.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.dravivan.mainPro.ui.pub.PublishActivity;
import com.dravivan.pay.MiscHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.BackendServer;

/**
 * The circle (job 24): publishing a share from the circle screen, commenting on a share.
 */
@RunWith(RobolectricTestRunner.class)
public class CircleScreensTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private MiscHost host;

    @Before
    public void setUp() throws Exception {
        host = new MiscHost(tmp.newFolder("data"));
        host.signIn();
    }

    @After
    public void tearDown() {
        host.release();
    }

    @Test
    public void probe() throws Exception {
        ShareMainActivity main = Robolectric.buildActivity(ShareMainActivity.class).setup().get();
        main.findViewById(R.id.right_img_event_layout).performClick();
        Intent pub = shadowOf(main).getNextStartedActivity();
        System.out.println("PUB " + pub);
        final PublishActivity activity = Robolectric.buildActivity(PublishActivity.class, pub).setup().get();
        ((EditText) activity.findViewById(R.id.pub_content)).setText("今天天气很好");
        MiscHost.sending(new Runnable() {
            @Override
            public void run() {
                activity.findViewById(R.id.right_txt_event_layout).performClick();
            }
        });
        Thread.sleep(1000);
        System.out.println("LOG " + BackendServer.get().getRequestLog());
    }
}
