/*
 * Each test opens the main screen with MainScreen.open, which resets static state, then writes
 * files at the paths the main provider hands out: a JPEG made from an 8×8 bitmap for snapshots and
 * thumbnails, and plain bytes for recordings. It then reaches the local files screen through home
 * menu entry 4, which starts ContainActivity hosting LocalFileFragment. The tests expect the video
 * grid to be the child fragment shown first, and reach the photo grid only by pressing the photo
 * tag. Selection menus are private fields, read with the field helper. Every wait goes through
 * MainScreen.await, which runs the main looper between 50 ms sleeps, 300 times at most.
 */
package com.mm.android.phone.localfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.View;
import android.widget.GridView;
import android.widget.PopupWindow;

import androidx.fragment.app.FragmentActivity;

import com.mm.android.direct.gdmssphone.R;
import com.mm.android.mobilecommon.widget.photoview.PhotoView;
import com.mm.android.phone.localfile.view.LocalFileFragment;
import com.mm.android.phone.main.CCTVMainActivity;
import com.mm.android.phone.main.ContainActivity;
import com.mm.android.phone.main.MainScreen;
import com.mm.android.phone.main.Taps;
import com.mm.android.playphone.pfile.FilePlayActivity;
import com.mm.android.unifiedapimodule.ProviderManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

/** Local files from the Home tab menu: a snapshot the app saved shows in the photo tab, opens, and deletes. */
@RunWith(RobolectricTestRunner.class)
public class LocalFilesTest {

    /**
     * One snapshot on disk gives one photo cell; tapping it opens the image viewer on that path,
     * and long-press then delete removes both the file and the cell.
     */
    @Test
    public void snapshotIsListedOpensAndDeletes() throws Exception {
        CCTVMainActivity<?> main = MainScreen.open();
        // The test writes the snapshot where the app itself saves snapshots, so the app's own
        // listing finds it with no other setup.
        File snapshot = new File(ProviderManager.getDMSSMainProvider().getSnapshotPath(null));
        // The directory may not exist in a fresh test file system, and FileOutputStream throws
        // FileNotFoundException if it is missing.
        snapshot.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(snapshot)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        // The 4 is matched against NewMenuItem.getIndex, not the adapter position; if no entry has
        // that index, homeMenu fails and lists the indices it saw.
        Intent local = MainScreen.homeMenu(main, 4);
        assertEquals(ContainActivity.class.getName(), local.getComponent().getClassName());
        FragmentActivity host = MainScreen.start(local);
        // ContainActivity puts the fragment into its com.mm.logic.R.id.content container.
        LocalFileFragment files = (LocalFileFragment) host.getSupportFragmentManager().findFragmentById(com.mm.logic.R.id.content);
        assertNotNull(files);
        // press idles first, then fails unless the tab is shown, enabled, on screen and draws
        // something, so a hidden tab cannot pass.
        MainScreen.press(files.getView().findViewById(R.id.tag_photo));
        // This runs the tab switch's fragment transaction, so fragment_content now holds the
        // GridPhotoFragment that the cast on the next line needs.
        MainScreen.idle();
        GridPhotoFragment photos = (GridPhotoFragment) files.getChildFragmentManager().findFragmentById(R.id.fragment_content);
        GridView grid = photos.getView().findViewById(R.id.photo_grid);
        // Exactly one cell, the snapshot written above; a leftover picture in the same folder
        // would make the count 2.
        assertEquals(1, grid.getAdapter().getCount());

        // pressRow finds the row as position minus the first visible position, so position 0 is
        // child 0 while the grid is scrolled to the top.
        MainScreen.pressRow(grid, 0);
        Intent viewer = MainScreen.started();
        assertEquals(com.mm.android.messagemodule.phone.image.ImageActivity.class.getName(), viewer.getComponent().getClassName());
        // The viewer receives the files as the "paths" string list, and its first entry is the
        // tapped snapshot.
        assertEquals(snapshot.getPath(), viewer.getStringArrayListExtra("paths").get(0));
        // The viewer shows the picture on a zoomable page.
        android.app.Activity image = MainScreen.start(viewer);
        // The viewer's pages sit in viewpager; the cast on the next line expects its first child
        // to be a PhotoView.
        android.view.ViewGroup pager = image.findViewById(R.id.viewpager);
        // Decoding can finish after the activity is set up, so this polls; after about 15 s await
        // returns false and the assertion fails.
        assertTrue(MainScreen.await(() -> pager.getChildCount() > 0
                && ((PhotoView) pager.getChildAt(0)).getDrawable() != null));
        // The viewer is ended before the test goes back to the grid it came from.
        image.finish();

        // Long-press selects; the delete action of the selection menu asks, then removes the file.
        Taps.longPressRow(grid, 0);
        PopupWindow menu = (PopupWindow) field(photos, "menuWindow");
        assertTrue(menu.isShowing());
        MainScreen.press(menu.getContentView().findViewById(R.id.localfile_manage_delete));
        // The delete asks first; the confirm button is looked up in the decor view of the dialog
        // shown most recently.
        MainScreen.press(ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.common_alertdialog_confirm));
        // The removal may finish after the click, so the test waits until both the file is gone
        // and the adapter is empty.
        assertTrue(MainScreen.await(() -> !snapshot.exists() && grid.getAdapter().getCount() == 0));
    }

    /**
     * One recording with its thumbnail gives one video cell; tapping it starts FilePlayActivity on
     * the video, and deleting removes both files.
     */
    @Test
    public void recordingIsListedPlaysAndDeletes() throws Exception {
        CCTVMainActivity<?> main = MainScreen.open();
        // As the tests use it, index 0 of the returned array is the recording file and index 1 its
        // thumbnail.
        String[] paths = ProviderManager.getDMSSMainProvider().getRecordPaths(null, false);
        File video = new File(paths[0]);
        File thumb = new File(paths[1]);
        video.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(video)) {
            // The contents don't matter: this test only checks the player intent and never starts
            // the player.
            out.write(new byte[64]);
        }
        try (FileOutputStream out = new FileOutputStream(thumb)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        FragmentActivity host = MainScreen.start(MainScreen.homeMenu(main, 4));
        LocalFileFragment files = (LocalFileFragment) host.getSupportFragmentManager().findFragmentById(com.mm.logic.R.id.content);
        GridVideoFragment videos = (GridVideoFragment) files.getChildFragmentManager().findFragmentById(R.id.fragment_content);
        GridView grid = videos.getView().findViewById(R.id.video_grid);
        assertEquals(1, grid.getAdapter().getCount());

        MainScreen.pressRow(grid, 0);
        Intent play = MainScreen.started();
        assertEquals(com.mm.android.playphone.pfile.FilePlayActivity.class.getName(), play.getComponent().getClassName());
        // The player gets the recording's path as the "fileName" string extra.
        assertEquals(video.getPath(), play.getStringExtra("fileName"));

        Taps.longPressRow(grid, 0);
        // In the video fragment the selection menu field is named popupWindow.
        PopupWindow menu = (PopupWindow) field(videos, "popupWindow");
        assertTrue(menu.isShowing());
        MainScreen.press(menu.getContentView().findViewById(R.id.localfile_manage_delete));
        MainScreen.press(ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.common_alertdialog_confirm));
        // Deleting a recording also removes its thumbnail, so both files must be gone.
        assertTrue(MainScreen.await(() -> !video.exists() && !thumb.exists() && grid.getAdapter().getCount() == 0));
    }

    /**
     * The portrait fullscreen button asks for landscape, and the landscape bar's back arrow asks
     * for portrait again.
     */
    @Test
    public void fullscreenButtonOfAPlayingRecordingTurnsTheScreenAndBackTurnsItBack() throws Exception {
        CCTVMainActivity<?> main = MainScreen.open();
        String[] paths = ProviderManager.getDMSSMainProvider().getRecordPaths(null, false);
        File video = new File(paths[0]);
        video.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[64]);
        }
        try (FileOutputStream out = new FileOutputStream(paths[1])) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        FragmentActivity host = MainScreen.start(MainScreen.homeMenu(main, 4));
        LocalFileFragment files = (LocalFileFragment) host.getSupportFragmentManager().findFragmentById(com.mm.logic.R.id.content);
        GridVideoFragment videos = (GridVideoFragment) files.getChildFragmentManager().findFragmentById(R.id.fragment_content);
        MainScreen.pressRow((GridView) videos.getView().findViewById(R.id.video_grid), 0);
        // The ActivityController is kept, not MainScreen.start, because the test drives
        // configurationChange and the teardown on it.
        ActivityController<FilePlayActivity> file = Robolectric.buildActivity(FilePlayActivity.class, MainScreen.started()).setup();
        try {
            FilePlayActivity play = file.get();
            MainScreen.idle();
            // the fullscreen button of the portrait bar turns the screen to landscape
            View bar = play.findViewById(com.mm.android.playmodule.R.id.bottom_control_view);
            MainScreen.press(bar.findViewById(com.mm.android.playmodule.R.id.window_fullscreen));
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, play.getRequestedOrientation());
            // the screen turned: the back arrow of the landscape bar turns it back
            RuntimeEnvironment.setQualifiers("+land");
            // With "+land" added to the qualifiers, configurationChange hands the new
            // configuration to the activity, which then shows the landscape bar
            // bottom_control_view_hor.
            file.configurationChange();
            MainScreen.idle();
            View landBar = play.findViewById(com.mm.android.playmodule.R.id.bottom_control_view_hor);
            MainScreen.press(landBar.findViewById(com.mm.android.playmodule.R.id.title_left_image));
            assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, play.getRequestedOrientation());
        } finally {
            // This ends the player's lifecycle even when an assertion above fails.
            file.pause().stop().destroy();
        }
    }

    /**
     * From the long-press menu, share sends the recording through a chooser, and export writes an
     * mp4 of the same length to the public Movies folder.
     */
    @Test
    public void recordingIsSharedAndExportedAsMp4() throws Exception {
        CCTVMainActivity<?> main = MainScreen.open();
        // Unlike the other tests, this one asks for the record paths with true as the second
        // argument.
        String[] paths = ProviderManager.getDMSSMainProvider().getRecordPaths(null, true);
        File video = new File(paths[0]);
        video.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(video)) {
            // The export is checked only by byte count, so 20000 bytes written must come out as a
            // 20000-byte mp4.
            out.write(new byte[20000]);
        }
        try (FileOutputStream out = new FileOutputStream(paths[1])) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        // This cuts the name at the last dot: "a.b.c" gives "a.b". A name without a dot would make
        // substring(0, -1) throw.
        String name = video.getName().substring(0, video.getName().lastIndexOf('.'));
        File mp4 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES), name + ".mp4");

        FragmentActivity host = MainScreen.start(MainScreen.homeMenu(main, 4));
        LocalFileFragment files = (LocalFileFragment) host.getSupportFragmentManager().findFragmentById(com.mm.logic.R.id.content);
        GridVideoFragment videos = (GridVideoFragment) files.getChildFragmentManager().findFragmentById(R.id.fragment_content);
        GridView grid = videos.getView().findViewById(R.id.video_grid);
        // Share and export are both pressed on this one menu view, without reopening it in
        // between.
        Taps.longPressRow(grid, 0);
        View menu = ((PopupWindow) field(videos, "popupWindow")).getContentView();

        MainScreen.press(menu.findViewById(R.id.localfile_manage_message));
        // The activity started is a wrapper whose EXTRA_INTENT holds the real send intent.
        Intent share = MainScreen.started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared stream's URI ends with the recording's file name.
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith(video.getName()));

        MainScreen.press(menu.findViewById(R.id.localfile_manage_export));
        // File.length is 0 while the mp4 is missing, so this waits until the copy is both present
        // and complete.
        assertTrue(MainScreen.await(() -> mp4.length() == video.length()));
    }

    /**
     * In the video and photo grids, the image cells have the same height on screen.
     */
    @Test
    public void photoCellsAreAsHighAsVideoCells() throws Exception {
        CCTVMainActivity<?> main = MainScreen.open();
        String[] paths = ProviderManager.getDMSSMainProvider().getRecordPaths(null, false);
        File video = new File(paths[0]);
        video.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[64]);
        }
        // Each grid needs one picture: the recording's thumbnail and a snapshot. Each parent
        // folder is created on its own, because the two paths may lie in different folders.
        for (String picture : new String[] {paths[1], ProviderManager.getDMSSMainProvider().getSnapshotPath(null)}) {
            new File(picture).getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(picture)) {
                Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
        }

        FragmentActivity host = MainScreen.start(MainScreen.homeMenu(main, 4));
        LocalFileFragment files = (LocalFileFragment) host.getSupportFragmentManager().findFragmentById(com.mm.logic.R.id.content);
        GridVideoFragment videos = (GridVideoFragment) files.getChildFragmentManager().findFragmentById(R.id.fragment_content);
        GridView videoGrid = videos.getView().findViewById(R.id.video_grid);
        // This lets layout run before the first cell is measured.
        MainScreen.idle();
        // placeOnScreen fails unless the whole view is visible, so the height compared is the full
        // laid-out height and not a clipped part.
        int videoHeight = MainScreen.placeOnScreen(videoGrid.getChildAt(0).findViewById(R.id.video_image)).height();

        MainScreen.press(files.getView().findViewById(R.id.tag_photo));
        MainScreen.idle();
        GridPhotoFragment photos = (GridPhotoFragment) files.getChildFragmentManager().findFragmentById(R.id.fragment_content);
        GridView photoGrid = photos.getView().findViewById(R.id.photo_grid);
        int photoHeight = MainScreen.placeOnScreen(photoGrid.getChildAt(0).findViewById(R.id.photo_image)).height();
        assertEquals(videoHeight, photoHeight);
    }

    /**
     * Walks from the runtime class up through its superclasses and returns the first declared
     * field with that name, so a subclass field hides a superclass field of the same name.
     */
    private static Object field(Object owner, String name) throws Exception {
        for (Class<?> type = owner.getClass(); type != null; type = type.getSuperclass()) {
            try {
                Field f = type.getDeclaredField(name);
                f.setAccessible(true);
                return f.get(owner);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        // Reached only when no class up to Object declares the name.
        throw new NoSuchFieldException(name);
    }
}
