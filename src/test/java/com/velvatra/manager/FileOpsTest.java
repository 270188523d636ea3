/*
 * Checks Main2Activity's file operations: the folder details and new-folder buttons, multiple
 * selection with its action mode, and delete, rename and details from that mode's menu. select
 * checks rows and fetches the list's private action mode, whose menu items the tests trigger;
 * clickInDialog types into the latest dialog and presses a button. Each test then checks the files
 * on disk and the names listed again.
 */
package com.velvatra.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.os.SystemClock;
import android.view.ActionMode;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.filemanagernew.ati_pak.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.time.Duration;
import java.util.Arrays;

public class FileOpsTest extends ActivityTest {

    /** Checks the rows as long presses do, and returns the list's action mode. */
    private ActionMode select(String... names) {
        for (String name : names) {
            // setItemChecked starts the list's action mode if none runs yet, so later calls add to
            // the same mode and its callback sees each change.
            list.setItemChecked(position(name), true);
        }
        return ReflectionHelpers.getField(list, "mChoiceActionMode");
    }

    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    private Dialog clickInDialog(int button, String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText)).setText(name);
        dialog.findViewById(button).performClick();
        return dialog;
    }

    @Test
    public void detailsOfCurrentFolder() throws Exception {
        write(root, "a.txt", "12345");
        // a.txt is 5 bytes and .b is 3, so the expected size below is root's own length plus 8,
        // hidden file included.
        write(root, ".b", "123");
        start(true);
        activity.findViewById(R.id.action_a1).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Phone", text(dialog, R.id.textView4));
        assertEquals(root + "/", text(dialog, R.id.textView6));
        assertEquals(MyAdapter.getReadableSize(root.length() + 8), text(dialog, R.id.textView10));
        // The count also includes the hidden .b, though the list does not show it.
        assertEquals("2 items", text(dialog, R.id.textView12));
        // The plain button closes the details dialog.
        dialog.findViewById(R.id.button).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void newFolderIsMadeAndListed() {
        start(true);
        activity.findViewById(R.id.action_b1).performClick();
        Dialog dialog = clickInDialog(R.id.ok, "Docs");
        assertTrue(new File(root, "Docs").isDirectory());
        assertEquals(Arrays.asList("Docs"), names());
        // A valid name creates the folder, relists it and dismisses the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void newFolderRefusesExistingAndEmptyNames() {
        new File(root, "Docs").mkdir();
        start(true);
        activity.findViewById(R.id.action_b1).performClick();
        // An empty name leaves the dialog open; an existing name shows a toast instead of creating
        // anything.
        assertTrue(clickInDialog(R.id.ok, "").isShowing());
        clickInDialog(R.id.ok, "Docs");
        assertEquals("Folder already exists.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void selectingRowsCountsThemAndTurnsRenameOff() throws Exception {
        write(root, "a.txt", "a");
        write(root, "b.txt", "b");
        start(true);
        ActionMode mode = select("a.txt");
        assertEquals("Select Items", mode.getTitle());
        // With one row checked the subtitle spells out one item and rename is on.
        assertEquals("One item selected", mode.getSubtitle());
        assertTrue(mode.getMenu().findItem(R.id.rename).isEnabled());

        select("b.txt");
        assertEquals("2 items selected", mode.getSubtitle());
        // Two checked rows turn rename off, since it acts on a single item.
        assertFalse(mode.getMenu().findItem(R.id.rename).isEnabled());

        list.setItemChecked(position("b.txt"), false);
        // Unchecking back to one row turns rename on again.
        assertTrue(mode.getMenu().findItem(R.id.rename).isEnabled());
    }

    @Test
    public void longPressOnTrailingBlankRowSelectsNothing() throws Exception {
        write(root, "a.txt", "a");
        start(true);
        // The last child is the placeholder row after a.txt; with two rows and no scrolling, the
        // child index equals the list position.
        View blank = list.getChildAt(list.getCount() - 1);
        float x = blank.getWidth() / 2f, y = blank.getTop() + blank.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // Holding for a second passes the long-press timeout, so an enabled row would be checked
        // here; isEnabled is false for the placeholder.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        assertEquals(0, list.getCheckedItemCount());
    }

    @Test
    public void deleteAsksThenDeletesFolderWithContents() throws Exception {
        File folder = new File(root, "Old");
        write(new File(folder, "sub"), "a.txt", "a");
        write(root, "keep.txt", "k");
        start(true);

        ActionMode mode = select("Old");
        mode.getMenu().performIdentifierAction(R.id.delete, 0);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // The negative button cancels: the folder must survive.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(folder.exists());

        // The same action mode's menu is used again for the real delete.
        mode.getMenu().performIdentifierAction(R.id.delete, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The folder goes with its nested sub folder and file, and the relisting keeps keep.txt.
        assertFalse(folder.exists());
        assertEquals(Arrays.asList("keep.txt"), names());
    }

    @Test
    public void renameKeepsLastExtensionAndPlace() throws Exception {
        write(root, "report.final.pdf", "%PDF");
        write(root, "zeta.txt", "z");
        start(true);
        int place = position("report.final.pdf");

        select("report.final.pdf").getMenu().performIdentifierAction(R.id.rename, 0);
        // The edit box is prefilled with the name up to the first dot, so "final" is not offered.
        assertEquals("report", text(ShadowDialog.getLatestDialog(), R.id.editText));
        clickInDialog(R.id.ok, "x");
        // Typing "x" gives x.pdf: only the last extension is put back.
        assertTrue(new File(root, "x.pdf").exists());
        // The renamed row is checked against the index the file had before the rename.
        assertEquals(place, position("x.pdf"));
    }

    @Test
    public void renameFolderTakesNameAsTypedAndRefusesEmpty() throws Exception {
        write(new File(root, "a.b"), "f.txt", "f");
        start(true);

        select("a.b").getMenu().performIdentifierAction(R.id.rename, 0);
        Dialog dialog = clickInDialog(R.id.ok, "");
        // An empty name sets an error on the edit box rather than renaming.
        assertEquals("Please enter a name.", ((EditText) dialog.findViewById(R.id.editText)).getError());
        clickInDialog(R.id.ok, "c");
        // A folder takes the typed name with no extension kept, even though "a.b" has a dot, and
        // its contents move with it.
        assertTrue(new File(root, "c/f.txt").exists());
        assertEquals(Arrays.asList("c"), names());
    }

    @Test
    public void detailsOfOneSelectedFolderShowItsSize() throws Exception {
        File folder = new File(root, "Music");
        write(folder, "a.mp3", "12345");
        start(true);
        select("Music").getMenu().performIdentifierAction(R.id.details, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Music", text(dialog, R.id.textView4));
        // For one folder the path has no trailing slash, and the count is a bare "1" for its one
        // file, with no "items".
        assertEquals(folder.getPath(), text(dialog, R.id.textView6));
        assertEquals(MyAdapter.getReadableSize(Main2Activity.folderSize(folder)), text(dialog, R.id.textView10));
        assertEquals("1", text(dialog, R.id.textView12));
    }

    @Test
    public void unreadableFolderIsListedAndItsDetailsShow() throws Exception {
        start(true);
        // Root may read any folder here, so this one fails its listing as an unreadable one does.
        File locked = new File(root, "Locked") {
            @Override
            public File[] listFiles() {
                return null;
            }
        };
        locked.mkdir();
        // A new File with root's path lets ListDir see the same place while its listing returns
        // only the locked folder.
        activity.ListDir(new File(root.getPath()) {
            @Override
            public File[] listFiles() {
                return new File[]{locked};
            }
        });
        // A folder whose listing fails is still shown as a row.
        assertEquals(Arrays.asList("Locked"), names());
        select("Locked").getMenu().performIdentifierAction(R.id.details, 0);
        // With no listing to sum, the test expects details to show the folder's own length.
        assertEquals(MyAdapter.getReadableSize(locked.length()), text(ShadowDialog.getLatestDialog(), R.id.textView10));
        // Listing the locked folder itself yields no real entries.
        activity.ListDir(locked);
        assertTrue(names().isEmpty());
    }

    @Test
    public void detailsOfSeveralShowNamesTotalSizeAndCount() throws Exception {
        File folder = new File(root, "Music");
        write(folder, "a.mp3", "12345");
        write(folder, "b.mp3", "1");
        write(root, "notes.txt", "123");
        start(true);
        select("Music", "notes.txt").getMenu().performIdentifierAction(R.id.details, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // With several rows the heading counts them, and the names are joined one per line.
        assertEquals("2 items selected.", text(dialog, R.id.textView4));
        assertEquals("Music\nnotes.txt", text(dialog, R.id.textView6));
        // The total adds folderSize of Music and the 3 bytes of notes.txt; here textView8 holds
        // the size and textView10 the count, unlike the one-folder dialog where textView10 holds
        // the size.
        assertEquals(MyAdapter.getReadableSize(Main2Activity.folderSize(folder) + 3), text(dialog, R.id.textView8));
        assertEquals("2 items", text(dialog, R.id.textView10));
    }
}
