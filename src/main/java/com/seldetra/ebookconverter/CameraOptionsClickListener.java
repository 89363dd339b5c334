/*
 * Handles the choice in the camera submenu opened from StartOptionsClickListener, reading the
 * label at index i of cameraOptions. An image capture gets a fresh output file path, stored in
 * recordedPath and passed to the camera app as the "output" extra; video capture passes no output
 * path. Either intent is started for a result, and a launch failure shows an error dialog instead
 * of crashing.
 */
package com.seldetra.ebookconverter;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

final class CameraOptionsClickListener implements DialogInterface.OnClickListener {
    final StartOptionsClickListener options;

    CameraOptionsClickListener(StartOptionsClickListener startOptionsClickListener) {
        options = startOptionsClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        if (options.startActivity.cameraOptions[i] == "Capture an image") {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            // The path is the external storage root plus "convert_", the current time formatted as
            // yyyyMMddHHmmssSS, and ".jpg". It is set before the launch and the same path goes
            // into the intent, so both point at one file.
            options.startActivity.recordedPath = String.valueOf(Environment.getExternalStorageDirectory()) + File.separator + ("convert_" + new SimpleDateFormat("yyyyMMddHHmmssSS").format(new Date())) + ".jpg";
            intent.putExtra("output", Uri.fromFile(new File(options.startActivity.recordedPath)));
            intent.putExtra("android.intent.extra.videoQuality", 1);
            try {
                // Image and video results return under different request codes: requestCaptureImage
                // and requestCaptureVideo.
                options.startActivity.startActivityForResult(intent, options.startActivity.requestCaptureImage);
            } catch (Exception e) {
                AppUtils.showMessageDialog(options.startActivity, "Error", "The activity you selected could not be launched. Please try another method of loading a file. Also, if you are sure the activity exists on your device please contact us at support@mail.example");
            }
        } else if (options.startActivity.cameraOptions[i] == "Capture video") {
            Intent intent2 = new Intent("android.media.action.VIDEO_CAPTURE");
            intent2.putExtra("android.intent.extra.videoQuality", 1);
            try {
                options.startActivity.startActivityForResult(intent2, options.startActivity.requestCaptureVideo);
            } catch (Exception e2) {
                AppUtils.showMessageDialog(options.startActivity, "Error", "The activity you selected could not be launched. Please try another method of loading a file. Also, if you are sure the activity exists on your device please contact us at support@mail.example");
            }
        }
    }
}
