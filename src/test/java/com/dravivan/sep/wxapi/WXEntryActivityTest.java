/*
 * Starts WXEntryActivity under Robolectric with an intent carrying a WeChat error code, as WeChat
 * would, then checks the toast text and that the activity finishes during setup.
 */
package com.dravivan.sep.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 35, WeChat's callback: the answer that WeChat starts the screen with is told in a toast and
 * the screen closes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class WXEntryActivityTest {

    @Test
    public void aCancelledShareIsToldAndTheScreenCloses() {
        // The code is put as the string -2 under the SDK's error-code extra key.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                .putExtra(WXAPIFactory.EXTRA_ERR_CODE, "-2");
        WXEntryActivity activity = Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get();
        // A code of -2 is expected to give the cancelled-share message.
        assertEquals("分享已取消", ShadowToast.getTextOfLatestToast());
        assertTrue(activity.isFinishing());
    }
}
