package com.seldetra.ebookconverter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * 'Share it', its help screen, the web share and the HTTP POST upload, each export screen started
 * from the "Send/Share" list of the done screen.
 */
@RunWith(AppTestRunner.class)
public class ShareTest {

    // The POST screen only sends to port 80; 127.0.0.1:80 is the conversion stand-in's.
    static final String POST_HOST = "127.0.0.80";

    /**
     * Book file in the app's files directory. Every export screen reads it through DataAll.
     */
    File book;
    byte[] content;
    viewExportShareWeb web;
    HttpServer postServer;
    /**
     * Written by the server's handler thread. postBody stays null unless a request carried the
     * expected credentials.
     */
    String postAuthorization;
    byte[] postBody;

    @Before
    public void setUp() throws Exception {
        StringBuilder text = new StringBuilder();
        // 2000 numbered lines come to 18890 bytes, more than one 8192-byte buffer, so reads and
        // uploads have to span several chunks.
        for (int i = 0; i < 2000; i++) text.append("line ").append(i).append('\n');
        content = text.toString().getBytes(StandardCharsets.UTF_8);
        book = new File(RuntimeEnvironment.getApplication().getFilesDir(), "book.epub");
        try (FileOutputStream out = new FileOutputStream(book)) {
            out.write(content);
        }
        // The done screen and the export screens take the file path and MIME type from the DataAll
        // singleton.
        DataAll.getInstance().outputFilePath = book.getPath();
        DataAll.getInstance().contentType = "application/epub+zip";
    }

    @After
    public void tearDown() throws Exception {
        // Clears serving and closes the listening socket so the web share stops before the next
        // test picks a port.
        if (web != null && web.serverSocket != null) {
            web.serving = false;
            web.serverSocket.close();
        }
        // A delay of 0 stops at once, freeing port 80 on POST_HOST for the next test.
        if (postServer != null) postServer.stop(0);
    }

    @Test
    public void shareItSendsTheFileThroughTheChooser() {
        Intent chooser = chooseShareOption("'Share it'");
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the actual ACTION_SEND intent in EXTRA_INTENT.
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("application/epub+zip", send.getType());
        assertEquals(Uri.parse("file://" + book.getPath()), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void shareHelpButtonsOpenTheStorePages() {
        Intent intent = chooseShareOption("'Share it' help");
        viewHelpShare help = Robolectric.buildActivity(viewHelpShare.class, intent).setup().get();
        String[][] stores = {
                { "DropBox", "com.dropbox.android" }, { "Box", "com.box.android" },
                { "Google Docs", "com.google.android.apps.docs" }, { "4shared", "com.forshared" },
                { "Evernote", "com.evernote" }, { "HiDrive", "com.strato.hidrive" } };
        // Each help button must start a market intent for its own package id.
        for (String[] store : stores) {
            button(help, store[0]).performClick();
            Intent view = shadowOf(help).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals("market://details?id=" + store[1], view.getDataString());
        }
    }

    @Test
    public void webShareServesTheFileUntilStoppedAfterConfirmation() throws Exception {
        // With empty login fields the server answers without asking for credentials.
        int port = startWebShare("", "");
        HttpURLConnection connection = get(port, null);
        assertEquals(200, connection.getResponseCode());
        assertEquals("attachment; filename=book.epub", connection.getHeaderField("Content-disposition"));
        assertTrue(Arrays.equals(content, readAll(connection.getInputStream())));

        button(web, "Stop server").performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to stop the webserver?", shadowOf(confirm).getMessage());
        // No must leave the server running, as the next GET proves.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(200, get(port, null).getResponseCode());

        button(web, "Stop server").performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("The webserver has been stopped.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        // After Yes the port must refuse connections; any response at all fails the test.
        try {
            get(port, null).getResponseCode();
            fail("the server still answers after Stop");
        } catch (ConnectException expected) {
        }
    }

    @Test
    public void webShareWithLoginServesOnlyTheRightPair() throws Exception {
        // The password contains a colon, so "reader:s3:cret" must be accepted as user reader with
        // password s3:cret, while "other:s3:cret" is still rejected.
        int port = startWebShare("reader", "s3:cret");
        HttpURLConnection none = get(port, null);
        assertEquals(401, none.getResponseCode());
        assertEquals("Basic realm=\"Secure Area\"", none.getHeaderField("WWW-Authenticate"));
        assertEquals(401, get(port, basic("reader:wrong")).getResponseCode());
        assertEquals(401, get(port, basic("other:s3:cret")).getResponseCode());
        // A header that is not valid Base64 must get a 401 rather than an error.
        assertEquals(401, get(port, "Basic not*base64").getResponseCode());
        HttpURLConnection right = get(port, basic("reader:s3:cret"));
        assertEquals(200, right.getResponseCode());
        assertTrue(Arrays.equals(content, readAll(right.getInputStream())));
    }

    @Test
    public void webShareOnAPortInUseShowsTheBindError() throws Exception {
        // Port 0 lets the OS choose a port, and the socket holds it through the test so the web
        // share cannot bind.
        try (ServerSocket taken = new ServerSocket(0)) {
            web = Robolectric.buildActivity(viewExportShareWeb.class, chooseShareOption("Share through web")).setup().get();
            web.portInput.setText(String.valueOf(taken.getLocalPort()));
            button(web, "Start server").performClick();
            ShadowLooper.idleMainLooper();
            // All shown dialogs are searched, not only the latest, and the failure message prints
            // them.
            assertTrue(dialogMessages().toString(), dialogMessages().stream()
                    .anyMatch(m -> m.startsWith("Error binding to to the socket (to the port). Try picking another port number.")));
            assertFalse(web.serving);
        }
    }

    @Test
    public void postUploadsTheFileWithLoginAndCopiesTheReply() throws Exception {
        startPostServer("poster", "pw");
        viewExportPOST post = startPost("poster", "pw", true);
        waitForDialog("Done");
        // ISO-8859-1 maps each byte to one char, so the file bytes can be found inside the
        // multipart body as text.
        String body = new String(postBody, StandardCharsets.ISO_8859_1);
        assertEquals(basic("poster:pw"), postAuthorization);
        assertTrue(body, body.contains("Content-Disposition: form-data; name=\"ebookfile\"; filename=\"book.epub\""));
        // The file bytes must sit between the part's blank header line and the next boundary.
        assertTrue(body.contains("\r\n\r\n" + new String(content, StandardCharsets.ISO_8859_1) + "\r\n--"));
        // The server reply, "stored 18890 bytes", is shown in the progress layout.
        assertTrue(texts(post.progressLayout).contains("Returned: stored " + content.length + " bytes"));
        assertEquals("100%", post.statusText.getText().toString());
        ClipboardManager clipboard = (ClipboardManager) post.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("stored " + content.length + " bytes", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void postWithWrongLoginOrPathIsNotReportedAsUploaded() throws Exception {
        startPostServer("poster", "pw");
        startPost("poster", "wrong", false);
        AlertDialog error = waitForDialog("Error");
        // The handler records bodies only for accepted credentials, so a null postBody proves
        // nothing was stored.
        assertTrue(shadowOf(error).getMessage().toString().startsWith("Error: the server returned a 401 server code"));
        assertEquals(null, postBody);

        // Without the reset, waitForDialog would find the earlier Error dialog at once.
        ShadowAlertDialog.reset();
        viewExportPOST post = Robolectric.buildActivity(viewExportPOST.class, chooseShareOption("Upload to HTTP POST")).setup().get();
        // The server has no context for /nowhere, so HttpServer answers 404.
        post.serverUrlField.setText("http://" + POST_HOST + "/nowhere");
        button(post, "Upload").performClick();
        error = waitForDialog("Error");
        assertTrue(shadowOf(error).getMessage().toString(), shadowOf(error).getMessage().toString().startsWith("Error: the server returned a 404 server code"));
    }

    @Test
    public void screensRememberSettingsOnlyWhenTicked() {
        viewExportPOST post = Robolectric.buildActivity(viewExportPOST.class, chooseShareOption("Upload to HTTP POST")).setup().get();
        post.serverUrlField.setText("http://" + POST_HOST + "/upload");
        post.postFieldName.setText("ebookfile");
        post.usernameField.setText("poster");
        post.passwordField.setText("pw");
        post.copyToClipboardCheck.setChecked(true);
        post.rememberCheck.setChecked(true);
        // Leaving the screen with remember ticked saves the fields for the next visit.
        post.onBackPressed();
        post = Robolectric.buildActivity(viewExportPOST.class, chooseShareOption("Upload to HTTP POST")).setup().get();
        assertEquals(Arrays.asList("http://" + POST_HOST + "/upload", "ebookfile", "poster", "pw", "true", "true"), postFields(post));
        post.rememberCheck.setChecked(false);
        post.onBackPressed();
        post = Robolectric.buildActivity(viewExportPOST.class, chooseShareOption("Upload to HTTP POST")).setup().get();
        assertEquals(Arrays.asList("http://", "data", "", "", "false", "false"), postFields(post));

        web = Robolectric.buildActivity(viewExportShareWeb.class, chooseShareOption("Share through web")).setup().get();
        web.portInput.setText("8181");
        web.usernameInput.setText("reader");
        web.passwordInput.setText("s3cret");
        web.rememberCheckBox.setChecked(true);
        web.onBackPressed();
        web = Robolectric.buildActivity(viewExportShareWeb.class, chooseShareOption("Share through web")).setup().get();
        assertEquals(Arrays.asList("8181", "reader", "s3cret", "true"), webFields(web));
        web.rememberCheckBox.setChecked(false);
        web.onBackPressed();
        web = Robolectric.buildActivity(viewExportShareWeb.class, chooseShareOption("Share through web")).setup().get();
        // The web share defaults to port 8080 with an empty login.
        assertEquals(Arrays.asList("8080", "", "", "false"), webFields(web));
    }

    // Taps "Send/Share" on the done screen, then the option, and returns the intent it starts.
    Intent chooseShareOption(String option) {
        viewConvertDone done = Robolectric.buildActivity(viewConvertDone.class).setup().get();
        button(done, "Send/Share").performClick();
        AlertDialog list = ShadowAlertDialog.getLatestAlertDialog();
        // Clicking the item makes the done screen start the next activity, which is then read back
        // as its started intent.
        shadowOf(list).clickOnItem(Arrays.asList(shadowOf(list).getItems()).indexOf(option));
        Intent next = shadowOf(done).getNextStartedActivity();
        assertNotNull(option, next);
        return next;
    }

    int startWebShare(String user, String password) throws Exception {
        int port;
        // The OS picks a free port, and the socket is closed again so the web share can bind to
        // it.
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        web = Robolectric.buildActivity(viewExportShareWeb.class, chooseShareOption("Share through web")).setup().get();
        web.portInput.setText(String.valueOf(port));
        web.usernameInput.setText(user);
        web.passwordInput.setText(password);
        button(web, "Start server").performClick();
        // Idling lets the start click finish before serving is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(web.serving);
        return port;
    }

    viewExportPOST startPost(String user, String password, boolean copy) {
        viewExportPOST post = Robolectric.buildActivity(viewExportPOST.class, chooseShareOption("Upload to HTTP POST")).setup().get();
        post.serverUrlField.setText("http://" + POST_HOST + "/upload");
        post.postFieldName.setText("ebookfile");
        post.usernameField.setText(user);
        post.passwordField.setText(password);
        post.copyToClipboardCheck.setChecked(copy);
        button(post, "Upload").performClick();
        return post;
    }

    // A multipart target on port 80 that demands basic auth, keeping the last accepted body.
    void startPostServer(String user, String password) throws Exception {
        // The Authorization header must equal this exact value for the upload to be accepted.
        String expected = basic(user + ":" + password);
        // A backlog of 0 makes HttpServer use the system default.
        postServer = HttpServer.create(new InetSocketAddress(POST_HOST, 80), 0);
        postServer.createContext("/upload", exchange -> {
            // The body is read before replying in both branches.
            byte[] body = readAll(exchange.getRequestBody());
            postAuthorization = exchange.getRequestHeaders().getFirst("Authorization");
            byte[] reply;
            if (expected.equals(postAuthorization)) {
                postBody = body;
                reply = ("stored " + content.length + " bytes").getBytes();
                exchange.sendResponseHeaders(200, reply.length);
            } else {
                reply = "denied".getBytes();
                // A rejected request gets a 401 with a basic-auth challenge and the body "denied".
                exchange.getResponseHeaders().add("WWW-Authenticate", "Basic realm=\"upload\"");
                exchange.sendResponseHeaders(401, reply.length);
            }
            exchange.getResponseBody().write(reply);
            // Closing the exchange finishes the response so the client sees it complete.
            exchange.close();
        });
        postServer.start();
    }

    static HttpURLConnection get(int port, String authorization) throws Exception {
        // openConnection does not connect yet; the first call such as getResponseCode does, which
        // is why a stopped server fails there.
        HttpURLConnection connection = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/").openConnection();
        // A 10-second read timeout makes a hung server fail the test instead of blocking it.
        connection.setReadTimeout(10000);
        if (authorization != null) connection.setRequestProperty("Authorization", authorization);
        return connection;
    }

    static String basic(String login) {
        // Encodes the login with the platform charset; the logins used here are plain ASCII.
        return "Basic " + Base64.getEncoder().encodeToString(login.getBytes());
    }

    static AlertDialog waitForDialog(String title) throws Exception {
        // Polls for up to 20 seconds, idling the looper and sleeping 100 ms between checks.
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            // String.valueOf turns a missing title into "null", so it never matches.
            if (dialog != null && title.equals(String.valueOf(shadowOf(dialog).getTitle()))) return dialog;
            Thread.sleep(100);
        }
        throw new AssertionError("no '" + title + "' dialog; shown: " + dialogMessages());
    }

    static List<String> dialogMessages() {
        List<String> messages = new ArrayList<>();
        // Every alert shown since the last reset is collected, not only the latest.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog instanceof AlertDialog) messages.add(String.valueOf(shadowOf((AlertDialog) dialog).getMessage()));
        }
        return messages;
    }

    static List<String> postFields(viewExportPOST post) {
        return Arrays.asList(post.serverUrlField.getText().toString(), post.postFieldName.getText().toString(),
                post.usernameField.getText().toString(), post.passwordField.getText().toString(),
                String.valueOf(post.copyToClipboardCheck.isChecked()), String.valueOf(post.rememberCheck.isChecked()));
    }

    static List<String> webFields(viewExportShareWeb web) {
        return Arrays.asList(web.portInput.getText().toString(), web.usernameInput.getText().toString(),
                web.passwordInput.getText().toString(), String.valueOf(web.rememberCheckBox.isChecked()));
    }

    /**
     * Unlike the lookup in the files test, this throws when no button has the text.
     */
    static Button button(Activity activity, String text) {
        List<View> found = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), found);
        for (View view : found) {
            if (view instanceof Button && text.equals(((Button) view).getText().toString())) return (Button) view;
        }
        throw new AssertionError("no button " + text);
    }

    static List<String> texts(View root) {
        List<View> found = new ArrayList<>();
        collect(root, found);
        List<String> texts = new ArrayList<>();
        for (View view : found) {
            if (view instanceof TextView) texts.add(((TextView) view).getText().toString());
        }
        return texts;
    }

    /**
     * Collects in pre-order, the root first and then each child subtree.
     */
    static void collect(View view, List<View> found) {
        found.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), found);
        }
    }

    static byte[] readAll(InputStream in) throws java.io.IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Reads in 8192-byte chunks; the 18890-byte book takes three reads.
        byte[] buffer = new byte[8192];
        int read;
        while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
        // The stream passed in is closed here, so callers must not use it again.
        in.close();
        return out.toByteArray();
    }
}
