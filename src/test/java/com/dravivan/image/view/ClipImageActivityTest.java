/*
 * Runs the clip screen on a 600 by 400 picture, presses its right title button and checks the
 * result. The screen must be finishing with RESULT_OK, and the file named by the "desPath" extra
 * must decode to a square. The source reaches the screen through the "path" extra, and the output
 * is checked only through its header.
 */
package com.dravivan.image.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.BitmapFactory;

import com.dravivan.TestHost;
import com.dravivan.baseui.R;
import com.lanmenix.util.FileUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;

/**
 * Job 9, the head picture: the clip screen cuts the square under its frame out of the chosen
 * picture and saves it where the caller asked.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ClipImageActivityTest {

    @Test
    public void confirmSavesTheSquareUnderTheFrame() throws Exception {
        // The source is wider than it is tall, so a square output can only come from cutting, not
        // from saving the whole picture.
        File source = TestHost.picture(FileUtil.newFileByName("source.png"), 600, 400);
        File target = FileUtil.getFileByName("head.jpg");

        Activity activity = Robolectric.buildActivity(ClipImageActivity.class, new Intent()
                .putExtra("path", source.getAbsolutePath())
                .putExtra("desPath", target.getAbsolutePath())).setup().get();
        activity.findViewById(R.id.txt_right).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only the header is read and no pixels are held. The
        // positive-width check below then also shows that the file was written and decodes.
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(target.getAbsolutePath(), bounds);
        assertTrue(bounds.outWidth > 0);
        // The default height/width ratio of the frame is 1.
        assertEquals(bounds.outWidth, bounds.outHeight);
    }
}
