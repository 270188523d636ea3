/*
 * Sets up Robolectric tests of Main2Activity: before each test a fresh temporary folder becomes
 * external storage and the static fileList is emptied. A test then writes its files with write,
 * calls start to run the activity through setup, and reads the result back through names,
 * position, tap and path. Files meant for the first listing must be written before start.
 */
package com.velvatra.manager;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.widget.ListView;
import android.widget.TextView;

import com.filemanagernew.ati_pak.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** Starts Main2Activity as Android does, on a fresh phone storage named "0" as on a device. */
@RunWith(RobolectricTestRunner.class)
public abstract class ActivityTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    File root;
    ActivityController<Main2Activity> controller;
    Main2Activity activity;
    ListView list;

    @Before
    public void makeStorage() throws IOException {
        root = tmp.newFolder("0");
        // Storage lookups in the activity then land in this per-test folder, which the rule
        // deletes after the test.
        ShadowEnvironment.setExternalStorageDirectory(root.toPath());
        // A new process starts with an empty list.
        Main2Activity.fileList.clear();
    }

    void start(boolean permitted) {
        // With permitted false nothing is granted, so a test can watch the activity ask for
        // storage access.
        if (permitted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                    Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        // setup drives create, start, resume and visible, so the first listing is on screen when
        // start returns.
        controller = Robolectric.buildActivity(Main2Activity.class).setup();
        activity = controller.get();
        list = activity.findViewById(R.id.listView3);
    }

    static File write(File dir, String name, String text) throws IOException {
        // Parents are made first so nested targets such as root/Music work; an existing file is
        // overwritten.
        dir.mkdirs();
        File file = new File(dir, name);
        try (FileWriter out = new FileWriter(file)) {
            out.write(text);
        }
        return file;
    }

    List<String> names() {
        List<String> names = new ArrayList<>();
        for (Model model : Main2Activity.fileList) {
            // The placeholder row has a null file and is skipped; because ListDir appends it after
            // the real rows, an index in names is also the row's list position, and position gives
            // -1 for a missing name.
            if (model.file != null) {
                names.add(model.file.getName());
            }
        }
        return names;
    }

    int position(String name) {
        return names().indexOf(name);
    }

    void tap(String name) {
        // A null view and id 0 are enough for the list to call its item click listener at that
        // position.
        list.performItemClick(null, position(name), 0);
    }

    String path() {
        return ((TextView) activity.findViewById(R.id.textView2)).getText().toString();
    }
}
