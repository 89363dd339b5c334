/*
 * Handles taps in the file picker list, where position i indexes filePicker.paths. A directory is
 * opened in place if it is readable, and otherwise an error dialog names it; a file becomes the
 * selected file.
 */
package com.seldetra.ebookconverter;

import android.view.View;
import android.widget.AdapterView;

import java.io.File;

final class StartItemClickListener implements AdapterView.OnItemClickListener {
    final viewStart startActivity;

    StartItemClickListener(viewStart viewStart) {
        startActivity = viewStart;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        File file = new File((String) startActivity.filePicker.paths.get(i));
        if (file.isDirectory()) {
            if (file.canRead()) {
                startActivity.filePicker.loadDirectory((String) startActivity.filePicker.paths.get(i));
            } else {
                AppUtils.showMessageDialog(startActivity, "Error", "\"" + file.getName() + "\" folder can't be read.");
            }
        } else {
            // selectedPath and the remembered parent folder, "location_previousloaded", are set
            // before the chooser closes and showSelectedFile runs; chooserDialog may be null, in
            // which case the dismiss is skipped.
            startActivity.selectedPath = (String) startActivity.filePicker.paths.get(i);
            startActivity.prefs.putString("location_previousloaded", FileUtils.getParentPath(startActivity.selectedPath));
            if (startActivity.chooserDialog != null) {
                startActivity.chooserDialog.dismiss();
            }
            startActivity.showSelectedFile();
        }
    }
}
