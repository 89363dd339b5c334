/*
 * Drives the real screens of the convert flow under Robolectric while the conversion runs over
 * HTTP against a stub server, whose behaviour each test sets through stub(). Each test opens the
 * start screen with a file intent, then follows each started intent into the next activity with
 * next(). The progress screen's worker thread talks to the server and posts its updates to the
 * main looper, so every wait goes through waitFor, which idles that looper between checks. Server
 * settings outlive a test, so each test that changes one puts it back in a finally block. DataAll
 * is a singleton shared by all screens, and the assertions read it directly.
 */
package com.seldetra.ebookconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/**
 * Start screen -> viewConvert -> (viewEbookSettings) -> viewConvertStart -> viewConvertDone
 * against the conversion stand-in (stubs/conversion_server.py), which converts with calibre.
 */
@RunWith(AppTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class ConvertFlowTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** ICA, with a title set in the settings screen: the epub carries it, the done screen records both files. */
	@Test
	public void icaConvertsToEpubWithTheTitleFromTheSettings() throws Exception {
		// The accented letters and the dash check that the title survives the settings screen, the
		// upload and the OPF metadata without damage to its encoding.
		String title = "Café Ünïcode — Título";
		File source = sourceFile("book.txt");
		// Format index 0 gives an epub, so the convert screen proposes book.epub next to the
		// source.
		viewConvert convert = openConvertScreen(source, 0);
		File out = new File(source.getParent(), "book.epub");
		assertEquals(out.getPath(), DataAll.getInstance().outputFilePath);

		click(convert, "Optional Settings");
		// The settings screen is built from the intent that the Optional Settings button started,
		// not from a fresh one.
		viewEbookSettings settings = Robolectric.buildActivity(viewEbookSettings.class, next(convert, viewEbookSettings.class)).setup().get();
		settings.titleInput.setText(title);
		click(settings, "Save");
		// Save stores the title and closes the screen; the value then reaches the conversion
		// through DataAll.
		assertTrue(settings.isFinishing());

		// The conversion runs on progress.worker, a background thread, so the next call waits
		// rather than returning at once.
		viewConvertStart progress = startConversion(convert);
		viewConvertDone done = awaitDoneScreen(progress);

		assertTrue(out.length() > 0);
		try (ZipFile zip = new ZipFile(out)) {
			// The epub container requires a mimetype entry whose content is exactly this string.
			assertEquals("application/epub+zip", read(zip.getInputStream(zip.getEntry("mimetype"))));
			assertEquals(title, opfTitle(zip));
		}
		// Each status step is a separate TextView on the progress screen, so the step history can
		// be read back as a list of lines.
		List<String> lines = texts(progress.getWindow().getDecorView());
		// The upload and download lines carry a size in brackets after this prefix, so only the
		// prefix is matched.
		assertTrue(lines.toString(), startsWith(lines, "Uploading file ("));
		assertTrue(lines.toString(), lines.contains("Converting..."));
		assertTrue(lines.toString(), startsWith(lines, "Downloading file ("));
		assertTrue(lines.toString(), lines.contains("Done..."));
		assertEquals("100%", progress.percentView.getText().toString());
		assertEquals("100%", progress.percentDetailView.getText().toString());
		// The notification title follows the last state; here the run has finished.
		assertEquals("Done", notificationTitle());
		assertRecorded(done, source, out);
	}

	/** The one-time protocol (OC): upload to the one-time url, then mobi on the done screen. */
	@Test
	public void oneTimeProtocolConvertsToMobi() throws Exception {
		// Switches the stub to the one-time protocol; the finally block sets it back to ICA
		// because the stub keeps its settings between tests.
		stub("mode", "OC");
		try {
			File source = sourceFile("story.txt");
			// Format index 5 gives a mobi output.
			viewConvertStart progress = startConversion(openConvertScreen(source, 5));
			viewConvertDone done = awaitDoneScreen(progress);

			File out = new File(source.getParent(), "story.mobi");
			assertEquals(out.getPath(), DataAll.getInstance().outputFilePath);
			// 68 bytes covers the PDB header up to the type and creator fields: offset 60 plus 8
			// bytes, where a MOBI book holds "BOOK" then "MOBI".
			byte[] head = new byte[68];
			try (RandomAccessFile f = new RandomAccessFile(out, "r")) {
				f.readFully(head);
			}
			assertEquals("BOOKMOBI", new String(head, 60, 8, "US-ASCII"));
			// Only the OC path shows this queue step.
			assertTrue(texts(progress.getWindow().getDecorView()).contains("Inserted into queue..."));
			assertRecorded(done, source, out);
		} finally {
			stub("mode", "ICA");
		}
	}

	/** data_locations answering err (message dialog) and errquit (dialog that only OK closes). */
	@Test
	public void serverErrorRepliesAreShown() throws Exception {
		// The stub now answers data_locations with err and the message set on the next line, which
		// the app must show as given.
		stub("locations", "err");
		stub("locations_message", "Stand-in refuses: try later");
		try {
			viewConvert convert = openConvertScreen(sourceFile("book.txt"), 0);
			viewConvertStart progress = startConversion(convert);
			// The dialog text must equal the server's message exactly; awaitDialog also waits for
			// the worker to end.
			AlertDialog dialog = awaitDialog(progress, "Stand-in refuses: try later");
			assertEquals("Error", notificationTitle());
			// After the error the run is over: canFinish is set, the button reads Close, and no
			// done screen was started.
			assertTrue(progress.canFinish);
			assertEquals("Close", progress.cancelButton.getText().toString());
			assertNull(shadowOf(progress).getNextStartedActivity());
			// Closes the first dialog before the second run, so the latest dialog seen next
			// belongs to that run.
			press(dialog, DialogInterface.BUTTON_POSITIVE);

			stub("locations", "errquit");
			stub("locations_message", "Stand-in: this version is no longer served");
			// The same convert screen starts a second run; its Start button still works after a
			// failed run.
			progress = startConversion(convert);
			dialog = awaitDialog(progress, "Stand-in: this version is no longer served");
			// With errquit the dialog cannot be dismissed by back or an outside touch, only by its
			// own button.
			assertFalse(shadowOf(dialog).isCancelable());
			assertNull(shadowOf(progress).getNextStartedActivity());
		} finally {
			stub("locations", "ok");
			stub("locations_message", "Server message from the stand-in");
		}
	}

	/** Cancel asks first; "No" goes on, "Yes" stops the download and deletes the partial file. */
	@Test
	public void cancelStopsAndRemovesThePartialFile() throws Exception {
		// The pause setting keeps the run in progress long enough for the test to cancel
		// mid-download; the finally block sets it back to 0.
		stub("pause", "20");
		try {
			File source = sourceFile("book.txt");
			final viewConvertStart progress = startConversion(openConvertScreen(source, 0));
			final File out = new File(source.getParent(), "book.epub");
			// Polls for up to 90 seconds until the output file has any bytes, which shows that the
			// download has begun.
			waitFor("a partial download", 90, new Callable<Boolean>() {
				public Boolean call() { return out.length() > 0; }
			});

			click(progress, "Cancel");
			// Cancel does not stop the run at once; it opens a confirmation dialog first.
			AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Are you sure you want to cancel?", shadowOf(confirm).getMessage().toString());
			// The negative button is No: the run must go on, and running stays true.
			press(confirm, DialogInterface.BUTTON_NEGATIVE);
			assertTrue(progress.running);

			click(progress, "Cancel");
			confirm = ShadowAlertDialog.getLatestAlertDialog();
			press(confirm, DialogInterface.BUTTON_POSITIVE);
			// After Yes the worker thread must end on its own; idling the looper afterwards runs
			// the UI updates it posted.
			waitFor("the worker to stop", 20, new Callable<Boolean>() {
				public Boolean call() { return !progress.worker.isAlive(); }
			});
			ShadowLooper.idleMainLooper();

			// The partial output is deleted, not left half written.
			assertFalse(out.exists());
			assertTrue(texts(progress.getWindow().getDecorView()).contains("Cancelled..."));
			assertEquals("Cancelled", notificationTitle());
			assertNull(shadowOf(progress).getNextStartedActivity());
			// After the cancel the button reads Close, and pressing it finishes the screen.
			click(progress, "Close");
			assertTrue(progress.isFinishing());
		} finally {
			stub("pause", "0");
		}
	}

	/** A download that gets no reply, or breaks off halfway, ends with its error: no done screen, no delete. */
	@Test
	public void aFailedDownloadIsReportedAndNotSaved() throws Exception {
		// Four runs cross two modes with two drop points; for example "OC half" splits into mode
		// OC and drop half.
		for (String run : new String[] { "ICA head", "ICA half", "OC head", "OC half" }) {
			stub("mode", run.split(" ")[0]);
			stub("drop", run.split(" ")[1]);
			try {
				// Each run gets its own source name, such as ICA_head.txt, because
				// TemporaryFolder.newFile throws when the name already exists in the folder.
				final viewConvertStart progress = startConversion(openConvertScreen(sourceFile(run.replace(' ', '_') + ".txt"), 0));
				// A failed download still ends the worker thread, so the test waits for that
				// instead of for canFinish.
				waitFor("the worker to stop", 120, new Callable<Boolean>() {
					public Boolean call() { return !progress.worker.isAlive(); }
				});
				ShadowLooper.idleMainLooper();
				List<String> lines = texts(progress.getWindow().getDecorView());
				// The run must have reached the download before it failed, or the test would not
				// cover a download failure.
				assertTrue(lines.toString(), startsWith(lines, "Downloading file ("));
				String error = String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
				// The dialog message must start with "Error: " followed by a real message; "Error:
				// null" would mean the exception carried none.
				assertTrue(run + ": " + error, error.startsWith("Error: ") && !error.equals("Error: null"));
				// Cleanup on the servers happens only after a good download, so its status line
				// must not appear.
				assertFalse(run + ": " + lines, lines.contains("Deleting from servers..."));
				assertNull(shadowOf(progress).getNextStartedActivity());
			} finally {
				stub("mode", "ICA");
				stub("drop", "no");
			}
		}
	}

	/** The destination is the next free name; Change refuses an existing name and takes a folder and a new one. */
	@Test
	public void destinationDialogRefusesAnExistingName() throws Exception {
		File source = sourceFile("book.txt");
		// An existing book.epub makes the convert screen propose the next free name, book_1.epub.
		new File(source.getParent(), "book.epub").createNewFile();
		File folder = tmp.newFolder("sub");
		viewConvert convert = openConvertScreen(source, 0);
		String free = source.getParent() + "/book_1.epub";
		assertEquals(free, DataAll.getInstance().outputFilePath);

		click(convert, "Change");
		AlertDialog save = ShadowAlertDialog.getLatestAlertDialog();
		// Typing book without an extension still collides, because the dialog adds .epub before
		// checking the folder.
		convert.fileBrowser.fileNameInput.setText("book");
		press(save, DialogInterface.BUTTON_POSITIVE);
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		// A new error dialog must appear on top of the save dialog; seeing the same dialog would
		// mean nothing was refused.
		assertNotSame(save, error);
		assertEquals("There already exists a file with the same name in that folder. Please try again.", shadowOf(error).getMessage().toString());
		// After the refusal, both the stored path and the displayed path keep the earlier free
		// name.
		assertEquals(free, DataAll.getInstance().outputFilePath);
		assertEquals(free, convert.destPathView.getText().toString());

		click(convert, "Change");
		save = ShadowAlertDialog.getLatestAlertDialog();
		// Clicks the list row whose index in fileBrowser.paths is the sub folder, which opens that
		// folder; the view argument may be null here.
		convert.fileBrowser.listView.performItemClick(null, convert.fileBrowser.paths.indexOf(folder.getPath()), 0);
		convert.fileBrowser.fileNameInput.setText("novel");
		press(save, DialogInterface.BUTTON_POSITIVE);
		// The new name gets the format's extension and goes into the chosen folder.
		assertEquals(folder.getPath() + "/novel.epub", DataAll.getInstance().outputFilePath);
		assertEquals(folder.getPath() + "/novel.epub", convert.destPathView.getText().toString());

		// A destination folder removed in the meantime opens empty, with only the way up.
		assertTrue(folder.delete());
		click(convert, "Change");
		assertEquals(Arrays.asList(tmp.getRoot().getPath()), convert.fileBrowser.paths);
	}

	/** Back from the settings closes at once without changes, and asks first with them: No drops, Yes saves. */
	@Test
	public void settingsBackWithUnsavedChangesAsksFirst() throws Exception {
		// Without any edit, back must close the screen and show no dialog.
		viewConvert convert = openConvertScreen(sourceFile("book.txt"), 0);
		click(convert, "Optional Settings");
		Intent intent = next(convert, viewEbookSettings.class);

		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		viewEbookSettings settings = Robolectric.buildActivity(viewEbookSettings.class, intent).setup().get();
		settings.onBackPressed();
		ShadowLooper.idleMainLooper();
		// The latest dialog is the same object as before, so back opened no new dialog.
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());
		assertTrue(settings.isFinishing());

		// No runs first and Yes second; DataAll keeps the author between passes, so in the other
		// order the No pass would already see "Ann Author".
		for (int button : new int[] { DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE }) {
			settings = Robolectric.buildActivity(viewEbookSettings.class, intent).setup().get();
			settings.authorInput.setText("Ann Author");
			settings.onBackPressed();
			AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Do you want to save the settings?", shadowOf(ask).getMessage().toString());
			assertFalse(settings.isFinishing());
			press(ask, button);
			assertTrue(settings.isFinishing());
			// Only Yes stores the author; after No the option stays empty.
			assertEquals(button == DialogInterface.BUTTON_POSITIVE ? "Ann Author" : "", DataAll.getInstance().conversionOptions.bookAuthor);
		}
	}

	// ----------------------------------------------------------------- the flow as the app joins it

	/** Start screen opened on the file ("open with"), format picked, Convert pressed: the convert screen. */
	private viewConvert openConvertScreen(File source, int format) {
		// ACTION_VIEW with a file URI is how another app opens a file with this one.
		viewStart start = Robolectric.buildActivity(viewStart.class, new Intent(Intent.ACTION_VIEW, Uri.fromFile(source))).setup().get();
		// Passing false selects the item without animation; idling the looper then lets the
		// selection listener run before Convert is pressed.
		start.formatSpinner.setSelection(format, false);
		ShadowLooper.idleMainLooper();
		click(start, "Convert");
		return Robolectric.buildActivity(viewConvert.class, next(start, viewConvert.class)).setup().get();
	}

	private viewConvertStart startConversion(viewConvert convert) {
		// Start launches the progress screen, which begins the conversion as soon as it is set up.
		click(convert, "Start");
		return Robolectric.buildActivity(viewConvertStart.class, next(convert, viewConvertStart.class)).setup().get();
	}

	private viewConvertDone awaitDoneScreen(final viewConvertStart progress) throws Exception {
		// canFinish turns true on success and on failure alike, so a missing done screen is
		// checked after the wait.
		waitFor("the conversion to end", 120, new Callable<Boolean>() {
			public Boolean call() { return progress.canFinish; }
		});
		ShadowLooper.idleMainLooper();
		Intent intent = shadowOf(progress).getNextStartedActivity();
		// With no done screen started, the failure message lists the progress lines and the latest
		// dialog text so the cause is visible.
		if (intent == null) {
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			fail("no done screen; lines " + texts(progress.getWindow().getDecorView()) + ", dialog: " + (dialog == null ? null : shadowOf(dialog).getMessage()));
		}
		assertEquals(viewConvertDone.class.getName(), intent.getComponent().getClassName());
		assertTrue(progress.isFinishing());
		// Lets the worker thread end, for at most 10 seconds, so it does not run into the next
		// test.
		progress.worker.join(10000);
		return Robolectric.buildActivity(viewConvertDone.class, intent).setup().get();
	}

	private static AlertDialog awaitDialog(final viewConvertStart progress, final String message) throws Exception {
		// Polls until the latest dialog is showing and its message equals the expected text;
		// String.valueOf turns a null message into "null", which never matches.
		waitFor("dialog \"" + message + "\"", 30, new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
				return dialog != null && dialog.isShowing() && message.equals(String.valueOf(shadowOf(dialog).getMessage()));
			}
		});
		// Waits for the worker and idles the looper so the UI state after the error is final
		// before the test checks it.
		progress.worker.join(10000);
		ShadowLooper.idleMainLooper();
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Both files are in the lists the files screen shows: the source in entries, the result in tags. */
	private static void assertRecorded(viewConvertDone done, File source, File out) {
		// The done screen shows the output path as one of its text lines.
		assertTrue(texts(done.getWindow().getDecorView()).contains(out.getPath()));
		SerializableLists lists = AppUtils.loadFileLists(done);
		// Each stored entry starts with the path and then the separator "@######@"; only that
		// prefix is checked.
		assertTrue(lists.entries.toString(), startsWith(lists.entries, source.getPath() + "@######@"));
		assertTrue(lists.tags.toString(), startsWith(lists.tags, out.getPath() + "@######@"));
	}

	// ----------------------------------------------------------------- small helpers

	private File sourceFile(String name) throws Exception {
		// TemporaryFolder.newFile throws if the name exists, so each name can be used once per
		// test.
		File file = tmp.newFile(name);
		try (OutputStream out = new FileOutputStream(file)) {
			// Writes 20 identical chapters in UTF-8, giving a small multi-chapter text for the
			// conversion.
			for (int i = 1; i <= 20; i++) {
				out.write(("Chapter " + i + "\n\nIt was a quiet morning in the valley, and the river ran on as it always had.\n\n").getBytes("UTF-8"));
			}
		}
		return file;
	}

	private static Intent next(Activity from, Class<?> screen) {
		// getNextStartedActivity removes the intent it returns, so each started screen can be
		// taken only once.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started from " + from.getClass().getSimpleName(), intent);
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** Dialog buttons hand their click to the main looper. */
	private static void press(AlertDialog dialog, int button) {
		// performClick returns true only when the button has a click listener; idling the looper
		// then runs the handler the dialog posted.
		assertTrue(dialog.getButton(button).performClick());
		ShadowLooper.idleMainLooper();
	}

	private static void click(Activity activity, String text) {
		// Searches the whole view tree and clicks the first Button whose text matches exactly;
		// fails the test if there is none.
		List<View> found = new ArrayList<View>();
		collect(activity.getWindow().getDecorView(), found);
		for (View view : found) {
			if (view instanceof Button && text.equals(((Button) view).getText().toString())) {
				assertTrue(view.performClick());
				return;
			}
		}
		fail("no button " + text);
	}

	/**
	 * Button is a TextView subclass, so button labels appear in this list too.
	 */
	private static List<String> texts(View root) {
		List<View> found = new ArrayList<View>();
		collect(root, found);
		List<String> texts = new ArrayList<String>();
		for (View view : found) {
			if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
		}
		return texts;
	}

	/**
	 * Adds views depth first, each parent before its children.
	 */
	private static void collect(View view, List<View> found) {
		found.add(view);
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), found);
		}
	}

	/**
	 * True if any element starts with the prefix; String.valueOf turns a null element into "null".
	 */
	private static boolean startsWith(List<?> lines, String prefix) {
		for (Object line : lines) {
			if (String.valueOf(line).startsWith(prefix)) return true;
		}
		return false;
	}

	/**
	 * Takes the last notification in the manager's list, or null if none has been posted.
	 */
	private static String notificationTitle() {
		NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		List<Notification> all = shadowOf(manager).getAllNotifications();
		return all.isEmpty() ? null : all.get(all.size() - 1).extras.getString(Notification.EXTRA_TITLE);
	}

	/**
	 * Uses the first entry ending in .opf and returns the first dc:title text; the pattern does
	 * not match titles that contain nested tags.
	 */
	private static String opfTitle(ZipFile zip) throws Exception {
		for (Enumeration<? extends ZipEntry> e = zip.entries(); e.hasMoreElements();) {
			ZipEntry entry = e.nextElement();
			if (entry.getName().endsWith(".opf")) {
				Matcher m = Pattern.compile("<dc:title[^>]*>([^<]*)</dc:title>").matcher(read(zip.getInputStream(entry)));
				return m.find() ? m.group(1) : null;
			}
		}
		return null;
	}

	/**
	 * Reads the stream to its end in 8192-byte chunks, closes it, and decodes the bytes as UTF-8.
	 */
	private static String read(InputStream in) throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		byte[] buffer = new byte[8192];
		for (int n; (n = in.read(buffer)) != -1;) bytes.write(buffer, 0, n);
		in.close();
		return bytes.toString("UTF-8");
	}

	/** Sets one stand-in setting (its control interface, on the host the app's requests go to). */
	private static void stub(String name, String value) throws Exception {
		// setDoOutput makes HttpURLConnection send a POST, with the body as one form field,
		// name=URL-encoded value.
		HttpURLConnection c = (HttpURLConnection) new URL("http://www.converter.example/_stub/settings").openConnection();
		c.setDoOutput(true);
		c.getOutputStream().write((name + "=" + URLEncoder.encode(value, "UTF-8")).getBytes("UTF-8"));
		// Anything but 200 means the setting did not reach the stub, so the test fails before it
		// runs against the wrong state.
		assertEquals(200, c.getResponseCode());
		c.getInputStream().close();
	}

	private static void waitFor(String what, int seconds, Callable<Boolean> condition) throws Exception {
		// For example, 120 seconds sets the deadline 120000 ms after now.
		long end = System.currentTimeMillis() + seconds * 1000L;
		// The condition is checked before the deadline on each pass, so a condition that turns
		// true just before the timeout still passes.
		while (!condition.call()) {
			if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
			// The looper is idled on every pass so that UI work posted by the worker runs while
			// the test waits.
			ShadowLooper.idleMainLooper();
			Thread.sleep(100);
		}
	}
}
