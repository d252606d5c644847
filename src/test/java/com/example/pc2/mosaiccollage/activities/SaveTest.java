/*
 * Saves an edited picture twice and follows the result. Save writes a PNG the size of the image
 * layout into a "Mosaic Collage" folder under external storage. It then inserts the file's path
 * into MediaStore, shows a toast and starts Saveimageview with the path. The MediaStore row lets
 * the test find the file without knowing its generated name.
 */
package com.example.pc2.mosaiccollage.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.pc2.mosaiccollage.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SaveTest {

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    @Test
    public void saveWritesThePictureAddsItToTheGalleryAndShowsIt() throws Exception {
        ImageEditingActivity editor = TestSupport.openEditor(
                TestSupport.photo("a.png", 640, 480), TestSupport.photo("b.png", 300, 500));
        View imageLayout = editor.findViewById(R.id.imageLayout);
        editor.findViewById(R.id.save).performClick();
        TestSupport.idle(2600);

        // reset cleared the rows, so the first row is the one inserted by this save.
        String path = TestSupport.MediaProvider.rows.get(0);
        File folder = new File(Environment.getExternalStorageDirectory(), "Mosaic Collage");
        assertEquals(folder, new File(path).getParentFile());
        assertTrue(new File(path).getName().matches("Img\\d+\\.png"));
        Bitmap saved = BitmapFactory.decodeFile(path);
        // The saved picture has the image layout's size, not the photo's 640 x 480.
        assertEquals(imageLayout.getWidth(), saved.getWidth());
        assertEquals(imageLayout.getHeight(), saved.getHeight());
        assertEquals(editor.getString(R.string.save_success), ShadowToast.getTextOfLatestToast());

        Intent shown = shadowOf(editor).getNextStartedActivity();
        assertEquals(path, shown.getStringExtra("path"));
        // The path extra is all Saveimageview gets to load the file from.
        Saveimageview view = Robolectric.buildActivity(Saveimageview.class, shown).setup().get();
        // Saveimageview's first content child is the ImageView showing the file.
        ImageView image = (ImageView) ((ViewGroup) view.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(saved.getWidth(), ((BitmapDrawable) image.getDrawable()).getBitmap().getWidth());

        editor.findViewById(R.id.save).performClick();
        TestSupport.idle(2600);
        // A second save adds a new file instead of overwriting, so the two saves get different
        // names.
        assertEquals(2, folder.list().length);
    }
}
