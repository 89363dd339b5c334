package com.seldetra.ebookconverter;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLConnection;
import java.security.MessageDigest;

import org.apache.http.HttpException;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.HttpVersion;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.DefaultHttpServerConnection;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.params.BasicHttpParams;

public class viewExportShareWeb extends Activity {

	// Global variables
	PreferenceStore prefs;

	// Objects
	Thread serverThread;
	Exception lastError;

	// Shared objects
	ViewFactory layouts = new ViewFactory();
	FileBrowser fileBrowser = new FileBrowser();

	// We need to keep track of errors
	String errorMessage = "";

	// True when view is default
	Boolean idle = true;

	// Remember file path and name
	String filePath = "";
	String fileName = "";

	// Used to transfer status message
	String statusText = "";

	// Allow the serving logic to know if it is supposed to be serving files or not
	boolean serving = false;

	// The port for the webserver
	int port = 8080;

	// Layouts
	LinearLayout rootLayout;
	LinearLayout outerLayout;
	RelativeLayout buttonRow;
	RelativeLayout stopButtonRow;
	ScrollView scrollView;
	LinearLayout formLayout;
	LinearLayout statusLayout;

	// Input fields and toggle
	EditText portInput;
	EditText usernameInput;
	EditText passwordInput;
	CheckBox rememberCheckBox;

	// Stop button shown while serving
	Button stopButton;

	// The socket the webserver listens on
	ServerSocket serverSocket;

	// Saves preferences from the fields in the view to PreferenceStore, or resets them when they should not be remembered
	public final void saveSettings() {
		if (rememberCheckBox.isChecked()) {
			try {
				prefs.putInt("shareweb_serverport", Integer.parseInt(portInput.getText().toString()));
			} catch (Exception e) {
			}
			prefs.putString("shareweb_serverusername", usernameInput.getText().toString());
			prefs.putString("shareweb_serverpassword", passwordInput.getText().toString());
			prefs.putBoolean("shareweb_savelogin", rememberCheckBox.isChecked());
		} else {
			prefs.putInt("shareweb_serverport", 8080);
			prefs.putString("shareweb_serverusername", "");
			prefs.putString("shareweb_serverpassword", "");
			prefs.putBoolean("shareweb_savelogin", false);
		}
	}

	// Stop any server serving running
	public final void stopServer(final String message) {

		errorMessage = message;

		// Set boolean so all running threads knows to stop
		serving = false;

		// Make sure we stop listening for handling further requests
		try {
			serverSocket.close();
		} catch (Exception e) {
		}

		// Show the message in the status area
		showStatus(message);

		// Let the UI react to the stop on the UI thread
		runOnUiThread(new ShareWebErrorRunnable(this));

		// Wait a tenth of a second
		try {
			Thread.sleep(100);
		} catch (final Exception e) {
		}
	}

	// Handle a received request
	public final void handleRequest(final Socket socket) {
		try {
			String remoteAddress = socket.getInetAddress().getHostAddress();
			// Show status
			showStatus(remoteAddress + " - Handling request...");
			// Attach the default Apache socket implementation to the socket the listener spawned for us
			final DefaultHttpServerConnection serverConnection = new DefaultHttpServerConnection();
			serverConnection.bind(socket, new BasicHttpParams());

			// Retrieve and inspect the request and its headers
			final HttpRequest request = serverConnection.receiveRequestHeader();
			request.getRequestLine();

			if (usernameInput.getText().toString().equals("") && passwordInput.getText().toString().equals("")) {
				showStatus(remoteAddress + " - No authentication required...");
				sendFile(serverConnection, remoteAddress);
			} else if (request.containsHeader("Authorization")) {
				showStatus(remoteAddress + " - Authentication received...");
				// Validate
				final String[] authParts = request.getFirstHeader("Authorization").getValue().split(" ");

				String credentials = null;
				if (authParts.length > 1) {
					try {
						final byte[] decoded = com.seldetra.ebookconverter.Base64Decoder.decode(authParts[1]);
						credentials = new String(decoded, "UTF-8");
					} catch (final RuntimeException e) {
						credentials = null;
					}
				}
				final String[] parts = credentials == null ? new String[0] : credentials.split(":", 2);
				// Only the user name is shown, never the password
				if (parts.length > 0) {
					showStatus(remoteAddress + " - " + parts[0]);
				}

				boolean authenticated = false;
				if (parts.length > 1) {
					final boolean userMatches = credentialEquals(parts[0], usernameInput.getText().toString());
					final boolean passwordMatches = credentialEquals(parts[1], passwordInput.getText().toString());
					authenticated = userMatches & passwordMatches;
				}
				if (authenticated) {
					showStatus(remoteAddress + " - Authentication correct...");
					sendFile(serverConnection, remoteAddress);
				} else {
					showStatus(remoteAddress + " - Authentication not correct...");
					sendAuthChallenge(serverConnection, remoteAddress);
				}
			} else {
				showStatus(remoteAddress + " - Authentication needed...");
				sendAuthChallenge(serverConnection, remoteAddress);
			}

			// Commit headers over the socket
			serverConnection.flush();

			// Close the connection and release the socket
			serverConnection.close();
			showStatus(remoteAddress + " - Handling request done...");
		} catch (final IOException e) {
			showStatus("Error request socket: " + e.toString());
		} catch (final HttpException e) {
			showStatus("Problem with server: " + e.toString());
		}
	}

	// Compares two credential values without stopping at the first differing character
	private static boolean credentialEquals(final String given, final String expected) throws UnsupportedEncodingException {
		return MessageDigest.isEqual(given.getBytes("UTF-8"), expected.getBytes("UTF-8"));
	}

	// Sends an authentication challenge header set
	private void sendAuthChallenge(final DefaultHttpServerConnection serverConnection, String remoteAddress) throws IOException, HttpException {
		// Construct the response to contain a challenge
		final HttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, HttpStatus.SC_UNAUTHORIZED, "Authorization Required");
		String content = "<!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 4.01 Transitional//EN\"" + "\"http://www.w3.org/TR/1999/REC-html401-19991224/loose.dtd\">" + "<HTML>"
				+ "  <HEAD>" + "    <TITLE>Error</TITLE>" + "    <META HTTP-EQUIV=\"Content-Type\" CONTENT=\"text/html; charset=ISO-8859-1\">" + "  </HEAD>"
				+ "  <BODY><H1>401 Unauthorized.</H1></BODY>" + "</HTML>";

		showStatus(remoteAddress + " - Sending authentication content (" + FileUtils.formatSize(content.length()) + ")...");
		response.addHeader("WWW-Authenticate", "Basic realm=\"Secure Area\"");
		response.addHeader("Content-Type", "text/html");
		response.addHeader("Content-Length", "" + content.length());
		response.setEntity(new StringEntity(content));
		serverConnection.sendResponseHeader(response);
		serverConnection.sendResponseEntity(response);
		showStatus(remoteAddress + " - Sending authentication content done...");
	}

	// Sends the actual file
	private void sendFile(final DefaultHttpServerConnection serverConnection, String remoteAddress) throws IOException, HttpException {
		// Construct a default message and status
		final HttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, HttpStatus.SC_OK, "OK");

		// The local file to serve
		File requestedFile = new File(filePath);

		showStatus(remoteAddress + " - Loading local file...");
		// Check if the file exists locally
		if (requestedFile.exists()) {

			showStatus(remoteAddress + " - Local file exists...");
			showStatus(remoteAddress + " - Sending file (" + FileUtils.formatSize(FileUtils.getFileLength(filePath)) + ")...");
			requestedFile = new File(filePath);
			final FileInputStream fis = new FileInputStream(requestedFile);

			final String contentType = URLConnection.getFileNameMap().getContentTypeFor(filePath);
			response.addHeader("Content-disposition", "attachment; filename=" + fileName);
			response.addHeader("Content-Type", contentType);

			response.addHeader("Content-Length", "" + (int) FileUtils.getFileLength(filePath));
			response.setEntity(new InputStreamEntity(fis, FileUtils.getFileLength(filePath)));
			showStatus(remoteAddress + " - Sending file done (might still be downloading)...");
		} else {
			showStatus(remoteAddress + " - error, local file can't be loaded. Make sure it still exists.");
			response.setStatusLine(HttpVersion.HTTP_1_1, HttpStatus.SC_NOT_FOUND, "Not Found");
		}

		// Send headers and body over the connection
		serverConnection.sendResponseHeader(response);
		serverConnection.sendResponseEntity(response);
	}

	// Back button handler
	public final void handleBack() {

		// Check if serving or not
		if (serving) {
			new AlertDialog.Builder(this).setTitle("Choice").setMessage("Are you sure you want to stop the webserver?")
					.setPositiveButton("Yes", new ShareWebCancelListener(this)).setNegativeButton("No", new ShareWebNoopListener(this)).setCancelable(true)
					.create().show();
		} else {
			idle = true;
			try {
				rootLayout.removeView(statusLayout);
			} catch (Exception e) {
			}
			try {
				rootLayout.addView(formLayout);
			} catch (Exception e) {
			}
		}
	}

	// This will post to the more global status area in the view and lock the thread until it completed
	public final void showStatus(final String message) {
		statusText = message;
		this.runOnUiThread(new ShareWebAddViewTask(this));
		try {
			Thread.sleep(100);
		} catch (final Exception e) {
		}
	}

	// When start button is clicked, we run the webserver until the user stops it...this will make sure it starts up in a new thread
	public final void startServer() {

		// Now we are serving
		serving = true;

		// Display the status view
		try {
			statusLayout.removeAllViews();
		} catch (Exception e) {
		}
		try {
			statusLayout.addView(stopButtonRow);
		} catch (Exception e) {
		}
		// Enable the stop button
		try {
			stopButton.setText("Stop server");
		} catch (Exception e) {
		}

		// Grab the port number
		try {
			port = Integer.parseInt(portInput.getText().toString());
		} catch (Exception e) {
		}

		// Bind the server socket to the chosen port
		try {
			serverSocket = new ServerSocket(port);
		} catch (Exception e) {
			try {
				errorMessage = AppUtils.buildErrorReport(this, e);
			} catch (Exception e2) {
			}
			this.stopServer("Error binding to to the socket (to the port). Try picking another port number. Error: " + e.getMessage());
		}
		try {
			serverSocket.setReuseAddress(true);
		} catch (final Exception e) {
		}

		// Start listening for requests, deal with them in new threads
		serverThread = new Thread(new ShareWebListenerTask(this));
		serverThread.start();
	}

	@Override
	public void onBackPressed() {
		if (idle) {
			saveSettings();
			finish();
		} else {
			this.handleBack();
		}
	}

	// Triggered when the activity launched
	@Override
	public void onCreate(final Bundle savedInstanceState) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			this.setTheme(android.R.style.Theme);
		}
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		}

		// Load preference store
		prefs = new PreferenceStore(this);

		// Read the file path and derive the file name
		filePath = getIntent().getExtras().getString("_upload_file_url");
		fileName = FileUtils.getFileName(filePath);

		// Set root layout
		rootLayout = layouts.createVerticalLinearLayout(this);
		int padding = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			padding = 10;
		}
		rootLayout.setPadding(10, padding, 10, 0);
		formLayout = layouts.createVerticalLinearLayout(this);
		statusLayout = layouts.createVerticalLinearLayout(this);
		outerLayout = layouts.createVerticalLinearLayout(this);
		scrollView = layouts.createScrollView(this);

		scrollView.addView(rootLayout);
		outerLayout.addView(scrollView);

		// Add logo to layout
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			ImageView logoView = new ImageView(this);
			logoView.setImageDrawable(getResources().getDrawable(R.drawable.logo_top));
			rootLayout.addView(logoView);
		}

		// Show share webserver information
		formLayout.addView(layouts.createTextView(
				this,
				"Use this export option to share your file through the web. You and the receiver of the file have to be connected to the same WIFI network in order for it to work. Your phone will work as a webserver so the receiver(s) can download the file."));
		formLayout.addView(layouts.createSpacerTextView(this));

		// Add port number field
		formLayout.addView(layouts.createSectionTextView(this, "Run webserver on port"));
		int serverPort = 8080;
		try {
			serverPort = prefs.getInt("shareweb_serverport", 8080);
		} catch (Exception e) {
		}
		portInput = layouts.createNumberEditText(this, serverPort, 999999);
		formLayout.addView(portInput);

		formLayout.addView(layouts.createSpacerTextView(this));
		formLayout.addView(layouts.createTextView(this,
				"If you want you can require login for the user who will download the file. If you leave the fields empty no login is required."));
		formLayout.addView(layouts.createSpacerTextView(this));

		// Add account fields
		formLayout.addView(layouts.createSectionTextView(this, "Username"));
		usernameInput = layouts.createEditText(this, prefs.getString("shareweb_serverusername", ""));
		formLayout.addView(usernameInput);
		formLayout.addView(layouts.createSpacerTextView(this));
		formLayout.addView(layouts.createSectionTextView(this, "Password"));
		passwordInput = layouts.createEditText(this, prefs.getString("shareweb_serverpassword", ""));
		passwordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
		formLayout.addView(passwordInput);
		formLayout.addView(layouts.createSpacerTextView(this));

		// Add remember settings checkbox
		rememberCheckBox = layouts.createCheckBox(this, "Remember settings", prefs.getBoolean("shareweb_savelogin"));
		formLayout.addView(rememberCheckBox);
		formLayout.addView(layouts.createSpacerTextView(this));

		// Add start button row
		buttonRow = layouts.createRelativeLayout(this);
		final Button startButton = layouts.createRelativeButton(this);
		startButton.setText("Start server");
		startButton.setOnClickListener(new ShareWebStartClickListener(this));
		final RelativeLayout.LayoutParams startParams = (RelativeLayout.LayoutParams) startButton.getLayoutParams();
		startParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		startButton.setLayoutParams(startParams);
		buttonRow.addView(startButton);
		formLayout.addView(buttonRow);

		// Add content to root layout
		rootLayout.addView(formLayout);

		// Create stop server button row
		stopButtonRow = layouts.createRelativeLayout(this);
		stopButton = layouts.createRelativeButton(this);
		stopButton.setText("Stop server");
		stopButton.setOnClickListener(new ShareWebStopClickListener(this));
		final RelativeLayout.LayoutParams stopParams = (RelativeLayout.LayoutParams) stopButton.getLayoutParams();
		stopParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
		stopButton.setLayoutParams(stopParams);
		stopButtonRow.addView(stopButton);

		setContentView(outerLayout);
	}
}
