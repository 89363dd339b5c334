/*
 * Robolectric tests drive the viewAllFiles screen using real files in a temporary folder and
 * entries seeded through AppUtils.addFileEntry. They then check the activity's tabs, its in-memory
 * path lists, its dialogs and the lists it stores in the app's files directory. Helpers seed
 * entries with rising timestamps, open the activity, tap rows and dialog items, and idle the main
 * looper after each tap so that posted callbacks run before the asserts. The dialog helpers act
 * only on the latest alert dialog, so each test calls them in the order the screens open dialogs.
 */
package com.seldetra.ebookconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TabHost;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * viewAllFiles: the two lists, the first-visit notice, the file actions and Delete all.
 */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FilesScreenTest {

    /**
     * Each test gets a fresh directory that is removed afterwards, so files seeded by one test
     * never show up in another test's lists.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    Application app;
    /**
     * Starting stamp for seeded entries. add raises it by 60000 before each entry, so the first
     * add stores 1300000060000 and the second 1300000120000. Call order therefore decides which
     * entry counts as newer.
     */
    long time = 1300000000000L;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Mounted by default so that paths on external storage count as readable. The first test
        // switches to unmounted for one phase only.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** A real file, listed the way the done screen lists files ("original" or "converted"). */
    String add(String type, File dir, String name) throws Exception {
        File f = new File(dir, name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write("some text".getBytes());
        }
        // The stamp is stored as a decimal string beside the path, which is the same form the
        // screen reads back when it sorts rows.
        AppUtils.addFileEntry(app, type, f.getPath(), String.valueOf(time += 60000));
        return f.getPath();
    }

    viewAllFiles open() {
        // setup() runs create, start and resume, so the lists are already loaded and any
        // first-visit notice is already shown when this returns.
        return Robolectric.buildActivity(viewAllFiles.class).setup().get();
    }

    static AlertDialog latest() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    static String message() {
        // Throws a NullPointerException when no alert dialog has been shown since the last reset.
        return shadowOf(latest()).getMessage().toString();
    }

    /** Taps the item with this label in the latest list dialog. */
    static void pick(String label) {
        CharSequence[] items = shadowOf(latest()).getItems();
        // Labels are matched exactly with equals. The assertion message prints every offered item,
        // so a changed label is easy to spot.
        int i = Arrays.asList(items).indexOf(label);
        assertTrue(label + " in " + Arrays.toString(items), i >= 0);
        shadowOf(latest()).clickOnItem(i);
        // Runs whatever the click posted to the main looper, such as opening the next dialog,
        // before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    static void yes() {
        // Presses the positive button of the newest dialog only, so the confirmation must be the
        // last dialog opened.
        latest().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    static void row(ListView list, int position) {
        // performItemClick needs a row view, so a fresh one is built from the adapter; the
        // position is also passed as the row id.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /**
     * Depth-first search that returns the first Button whose text matches exactly, or null when
     * none matches.
     */
    static Button button(View view, String text) {
        if (view instanceof Button && text.equals(((Button) view).getText().toString())) return (Button) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                Button b = button(((ViewGroup) view).getChildAt(i), text);
                if (b != null) return b;
            }
        }
        return null;
    }

    static List<String> stored(List<?> list) {
        String[] paths = new String[list.size()];
        // Each stored entry is the path and the stamp joined by "@######@". Keeping the first part
        // lets asserts compare plain paths, e.g. path + "@######@1300000060000" becomes just path.
        for (int i = 0; i < paths.length; i++) paths[i] = AppUtils.splitString((String) list.get(i), "@######@")[0];
        return Arrays.asList(paths);
    }

    @Test
    public void listsShowNewestFirstDropMissingFilesAndSurviveRestart() throws Exception {
        File dir = tmp.getRoot();
        File ext = Environment.getExternalStorageDirectory();
        String a = add("original", dir, "a.txt");
        String gone = add("original", dir, "gone.txt");
        String onCard = add("original", ext, "card.txt");
        String b = add("original", dir, "b.txt");
        String c = add("converted", dir, "c.epub");
        String d = add("converted", dir, "d.epub");
        // The entries stay stored while their files disappear, so the screen has to decide what to
        // keep.
        new File(gone).delete();
        new File(onCard).delete();

        // Unmounted: the link to the card file stays, the other missing one goes.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // Opened while the card is unmounted, so the missing card file cannot be confirmed gone.
        viewAllFiles files = open();
        TabHost.TabSpec first = shadowOf(files.tabHost).getSpecByTag("Toriginal");
        TabHost.TabSpec second = shadowOf(files.tabHost).getSpecByTag("Tconverted");
        assertEquals("Source files", shadowOf(first).getText());
        assertSame(files.sourceContainer, shadowOf(first).getContentView());
        assertEquals("Converted files", shadowOf(second).getText());
        assertSame(files.convertedContainer, shadowOf(second).getContentView());
        // b was added after a and has the larger stamp, so it is listed first; gone.txt is
        // dropped.
        assertEquals(Arrays.asList(b, a), files.sourcePaths);
        assertEquals(Arrays.asList(d, c), files.convertedPaths);
        // "some text" is 9 bytes, shown as "9.0 Byte(s)". line3 holds the parent directory.
        assertEquals("b.txt (9.0 Byte(s))", files.sourceRows.get(0).get("line1"));
        assertEquals(dir.getPath(), files.sourceRows.get(0).get("line3"));
        assertTrue(stored(files.linkLists.entries).contains(onCard));
        assertFalse(stored(files.linkLists.entries).contains(gone));
        // Leaving the screen is what writes DataAllFiles, which the next step checks.
        files.onBackPressed();

        // The lists are kept in DataAllFiles and read back, still newest first.
        assertTrue(new File(app.getFilesDir(), "DataAllFiles").isFile());
        // Remounting lets the screen confirm that the card file is missing.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        files = open();
        assertEquals(Arrays.asList(b, a), files.sourcePaths);
        assertEquals(Arrays.asList(d, c), files.convertedPaths);
        // Mounted: the card file is really gone, so is its link.
        assertFalse(stored(files.linkLists.entries).contains(onCard));
        files.onBackPressed();
        // The stored order is oldest first (a, b) even though the screen shows b, a.
        assertEquals(Arrays.asList(a, b), stored(AppUtils.loadFileLists(app).entries));
    }

    @Test
    public void unreadableStoredListsStartEmpty() throws Exception {
        // The file content is not a stored list. The screen must ignore it and still list the
        // newly seeded entry.
        try (FileOutputStream out = new FileOutputStream(new File(app.getFilesDir(), "DataAllFiles"))) {
            out.write("not a stored list".getBytes());
        }
        String a = add("original", tmp.getRoot(), "a.txt");
        assertEquals(Arrays.asList(a), open().sourcePaths);
    }

    @Test
    public void noticeShowsOnEveryVisitUntilItsBoxIsTicked() {
        open();
        assertEquals("Information", shadowOf(latest()).getTitle().toString());
        yes();
        ShadowAlertDialog.reset();
        viewAllFiles files = open();
        assertNotNull(latest());
        // Only ticking the box before confirming stops the notice; the unticked visit just before
        // showed it again.
        files.dialogHelper.dontShowAgain.setChecked(true);
        yes();
        ShadowAlertDialog.reset();
        open();
        assertNull(latest());
    }

    @Test
    public void renameRefusesEmptyAndExistingNamesThenMovesFileAndLink() throws Exception {
        String a = add("original", tmp.getRoot(), "a.txt");
        add("original", tmp.getRoot(), "b.txt");
        // Entry 0 is a.txt because it was added first. Its stamp is kept to check that a rename
        // preserves it.
        String stamp = AppUtils.splitString((String) AppUtils.loadFileLists(app).entries.get(0), "@######@")[1];
        viewAllFiles files = open();
        // Row 1 is a.txt because the newer b.txt takes row 0.
        row(files.sourceList, 1);
        pick("Rename");
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("a.txt", files.renameInput.getText().toString());
        Button change = button(dialog.getWindow().getDecorView(), "Change");

        // Both refused names show an error alert while the rename dialog stays open for another
        // try.
        files.renameInput.setText("");
        change.performClick();
        assertEquals("Error, you need to fill in a file name.", message());
        files.renameInput.setText("b.txt");
        change.performClick();
        assertEquals("Error, this filename already exists.", message());
        assertTrue(dialog.isShowing());

        files.renameInput.setText("c.txt");
        change.performClick();
        String c = new File(tmp.getRoot(), "c.txt").getPath();
        assertEquals("The file has been renamed!", message());
        assertFalse(dialog.isShowing());
        assertFalse(new File(a).exists());
        assertTrue(new File(c).exists());
        assertTrue(files.sourcePaths.contains(c));
        assertFalse(files.sourcePaths.contains(a));
        // The stored entry pairs the new path with the original stamp.
        assertTrue(AppUtils.loadFileLists(app).entries.contains(c + "@######@" + stamp));
    }

    @Test
    public void deleteRemovesLinkOrFileOnlyAfterYes() throws Exception {
        String a = add("original", tmp.getRoot(), "a.txt");
        String b = add("original", tmp.getRoot(), "b.txt");
        String c = add("converted", tmp.getRoot(), "c.epub");
        String d = add("converted", tmp.getRoot(), "d.epub");
        viewAllFiles files = open();

        // No keeps everything.
        row(files.sourceList, 0);
        // Delete opens a second list that chooses between removing the link and deleting the file.
        pick("Delete");
        pick("Remove link");
        latest().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList(b, a), files.sourcePaths);

        row(files.sourceList, 0);
        pick("Delete");
        pick("Remove link");
        yes();
        // Only the link goes; b.txt stays on disk.
        assertEquals(Arrays.asList(a), files.sourcePaths);
        assertTrue(new File(b).exists());
        assertEquals(Arrays.asList(a), stored(AppUtils.loadFileLists(app).entries));
        // The other tab keeps its order.
        assertEquals(Arrays.asList(d, c), files.convertedPaths);

        // Row 1 is c.epub because the newer d.epub takes row 0.
        row(files.convertedList, 1);
        pick("Delete");
        pick("Delete file");
        yes();
        assertFalse(new File(c).exists());
        assertEquals(Arrays.asList(d), files.convertedPaths);
        // Converted entries are stored in the tags list, not in entries.
        assertEquals(Arrays.asList(d), stored(AppUtils.loadFileLists(app).tags));
        assertEquals(Arrays.asList(a), files.sourcePaths);
    }

    @Test
    public void deleteAllWorksOnTheVisibleTabAfterYes() throws Exception {
        String a = add("original", tmp.getRoot(), "a.txt");
        String c = add("converted", tmp.getRoot(), "c.epub");
        viewAllFiles files = open();

        // Menu item 1001 acts on the current tab, which is the source tab when the screen opens.
        shadowOf(files).clickMenuItem(1001);
        pick("Remove all links");
        yes();
        assertTrue(files.sourcePaths.isEmpty());
        assertTrue(new File(a).exists());
        // Once its list is empty, the source container shows its empty view as its first child.
        assertSame(files.sourceEmptyView, files.sourceContainer.getChildAt(0));
        assertEquals(Arrays.asList(c), files.convertedPaths);

        // Switching to the converted tab makes the next delete-all act on converted files.
        files.tabHost.setCurrentTab(1);
        shadowOf(files).clickMenuItem(1001);
        pick("Delete all files");
        yes();
        assertFalse(new File(c).exists());
        assertTrue(files.convertedPaths.isEmpty());
        SerializableLists lists = AppUtils.loadFileLists(app);
        assertTrue(lists.entries.isEmpty() && lists.tags.isEmpty());
    }

    @Test
    public void convertLoadsTheFileAndTheStartScreenShowsIt() throws Exception {
        String a = add("original", tmp.getRoot(), "a.txt");
        // The start screen's "All files" button yields the intent that opens the files screen. The
        // start screen is then paused and stopped, as if covered.
        ActivityController<viewStart> start = Robolectric.buildActivity(viewStart.class).setup();
        button(start.get().getWindow().getDecorView(), "All files").performClick();
        Intent intent = shadowOf(start.get()).getNextStartedActivity();
        start.pause().stop();

        viewAllFiles files = Robolectric.buildActivity(viewAllFiles.class, intent).setup().get();
        row(files.sourceList, 0);
        pick("Convert");
        assertEquals("The file has been loaded!", message());
        yes();
        assertTrue(files.isFinishing());
        // Convert hands the path to the DataAll singleton and finishes the files screen.
        assertEquals(a, DataAll.getInstance().inputFilePath);

        // Restarting and resuming the start screen makes it show the file name loaded from
        // DataAll.
        start.restart().resume();
        assertEquals("a.txt", start.get().fileNameView.getText().toString());
    }

    @Test
    public void openSendsAViewerIntentAndExportListsTheShareOptions() throws Exception {
        String p = add("converted", tmp.getRoot(), "book.pdf");
        viewAllFiles files = open();
        row(files.convertedList, 0);
        pick("Open");
        Intent view = shadowOf(files).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The data is a file URI built from the path; for book.pdf the type is application/pdf.
        assertEquals("file://" + p, view.getDataString());
        assertEquals("application/pdf", view.getType());

        row(files.convertedList, 0);
        pick("Export");
        // The export list offers eight share options.
        assertEquals(8, shadowOf(latest()).getItems().length);
        pick("Upload to FTP");
        Intent ftp = shadowOf(files).getNextStartedActivity();
        assertEquals(viewExportFTP.class.getName(), ftp.getComponent().getClassName());
        // The FTP screen receives the file path in the "_upload_file_url" extra.
        assertEquals(p, ftp.getStringExtra("_upload_file_url"));
    }
}
