/*
 * Runs when the recording warning's Continue button is pressed. It first stores the dialog
 * checkbox state under "mssg_warningfir", which StartOptionsClickListener checks to skip the
 * warning next time. It then starts a recording the same way as the direct path there: a fresh
 * soundsFileNames, a timestamped "convert_" .amr path in recordedPath passed as the "output"
 * extra, and a RECORD_SOUND intent.
 */
package com.seldetra.ebookconverter;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

final class RecordWarningClickListener implements DialogInterface.OnClickListener {
    final StartOptionsClickListener options;

    RecordWarningClickListener(StartOptionsClickListener startOptionsClickListener) {
        options = startOptionsClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        options.startActivity.prefs.putBoolean("mssg_warningfir", options.startActivity.filePicker.dontShowAgain.isChecked());
        options.startActivity.soundsFileNames = new Vector<>();
        File file = new File(Environment.getExternalStorageDirectory().getPath() + "/Sounds/");
        if (file.exists()) {
            // watchSoundsFolder is called only when the Sounds folder on external storage already
            // exists.
            options.startActivity.watchSoundsFolder();
        }
        options.startActivity.recordedPath = String.valueOf(Environment.getExternalStorageDirectory()) + File.separator + ("convert_" + new SimpleDateFormat("yyyyMMddHHmmssSS").format(new Date())) + ".amr";
        Uri fromFile = Uri.fromFile(new File(options.startActivity.recordedPath));
        Intent intent = new Intent("android.provider.MediaStore.RECORD_SOUND");
        intent.putExtra("output", fromFile);
        // Uses requestRecordAudio, matching the direct recording path.
        options.startActivity.startActivityForResult(intent, options.startActivity.requestRecordAudio);
    }
}
