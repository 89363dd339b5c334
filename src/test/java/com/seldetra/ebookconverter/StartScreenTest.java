/*
 * Drives the start activity viewStart through Robolectric the way a user would. Tests click its
 * buttons, choose items in the dialogs it shows and feed results back through receiveResult. They
 * then check the selected path, the labels, the stored preferences and the DataAll fields it
 * leaves behind. setUp mounts the emulated external storage and presets "mssg_settings"; only the
 * launcher test sets it false and then expects the start notice. Helpers such as choose, pick,
 * answer and button idle the main looper after acting, so the activity's posted dialogs and
 * results exist before the next assertion. The counter test uses stub to change what a local HTTP
 * server answers.
 */
package com.seldetra.ebookconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.Map;

/** The start screen's jobs, driven through its own buttons, dialogs and results. */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class StartScreenTest {
    /**
     * Start of the error expected when a picked content uri yields no file path, as MediaStand's
     * query does for any id but 7.
     */
    private static final String NOT_LOADED = "The file couldn't be loaded.";
    /**
     * Start of the error expected once checkActivities(true) makes starting an intent that nothing
     * resolves throw.
     */
    private static final String NOT_LAUNCHED = "The activity you selected could not be launched.";
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * The tests preset flags and read what the activity stored through this, for example the start
     * counter and the rate position.
     */
    private final PreferenceStore prefs = new PreferenceStore(app);
    /**
     * Emulated external storage root, under which every test writes its files and the pickers,
     * camera and recorder paths are checked.
     */
    private File storage;

    @Before
    public void setUp() {
        storage = Environment.getExternalStorageDirectory();
        // mkdirs makes sure the tests' own writes below the root can succeed.
        storage.mkdirs();
        // Mounted by default; the gallery and camera tests switch to unmounted later to reach
        // their fallback paths.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Preset true before each test. The launcher test sets it false and then expects the
        // notice, so the others run with it true.
        prefs.putBoolean("mssg_settings", true);
    }

    @Test
    public void launcherStartsThroughTheManifestAndShowsItsViews() throws Exception {
        prefs.putBoolean("mssg_settings", false);
        // Resolves the launcher entry from the manifest as a home screen would, so the test fails
        // if no activity declares MAIN and LAUNCHER. The resolved class is then built by name.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo info = app.getPackageManager().resolveActivity(main, 0);
        main.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Activity a = Robolectric.buildActivity(Class.forName(info.activityInfo.name).asSubclass(Activity.class), main).setup().get();
        ShadowLooper.idleMainLooper();
        // Starting is expected to set DataAll's source name to "ebook".
        assertEquals("ebook", DataAll.getInstance().sourceName);
        View root = a.getWindow().getDecorView();
        for (String text : new String[] { "SOURCE FILE", "No file selected yet", "CONVERT TO" }) assertNotNull(text, find(root, TextView.class, text));
        // Nine format entries; the format spinner test checks their labels and order.
        assertEquals(9, find(root, android.widget.Spinner.class, null).getCount());

        // The notice comes back on each start until its box is ticked.
        AlertDialog notice = showing();
        assertEquals("Information", shadowOf(notice).getTitle());
        button(notice, AlertDialog.BUTTON_POSITIVE);
        // Read after the first start and compared after two more starts, so later starts must keep
        // the stored id rather than make a new one.
        String id = prefs.getString("unique_id_gen", "");
        launch(main);
        notice = showing();
        find(notice.getWindow().getDecorView(), CheckBox.class, "Don't show again.").performClick();
        button(notice, AlertDialog.BUTTON_POSITIVE);
        launch(main);
        assertNull(showing());
        // Three starts in all: the build above and the two launch calls, each counted once.
        assertEquals(3, prefs.getInt("started_app", 0));
        // The generated id is expected to hold 21 characters.
        assertEquals(21, id.length());
        assertEquals(id, prefs.getString("unique_id_gen", ""));

        find(root, Button.class, "Select file").performClick();
        AlertDialog options = showing();
        assertEquals("Select a file with", shadowOf(options).getTitle());
        // The dialog's items must equal the activity's fileSourceOptions array, in the same order.
        assertEquals(Arrays.asList(((viewStart) a).fileSourceOptions), Arrays.asList(shadowOf(options).getItems()));
        options.dismiss();
        find(root, Button.class, "All files").performClick();
        // All files starts viewAllFiles directly, with no dialog in between.
        assertEquals(viewAllFiles.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void browsePickerListsOpensGoesUpAndRemembersTheFolder() throws Exception {
        // Layout: books/ holds a.txt, five bytes, and sub/, which holds one file. This gives the
        // rows, counts and sizes asserted below.
        File books = new File(storage, "books");
        File sub = new File(books, "sub");
        sub.mkdirs();
        File book = write(new File(books, "a.txt"), "hello");
        write(new File(sub, "b.epub"), "abc");
        viewStart a = launch();
        choose(a, "Browse");
        assertTrue(a.chooserDialog.isShowing());
        // The first picker opens at the storage root, because no file has been chosen yet.
        assertEquals(storage.getPath(), a.filePicker.currentDir);
        click(a, "books/");
        assertEquals(books.getPath(), a.filePicker.pathLabel.getText().toString());
        Adapter rows = a.filePicker.listView.getAdapter();
        // Three rows: the parent entry "../", then a.txt at row 1 and sub/ at row 2, so in this
        // listing the file comes before the folder.
        assertEquals(3, rows.getCount());
        assertEquals("../", row(rows, 0).get("line1"));
        Map<?, ?> folder = row(rows, 2);
        assertEquals("sub/", folder.get("line1"));
        // A folder's second line starts with its file count; sub/ holds one file, so it reads "1
        // file (" with more text after it.
        assertTrue(((String) folder.get("line2")).startsWith("1 file ("));
        assertEquals(AppUtils.getFileIconResource("folder"), folder.get("img"));
        // getView renders a real row, so the adapter's binding of text and icon is checked and not
        // only its data map.
        View fileRow = rows.getView(1, null, a.filePicker.listView);
        assertEquals("a.txt", ((TextView) fileRow.findViewById(R.id.text1)).getText().toString());
        // "hello" is five bytes in UTF-8, shown as "5.0 Byte(s)" followed by more text.
        assertTrue(((TextView) fileRow.findViewById(R.id.text2)).getText().toString().startsWith("5.0 Byte(s) ("));
        assertNotNull(((ImageView) fileRow.findViewById(R.id.img)).getDrawable());

        click(a, "sub/");
        assertEquals(sub.getPath(), a.filePicker.currentDir);
        click(a, "../");
        assertEquals(books.getPath(), a.filePicker.currentDir);
        // Choosing a file row closes the picker dialog and makes that file the selection.
        click(a, "a.txt");
        assertFalse(a.chooserDialog.isShowing());
        assertSelected(a, book);
        assertEquals("5.0 Byte(s)", a.fileSizeView.getText().toString());

        // The next picker, also on a new start, opens in the folder of the last file.
        viewStart again = launch();
        choose(again, "Browse");
        assertEquals(books.getPath(), again.filePicker.currentDir);
        // Cancelling the picker must show the canceled error, which assertError also closes.
        again.chooserDialog.cancel();
        ShadowLooper.idleMainLooper();
        assertError("You canceled, try again.");
    }

    @Test
    public void browseCustomOffersAChooserAndTakesItsFile() throws Exception {
        File doc = write(new File(storage, "doc.txt"), "text");
        viewStart a = launch();
        choose(a, "Browse custom");
        // Browse custom wraps a GET_CONTENT request for any type, limited to openable content,
        // inside a chooser intent.
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, sent.getAction());
        Intent inner = sent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, inner.getAction());
        assertEquals("*/*", inner.getType());
        assertTrue(inner.hasCategory(Intent.CATEGORY_OPENABLE));
        // The answer carries a file uri, whose path must become the selection.
        answer(a, sent, new Intent().setData(Uri.fromFile(doc)));
        assertSelected(a, doc);

        // From here on, starting an intent that no activity resolves throws. The chooser has no
        // handler here, so the activity must report NOT_LAUNCHED.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        choose(a, "Browse custom");
        assertError(NOT_LAUNCHED);
    }

    @Test
    public void galleryPicksFromEachCollectionAndFallsBackWhenNotMounted() throws Exception {
        // Rows follow the three media options, and columns follow galleryCategories by index.
        // Category 0 maps to the internal collection and category 1 to the external one.
        String[] media = { "Pictures", "Video", "Audio" };
        Uri[][] collections = {
                { MediaStore.Images.Media.INTERNAL_CONTENT_URI, MediaStore.Images.Media.EXTERNAL_CONTENT_URI },
                { MediaStore.Video.Media.INTERNAL_CONTENT_URI, MediaStore.Video.Media.EXTERNAL_CONTENT_URI },
                { MediaStore.Audio.Media.INTERNAL_CONTENT_URI, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI } };
        viewStart a = launch();
        for (int m = 0; m < 3; m++) {
            for (int g = 0; g < 2; g++) {
                // Three choices in turn: the Gallery source, then the medium, then the category.
                choose(a, "Gallery");
                pick(media[m]);
                pick(a.galleryCategories[g]);
                Intent sent = shadowOf(a).getNextStartedActivity();
                assertEquals(Intent.ACTION_PICK, sent.getAction());
                assertEquals(collections[m][g], sent.getData());
            }
        }

        // The gallery answers with a content uri; its provider names the file.
        MediaStand.file = write(new File(storage, "pic.jpg"), "jpeg").getPath();
        Robolectric.buildContentProvider(MediaStand.class).create("media");
        Intent sent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Id 7 yields the path written above. Id 8 yields an empty cursor, which must be reported
        // as NOT_LOADED.
        answer(a, sent, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        assertSelected(a, new File(MediaStand.file));
        answer(a, sent, new Intent().setData(Uri.parse("content://media/external/images/media/8")));
        assertError(NOT_LOADED);

        // With storage unmounted no category dialog is expected: each medium goes straight to its
        // internal collection.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        for (int m = 0; m < 3; m++) {
            choose(a, "Gallery");
            pick(media[m]);
            assertEquals(collections[m][0], shadowOf(a).getNextStartedActivity().getData());
        }
    }

    @Test
    public void cameraCapturesAnImageOrAVideo() throws Exception {
        viewStart a = launch();
        choose(a, "Camera");
        assertEquals("What to do?", shadowOf(showing()).getTitle());
        pick("Capture an image");
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, sent.getAction());
        // recordedPath is the output file the activity chose before starting the capture, and it
        // must sit directly in the storage root.
        File image = new File(a.recordedPath);
        assertEquals(storage, image.getParentFile());
        assertEquals(Uri.fromFile(image), sent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        // The image is written only after the intent has gone out, as a camera would write it. The
        // result carries no data, so the activity must fall back to recordedPath.
        write(image, "jpeg");
        answer(a, sent, null);
        assertSelected(a, image);

        choose(a, "Camera");
        pick("Capture video");
        sent = shadowOf(a).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, sent.getAction());
        File clip = write(new File(storage, "clip.mp4"), "mp4");
        // Video returns its file through the result's data uri instead.
        answer(a, sent, new Intent().setData(Uri.fromFile(clip)));
        assertSelected(a, clip);

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        choose(a, "Camera");
        pick("Capture an image");
        assertError(NOT_LAUNCHED);
        // With unmounted storage the Camera choice must be refused before the "What to do?" dialog
        // appears.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        choose(a, "Camera");
        assertError("The sdcard is not mounted");
    }

    @Test
    public void recordAudioWarnsUntilTickedAndTakesTheRecording() throws Exception {
        // Sounds/ under the storage root is the folder the activity is expected to watch for new
        // recordings.
        File sounds = new File(storage, "Sounds");
        sounds.mkdirs();
        viewStart a = launch();
        choose(a, "Record audio");
        AlertDialog warning = showing();
        assertEquals("Warning", shadowOf(warning).getTitle());
        button(warning, AlertDialog.BUTTON_POSITIVE);
        // Checks the recorder intent and returns it, so the answer can be matched to the request.
        Intent sent = recorder(a);
        File first = write(new File(sounds, "first.amr"), "amr");
        answer(a, sent, new Intent().setData(Uri.fromFile(first)));
        assertSelected(a, first);

        // Ticked this time; the recorder gives no uri, so the file the Sounds/ observer saw is taken.
        choose(a, "Record audio");
        warning = showing();
        find(warning.getWindow().getDecorView(), CheckBox.class, "Don't show again.").performClick();
        button(warning, AlertDialog.BUTTON_POSITIVE);
        sent = recorder(a);
        File second = write(new File(sounds, "second.amr"), "amr");
        // The folder observer reports on its own thread, so this polls for up to ten seconds until
        // the new name has been seen. Answering earlier could select recordedPath instead.
        for (long end = System.currentTimeMillis() + 10000; !a.soundsFileNames.contains("second.amr") && System.currentTimeMillis() < end; ) Thread.sleep(100);
        answer(a, sent, new Intent());
        assertSelected(a, second);

        // No warning now; no uri and nothing seen in Sounds/: the file at the given output path.
        choose(a, "Record audio");
        assertNull(showing());
        sent = recorder(a);
        // Written after the intent goes out, at the very output path the recorder intent carried.
        File output = write(new File(a.recordedPath), "amr");
        answer(a, sent, null);
        assertSelected(a, output);
    }

    @Test
    public void helpOpensTheStorePageOfEachFileManager() {
        viewStart a = launch();
        choose(a, "Help");
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals(viewHelpOpen.class.getName(), sent.getComponent().getClassName());
        // Builds the help screen from the sent intent, so it starts as the real launch would.
        viewHelpOpen help = Robolectric.buildActivity(viewHelpOpen.class, sent).setup().get();
        String[][] buttons = { { "ASTRO File Manager", "com.metago.astro" }, { "File Manager", "com.rhmsoft.fm" },
                { "Ghost Commander", "com.ghostsq.commander" }, { "Root Explorer", "com.speedsoftware.rootexplorer" } };
        // Each button must send a VIEW intent for the store page of its package id.
        for (String[] b : buttons) {
            find(help.getWindow().getDecorView(), Button.class, b[0]).performClick();
            Intent store = shadowOf(help).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, store.getAction());
            assertEquals("market://details?id=" + b[1], store.getDataString());
        }
    }

    @Test
    public void aFileHandedInIsSelected() throws Exception {
        File book = write(new File(storage, "book.txt"), "book");
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(book), "text/plain");
        // The manifest must route a plain-text VIEW intent for a file to viewStart.
        ResolveInfo info = app.getPackageManager().resolveActivity(view, 0);
        assertEquals(viewStart.class.getName(), info.activityInfo.name);
        // Launching with that intent selects the file with no picker at all.
        assertSelected(launch(view.setClassName(app, info.activityInfo.name)), book);

        // The files screen's "Convert" leaves its path in DataAll; the start screen takes it on resume.
        ActivityController<viewStart> controller = Robolectric.buildActivity(viewStart.class).setup();
        File other = write(new File(storage, "other.txt"), "other");
        // The path is set only while the activity is stopped, which proves it is read again on
        // coming back and not only at creation.
        controller.pause().stop();
        DataAll.getInstance().inputFilePath = other.getPath();
        controller.restart().start().resume();
        assertSelected(controller.get(), other);
    }

    @Test
    public void formatSpinnerShowsEbookTargetsAndRemembersTheChoice() {
        viewStart a = launch();
        android.widget.Spinner spinner = a.formatSpinner;
        String[] labels = new String[spinner.getCount()];
        // Reads the labels through the adapter positions, giving the entries exactly as displayed.
        for (int i = 0; i < labels.length; i++) labels[i] = (String) spinner.getItemAtPosition(i);
        assertEquals(Arrays.asList("EPUB", "AZW", "FB2", "LIT", "LRF", "MOBI", "PDB", "PDF", "TCR"), Arrays.asList(labels));
        // EPUB at position 0 is the default, with its lower-case extension.
        assertEquals("epub", a.selectedExtension);
        select(a, "MOBI");
        assertEquals("mobi", a.selectedExtension);
        // The stored value is the spinner position: MOBI is at 5, counting EPUB as 0.
        assertEquals(5, prefs.getInt("prevsel_ebook", -1));
        // A new activity restores the stored position and the extension that matches it.
        viewStart again = launch();
        assertEquals(5, again.formatSpinner.getSelectedItemPosition());
        assertEquals("mobi", again.selectedExtension);

        // A selector that cannot be built reports how far it got.
        app.getSharedPreferences(app.getPackageName() + "_preferences", 0).edit().putString("prevsel_ebook", "x").commit();
        launch();
        assertError("We could not load the selector on this page. In order for us to fix this send us the following error code '-1-2'");
    }

    @Test
    public void convertRefusesNoMissingOrEmptyFileAndOpensTheConvertScreen() throws Exception {
        viewStart a = launch();
        // With nothing selected, Convert refuses and asks for a source file.
        find(a.getWindow().getDecorView(), Button.class, "Convert").performClick();
        assertError("You first need to select a source file.");

        // An empty file and then a deleted one both give the same load error, and no screen is
        // started.
        File book = write(new File(storage, "book.txt"), "");
        a = launch(new Intent(Intent.ACTION_VIEW, Uri.fromFile(book)));
        Button convert = find(a.getWindow().getDecorView(), Button.class, "Convert");
        convert.performClick();
        assertError("The selected source file couldn't be loaded.");
        book.delete();
        convert.performClick();
        assertError("The selected source file couldn't be loaded.");
        assertNull(shadowOf(a).getNextStartedActivity());

        write(book, "some text");
        // After PDF is chosen, Convert hands the job to viewConvert through DataAll: the input
        // path, an output name built from the format, the dotted extension and the title.
        select(a, "PDF");
        convert.performClick();
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals(viewConvert.class.getName(), sent.getComponent().getClassName());
        DataAll data = DataAll.getInstance();
        assertEquals(book.getPath(), data.inputFilePath);
        assertEquals("convert-to-pdf", data.outputName);
        assertEquals(".pdf", data.outputExtension);
        assertEquals("PDF", data.sourceTitle);
        View screen = Robolectric.buildActivity(viewConvert.class, sent).setup().get().getWindow().getDecorView();
        assertNotNull(find(screen, TextView.class, "CONVERT TO PDF"));
        // The convert screen shows the output as the input's folder and base name with the new
        // extension, so book.txt becomes book.pdf.
        assertNotNull(find(screen, TextView.class, new File(storage, "book.pdf").getPath()));
    }

    @Test
    public void ratePromptFromTheSecondLaunchTwoDaysAfterTheFirst() {
        String name = app.getString(R.string.app_name);
        // The first launch records its time. Moving it 47 hours back, still under two days, must
        // give no prompt on the next launch.
        launch();
        firstLaunchHoursAgo(47);
        launch();
        assertNull(ShadowDialog.getLatestDialog());
        // As on a fresh install: the second launch, two days after the first, asks.
        app.getSharedPreferences("apprater", 0).edit().clear().commit();
        // After the clear, this launch counts as the first again. It is then moved 48.1 hours
        // back, just past two days.
        launch();
        assertNull(ShadowDialog.getLatestDialog());
        firstLaunchHoursAgo(48.1);

        viewStart a = launch();
        Dialog rate = ShadowDialog.getLatestDialog();
        assertTrue("no rate prompt", rate != null && rate.isShowing());
        assertEquals("Rate " + name, shadowOf(rate).getTitle());
        // Remind me later closes the prompt, and the next launch asks again.
        find(rate.getWindow().getDecorView(), Button.class, "Remind me later").performClick();
        assertFalse(rate.isShowing());

        a = launch();
        Dialog again = ShadowDialog.getLatestDialog();
        // assertNotSame proves a new dialog was built rather than the closed one still being
        // reported.
        assertNotSame(rate, again);
        find(again.getWindow().getDecorView(), Button.class, "Rate " + name).performClick();
        assertFalse(again.isShowing());
        Intent store = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The rate button opens the store page of the package_name resource.
        assertEquals("market://details?id=" + app.getString(R.string.package_name), store.getDataString());

        launch();
        Dialog last = ShadowDialog.getLatestDialog();
        assertNotSame(again, last);
        // After No, thanks the following launch builds no dialog: the latest one is still the
        // closed one.
        find(last.getWindow().getDecorView(), Button.class, "No, thanks").performClick();
        assertFalse(last.isShowing());
        launch();
        assertTrue(ShadowDialog.getLatestDialog() == last);
    }

    @Test
    public void counterErrShowsItsMessageAndErrquitOffersOnlyExit() throws Exception {
        try {
            // Makes the local server answer the counter check with err and a message. The answer
            // arrives asynchronously, so waitForDialog polls for it.
            stub("counter=err&counter_message=" + URLEncoder.encode("Counter says err", "UTF-8"));
            launch();
            AlertDialog info = waitForDialog("Counter says err");
            assertEquals("Information", shadowOf(info).getTitle());
            button(info, AlertDialog.BUTTON_POSITIVE);

            stub("counter=errquit&counter_message=" + URLEncoder.encode("Counter says quit", "UTF-8"));
            launch();
            AlertDialog quit = waitForDialog("Counter says quit");
            assertEquals("Information", shadowOf(quit).getTitle());
            // The errquit dialog cannot be cancelled and hides its negative and neutral buttons,
            // so OK is the only way out.
            assertFalse(shadowOf(quit).isCancelable());
            assertEquals(View.GONE, quit.getButton(AlertDialog.BUTTON_NEGATIVE).getVisibility());
            assertEquals(View.GONE, quit.getButton(AlertDialog.BUTTON_NEUTRAL).getVisibility());
            // Not pressed: ExitClickListener ends the process (System.exit).
            Object alert = ReflectionHelpers.getField(quit, "mAlert");
            android.os.Message onOk = ReflectionHelpers.getField(alert, "mButtonPositiveMessage");
            assertEquals(ExitClickListener.class, onOk.obj.getClass());
        } finally {
            // Resets the server to ok even when an assertion failed, so later tests don't inherit
            // the err answer.
            stub("counter=ok&counter_message=" + URLEncoder.encode("Counter message from the stand-in", "UTF-8"));
        }
    }

    /** Stands in for the media provider a gallery answers with: row 7 is the test's file. */
    public static class MediaStand extends ContentProvider {
        /**
         * Path returned for id 7. The gallery test sets it before the provider is created.
         */
        static String file;

        @Override public boolean onCreate() { return true; }
        /**
         * Every query returns a one-column "_data" cursor. The cursor stays empty for any last
         * path segment other than "7", which the activity must treat as no file.
         */
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] { "_data" });
            if ("7".equals(uri.getLastPathSegment())) cursor.addRow(new Object[] { file });
            return cursor;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    private viewStart launch() {
        return launch(new Intent(app, viewStart.class));
    }

    /**
     * setup runs create, start and resume. Idling afterwards makes dialogs posted during start
     * show by the time the caller looks.
     */
    private static viewStart launch(Intent intent) {
        viewStart a = (viewStart) Robolectric.buildActivity(viewStart.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return a;
    }

    /** Moves the first launch the rate prompt recorded back in time, as if these hours had passed. */
    private void firstLaunchHoursAgo(double hours) {
        // The time is stored in milliseconds; for example, 48.1 hours puts the first launch
        // 173,160,000 ms before now.
        app.getSharedPreferences("apprater", 0).edit().putLong("date_firstlaunch", System.currentTimeMillis() - (long) (hours * 3600000)).commit();
    }

    /**
     * Every source test starts here: open the Select file dialog, let its dialog appear, then pick
     * the option.
     */
    private static void choose(viewStart a, String option) {
        find(a.getWindow().getDecorView(), Button.class, "Select file").performClick();
        ShadowLooper.idleMainLooper();
        pick(option);
    }

    /** Clicks the item with this label in the dialog on top. */
    private static void pick(String label) {
        AlertDialog d = showing();
        // Items are matched by label, so their order in the dialog does not matter to the callers.
        shadowOf(d).clickOnItem(Arrays.asList(shadowOf(d).getItems()).indexOf(label));
        ShadowLooper.idleMainLooper();
    }

    /** Clicks the picker's row with this name. */
    private static void click(viewStart a, String line1) {
        Adapter rows = a.filePicker.listView.getAdapter();
        for (int i = 0; i < rows.getCount(); i++) {
            if (line1.equals(row(rows, i).get("line1"))) {
                // Clicks at the row's position, with the position also as id, reaching the list's
                // item click listener as a tap would. The view argument is null.
                a.filePicker.listView.performItemClick(null, i, i);
                ShadowLooper.idleMainLooper();
                return;
            }
        }
        // Fails the test rather than leaving the picker where it was.
        throw new AssertionError("no row " + line1);
    }

    private static void select(viewStart a, String label) {
        // The position comes from formLabels by label, and false turns off animation. Idling then
        // delivers the selection callback the spinner posts.
        a.formatSpinner.setSelection(Arrays.asList(a.formatLabels).indexOf(label), false);
        ShadowLooper.idleMainLooper();
    }

    private static Intent recorder(viewStart a) {
        Intent sent = shadowOf(a).getNextStartedActivity();
        assertEquals("android.provider.MediaStore.RECORD_SOUND", sent.getAction());
        // The recorder intent must carry recordedPath as its output, the path the last fallback of
        // the audio test reads.
        assertEquals(Uri.fromFile(new File(a.recordedPath)), sent.getParcelableExtra(MediaStore.EXTRA_OUTPUT));
        return sent;
    }

    private static void answer(viewStart a, Intent sent, Intent result) {
        // Delivers RESULT_OK with this data to the activity as if the started activity had
        // answered. result may be null, as in the camera image case.
        shadowOf(a).receiveResult(sent, Activity.RESULT_OK, result);
        ShadowLooper.idleMainLooper();
    }

    private static void assertSelected(viewStart a, File file) {
        assertEquals(file.getPath(), a.selectedPath);
        assertEquals(file.getName(), a.fileNameView.getText().toString());
    }

    /** The dialog on top shows this message start; it is closed with its button. */
    private static void assertError(String start) {
        AlertDialog d = showing();
        assertNotNull("no dialog", d);
        // The message is matched by its start because some errors carry more text after it.
        // Closing the dialog leaves none for the next check.
        String message = shadowOf(d).getMessage().toString();
        assertTrue(message, message.startsWith(start));
        button(d, AlertDialog.BUTTON_POSITIVE);
    }

    private static AlertDialog showing() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        // A dismissed latest dialog counts as none, so one closed earlier is never taken as
        // showing.
        return d != null && d.isShowing() ? d : null;
    }

    private static void button(AlertDialog d, int which) {
        d.getButton(which).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static AlertDialog waitForDialog(String message) throws InterruptedException {
        // Polls for up to 15 seconds, idling the main looper each round so the results posted by
        // background work are run.
        for (long end = System.currentTimeMillis() + 15000; System.currentTimeMillis() < end; Thread.sleep(100)) {
            ShadowLooper.idleMainLooper();
            AlertDialog d = showing();
            if (d != null && message.equals(String.valueOf(shadowOf(d).getMessage()))) return d;
        }
        throw new AssertionError("no dialog with " + message);
    }

    private static Map<?, ?> row(Adapter rows, int i) {
        return (Map<?, ?>) rows.getItem(i);
    }

    @SuppressWarnings("unchecked")
    private static <T extends View> T find(View view, Class<T> type, String text) {
        // With text null, the first view of the type matches. With text given, a view of the type
        // is cast to TextView, so the type must be TextView or a subclass such as Button or
        // CheckBox.
        if (type.isInstance(view) && (text == null || text.equals(((TextView) view).getText().toString()))) return (T) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                // Depth first; the first match found in child order wins.
                T found = find(((ViewGroup) view).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static File write(File file, String text) throws Exception {
        try (OutputStream out = new FileOutputStream(file)) {
            // Encoded as UTF-8, so the sizes the picker shows are known, for example five bytes
            // for "hello".
            out.write(text.getBytes("UTF-8"));
        }
        return file;
    }

    /** The stand-in's control interface: POST /_stub/settings. */
    private static void stub(String form) throws Exception {
        // POSTs the form to the local HTTP server's settings path. Reading the reply to its end
        // waits until the server has answered.
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1/_stub/settings").openConnection();
        c.setDoOutput(true);
        c.getOutputStream().write(form.getBytes("UTF-8"));
        try (InputStream in = c.getInputStream()) {
            in.readAllBytes();
        }
    }
}
