/*
 * Checks browsing in Main2Activity on the per-test storage: the first listing and its rows, the
 * permission request, tapping folders and files, thumbnails, going back, the drawer menu, the ad
 * banner and keeping the scroll spot across pause. Each test writes files, calls start, then reads
 * fileList through names, the path label, and rows built by the activity's own adapter.
 */
package com.velvatra.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.util.LruCache;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.filemanagernew.ati_pak.R;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Arrays;
import java.util.stream.Collectors;

public class BrowseTest extends ActivityTest {

    private View row(String name) {
        // Passing no recycled view makes getView inflate a new list_item and fill it from the
        // model at that position.
        return activity.adapter.getView(position(name), null, list);
    }

    private String rowText(String name, int id) {
        return ((TextView) row(name).findViewById(id)).getText().toString();
    }

    @Test
    public void startListsStorageRootWithoutHiddenEntries() throws Exception {
        write(new File(root, "Music"), "song.mp3", "la");
        write(root, "notes.txt", "hello");
        write(root, ".hidden", "");
        start(true);

        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        assertEquals(Main2Activity.class.getName(), launch.getComponent().getClassName());
        // The names are sorted so the check does not depend on listing order; .hidden must not
        // appear at all.
        assertEquals(Arrays.asList("Music", "notes.txt"), names().stream().sorted().collect(Collectors.toList()));
        assertEquals("Path:" + root + "/", path());
        // Music holds one file, so its row reads "1 items"; "hello" is five bytes, under 1024, so
        // getReadableSize prints "5 B".
        assertEquals("1 items", rowText("Music", R.id.textView3));
        assertEquals("5 B", rowText("notes.txt", R.id.textView3));
        ImageView icon = row("notes.txt").findViewById(R.id.imageView);
        // The drawable's resource id shows the row fell back to setImageResource with the model's
        // icon, as a txt file gets no thumbnail.
        assertEquals(R.mipmap.text, shadowOf(icon.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void withoutPermissionItAsksAndListsOnGrant() throws Exception {
        write(root, "notes.txt", "hello");
        start(false);
        assertEquals(123, shadowOf(activity).getLastRequestedPermission().requestCode);
        assertTrue(names().isEmpty());

        // The result is delivered directly as the system would after a grant; the test then
        // expects the app folder under Android/data to exist and the root to be listed.
        activity.onRequestPermissionsResult(123, new String[0], new int[]{PackageManager.PERMISSION_GRANTED});
        assertTrue(new File(root, "Android/data/com.example.appdata").isDirectory());
        assertTrue(names().containsAll(Arrays.asList("Android", "notes.txt")));
    }

    @Test
    public void tappingFolderListsIt() throws Exception {
        write(new File(root, "Music"), "song.mp3", "la");
        start(true);
        tap("Music");
        assertEquals(Arrays.asList("song.mp3"), names());
        assertEquals("Path:" + root + "/Music/", path());
    }

    @Test
    public void tappingFileOpensItInAViewer() throws Exception {
        write(root, "report.pdf", "%PDF");
        start(true);
        tap("report.pdf");
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        // The type comes from the pdf extension through MimeTypeMap; the content scheme shows the
        // uri came from the FileProvider, not a file path.
        assertEquals("application/pdf", intent.getType());
        assertEquals("content", intent.getData().getScheme());
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(intent.getData().getPath().endsWith("/report.pdf"));
    }

    @Test
    public void imageRowShowsThumbnail() throws Exception {
        try (FileOutputStream out = new FileOutputStream(new File(root, "photo.png"))) {
            // A 200 by 100 image: thumbnail reads the bounds first, 200 / 96 gives inSampleSize 2,
            // so it decodes at 100 by 50 and the row holds a BitmapDrawable instead of the icon.
            Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        start(true);
        ImageView icon = row("photo.png").findViewById(R.id.imageView);
        assertTrue(icon.getDrawable() instanceof BitmapDrawable);
    }

    @Test
    public void backGoesUpToScrollSpotThenLeavesAndClearsCaches() throws Exception {
        // Thirty folders, d10 to d39, make the list long enough to scroll.
        for (int i = 10; i < 40; i++) {
            write(new File(root, "d" + i), "f.txt", "x");
        }
        start(true);
        list.setSelection(20);
        // Idling lets the layout pass run, so getFirstVisiblePosition reflects the selection.
        shadowOf(Looper.getMainLooper()).idle();
        int spot = list.getFirstVisiblePosition();
        assertTrue(spot > 0);
        // Going into the first visible folder leaves a scroll spot that back must return to.
        tap(names().get(spot));
        write(activity.getCacheDir(), "tmp", "x");
        // A file in the cache folder and an entry in the activity's thumbnail cache let the test
        // see that back clears both.
        LruCache<String, Bitmap> thumbs = ReflectionHelpers.getField(activity, "mMemoryCache");
        thumbs.put("a", Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));

        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        // 30 folders plus the placeholder row ListDir appends give 31 models.
        assertEquals(31, Main2Activity.fileList.size());
        // After back the label shows root with no trailing slash, unlike the first listing and a
        // tap.
        assertEquals("Path:" + root, path());
        assertEquals(spot, list.getFirstVisiblePosition());
        assertFalse(new File(activity.getCacheDir(), "tmp").exists());
        assertEquals(0, thumbs.size());
        assertFalse(activity.isFinishing());

        // At the root a second back leaves the activity.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void backClosesOpenDrawerFirst() throws Exception {
        write(new File(root, "Music"), "song.mp3", "la");
        start(true);
        tap("Music");
        DrawerLayout drawer = activity.findViewById(R.id.drawer_layout);
        // Opening with no animation puts the drawer fully open at once.
        drawer.openDrawer(GravityCompat.START, false);
        activity.onBackPressed();
        // Two seconds of idling runs the timed callbacks of the close started by back.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // Robolectric draws nothing, so the closing slide is stepped here as a draw steps it.
        drawer.computeScroll();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));
        // Back with the drawer open only closes it; the listing stays in Music.
        assertEquals("Path:" + root + "/Music/", path());
    }

    @Test
    public void drawerListsSdCardPhoneAndExits() throws Exception {
        File sd = new File(System.getenv("SECONDARY_STORAGE"));
        // Removing the card folder first makes the first sdcard tap find no card, so a toast shows
        // and the listing stays on the phone.
        Main2Activity.deleteDir(sd);
        write(root, "notes.txt", "hello");
        start(true);
        Menu menu = ((NavigationView) activity.findViewById(R.id.nav_view)).getMenu();

        menu.performIdentifierAction(R.id.sdcard, 0);
        assertEquals("SD-Card not found.", ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("notes.txt"), names());

        write(sd, "card.txt", "sd");
        // Once card.txt exists the card folder is there and sdcard lists it.
        menu.performIdentifierAction(R.id.sdcard, 0);
        assertEquals(Arrays.asList("card.txt"), names());
        assertEquals("Path:" + sd.getAbsolutePath() + "/", path());

        menu.performIdentifierAction(R.id.phone, 0);
        assertEquals(Arrays.asList("notes.txt"), names());
        assertEquals("Path:" + root + "/", path());

        menu.performIdentifierAction(R.id.exit, 0);
        assertTrue(activity.isFinishing());
        // The card folder is deleted again so later tests start without one.
        Main2Activity.deleteDir(sd);
    }

    @Test
    public void adsStandInKeepsBannerHiddenAndButtonsWork() {
        start(true);
        // AdView's setAdListener keeps no listener and loadAd does nothing, so onAdLoaded never
        // arrives and the banner stays invisible.
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.adView).getVisibility());
        activity.findViewById(R.id.action_b1).performClick();
        // action_b1 still opens its dialog with no ad shown.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void pauseAndResumeKeepScrollPosition() throws Exception {
        for (int i = 10; i < 40; i++) {
            write(root, "f" + i + ".txt", "x");
        }
        start(true);
        list.setSelection(20);
        shadowOf(Looper.getMainLooper()).idle();
        int spot = list.getFirstVisiblePosition();
        controller.pause();
        // Scrolling to the top while paused checks that resume puts back the spot held at pause,
        // not the current one.
        list.setSelection(0);
        controller.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(spot, list.getFirstVisiblePosition());
    }
}
