/*
 * Tests the photo pickers and the photo display screen under Robolectric, backed by a content
 * provider registered under the authority "media" that answers every query with the three paths in
 * PICTURES. The setup opens the multi-select grid with a limit of 2 and one path already chosen
 * from another album, then pumps the main looper and lays out the grid until all three cells
 * exist. Taps on the cells' image views toggle the check marks, and the title's right button
 * returns the chosen paths. One test swaps in a provider that returns a null cursor, and one
 * recreates the display screen to check that it keeps its list.
 */
package com.dravivan.photochooser;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dravivan.basePro.module.photo.PhotoDisplayActivity;
import com.dravivan.baseui.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * Job 29, choosing many photos: the limit counts the photos already chosen in other albums, a tap
 * past it is refused with a tip, and a second tap frees a place again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MultiPhotoSelectActivityTest {

    /**
     * Order matters: the provider returns rows in this order, so grid position i holds
     * PICTURES[i].
     */
    private static final String[] PICTURES = {"/sdcard/DCIM/a.jpg", "/sdcard/DCIM/b.jpg", "/sdcard/DCIM/c.jpg"};

    /** The media store of the device: three pictures. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // The only column is _data, the file path column of the media store; the projection,
            // selection and sort order are ignored.
            MatrixCursor cursor = new MatrixCursor(new String[] {"_data"});
            for (String p : PICTURES) {
                cursor.addRow(new Object[] {p});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    /** A media store that gives no cursor, as a failed query does. */
    public static class NoAnswerProvider extends MediaStoreProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // A null cursor is what the pickers must cope with here; nothing else differs from the
            // parent provider.
            return null;
        }
    }

    /**
     * Set in the setup and shared by the tap and mark helpers and the first test.
     */
    private MultiPhotoSelectActivity activity;
    private GridView grid;

    @Before
    public void openWithOneChosenElsewhere() throws InterruptedException {
        // Registered under the authority "media", which the pickers' media store queries resolve
        // to.
        Robolectric.buildContentProvider(MediaStoreProvider.class).create("media");
        // With a limit of 2 and one picture already chosen elsewhere, only one place is left in
        // this album.
        Intent intent = new Intent()
                .putExtra(AlbumActivity.MAX_SIZE_LIMIT, 2)
                .putStringArrayListExtra(AlbumActivity.SELECTED_PICS,
                        new ArrayList<String>(Arrays.asList("/sdcard/Other/x.jpg")));
        // setup runs create, start and resume, so the picture query starts here.
        activity = Robolectric.buildActivity(MultiPhotoSelectActivity.class, intent).setup().get();
        grid = (GridView) activity.findViewById(R.id.gridview);
        // The grid loads off the main thread and creates child views only when laid out, so each
        // round sleeps, drains the looper and lays out at 480 by 800. The loop stops once three
        // children exist, or after 100 rounds, about 2 s.
        for (int i = 0; i < 100 && grid.getChildCount() < PICTURES.length; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            grid.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            grid.layout(0, 0, 480, 800);
        }
        // Fails here if the cells never appeared, before any tap is tried.
        assertEquals(PICTURES.length, grid.getChildCount());
    }

    private void tap(int position) {
        // Positions index laid-out children, which match adapter positions only while all three
        // fit on screen, as in the 480 by 800 layout.
        grid.getChildAt(position).findViewById(R.id.imageView1).performClick();
    }

    private View mark(int position) {
        return grid.getChildAt(position).findViewById(R.id.checkBox1);
    }

    @Test
    public void limitCountsEarlierChoicesAndFreesOnUntap() {
        // The first tap uses the single free place.
        tap(0);
        assertEquals(View.VISIBLE, mark(0).getVisibility());

        // Together with the earlier choice, this would be a third picture, past the limit of 2, so
        // it is refused and the max_size_tip toast is shown.
        tap(1);
        assertTrue(mark(1).getVisibility() != View.VISIBLE);
        assertEquals(activity.getString(R.string.max_size_tip), ShadowToast.getTextOfLatestToast());

        // Tapping the chosen cell again unchecks it and frees its place, so the next tap on cell 1
        // succeeds.
        tap(0);
        tap(1);
        assertEquals(View.VISIBLE, mark(1).getVisibility());

        // The title's right button confirms the choice and finishes the screen.
        activity.findViewById(R.id.right_txt_event_layout).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        // The earlier choice comes first, followed by the one made in this album.
        assertEquals(Arrays.asList("/sdcard/Other/x.jpg", PICTURES[1]), result.getStringArrayListExtra("photos"));
        assertTrue(result.getBooleanExtra("choose_done", false));
    }

    @Test
    public void aFailedQueryWithEarlierChoicesLeavesAnEmptyGrid() throws InterruptedException {
        // Registered again under "media", so the pickers opened in this test receive a null
        // cursor.
        Robolectric.buildContentProvider(NoAnswerProvider.class).create("media");
        Intent intent = new Intent().putStringArrayListExtra(AlbumActivity.SELECTED_PICS,
                new ArrayList<String>(Arrays.asList(PICTURES[0])));
        // Each activity gets its own copy of the intent, so one screen's use of the extras cannot
        // affect the other.
        Activity single = Robolectric.buildActivity(SinglePhotoSelectActivity.class, new Intent(intent)).setup().get();
        Activity multi = Robolectric.buildActivity(MultiPhotoSelectActivity.class, new Intent(intent)).setup().get();
        // About 500 ms of sleeps and looper runs let the background loads finish before the grids
        // are checked.
        for (int i = 0; i < 25; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A null cursor, even with an earlier choice passed in, must leave each grid with an
        // adapter of zero items.
        assertEquals(0, ((GridView) single.findViewById(R.id.gridview)).getAdapter().getCount());
        assertEquals(0, ((GridView) multi.findViewById(R.id.gridview)).getAdapter().getCount());
    }

    @Test
    public void photoScreenKeepsItsPhotosWhenRecreatedAndReturnsThem() {
        // The display screen reads its paths from the "files" extra.
        Intent intent = new Intent().putStringArrayListExtra("files", new ArrayList<String>(Arrays.asList(PICTURES)));
        ActivityController<PhotoDisplayActivity> controller =
                Robolectric.buildActivity(PhotoDisplayActivity.class, intent).setup();

        // recreate destroys the activity and builds a new one; the check below shows that the new
        // one still shows the first of three photos.
        controller.recreate();
        PhotoDisplayActivity shown = controller.get();
        assertEquals("1/3", ((TextView) shown.findViewById(R.id.tv_index)).getText().toString());

        shown.findViewById(R.id.btn_back).performClick();
        // The result is read after the full teardown, so it must still hold once the screen is
        // destroyed.
        controller.pause().stop().destroy();
        // The screen returns the same paths, in the same order, under "files".
        assertEquals(Arrays.asList(PICTURES), shadowOf(shown).getResultIntent().getStringArrayListExtra("files"));
    }
}
