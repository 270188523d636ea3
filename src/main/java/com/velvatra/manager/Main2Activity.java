/*
 * Shows the entries of one storage folder at a time in a list, and lets the user step into
 * folders, open files, go back up with the back key, switch between phone storage and a secondary
 * card from the drawer, and select rows to delete, rename or inspect. ListDir rebuilds the shared
 * fileList for a folder and the adapter draws it. curPath, curFolder and the positions stack must
 * be kept in step by every handler that changes folder. Two floating buttons show details of the
 * current folder and create a new folder in it. The drawer and both buttons show an interstitial
 * ad and then load a fresh one, and back presses and onDestroy clear the app cache folder.
 */
package com.velvatra.manager;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.util.LruCache;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.filemanagernew.ati_pak.R;
import com.getbase.floatingactionbutton.FloatingActionButton;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.navigation.NavigationView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Browses one storage folder at a time. curPath always ends with "/" and names the folder last
 * passed to ListDir, and fileList holds that folder's entries in display order.
 */
public class Main2Activity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {
    /**
     * Static and handed to the adapter in onCreate, so ListDir and the rename branch edit this
     * same list and then call notifyDataSetChanged; after ListDir its last element is a
     * placeholder Model whose file is null.
     */
    public static ArrayList<Model> fileList = new ArrayList<Model>();
    /**
     * Stack of scroll positions: the first visible row is pushed when a folder is entered and
     * popped by onBackPressed to restore the parent's scroll.
     */
    ArrayList<Integer> positions = new ArrayList<>();
    private static File rootInternal;
    private static File curFolder;
    private static String curPath;
    private TextView txt;
    static ListView listView;
    boolean phoneShown = true;
    ActionBar actionBar;
    /**
     * The rename dialog; its OK and Cancel listeners reach it through this field after
     * onActionItemClicked has returned.
     */
    Dialog dialog;
    InterstitialAd mInterstitialAd;
    AdView mAdView;
    AdRequest adRequest;

    /**
     * First visible row, saved in onPause and before a file is opened, and restored in onResume.
     */
    int pos = 0;

    MyAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main2);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        actionBar = getSupportActionBar();


        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawer.setDrawerListener(toggle);
        toggle.syncState();

        NavigationView navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);

        // Budget in KB: maxMemory is in bytes, dividing by 1024 gives KB, and one eighth is used,
        // so 256 MB gives 262144 / 8 = 32768 KB. sizeOf below also reports KB, so both sides use
        // the same unit.
        final int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 1024) / 8;
        mMemoryCache = new LruCache<String, Bitmap>(cacheSize) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount() / 1024;
            }
        };


        // File drops the trailing separator, so rootInternal prints without "/". The back handler
        // adds it again before comparing with curPath.
        rootInternal = new File(Environment.getExternalStorageDirectory() + "/");
        curPath = String.valueOf(Environment.getExternalStorageDirectory()) + "/";
        curFolder = rootInternal;

        // The banner stays invisible until the listener sees a loaded ad, so a request with no ad
        // leaves nothing visible.
        mAdView = findViewById(R.id.adView);
        AdRequest bannerRequest = new AdRequest.Builder().build();
        mAdView.loadAd(bannerRequest);
        mAdView.setVisibility(View.INVISIBLE);
        mAdView.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                mAdView.setVisibility(View.VISIBLE);
            }
        });

        //Add mobile ad

        mInterstitialAd = new InterstitialAd(this);
        mInterstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

        // interstitial ad
        adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_DEVICE_HASH")  // An example device ID
                .build();


        mInterstitialAd.loadAd(adRequest);

        txt = findViewById(R.id.textView2);
        txt.setText("Path:" + curPath);
        listView = findViewById(R.id.listView3);
        // mMemoryCache must already be built above, since the adapter receives it here along with
        // the static fileList.
        adapter = new MyAdapter(Main2Activity.this, fileList, mMemoryCache);
        registerForContextMenu(listView);
        listView.setAdapter(adapter);


        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The placeholder row at the end of the list has a null file, so tapping it does
                // nothing.
                if (fileList.get(position).file != null) {
                    // Built from curPath plus the name, which only works while curPath
                    // ends with "/" and matches the listed folder.
                    File sel = new File(curPath + fileList.get(position).file.getName());
                    // For a folder the scroll is pushed, the folder is listed, then curPath grows
                    // by its name, e.g. "/sdcard/" becomes "/sdcard/Music/".
                    if (sel.isDirectory()) {
                        positions.add(listView.getFirstVisiblePosition());
                        ListDir(sel);
                        curPath = curPath + sel.getName() + "/";
                    } else {
                        // Saving the scroll before handing the file to FileOpen lets onResume
                        // restore it when the user comes back.
                        pos = listView.getFirstVisiblePosition();
                        try {
                            FileOpen.openFile(Main2Activity.this, sel);
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                    txt.setText("Path:" + curPath);
                }
            }
        });


        // A long press starts the multi-select action mode, handled by ModeCallback.
        listView.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
        listView.setMultiChoiceModeListener(new ModeCallback());


        // On Android 6 and up the list is filled here only if write permission is already granted;
        // otherwise filling waits for onRequestPermissionsResult with the same request code 123.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            //request runtime by user
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                ActivityCompat.requestPermissions(
                        this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},
                        123);
            } else {
                Toast.makeText(this, rootInternal.getAbsolutePath(), Toast.LENGTH_SHORT).show();
                ListDir(curFolder);
            }
        } else {
            // runtime permissions are not needed below Android 6
            ListDir(curFolder);
        }


        FloatingActionButton action_a1 = findViewById(R.id.action_a1);
        action_a1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shows the loaded interstitial, then loads a new one so the next action has one
                // ready.
                mInterstitialAd.show();
                adRequest = new AdRequest.Builder()
                        .addTestDevice("YOUR_DEVICE_HASH")  // An example device ID
                        .build();

                mInterstitialAd.loadAd(adRequest);

                final Dialog dial = new Dialog(Main2Activity.this);
                dial.setContentView(R.layout.details_screen);
                dial.setCancelable(true);
                dial.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                TextView Name = dial.findViewById(R.id.textView4);
                TextView Path = dial.findViewById(R.id.textView6);
                TextView Date = dial.findViewById(R.id.textView8);
                TextView Size = dial.findViewById(R.id.textView10);
                TextView Files = dial.findViewById(R.id.textView12);
                // Details of the folder currently shown, built from curPath.
                File tmpFold = new File(curPath);
                // A folder whose name is "0" is labelled "Phone" instead.
                if (tmpFold.getName().equals("0")) {
                    Name.setText("Phone");
                } else {
                    Name.setText(tmpFold.getName());
                }

                Path.setText(curPath);
                // Date.toString is cut at the first capital G, so a time zone written as GMT...
                // and the year after it are dropped.
                Date.setText(new Date(tmpFold.lastModified()).toString().split("G")[0]);
                // folderSize walks every entry below the folder, hidden ones included.
                Size.setText(MyAdapter.getReadableSize(folderSize(tmpFold)));
                // children counts hidden entries too, so this can exceed the number of rows
                // ListDir shows.
                Files.setText(children(tmpFold).length + " items");
                Button b = dial.findViewById(R.id.button);
                b.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dial.dismiss();
                    }
                });
                dial.show();

            }
        });


        FloatingActionButton action_b1 = findViewById(R.id.action_b1);
        action_b1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mInterstitialAd.show();
                adRequest = new AdRequest.Builder()
                        .addTestDevice("YOUR_DEVICE_HASH")  // An example device ID
                        .build();

                mInterstitialAd.loadAd(adRequest);


                // New-folder dialog; it reuses the rename layout.
                final Dialog dial = new Dialog(Main2Activity.this);
                dial.setContentView(R.layout.rename_file);
                dial.setCancelable(true);
                dial.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                Button OK, CANCEL;
                OK = dial.findViewById(R.id.ok);
                CANCEL = dial.findViewById(R.id.cancel);
                final EditText newName = dial.findViewById(R.id.editText);


                OK.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // With an empty name nothing happens and the dialog stays open.
                        if (!newName.getText().toString().isEmpty()) {
                            // curPath ends with "/", so plain concatenation gives a child of the
                            // current folder.
                            File tmpNewFile = new File(curPath + newName.getText().toString());


                            if (!tmpNewFile.exists()) {
                                Log.d(">>>>>>>", curPath + newName.getText().toString());
                                tmpNewFile.mkdir();
                                // Re-lists curFolder, the folder last passed to ListDir, so the
                                // new folder appears as a row.
                                ListDir(curFolder);
                                Log.d(">>>>>>>", " yes");
                            } else {
                                Toast.makeText(Main2Activity.this, "Folder already exists.", Toast.LENGTH_LONG).show();
                            }
                            dial.dismiss();

                        }
                    }
                });


                CANCEL.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dial.dismiss();
                    }
                });
                dial.show();

            }
        });


    }

    /**
     * Tracks which rows are checked while the action mode is active and runs delete, rename or
     * details on them.
     */
    private class ModeCallback implements AbsListView.MultiChoiceModeListener {
        /**
         * Checked positions in the order they were checked. It is created in onCreateActionMode
         * and cleared after a delete or rename. Index 0, the first row checked, is the one rename
         * and details use.
         */
        List<Integer> positionsList;

        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            actionBar.hide();
            getMenuInflater().inflate(R.menu.list_select_menu, menu);
            mode.setTitle("Select Items");
            positionsList = new ArrayList<>();

            return true;
        }

        public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
            // The subtitle follows the list's own checked count, not positionsList.
            final int checkedCount = listView.getCheckedItemCount();
            switch (checkedCount) {
                case 0:
                    mode.setSubtitle(null);
                    break;
                case 1:
                    mode.setSubtitle("One item selected");
                    break;
                default:
                    mode.setSubtitle(checkedCount + " items selected");
                    break;
            }
            if (checked) {
                positionsList.add(position);
            } else {
                // indexOf boxes position and finds that value, and remove(int) then drops it by
                // index, so the position itself is removed rather than the element at index
                // position.
                positionsList.remove(positionsList.indexOf(position));
            }

            // Rename is enabled only while zero or one row is checked.
            if (positionsList.size() > 1) {
                mode.getMenu().findItem(R.id.rename).setEnabled(false);
            } else {
                mode.getMenu().findItem(R.id.rename).setEnabled(true);
            }
        }

        public boolean onActionItemClicked(final ActionMode actionMode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.delete:
                    DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case DialogInterface.BUTTON_POSITIVE:
                                    // resolve all selected items first, since removing shifts positions
                                    List<Model> selected = new ArrayList<>();
                                    for (int i = 0; i < positionsList.size(); i++) {
                                        selected.add(adapter.getItem(positionsList.get(i)));
                                    }
                                    for (Model tmp : selected) {
                                        // Deletes children first, then the entry itself. See
                                        // deleteDir. An entry the system refuses to delete stays
                                        // listed.
                                        if (deleteDir(tmp.file)) {
                                            adapter.remove(tmp);
                                            Toast.makeText(Main2Activity.this, "Record Deleted Successfully.", Toast.LENGTH_SHORT).show();
                                        }
                                    }
                                    // Finishing the mode also runs onDestroyActionMode.
                                    positionsList.clear();
                                    getSupportActionBar().show();
                                    actionMode.finish();
                                    break;

                                case DialogInterface.BUTTON_NEGATIVE:
                                    //No button clicked
                                    break;
                            }
                        }
                    };

                    // Confirmation dialog; only "Yes" reaches the delete branch above.
                    AlertDialog.Builder builder = new AlertDialog.Builder(Main2Activity.this);
                    builder.setMessage("Are you sure?").setPositiveButton("Yes", dialogClickListener)
                            .setNegativeButton("No", dialogClickListener).show();

                    break;


                case R.id.rename:

                    dialog = new Dialog(Main2Activity.this);
                    dialog.setContentView(R.layout.rename_file);
                    dialog.setCancelable(true);
                    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                    Button OK, CANCEL;
                    OK = dialog.findViewById(R.id.ok);
                    CANCEL = dialog.findViewById(R.id.cancel);
                    final EditText newName = dialog.findViewById(R.id.editText);

                    // Rename acts on the first checked row, since the menu item is disabled when
                    // more than one is checked.
                    final Model selectedItem = adapter.getItem(positionsList.get(0));
                    // Prefills the text before the first dot, e.g. "report.final.pdf" gives
                    // "report" and a folder "my.dir" gives "my".
                    newName.setText(selectedItem.file.getName().split("\\.")[0]);
                    OK.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View view) {
                            if (!newName.getText().toString().isEmpty()) {
                                File tmpNewFile;
                                if (!selectedItem.file.isDirectory()) {
                                    String[] list = selectedItem.file.getName().split("\\.");
                                    // Keeps only the last dot-separated part as the extension.
                                    // Renaming "report.final.pdf" to "x" gives "x.pdf". A file
                                    // with no dot, like "README", becomes just "x".
                                    tmpNewFile = new File(selectedItem.file.getParentFile(), newName.getText().toString() + (list.length > 1 ? "." + list[list.length - 1] : ""));
                                } else {
                                    // Folders take the new name exactly as typed, with no
                                    // extension kept.
                                    tmpNewFile = new File(selectedItem.file.getParentFile(), newName.getText().toString());
                                }

                                // renameTo returns false on failure; the list is then left as it
                                // was, but the mode still ends below.
                                boolean success = selectedItem.file.renameTo(tmpNewFile);
                                if (success) {
                                    Toast.makeText(Main2Activity.this, "File renamed successfully. ", Toast.LENGTH_SHORT).show();
                                    // Swaps the old row for a new Model at the same position. A
                                    // folder is measured again, while a file keeps its icon and
                                    // thumbKind because its extension is kept.
                                    adapter.remove(adapter.getItem(positionsList.get(0)));
                                    if (tmpNewFile.isDirectory())
                                        fileList.add(positionsList.get(0), new Model(tmpNewFile, false, R.mipmap.folder, folderSize(tmpNewFile), children(tmpNewFile).length, 1));
                                    else
                                        fileList.add(positionsList.get(0), new Model(tmpNewFile, false, selectedItem.icon, tmpNewFile.length(), selectedItem.numOfFiles, selectedItem.thumbKind));
                                    adapter.notifyDataSetChanged();
                                }
                                newName.setText("");
                                positionsList.clear();
                                actionMode.finish();
                                getSupportActionBar().show();
                                adapter.notifyDataSetChanged();
                                dialog.dismiss();
                            } else {
                                // With an empty name the field shows an error and the dialog stays
                                // open.
                                newName.setError("Please enter a name.");
                            }
                        }
                    });


                    CANCEL.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();


                    break;

                case R.id.details:

                    final Dialog dial = new Dialog(Main2Activity.this);
                    dial.setContentView(R.layout.details_screen);
                    dial.setCancelable(true);
                    dial.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                    TextView Name = dial.findViewById(R.id.textView4);
                    TextView Path = dial.findViewById(R.id.textView6);
                    TextView Date = dial.findViewById(R.id.textView8);
                    TextView Size = dial.findViewById(R.id.textView10);
                    TextView Files = dial.findViewById(R.id.textView12);
                    TextView pathLabel = dial.findViewById(R.id.textView5);
                    TextView dateLabel = dial.findViewById(R.id.textView7);
                    TextView sizeLabel = dial.findViewById(R.id.textView9);
                    TextView filesLabel = dial.findViewById(R.id.textView11);
                    Button b = dial.findViewById(R.id.button);
                    b.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dial.dismiss();
                        }
                    });

                    // One checked row gets full details; several get totals, with the labels
                    // reused.
                    if (positionsList.size() == 1) {

                        if (adapter.getItem(positionsList.get(0)).file.isDirectory()) {
                            Name.setText(adapter.getItem(positionsList.get(0)).file.getName());
                            dial.setTitle(adapter.getItem(positionsList.get(0)).file.getName());
                        } else {
                            // For a file, Name shows "File" and the title shows its name up to the
                            // first dot.
                            Name.setText("File");
                            dial.setTitle(adapter.getItem(positionsList.get(0)).file.getName().split("\\.")[0]);
                        }

                        Path.setText(adapter.getItem(positionsList.get(0)).file.getPath());
                        Date.setText(new Date(adapter.getItem(positionsList.get(0)).file.lastModified()).toString().split("G")[0]);
                        // ListDir stores 0 for a folder's size, so a folder is sized here.
                        Size.setText(MyAdapter.getReadableSize(adapter.getItem(positionsList.get(0)).file.isDirectory() ?
                                folderSize(adapter.getItem(positionsList.get(0)).file) : adapter.getItem(positionsList.get(0)).size));
                        // ListDir stores the child count for folders and 0 for files.
                        Files.setText("" + adapter.getItem(positionsList.get(0)).numOfFiles);
                    } else {

                        Name.setText(positionsList.size() + " items selected.");
                        Path.setText(adapter.getItem(positionsList.get(0)).file.getPath());
                        Files.setVisibility(View.INVISIBLE);
                        filesLabel.setVisibility(View.INVISIBLE);
                        // Folders are sized with folderSize and files with length. count adds
                        // numOfFiles, which is 0 for files, so a folder with 3 entries plus one
                        // file gives "3 items".
                        long totalSize = adapter.getItem(positionsList.get(0)).file.isDirectory() ?
                                folderSize(adapter.getItem(positionsList.get(0)).file) : adapter.getItem(positionsList.get(0)).file.length();
                        int count = 0;
                        count += adapter.getItem(positionsList.get(0)).numOfFiles;
                        String names = adapter.getItem(positionsList.get(0)).file.getName();
                        for (int i = 1; i < positionsList.size(); i++) {
                            Model tmp = adapter.getItem(positionsList.get(i));
                            totalSize += tmp.file.isDirectory() ? folderSize(tmp.file) : tmp.file.length();
                            count += tmp.numOfFiles;
                            names += "\n" + tmp.file.getName();
                        }
                        // The labels are renamed so that Path holds the names one per line, Date
                        // the total size and Size the item count.
                        dateLabel.setText("Total size ");
                        pathLabel.setText("Name         ");
                        sizeLabel.setText("Contains ");
                        Path.setText(names);
                        Date.setText(MyAdapter.getReadableSize(totalSize));
                        Size.setText(count + " items");
                    }

                    dial.show();
                    break;

                default:
                    // Any other menu item only shows a toast with its title.
                    Toast.makeText(Main2Activity.this, "Clicked " + item.getTitle(), Toast.LENGTH_SHORT).show();
                    break;
            }
            return true;
        }

        /**
         * Shows again the action bar that onCreateActionMode hid.
         */
        public void onDestroyActionMode(ActionMode mode) {
            mode.finish();
            actionBar.show();
        }

        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the list the menu needs no update.
            return false;
        }
    }


    void ListDir(File f) {
        // Only curFolder is set here, so callers must set curPath to match themselves.
        curFolder = f;
        File[] files = children(f);
        fileList.clear();
        for (File file : files) {
            // Names starting with "." are skipped, so hidden entries never get a row.
            if (file.getName().charAt(0) != '.') {
                if (file.isDirectory()) {
                    // Folder rows store size 0 and the direct child count, hidden entries
                    // included.
                    fileList.add(new Model(file, false, R.mipmap.folder, 0, children(file).length, 1));
                    adapter.notifyDataSetChanged();
                } else {
                    // The extension is the text after the last dot, matched case-sensitively:
                    // "photo.JPG" falls to default, and a name with no dot such as "Makefile" is
                    // its own last part and also falls to default.
                    String[] arr = file.getName().split("\\.");
                    switch (arr[arr.length - 1]) {
                        case "jpg":
                        case "png":
                        case "jpeg":
                            // Images get thumbKind 2, mp4 gets thumbKind 0 with icon 0, and all
                            // others get 1; MyAdapter reads these values.
                            fileList.add(new Model(file, false, R.mipmap.text, file.length(), 0, 2));
                            break;
                        case "mp3":
                            fileList.add(new Model(file, false, R.mipmap.mp3, file.length(), 0, 1));
                            break;
                        case "mp4":
                            fileList.add(new Model(file, false, 0, file.length(), 0, 0));
                            break;
                        case "pdf":
                            fileList.add(new Model(file, false, R.mipmap.pdf, file.length(), 0, 1));
                            break;
                        case "zip":
                        case "rar":
                            fileList.add(new Model(file, false, R.mipmap.rar, file.length(), 0, 1));
                            break;
                        case "xls":
                        case "xlsx":
                            fileList.add(new Model(file, false, R.mipmap.xls, file.length(), 0, 1));
                            break;
                        case "doc":
                        case "docx":
                            fileList.add(new Model(file, false, R.mipmap.doc, file.length(), 0, 1));
                            break;
                        case "ppt":
                        case "pptx":
                            fileList.add(new Model(file, false, R.mipmap.ppt, file.length(), 0, 1));
                            break;
                        default:
                            fileList.add(new Model(file, false, R.mipmap.text, file.length(), 0, 1));
                    }

                    adapter.notifyDataSetChanged();
                }
            }
        }
        // The placeholder with a null file is appended after all entries; onItemClick skips it.
        fileList.add(new Model(null, false, 0, 0, 0, 1));
        adapter.notifyDataSetChanged();
    }

    // total size of a folder and everything below it
    public static long folderSize(File directory) {
        // Starts from the folder's own length. A folder of length 4096 holding a 100-byte file and
        // a subfolder of length 4096 with a 50-byte file gives 4096 + 100 + 4096 + 50 = 8342.
        long length = directory.length();
        for (File file : children(directory)) {
            if (file.isFile())
                length += file.length();
            else
                length += folderSize(file);
        }
        return length;
    }

    // entries of a folder, hidden ones too; an unreadable folder lists as null and gives none
    static File[] children(File directory) {
        // listFiles returns null for a non-folder or an unreadable folder, which becomes an empty
        // array, so loops over the result are skipped.
        File[] files = directory.listFiles();
        return files != null ? files : new File[0];
    }

    /**
     * Reads an environment variable, which may hold several paths joined by ":", and returns the
     * first that exists. Failing that it tries the fallback paths, and returns null if none
     * exists. Callers here pass only the name, so paths is an empty array.
     */
    private File getDirectory(String variableName, String... paths) {
        String rawExternalStorage = System.getenv(variableName);
        if (!TextUtils.isEmpty(rawExternalStorage)) {
            if (rawExternalStorage.contains(":")) {
                String[] rawExternalStorages = rawExternalStorage.split(":");

                for (String storage : rawExternalStorages) {
                    File f = new File(storage);
                    if (f.exists()) {
                        return f;
                    }
                }
            } else {
                File rawExternalStorageFile = new File(rawExternalStorage);
                if (rawExternalStorageFile.exists()) {
                    return rawExternalStorageFile;
                }
            }
        }

        if (paths != null && paths.length > 0) {
            for (String path : paths) {
                File file = new File(path);
                if (file.exists()) {
                    return file;
                }
            }
        }
        return null;
    }

    // storage permission result
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        // Only request code 123 is handled, and only the first result, the write permission, is
        // checked.
        switch (requestCode) {
            case 123: {
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // permission granted: create the app folder and list files
                    File fileDoc = new File(Environment.getExternalStorageDirectory() + File.separator + "/Android/data/com.example.appdata/");

                    if (!fileDoc.exists()) {
                        fileDoc.mkdirs();
                    }
                    ListDir(curFolder);
                }
                return;
            }
        }
    }

    //on pause and on resume listview position

    @Override
    public void onPause() {
        super.onPause();
        // Saves the scroll so onResume can restore it.
        pos = listView.getFirstVisiblePosition();
        listView.setSelection(pos);
    }

    @Override
    public void onResume() {
        super.onResume();
        listView.setSelection(pos);
    }

    @Override
    public void onBackPressed() {
        // clear cache
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        // The cache is cleared on every back press, even one that only closes the drawer.
        File dir = getCacheDir();
        if (dir != null && dir.isDirectory()) {
            deleteDir(dir);
        }
        mMemoryCache.evictAll();
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {

            // The SD root with a trailing "/", or "" when no card is found, which curPath never
            // equals.
            String ex = getDirectory("SECONDARY_STORAGE") != null ? getDirectory("SECONDARY_STORAGE").getAbsolutePath() + "/" : "";
            // Back at either storage root leaves the activity.
            if (curPath.equals(rootInternal + "/") || curPath.equals(ex)) {
                super.onBackPressed();
            } else {

                // Going up: curPath becomes the parent path plus "/", and ListDir sets curFolder
                // to that parent.
                curPath = curFolder.getParentFile().getPath() + "/";
                ListDir(curFolder.getParentFile());


                // Restores the scroll pushed when this folder was entered, if the stack has one.
                if (positions.size() > 0) {
                    listView.setSelection(positions.get(positions.size() - 1));
                    positions.remove(positions.size() - 1);
                }
                txt.setText("Path:" + curFolder.getAbsolutePath());
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Nothing is inflated, so the options menu gets no items.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        //ad show
        mInterstitialAd.show();
        // A fresh interstitial is loaded after each show so the next action has one.
        adRequest = new AdRequest.Builder()
                .addTestDevice("YOUR_DEVICE_HASH")  // An example device ID
                .build();

        mInterstitialAd.loadAd(adRequest);

        // phoneShown is true while phone storage is shown. Picking the storage already shown only
        // closes the drawer, though the interstitial still shows.
        if (id == R.id.sdcard && phoneShown) {
            if (getDirectory("SECONDARY_STORAGE") == null) {
                Toast.makeText(this, "SD-Card not found.", Toast.LENGTH_LONG).show();
            } else {
                curPath = getDirectory("SECONDARY_STORAGE").getAbsolutePath() + "/";
                txt.setText("Path:" + curPath);
                ListDir(new File(curPath));
                phoneShown = false;
            }
        } else if (id == R.id.phone && !phoneShown) {
            curPath = String.valueOf(Environment.getExternalStorageDirectory()) + "/";
            txt.setText("Path:" + curPath);
            ListDir(new File(curPath));
            phoneShown = true;
        } else if (id == R.id.exit) {
            // Exit calls the framework back handler directly, skipping the cache clearing and
            // folder stepping in onBackPressed.
            super.onBackPressed();
        }
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // The app cache folder is emptied again when the activity is destroyed.
        File dir = getCacheDir();
        if (dir != null && dir.isDirectory()) {
            deleteDir(dir);
        }

    }

    /**
     * Bitmap cache, sized in KB in onCreate, shared with the adapter and emptied on every back
     * press.
     */
    private LruCache<String, Bitmap> mMemoryCache;

    /**
     * Deletes depth first: every child is deleted before its folder. On the first child that fails
     * it returns false at once, leaving the entries already deleted gone. A plain file skips the
     * loop and is deleted directly.
     */
    public static boolean deleteDir(File dir) {
        if (dir != null && dir.isDirectory()) {
            String[] children = dir.list();
            // list returns null for an unreadable folder; the loop is then skipped and the final
            // delete decides the result.
            for (int i = 0; children != null && i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }

        return dir.delete();
    }
}
