/*
 * Dispatches the user's pick in the file-source menu, which is the label at index i of
 * fileSourceOptions. Camera and Gallery open a second list dialog whose listener does the launch;
 * Record audio, Browse custom and Help launch directly; Browse opens the in-app file picker.
 * Results come back through startActivityForResult with the activity's request codes:
 * requestPickFile for picked files and requestRecordAudio for recordings.
 */
package com.seldetra.ebookconverter;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

final class StartOptionsClickListener implements DialogInterface.OnClickListener {
    final viewStart startActivity;

    StartOptionsClickListener(viewStart viewStart) {
        startActivity = viewStart;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Labels are compared with ==, so fileSourceOptions must hold these same literal strings. An
        // unmatched label does nothing.
        if (startActivity.fileSourceOptions[i] == "Camera") {
            // The camera submenu needs mounted external storage because captures are saved there;
            // without it only an error dialog appears. The return keeps the error from showing
            // after the submenu.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(startActivity);
                builder.setTitle("What to do?");
                builder.setItems(startActivity.cameraOptions, new CameraOptionsClickListener(this));
                builder.show();
                return;
            }
            AppUtils.showMessageDialog(startActivity, "Error", "The sdcard is not mounted so the camera image/video cannot be saved. Please make sure your sdcard is mounted. If this problem persists please contact support@mail.example.");
        } else if (startActivity.fileSourceOptions[i] == "Gallery") {
            // With storage mounted, the user picks a media type and then an internal or external
            // gallery; without it, GalleryFallbackClickListener offers internal collections only.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                AlertDialog.Builder builder2 = new AlertDialog.Builder(startActivity);
                builder2.setTitle("Select gallery");
                builder2.setItems(startActivity.mediaCategories, new GalleryOptionsClickListener(this));
                builder2.show();
                return;
            }
            AlertDialog.Builder builder3 = new AlertDialog.Builder(startActivity);
            builder3.setTitle("Select gallery");
            builder3.setItems(startActivity.mediaCategories, new GalleryFallbackClickListener(this));
            builder3.show();
        } else if (startActivity.fileSourceOptions[i] == "Record audio") {
            // Until the warning's checkbox has been saved as checked, the warning appears and
            // RecordWarningClickListener repeats the steps below after Continue, so a change here
            // needs the same change there.
            if (!startActivity.prefs.getBoolean("mssg_warningfir")) {
                startActivity.filePicker.buildDialog(startActivity, "Warning", "This feature might not work on your device since it is quite unstable. If it does not work please let us know at support@mail.example").setPositiveButton("Continue", new RecordWarningClickListener(this)).setCancelable(false).create().show();
                return;
            }
            startActivity.soundsFileNames = new Vector<>();
            File file = new File(Environment.getExternalStorageDirectory().getPath() + "/Sounds/");
            if (file.exists()) {
                startActivity.watchSoundsFolder();
            }
            // The file name is "convert_" plus the time as yyyyMMddHHmmssSS plus ".amr", placed at
            // the external storage root; the same path goes into recordedPath and into the
            // "output" extra.
            startActivity.recordedPath = String.valueOf(Environment.getExternalStorageDirectory()) + File.separator + ("convert_" + new SimpleDateFormat("yyyyMMddHHmmssSS").format(new Date())) + ".amr";
            Uri fromFile = Uri.fromFile(new File(startActivity.recordedPath));
            Intent intent = new Intent("android.provider.MediaStore.RECORD_SOUND");
            intent.putExtra("output", fromFile);
            // The result returns under requestRecordAudio, the same code the warning's Continue path
            // uses.
            startActivity.startActivityForResult(intent, startActivity.requestRecordAudio);
        } else if (startActivity.fileSourceOptions[i] == "Browse") {
            startActivity.showFilePicker();
        } else if (startActivity.fileSourceOptions[i] == "Browse custom") {
            Intent intent2 = new Intent("android.intent.action.PICK");
            intent2.setType("*/*");
            // setAction replaces the PICK action given to the constructor, so the intent sent is
            // GET_CONTENT for any type, limited to openable items and wrapped in a chooser.
            intent2.setAction("android.intent.action.GET_CONTENT");
            intent2.addCategory("android.intent.category.OPENABLE");
            try {
                startActivity.startActivityForResult(Intent.createChooser(intent2, "Select Browse Method"), startActivity.requestPickFile);
            } catch (Exception e) {
                AppUtils.showMessageDialog(startActivity, "Error", "The activity you selected could not be launched. Please try another method of loading a file. Also, if you are sure the activity exists on your device please contact us at support@mail.example");
            }
        } else if (startActivity.fileSourceOptions[i] == "Help") {
            startActivity.startActivity(new Intent(startActivity, viewHelpOpen.class));
        }
    }
}
