/*
 * Robolectric tests of GalleryView's start, its storage-permission flow, the photo grid and the
 * picks. TestSupport resets state before each test, launches the launcher activity, writes image
 * files, registers them with a media provider and idles the main looper. The tests expect
 * permission request code 5 and find the grid as the only child of the frame view.
 */
package com.example.pc2.mosaiccollage.activities;

import android.Manifest;
import android.content.pm.PackageManager;
import android.view.ViewGroup;
import android.widget.GridView;

import com.example.pc2.mosaiccollage.R;
import com.example.pc2.mosaiccollage.utils.Const;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryViewTest {
    private static final String[] READ = {Manifest.permission.READ_EXTERNAL_STORAGE};

    @Before
    public void setUp() {
        TestSupport.reset();
    }

    private static ViewGroup frame(GalleryView gallery) {
        return (ViewGroup) gallery.findViewById(R.id.frame);
    }

    /**
     * The README's start command: the manifest's launcher opens GalleryView, which asks for
     * storage access before it lists anything.
     */
    @Test
    public void launcherStartsGalleryView() throws Exception {
        GalleryView gallery = (GalleryView) TestSupport.launch();
        // Before any answer the activity must have asked for read access with code 5 and put
        // nothing in the frame.
        assertEquals(READ[0], shadowOf(gallery).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(5, shadowOf(gallery).getLastRequestedPermission().requestCode);
        assertEquals(0, frame(gallery).getChildCount());
    }

    @Test
    public void grantListsPhotosAndTapsPickThem() throws Exception {
        File first = TestSupport.photo("first.png", 640, 480);
        File second = TestSupport.photo("second.png", 300, 500);
        TestSupport.MediaProvider.add(first);
        TestSupport.MediaProvider.add(second);
        GalleryView gallery = (GalleryView) TestSupport.launch();
        // Robolectric shows no permission dialog, so the test grants the permission on the
        // application and delivers the result itself with the same request code.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ);
        gallery.onRequestPermissionsResult(5, READ, new int[]{PackageManager.PERMISSION_GRANTED});
        TestSupport.idle(100);

        GridView grid = (GridView) frame(gallery).getChildAt(0);
        assertEquals(2, grid.getAdapter().getCount());
        // Picks are kept in tap order, so tapping positions 1 and then 0 gives the expected list
        // below.
        grid.performItemClick(null, 1, 1);
        grid.performItemClick(null, 0, 0);
        assertEquals("Selected Photos (2)", GalleryView.tv.getText().toString());
        assertEquals(Arrays.asList(second.getPath(), first.getPath()), Const.horizontalList);

        gallery.findViewById(R.id.nextbutton).performClick();
        assertEquals(ImageEditingActivity.class.getName(),
                shadowOf(gallery).getNextStartedActivity().getComponent().getClassName());

        // The grant is kept: the next start lists the photos at once.
        GalleryView again = (GalleryView) TestSupport.launch();
        TestSupport.idle(100);
        assertEquals(2, ((GridView) frame(again).getChildAt(0)).getAdapter().getCount());
        // The finish button must clear the picks and close the activity.
        again.findViewById(R.id.finish).performClick();
        assertTrue(Const.horizontalList.isEmpty());
        assertTrue(again.isFinishing());

        // Access revoked in the system settings: asked for again, nothing listed.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(READ);
        GalleryView revoked = (GalleryView) TestSupport.launch();
        TestSupport.idle(100);
        assertEquals(READ[0], shadowOf(revoked).getLastRequestedPermission().requestedPermissions[0]);
        assertEquals(0, frame(revoked).getChildCount());
    }

    @Test
    public void accessGrantedBeforeListsAtOnceAndOnceAfterRotation() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(READ);
        // setup() runs the activity through create, start and resume; with access granted no
        // request may be made.
        ActivityController<GalleryView> controller = Robolectric.buildActivity(GalleryView.class).setup();
        TestSupport.idle(100);
        assertNull(shadowOf(controller.get()).getLastRequestedPermission());
        assertEquals(1, frame(controller.get()).getChildCount());

        // recreate stands in for a rotation; the frame must still hold exactly one child, not a
        // second grid over the first.
        controller.recreate();
        TestSupport.idle(100);
        assertEquals(1, frame(controller.get()).getChildCount());
    }

    @Test
    public void refusalsShowNoListAndNextNeedsAPick() throws Exception {
        GalleryView gallery = (GalleryView) TestSupport.launch();
        // A denied result and an empty one, as a cancelled request delivers, must both leave the
        // frame empty.
        gallery.onRequestPermissionsResult(5, READ, new int[]{PackageManager.PERMISSION_DENIED});
        gallery.onRequestPermissionsResult(5, new String[0], new int[0]);
        TestSupport.idle(100);
        assertEquals(0, frame(gallery).getChildCount());

        gallery.onRequestPermissionsResult(5, READ, new int[]{PackageManager.PERMISSION_GRANTED});
        TestSupport.idle(100);
        // With a grid but no picks, next must show the toast instead of opening the editor.
        gallery.findViewById(R.id.nextbutton).performClick();
        assertEquals("Please Select At Least One Image..", ShadowToast.getTextOfLatestToast());

        Const.horizontalList.add("picked.png");
        // Back must clear the picks and finish, as the finish button does.
        gallery.onBackPressed();
        assertTrue(Const.horizontalList.isEmpty());
        assertTrue(gallery.isFinishing());
    }
}
