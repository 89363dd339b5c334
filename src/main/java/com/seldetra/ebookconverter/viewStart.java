package com.seldetra.ebookconverter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.util.Vector;

/**
 * Start screen: the source file, the ebook format to convert to, Convert and All files. The
 * file comes from the options list (browse, chooser, gallery, camera, recorder, help), from a
 * VIEW intent or from the files screen's "Convert".
 */
public class viewStart extends Activity {
	PreferenceStore prefs;
	ViewFactoryHolder viewFactoryHolder;
	FileBrowser filePicker;
	ViewFactory viewFactory = new ViewFactory();
	AlertDialog chooserDialog = null;
	StartTempFileObserver soundsObserver = null;

	LinearLayout rootPanel;
	ScrollView scrollView;
	LinearLayout mainPanel;
	TextView fileNameView;
	TextView fileSizeView;
	Spinner formatSpinner;

	// Both the listeners and ConvertSelectedFileClickListener call equals on these, so neither may
	// be null.
	String selectedPath = "";
	String selectedExtension = "";
	String selectorErrorCode = "";
	String recordedPath = "";
	String lastError = "";
	// The files screen's "Convert" path last seen; a different value on resume is taken.
	String seenInputPath = "";
	Vector<String> soundsFileNames = new Vector<String>();

	// formatExtensions are the keys ConvertSelectedFileClickListener knows; the labels are its
	// titles. Both arrays share one order.
	String[] formatLabels = { "EPUB", "AZW", "FB2", "LIT", "LRF", "MOBI", "PDB", "PDF", "TCR" };
	String[] formatExtensions = { "epub", "azw", "fb2", "lit", "lrf", "mobi", "pdb", "pdf", "tcr" };

	// The listeners compare these labels with ==, so they must stay these literals.
	String[] fileSourceOptions = { "Browse", "Browse custom", "Gallery", "Camera", "Record audio", "Help" };
	String[] cameraOptions = { "Capture an image", "Capture video" };
	String[] mediaCategories = { "Pictures", "Video", "Audio" };
	String[] galleryCategories = { "Internal gallery", "External gallery" };

	final int requestCaptureImage = 1;
	final int requestCaptureVideo = 2;
	final int requestRecordAudio = 3;
	final int requestPickFile = 4;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) this.setTheme(android.R.style.Theme);
		super.onCreate(savedInstanceState);
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		DataAll.getInstance().sourceName = "ebook";
		prefs = new PreferenceStore(this);
		filePicker = new FileBrowser();
		viewFactoryHolder = new ViewFactoryHolder();

		// AppUtils.collectDeviceInfo reports both values to the visit counter.
		if (prefs.getString("unique_id_gen", "").equals("")) prefs.putString("unique_id_gen", AppUtils.generateUniqueId());
		prefs.putInt("started_app", prefs.getInt("started_app", 0) + 1);

		mainPanel = viewFactory.createVerticalLinearLayout(this);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) mainPanel.setPadding(10, 10, 10, 0);
		else mainPanel.setPadding(10, 0, 10, 0);
		rootPanel = viewFactory.createVerticalLinearLayout(this);
		scrollView = viewFactory.createScrollView(this);
		scrollView.addView(mainPanel);
		rootPanel.addView(scrollView);

		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
			ImageView topimage = new ImageView(this);
			topimage.setImageDrawable(getResources().getDrawable(R.drawable.logo_top));
			mainPanel.addView(topimage);
		}

		mainPanel.addView(viewFactory.createSectionTextView(this, "SOURCE FILE"));
		fileNameView = viewFactory.createHeaderTextView(this, "No file selected yet");
		mainPanel.addView(fileNameView);
		fileSizeView = viewFactory.createTextView(this, "");
		mainPanel.addView(fileSizeView);
		Button selectButton = viewFactory.createWeightedButton(this);
		selectButton.setText("Select file");
		selectButton.setOnClickListener(new ViewStartActionClickListener(this));
		mainPanel.addView(selectButton);
		mainPanel.addView(viewFactory.createSpacerTextView(this));

		mainPanel.addView(viewFactory.createSectionTextView(this, "CONVERT TO"));
		// Each step appends a marker; StartItemSelectedListener goes on from "-5".
		try {
			selectorErrorCode = selectorErrorCode + "-1";
			formatSpinner = new Spinner(this);
			ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, formatLabels);
			adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			selectorErrorCode = selectorErrorCode + "-2";
			formatSpinner.setAdapter(adapter);
			formatSpinner.setSelection(prefs.getInt("prevsel_" + DataAll.getInstance().sourceName, 0));
			selectorErrorCode = selectorErrorCode + "-3";
			// Set after the selection, so it first runs at layout, when the row view exists.
			formatSpinner.setOnItemSelectedListener(new StartItemSelectedListener(this));
			mainPanel.addView(formatSpinner);
			selectorErrorCode = selectorErrorCode + "-4";
		} catch (Exception e) {
			runOnUiThread(new StartSelectorErrorRunnable(this));
		}
		mainPanel.addView(viewFactory.createSpacerTextView(this));

		RelativeLayout relativeLayout = viewFactory.createRelativeLayout(this);
		Button convertButton = viewFactory.createRelativeButton(this);
		convertButton.setText("Convert");
		convertButton.setOnClickListener(new ConvertSelectedFileClickListener(this));
		RelativeLayout.LayoutParams convertParams = (RelativeLayout.LayoutParams) convertButton.getLayoutParams();
		convertParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		convertButton.setLayoutParams(convertParams);
		Button allFilesButton = viewFactory.createRelativeButton(this);
		allFilesButton.setText("All files");
		allFilesButton.setOnClickListener(new OpenAllFilesClickListener(this));
		RelativeLayout.LayoutParams allFilesParams = (RelativeLayout.LayoutParams) allFilesButton.getLayoutParams();
		allFilesParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		allFilesButton.setLayoutParams(allFilesParams);
		relativeLayout.addView(convertButton);
		relativeLayout.addView(allFilesButton);
		mainPanel.addView(relativeLayout);

		setContentView(rootPanel);

		// A file handed in by a file manager ("open with") becomes the source file. An earlier
		// "Convert" path in DataAll is not taken over by a new screen.
		seenInputPath = DataAll.getInstance().inputFilePath;
		Intent intent = getIntent();
		if (intent != null && Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
			String path = uriToPath(intent.getData());
			if (path != null) {
				selectedPath = path;
				showSelectedFile();
			}
		}

		new Handler().post(new AppRaterRunnable(this));
		new Thread(new CountVisitorRunnable(this)).start();

		// Shown on every start until its box is ticked.
		if (!prefs.getBoolean("mssg_settings")) {
			AlertDialog.Builder notice = filePicker.buildDialog(this, "Information", "Select a file, pick the ebook format and press Convert. On the next screen you can change the destination and, with 'Optional Settings', the reader device, title, author and more before the conversion starts.");
			notice.setPositiveButton("Continue", new StartSettingsDialogListener(this));
			notice.show();
		}
	}

	/**
	 * Takes the path the files screen's "Convert" put into DataAll while this screen was away.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		String loaded = DataAll.getInstance().inputFilePath;
		if (!loaded.equals(seenInputPath)) {
			seenInputPath = loaded;
			if (!loaded.equals("")) {
				selectedPath = loaded;
				showSelectedFile();
			}
		}
	}

	public void showOptionsDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select a file with");
		builder.setItems(fileSourceOptions, new StartOptionsClickListener(this));
		builder.show();
	}

	/**
	 * Opens the picker at the folder of the last picked file, or else at external storage.
	 */
	public void showFilePicker() {
		String folder = prefs.getString("location_previousloaded", Environment.getExternalStorageDirectory().getPath());
		if (!new File(folder).isDirectory()) folder = Environment.getExternalStorageDirectory().getPath();
		filePicker.context = this;
		filePicker.layout = viewFactory.createVerticalLinearLayout(this);
		filePicker.pathLabel = new TextView(this);
		filePicker.layout.addView(filePicker.pathLabel);
		filePicker.listView = new ListView(this);
		filePicker.listView.setCacheColorHint(Color.TRANSPARENT);
		filePicker.listView.setOnItemClickListener(new StartItemClickListener(this));
		filePicker.layout.addView(filePicker.listView);
		filePicker.loadDirectory(folder);
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("Select a file");
		builder.setView(filePicker.layout);
		builder.setOnCancelListener(new StartCancelListener(this));
		chooserDialog = builder.show();
	}

	public void showSelectedFile() {
		fileNameView.setText(FileUtils.getFileName(selectedPath));
		fileSizeView.setText(FileUtils.formatSize(FileUtils.getFileLength(selectedPath)));
	}

	/**
	 * The observer must stay referenced, or it stops watching once it is collected.
	 */
	public void watchSoundsFolder() {
		if (soundsObserver != null) soundsObserver.stopWatching();
		soundsObserver = new StartTempFileObserver(this, Environment.getExternalStorageDirectory().getPath() + "/Sounds/");
		soundsObserver.startWatching();
	}

	/**
	 * A file:// uri gives its path; a content:// uri the file path its provider reports, or else
	 * its own path.
	 */
	String uriToPath(Uri uri) {
		if (uri == null) return null;
		String path = uri.getPath();
		if ("content".equals(uri.getScheme())) {
			try {
				Cursor cursor = getContentResolver().query(uri, new String[] { "_data" }, null, null, null);
				if (cursor.moveToFirst() && cursor.getString(0) != null) path = cursor.getString(0);
				cursor.close();
			} catch (Exception e) { }
		}
		return path;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode != RESULT_OK) return;
		String path = null;
		if (requestCode == requestCaptureImage) {
			// The camera wrote the image to the path CameraOptionsClickListener gave it.
			path = recordedPath;
		} else if (requestCode == requestCaptureVideo || requestCode == requestPickFile) {
			if (data != null) path = uriToPath(data.getData());
		} else if (requestCode == requestRecordAudio) {
			// Recorders that return no uri leave their file in Sounds/, which the observer saw.
			if (soundsObserver != null) soundsObserver.stopWatching();
			if (data != null && data.getData() != null) path = uriToPath(data.getData());
			else if (!soundsFileNames.isEmpty()) path = Environment.getExternalStorageDirectory().getPath() + "/Sounds/" + soundsFileNames.lastElement();
			else path = recordedPath;
		} else {
			return;
		}
		if (path == null || !FileUtils.fileExists(path)) {
			AppUtils.showMessageDialog(this, "Error", "The file couldn't be loaded. Please try another method of loading a file. If this problem persists please contact support@mail.example.");
			return;
		}
		selectedPath = path;
		showSelectedFile();
	}
}
