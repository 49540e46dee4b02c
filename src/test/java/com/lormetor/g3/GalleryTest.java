/*
 * Drives the picture-picking flow that starts on the new-practice screen. MediaStore below is
 * registered under the "media" authority and answers picture queries with five fixed rows, so the
 * album and picture screens list those rows. camera() walks from the practice screen through the
 * album list into the first album. It keeps the album screen in a field so that tests can check
 * that screen closes too. Confirmed pictures land in the static CreatePracticeActivity.tempImages,
 * which is cleared after each test.
 */
package com.lormetor.g3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.widget.GridView;
import android.widget.ListView;

import com.ab.util.AbSharedUtil;
import com.example.lormetor_andriod.R;
import com.lormetor.activity.CreatePracticeActivity;
import com.lormetor.activity.ImageBucketChooseActivity;
import com.lormetor.activity.ImageChooseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class GalleryTest extends G3Test {

    /** The device's media store: pictures in two albums. */
    public static class MediaStore extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Every query gets the same rows, whatever its uri, projection, selection or order:
            // four pictures in the Camera album and one in Screenshots. That is why the album list
            // shows Camera(4) and Screenshots(1).
            MatrixCursor c = new MatrixCursor(new String[] {"_id", "bucket_display_name", "_data"});
            for (int i = 1; i <= 4; i++) {
                c.addRow(new Object[] {String.valueOf(i), "Camera", "/sdcard/DCIM/Camera/" + i + ".jpg"});
            }
            c.addRow(new Object[] {"5", "Screenshots", "/sdcard/Pictures/Screenshots/5.png"});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/*";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    private ImageBucketChooseActivity albums;

    @Before
    public void mediaStore() {
        // Registering under the "media" authority sends queries on media-store content URIs to
        // MediaStore above for the rest of the test.
        Robolectric.buildContentProvider(MediaStore.class).create("media");
    }

    @After
    public void noPickedImages() {
        // tempImages is a static that outlives the screen. Without this reset, a confirmed pick
        // would carry into cancelLeavesWithoutPictures, which expects null.
        CreatePracticeActivity.tempImages = null;
    }

    /** From the new-practice screen to the first album's pictures. */
    private ImageChooseActivity camera() {
        loggedIn();
        CreatePracticeActivity practice = open(CreatePracticeActivity.class, new Intent().putExtra("themeId", 1));
        tap(practice, R.id.txt_addimage);
        // The album screen is opened from the intent the practice screen started, so it gets the
        // extras that screen sent.
        albums = open(ImageBucketChooseActivity.class, next(practice));
        ListView list = albums.findViewById(R.id.listview);
        // Row 0 is the Camera album, and the intent it starts opens the picture grid titled
        // Camera.
        list.performItemClick(row(list, 0), 0, 0);
        return open(ImageChooseActivity.class, next(albums));
    }

    private static void pick(ImageChooseActivity a, int... positions) {
        GridView grid = a.findViewById(R.id.gridview);
        for (int p : positions) {
            // Each click toggles the picture at that grid position, and p serves as both position
            // and id.
            grid.performItemClick(row(grid, p), p, p);
        }
    }

    @Test
    public void albumsOfTheMediaStoreAreListed() {
        ImageBucketChooseActivity a = open(ImageBucketChooseActivity.class, new Intent());
        ListView list = a.findViewById(R.id.listview);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("Camera(4)", text(row(list, 0), R.id.name));
        assertEquals("Screenshots(1)", text(row(list, 1), R.id.name));
    }

    @Test
    public void pickingStopsAtTheLimit() {
        ImageChooseActivity a = camera();
        assertEquals("Camera", text(a, R.id.title));
        // After three picks the button reads 3 of a limit of 3. A fourth pick is refused with a
        // toast, and picking position 1 again unpicks it, so the count drops back to 2.
        pick(a, 0, 1, 2);
        assertEquals("完成(3/3)", text(a, R.id.finish_btn));
        pick(a, 3);
        assertEquals("最多选择3张图片", toast());
        pick(a, 1);
        assertEquals("完成(2/3)", text(a, R.id.finish_btn));
    }

    @Test
    public void confirmedPicturesGoToTheScreenThatAskedForThem() {
        ImageChooseActivity a = camera();
        // The value stored under "instance" in shared preferences is checked once the chooser is
        // open.
        assertEquals(5, AbSharedUtil.getInt(a, "instance"));
        pick(a, 0, 3);
        // Confirming closes both the picture grid and the album list, and it leaves the two picks
        // in tempImages.
        tap(a, R.id.finish_btn);
        assertTrue(a.isFinishing());
        assertTrue(albums.isFinishing());
        assertEquals(2, CreatePracticeActivity.tempImages.size());
    }

    @Test
    public void cancelLeavesWithoutPictures() {
        ImageChooseActivity a = camera();
        pick(a, 0);
        // The action button leaves without handing the pick back, so tempImages stays null.
        tap(a, R.id.action);
        assertTrue(a.isFinishing());
        assertNull(CreatePracticeActivity.tempImages);
    }
}
