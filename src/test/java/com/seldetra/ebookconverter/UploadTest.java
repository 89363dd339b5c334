/*
 * Runs the FTP, SMB, WebDAV and Dropbox export activities against servers on the local machine and
 * checks the bytes that land in their folders. Those folders are under /srv/ebook, or in a
 * temporary folder for Dropbox. Each test makes a random 256 KiB local file, or a named pipe when
 * it needs the upload held mid-transfer. It starts the screen with that path in the
 * "_upload_file_url" extra, fills the form and presses Upload. It then waits in result for the
 * screen's worker thread and reads the dialog that is left as "title: message". Every file and
 * folder a test makes is listed in cleanup and deleted after it.
 */
package com.seldetra.ebookconverter;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.io.RandomAccessFile;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;
import java.util.function.Function;

/**
 * The FTP, SMB, WebDAV and Dropbox export screens against the servers that .ci/servers.sh starts
 * (login ebook/ebookpass; files land in /srv/ebook/{ftp,smb,dav}) and the Dropbox stand-in, whose
 * folder each test sets with the "dropbox.stub.dir" property.
 */
@RunWith(AppTestRunner.class)
public class UploadTest {

    /**
     * The login the tests expect the servers to accept; the password "wrong" in place of PASS must
     * be refused.
     */
    static final String USER = "ebook", PASS = "ebookpass";
    /**
     * Root of the server folders; ftp, smb and dav below it are where each protocol's uploads are
     * checked.
     */
    static final File SRV = new File("/srv/ebook");

    /**
     * Deleted from last to first, so a folder added before its files is only removed once its
     * files are gone, because a plain delete fails on a non-empty folder.
     */
    final List<File> cleanup = new ArrayList<>();
    /**
     * 256 KiB, refilled with random bytes for each local file and compared byte for byte with what
     * arrives.
     */
    final byte[] data = new byte[256 * 1024];
    /**
     * The file the next screen uploads; screen creates one when none has been made yet.
     */
    File local;

    @After
    public void deleteFiles() {
        for (int i = cleanup.size() - 1; i >= 0; i--) cleanup.get(i).delete();
        // Clearing the property keeps one test's Dropbox folder from carrying over into the next.
        System.clearProperty("dropbox.stub.dir");
    }

    /** A local file with a name unique to this run, as the converter leaves it. */
    private File localFile() throws Exception {
        new Random().nextBytes(data);
        // createTempFile gives a name unique to this run. The remote copy keeps that name, so runs
        // don't collide on the servers.
        local = File.createTempFile("upload-", ".epub");
        Files.write(local.toPath(), data);
        cleanup.add(local);
        return local;
    }

    /** The screen started with the intent ShareOptionSelectedListener builds. */
    private <T extends Activity> ActivityController<T> screen(Class<T> cls) throws Exception {
        if (local == null) localFile();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), cls);
        intent.putExtra("_upload_file_url", local.getPath());
        return Robolectric.buildActivity(cls, intent).setup();
    }

    /** The file as it arrives (or is placed) on a server, deleted at the end. */
    private File remote(File dir) {
        File file = new File(dir, local.getName());
        cleanup.add(file);
        return file;
    }

    /** A file already on the server, owned like the server's own files. */
    private File seed(File dir) throws Exception {
        File file = remote(dir);
        Files.write(file.toPath(), "older".getBytes());
        // Same owner as the folder, so that replacing the seeded file comes down to the overwrite
        // setting.
        Files.setOwner(file.toPath(), Files.getOwner(dir.toPath()));
        return file;
    }

    /** A local "file" that is a pipe: the upload waits in mid-transfer for what the test feeds it. */
    private RandomAccessFile pipe() throws Exception {
        local = new File(System.getProperty("java.io.tmpdir"), "upload-" + System.nanoTime() + ".epub");
        // mkfifo must exit with 0. Reads of the pipe then block until the test writes to it or
        // closes it, which holds the upload mid-transfer.
        assertEquals(0, new ProcessBuilder("mkfifo", local.getPath()).start().waitFor());
        cleanup.add(local);
        return new RandomAccessFile(local, "rw");
    }

    /**
     * Feeds the first bytes, waits until the upload has read them (an empty-looking file shows
     * 100% at once), then cancels with the screen's button; the pipe ends once the screen has
     * dropped the upload.
     */
    private static void cancelMidway(View cancel, RandomAccessFile feed, List<String> progress, BooleanSupplier dropped) throws Exception {
        // Writes 1000 bytes and then waits up to 30 seconds for the 100% text that marks the
        // upload's first read.
        feed.write(new byte[1000]);
        long end = System.currentTimeMillis() + 30000;
        while (!progress.contains("100%") && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertTrue("upload never read", progress.contains("100%"));
        cancel.performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to cancel the upload?", shadowOf(ask).getMessage().toString());
        // The pipe is closed on a daemon thread only after dropped reports true. Closing it
        // earlier gives the reader end of file, which the upload could take as the end of the data
        // rather than a cancel.
        Thread closer = new Thread(() -> {
            try {
                while (!dropped.getAsBoolean()) Thread.sleep(10);
                feed.close();
            } catch (Exception e) { }
        });
        closer.setDaemon(true);
        closer.start();
        // Confirming the dialog is what cancels; the closer thread then releases any read still
        // blocked on the pipe.
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
    }

    private static List<String> watch(TextView view) {
        final List<String> seen = new ArrayList<>();
        view.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int a, int b, int c) { }
            // Records every new text, so progress steps that pass between looper idles are all
            // kept.
            public void onTextChanged(CharSequence s, int a, int b, int c) { seen.add(s.toString()); }
            public void afterTextChanged(Editable s) { }
        });
        return seen;
    }

    private static void assertProgress(List<String> seen) {
        // At least one value from 1% to 99% must appear and the last text must be 100%. For
        // example, 50% fits the pattern, while 0% and 100% do not.
        assertTrue(seen.toString(), seen.stream().anyMatch(t -> t.matches("[1-9][0-9]?%")));
        assertEquals("100%", seen.get(seen.size() - 1));
    }

    /** Waits for the worker, then returns "title: message" of the dialog it left open. */
    private static String result(Thread worker) throws Exception {
        // Idles the main looper for up to 60 seconds, so the updates the worker posts are run
        // while it works.
        long end = System.currentTimeMillis() + 60000;
        while (worker.isAlive() && System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(100);
        }
        assertFalse("upload still running", worker.isAlive());
        ShadowLooper.idleMainLooper();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Only a dialog still showing counts. It is dismissed, so the next call does not read it
        // again.
        if (dialog == null || !dialog.isShowing()) return null;
        dialog.dismiss();
        return shadowOf(dialog).getTitle() + ": " + shadowOf(dialog).getMessage();
    }

    // ---- FTP ----

    private viewExportFTP ftp(String host, String path, String password, boolean overwrite) throws Exception {
        viewExportFTP a = screen(viewExportFTP.class).get();
        a.serverAddressField.setText(host);
        // The port is 21 here; the listing test replaces it with its own port afterwards.
        a.portField.setText("21");
        a.serverPathField.setText(path);
        a.usernameField.setText(USER);
        a.passwordField.setText(password);
        a.overwriteCheck.setChecked(overwrite);
        return a;
    }

    private String upload(viewExportFTP a) throws Exception {
        clickUpload(a.formLayout);
        return result(a.uploadThread);
    }

    @Test
    public void ftpUploadCreatesThePathAndArrivesWhole() throws Exception {
        localFile();
        // The folder is named after the unique file, so the upload must create the path on the
        // server.
        String dirName = "dir-" + local.getName().replace(".epub", "");
        File dir = new File(SRV, "ftp/" + dirName);
        cleanup.add(dir);
        File arrived = remote(dir);
        viewExportFTP a = ftp("127.0.0.1", "/" + dirName, PASS, false);
        List<String> progress = watch(a.statusText);

        assertEquals("Done: The file has been uploaded!", upload(a));
        assertArrayEquals(data, Files.readAllBytes(arrived.toPath()));
        assertProgress(progress);
        // After success the cancel button reads Back.
        assertEquals("Back", a.cancelButton.getText().toString());
    }

    @Test
    public void ftpOverwritesOnlyWhenTicked() throws Exception {
        localFile();
        File existing = seed(new File(SRV, "ftp"));

        // Without the tick the upload stops, and the seeded content must still read "older".
        assertEquals("Error: Error: not allowed to overwrite", firstSentence(upload(ftp("127.0.0.1", "/", PASS, false))));
        assertEquals("older", new String(Files.readAllBytes(existing.toPath())));

        assertEquals("Done: The file has been uploaded!", upload(ftp("127.0.0.1", "/", PASS, true)));
        assertArrayEquals(data, Files.readAllBytes(existing.toPath()));
    }

    /** A server that gives no listing (its data connection refused): the file may be there, so it is kept. */
    @Test
    public void ftpWithoutAListingKeepsTheRemoteFile() throws Exception {
        localFile();
        // Listens on a free port with a backlog of 1. The thread answers USER, PASS and TYPE and
        // refuses every other command, including any listing or data transfer.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            Thread serve = new Thread(() -> {
                try (Socket client = server.accept()) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(client.getInputStream()));
                    Writer out = new OutputStreamWriter(client.getOutputStream());
                    out.write("220 ready\r\n");
                    out.flush();
                    for (String line; (line = in.readLine()) != null;) {
                        String command = line.split(" ")[0];
                        out.write(command.equals("USER") ? "331 password\r\n" : command.equals("PASS") ? "230 in\r\n"
                                : command.equals("TYPE") ? "200 binary\r\n" : "502 refused\r\n");
                        out.flush();
                    }
                } catch (Exception e) { }
            });
            serve.setDaemon(true);
            serve.start();
            viewExportFTP a = ftp("127.0.0.1", "", PASS, false);
            a.portField.setText(String.valueOf(server.getLocalPort()));
            // With no listing the screen cannot tell that the file is absent, so it takes the
            // not-allowed-to-overwrite path.
            assertEquals("Error: Error: not allowed to overwrite", firstSentence(upload(a)));
        }
    }

    @Test
    public void ftpBadHostAndBadLoginGiveTheirMessages() throws Exception {
        localFile();
        File target = remote(new File(SRV, "ftp"));
        // The .invalid top-level domain is reserved and never resolves, so the host error is
        // expected.
        assertEquals("Error: Error: the host name / port is not valid", firstSentence(upload(ftp("nohost.invalid", "/", PASS, false))));
        assertEquals("Error: Error: the provided login is not valid", firstSentence(upload(ftp("127.0.0.1", "/", "wrong", false))));
        assertFalse(target.exists());
    }

    @Test
    public void ftpCancelStopsTheUpload() throws Exception {
        RandomAccessFile feed = pipe();
        remote(new File(SRV, "ftp"));
        viewExportFTP a = ftp("127.0.0.1", "/", PASS, false);
        List<String> progress = watch(a.statusText);
        clickUpload(a.formLayout);
        // For FTP, the upload counts as dropped once the screen's uploading flag is false.
        cancelMidway(a.cancelButton, feed, progress, () -> !a.uploading);

        assertEquals("Cancelled: The uploading has been cancelled.", result(a.uploadThread));
        // A second press of the cancel button, once the cancel is done, must finish the screen
        // while the form stays attached.
        a.cancelButton.performClick();
        assertTrue(a.finished);
        assertTrue(a.formLayout.getParent() != null);
    }

    // ---- SMB ----

    private String smb(String password, boolean overwrite, List<String>[] progress) throws Exception {
        viewExportSamba a = screen(viewExportSamba.class).get();
        a.serverAddressField.setText("smb://127.0.0.1/ebook");
        a.usernameField.setText(USER);
        a.passwordField.setText(password);
        a.overwriteCheck.setChecked(overwrite);
        // The one-slot array hands back the watcher list made for this screen; null skips
        // watching.
        if (progress != null) progress[0] = watch(a.progressText);
        clickUpload(a.formLayout);
        return result(a.uploadThread);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void smbUploadArrivesWhole() throws Exception {
        localFile();
        File arrived = remote(new File(SRV, "smb"));
        List<String>[] progress = new List[1];
        assertEquals("Done: The file has been uploaded!", smb(PASS, false, progress));
        assertArrayEquals(data, Files.readAllBytes(arrived.toPath()));
        assertProgress(progress[0]);
    }

    @Test
    public void smbOverwritesOnlyWhenTicked() throws Exception {
        localFile();
        File existing = seed(new File(SRV, "smb"));
        assertEquals("Error: Error: not allowed to overwrite", firstSentence(smb(PASS, false, null)));
        assertEquals("older", new String(Files.readAllBytes(existing.toPath())));
        assertEquals("Done: The file has been uploaded!", smb(PASS, true, null));
        assertArrayEquals(data, Files.readAllBytes(existing.toPath()));
    }

    @Test
    public void smbBadLoginGivesItsMessage() throws Exception {
        localFile();
        File target = remote(new File(SRV, "smb"));
        // SMB reports a bad login and a bad server url with one message.
        assertEquals("Error: Error: the provided login is not valid or the server url is not valid",
                firstSentence(smb("wrong", false, null)));
        assertFalse(target.exists());
    }

    // ---- WebDAV ----

    private String dav(String password, boolean overwrite) throws Exception {
        viewExportWebDAV a = screen(viewExportWebDAV.class).get();
        a.urlInput.setText("http://127.0.0.1:8080/webdav");
        a.usernameInput.setText(USER);
        a.passwordInput.setText(password);
        a.overwriteCheckBox.setChecked(overwrite);
        clickUpload(a.formLayout);
        return result(a.uploadThread);
    }

    @Test
    public void webDavUploadArrivesWhole() throws Exception {
        localFile();
        File arrived = remote(new File(SRV, "dav"));
        assertEquals("Done: The file has been uploaded!", dav(PASS, false));
        assertArrayEquals(data, Files.readAllBytes(arrived.toPath()));
    }

    @Test
    public void webDavOverwritesOnlyWhenTicked() throws Exception {
        localFile();
        File existing = seed(new File(SRV, "dav"));
        assertEquals("Error: Error: not allowed to overwrite", firstSentence(dav(PASS, false)));
        assertEquals("older", new String(Files.readAllBytes(existing.toPath())));
        assertEquals("Done: The file has been uploaded!", dav(PASS, true));
        assertArrayEquals(data, Files.readAllBytes(existing.toPath()));
    }

    @Test
    public void webDavBadLoginIsNotReportedAsUploaded() throws Exception {
        localFile();
        File target = remote(new File(SRV, "dav"));
        // A refused WebDAV login must end as an error, not as done, and leave no file.
        assertEquals("Error: Error: the file is not uploaded", firstSentence(dav("wrong", false)));
        assertFalse(target.exists());
    }

    // ---- Dropbox ----

    private File dropboxDir() throws Exception {
        File dir = Files.createTempDirectory("dropbox").toFile();
        cleanup.add(dir);
        // Points the Dropbox screen at this folder through the system property that deleteFiles
        // clears.
        System.setProperty("dropbox.stub.dir", dir.getPath());
        return dir;
    }

    /** Upload pressed; the stand-in's sign-in returns when the screen resumes. */
    private viewExportDropBox dropbox(boolean overwrite, boolean remember, boolean signIn) throws Exception {
        ActivityController<viewExportDropBox> c = screen(viewExportDropBox.class);
        viewExportDropBox a = c.get();
        a.overwriteCheckBox.setChecked(overwrite);
        a.rememberLoginCheckBox.setChecked(remember);
        clickUpload(a.formLayout);
        // With signIn, no worker may exist right after Upload. The pause and resume bring the
        // sign-in back, and the upload starts from there.
        if (signIn) {
            assertNull("upload before sign-in", a.uploadThread);
            c.pause().resume();
        }
        return a;
    }

    @Test
    public void dropboxSignsInAndUploadArrivesWhole() throws Exception {
        localFile();
        File arrived = remote(dropboxDir());
        ActivityController<viewExportDropBox> c = screen(viewExportDropBox.class);
        viewExportDropBox a = c.get();
        List<String> progress = watch(a.progressText);
        clickUpload(a.formLayout);
        assertNull(a.uploadThread);
        c.pause().resume();

        assertEquals("Done: The file has been uploaded!", result(a.uploadThread));
        assertArrayEquals(data, Files.readAllBytes(arrived.toPath()));
        assertProgress(progress);
    }

    @Test
    public void dropboxRememberedLoginKeepsTheTokens() throws Exception {
        localFile();
        remote(dropboxDir());
        // Arguments are overwrite, remember and signIn, in that order.
        viewExportDropBox a = dropbox(true, true, true);
        assertEquals("Done: The file has been uploaded!", result(a.uploadThread));
        PreferenceStore prefs = new PreferenceStore(a);
        // A remembered sign-in must store a non-empty key.
        String key = prefs.getString("dropbox_login_key", "");
        assertNotEquals("", key);

        // With no sign-in this time, the stored key alone must let the upload run, and it must
        // stay unchanged.
        a = dropbox(true, true, false);
        assertEquals("Done: The file has been uploaded!", result(a.uploadThread));
        assertEquals(key, prefs.getString("dropbox_login_key", ""));

        // Unticking remember must clear the key, even after a fresh sign-in.
        a = dropbox(true, false, true);
        assertEquals("Done: The file has been uploaded!", result(a.uploadThread));
        assertEquals("", prefs.getString("dropbox_login_key", ""));
    }

    @Test
    public void dropboxOverwritesOnlyWhenTicked() throws Exception {
        localFile();
        File existing = seed(dropboxDir());
        assertEquals("Error: Error: not allowed to overwrite", firstSentence(result(dropbox(false, false, true).uploadThread)));
        assertEquals("older", new String(Files.readAllBytes(existing.toPath())));
        assertEquals("Done: The file has been uploaded!", result(dropbox(true, false, true).uploadThread));
        assertArrayEquals(data, Files.readAllBytes(existing.toPath()));
    }

    @Test
    public void dropboxCancelStopsTheUpload() throws Exception {
        RandomAccessFile feed = pipe();
        File target = remote(dropboxDir());
        ActivityController<viewExportDropBox> c = screen(viewExportDropBox.class);
        viewExportDropBox a = c.get();
        List<String> progress = watch(a.progressText);
        clickUpload(a.formLayout);
        c.pause().resume();
        // the pipe may end once the cancel has aborted the request and shown "Cancelled..."
        cancelMidway(a.cancelButton, feed, progress, () -> "Cancelled...".equals(a.progressMessage));

        assertEquals("Cancelled: The uploading has been cancelled.", result(a.uploadThread));
        // Neither the target nor its ".part" file may remain after a cancel.
        assertFalse(target.exists());
        assertFalse(new File(target.getPath() + ".part").exists());
        a.cancelButton.performClick();
        // The cancel button then brings back the form.
        assertTrue(a.showingForm);
    }

    // ---- Remember ----

    @Test
    public void screensRememberSettingsOnlyWhenTicked() throws Exception {
        // Each field list ends with the screen's Remember box, so values and defaults have one
        // entry fewer: remember sets that box itself.
        remember(viewExportFTP.class, a -> new View[]{a.serverAddressField, a.portField, a.serverPathField, a.usernameField, a.passwordField, a.overwriteCheck, a.rememberCheck},
                new String[]{"ftp.example", "2121", "/books", "u", "p", "true"}, new String[]{"", "21", "/", "", "", "false"});
        remember(viewExportSamba.class, a -> new View[]{a.serverAddressField, a.domainField, a.usernameField, a.passwordField, a.overwriteCheck, a.rememberCheck},
                new String[]{"smb://host/share/", "WG", "u", "p", "true"}, new String[]{"smb://", "", "", "", "false"});
        remember(viewExportWebDAV.class, a -> new View[]{a.urlInput, a.usernameInput, a.passwordInput, a.overwriteCheckBox, a.rememberCheckBox},
                new String[]{"http://host/dav/", "u", "p", "true"}, new String[]{"http://", "", "", "false"});
        remember(viewExportDropBox.class, a -> new View[]{a.serverPathInput, a.overwriteCheckBox, a.rememberLoginCheckBox},
                new String[]{"/Books", "true"}, new String[]{"/", "false"});
    }

    /** Fills the fields (the last one being "Remember"), leaves with back, and reads a new screen. */
    private <T extends Activity> void remember(Class<T> cls, Function<T, View[]> fields, String[] values, String[] defaults) throws Exception {
        // The ticked pass runs first. The unticked pass expects defaults, so leaving unticked must
        // also drop what the ticked pass saved.
        for (boolean ticked : new boolean[]{true, false}) {
            T a = screen(cls).get();
            View[] v = fields.apply(a);
            for (int i = 0; i < values.length; i++) setValue(v[i], values[i]);
            ((CheckBox) v[v.length - 1]).setChecked(ticked);
            // Leaving with back must finish the screen; a new screen then shows what was kept.
            a.onBackPressed();
            assertTrue(a.isFinishing());

            v = fields.apply(screen(cls).get());
            // The failure message names the screen class whose field differs.
            for (int i = 0; i < values.length; i++) assertEquals(cls.getSimpleName(), ticked ? values[i] : defaults[i], value(v[i]));
            assertEquals(ticked, ((CheckBox) v[v.length - 1]).isChecked());
        }
    }

    private static void setValue(View v, String value) {
        // Check boxes take "true" or "false"; any other view is treated as an EditText.
        if (v instanceof CheckBox) ((CheckBox) v).setChecked(Boolean.parseBoolean(value));
        else ((EditText) v).setText(value);
    }

    private static String value(View v) {
        return v instanceof CheckBox ? String.valueOf(((CheckBox) v).isChecked()) : ((EditText) v).getText().toString();
    }

    // ---- helpers ----

    /** Presses the form's "Upload" button. */
    private static void clickUpload(android.view.ViewGroup form) {
        // Upload is expected as the first child of the form's last row, and the text check fails
        // if the layout moves it.
        android.view.ViewGroup row = (android.view.ViewGroup) form.getChildAt(form.getChildCount() - 1);
        TextView button = (TextView) row.getChildAt(0);
        assertEquals("Upload", button.getText().toString());
        button.performClick();
    }

    private static String firstSentence(String text) {
        if (text == null) fail("no result dialog");
        // Keeps the text before the first period: "Error: Error: not allowed to overwrite. More"
        // gives "Error: Error: not allowed to overwrite".
        return text.split("\\.", 2)[0];
    }
}
