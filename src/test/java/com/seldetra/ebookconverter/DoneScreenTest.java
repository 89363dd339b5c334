/*
 * Tests the done screen on its own by filling the DataAll singleton and posting the Done
 * notification by hand before each test, then building the screen with a plain intent. Each test
 * presses buttons and picks options through helpers shared with FilesScreenTest, then checks the
 * intents the screen starts, the dialog texts, and the file lists that AppUtils stores. The source
 * and converted files are small real files in a temporary folder, so the delete options can be
 * checked on disk.
 */
package com.seldetra.ebookconverter;

import static com.seldetra.ebookconverter.FilesScreenTest.button;
import static com.seldetra.ebookconverter.FilesScreenTest.latest;
import static com.seldetra.ebookconverter.FilesScreenTest.message;
import static com.seldetra.ebookconverter.FilesScreenTest.pick;
import static com.seldetra.ebookconverter.FilesScreenTest.stored;
import static com.seldetra.ebookconverter.FilesScreenTest.yes;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * viewConvertDone, opened as OpenDoneScreenRunnable opens it, with DataAll as a finished epub
 * conversion leaves it.
 */
@RunWith(AppTestRunner.class)
public class DoneScreenTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Set in setUp; used as the context for notifications, for the stored lists and for building
     * intents.
     */
    Application app;
    /**
     * Full paths of the two files created for each test.
     */
    String source;
    String converted;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        source = write("book.txt");
        converted = write("book.epub");
        // Each field is set as a finished epub conversion leaves it, because the done screen reads
        // only DataAll and not its intent.
        DataAll data = DataAll.getInstance();
        data.sourceName = "ebook";
        data.inputFilePath = source;
        data.outputName = "convert-to-epub";
        data.sourceTitle = "EPUB";
        data.outputFilePath = converted;
        data.outputExtension = ".epub";
        data.contentType = "application/epub+zip";
        // Posts the Done notification so the first test can see the back press remove it.
        data.appActions.updateNotification(app, "Done", "Done...", true);
    }

    String write(String name) throws Exception {
        File f = tmp.newFile(name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            // Four bytes are enough; the screen only needs the files to exist.
            out.write("text".getBytes());
        }
        return f.getPath();
    }

    viewConvertDone open() {
        // The intent carries no extras, matching how the screen is opened after a conversion.
        return Robolectric.buildActivity(viewConvertDone.class, new Intent(app, viewConvertDone.class)).setup().get();
    }

    static void more(viewConvertDone done, String option) {
        // More opens a list of options, and pick chooses one by its exact text.
        button(done.getWindow().getDecorView(), "More").performClick();
        pick(option);
    }

    static void assertViewer(viewConvertDone done, String path) {
        // Takes and removes the next started intent, so each call checks one viewer launch.
        Intent view = shadowOf(done).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("file://" + path, view.getDataString());
        assertEquals("application/epub+zip", view.getType());
    }

    @Test
    public void listsBothFilesSharesShowsInformationAndBackClearsNotification() {
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Exactly one notification, the one posted in setUp.
        assertEquals(1, shadowOf(nm).size());
        viewConvertDone done = open();
        // Opening the screen records the source in entries and the converted file in tags, one
        // each.
        SerializableLists lists = AppUtils.loadFileLists(app);
        assertEquals(Arrays.asList(source), stored(lists.entries));
        assertEquals(Arrays.asList(converted), stored(lists.tags));

        button(done.getWindow().getDecorView(), "Send/Share").performClick();
        // The Send/Share list offers eight options.
        assertEquals(8, shadowOf(latest()).getItems().length);
        pick("'Share it'");
        Intent chooser = shadowOf(done).getNextStartedActivity();
        // The screen starts a chooser; the actual send intent is the one wrapped in its
        // EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/epub+zip", send.getType());
        assertEquals(Uri.parse("file://" + converted), send.getParcelableExtra(Intent.EXTRA_STREAM));

        // Menu item 1001 shows the content type and extension taken from DataAll.
        shadowOf(done).clickMenuItem(1001);
        assertEquals("Content-Type: application/epub+zip\nExtension: .epub", message());

        done.onBackPressed();
        // Back removes the notification as well as closing the screen.
        assertEquals(0, shadowOf(nm).size());
        assertTrue(done.isFinishing());
    }

    @Test
    public void openConvertedFileShowsItsNoticeUntilTheBoxIsTicked() {
        viewConvertDone done = open();
        more(done, "Open converted file");
        // The notice cannot be dismissed by back or an outside touch, only by a button.
        assertFalse(shadowOf(latest()).isCancelable());
        yes();
        assertViewer(done, converted);

        more(done, "Open converted file");
        // Ticking the box and confirming stores the choice, so the next open skips the notice.
        done.dialogHelper.dontShowAgain.setChecked(true);
        yes();
        assertViewer(done, converted);

        // Clears the dialog record, so the latest dialog below can only be one shown after this
        // point.
        ShadowAlertDialog.reset();
        more(done, "Open converted file");
        assertViewer(done, converted);
        // The latest dialog is still the options list, which shows that no notice appeared this
        // time.
        assertEquals("What to do?", shadowOf(latest()).getTitle().toString());
    }

    @Test
    public void deleteSourceThenConvertedLeavesTheListAndClosesTheScreen() {
        viewConvertDone done = open();
        more(done, "Delete source file");
        yes();
        assertFalse(new File(source).exists());
        // Deleting the source leaves the screen open; only the converted file closes it.
        assertEquals("The source file has been removed.", message());

        more(done, "Delete converted file");
        yes();
        assertFalse(new File(converted).exists());
        assertEquals("The converted file has been removed. This window will now close.", message());
        // The screen stays open until the closing message is confirmed.
        assertFalse(done.isFinishing());
        yes();
        assertTrue(done.isFinishing());
        SerializableLists lists = AppUtils.loadFileLists(app);
        // The converted file leaves the tags list, while the source stays in entries even though
        // it was deleted.
        assertTrue(lists.tags.isEmpty());
        assertEquals(Arrays.asList(source), stored(lists.entries));
    }

    @Test
    public void convertOtherFileGoesBackToTheStartScreenAndRateOpensTheStorePage() {
        viewConvertDone done = open();
        more(done, "Rate this app");
        yes();
        Intent store = shadowOf(done).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        // The store page is addressed by the package name kept in the app's string resources.
        assertEquals("market://details?id=" + app.getString(R.string.package_name), store.getDataString());

        more(done, "Convert other file");
        Intent start = shadowOf(done).getNextStartedActivity();
        assertEquals(viewStart.class.getName(), start.getComponent().getClassName());
        // CLEAR_TOP returns to an existing start screen rather than stacking a new one on top of
        // this one.
        assertTrue((start.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(done.isFinishing());
        // Convert other file starts exactly one screen.
        assertNull(shadowOf(done).getNextStartedActivity());
    }
}
