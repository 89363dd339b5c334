/*
 * Handles confirming a new output file name on the viewConvert screen. The typed name gets the
 * output extension added if it lacks it and is joined to the file browser's current folder. It
 * becomes DataAll's output path and is shown in destPathView only when no file exists there yet.
 */
package com.seldetra.ebookconverter;

import android.content.DialogInterface;

final class NewFileNameListener implements android.content.DialogInterface.OnClickListener {
    final viewConvert activity;

    NewFileNameListener(viewConvert viewconvert)
    {
        activity = viewconvert;
    }

    public final void onClick(DialogInterface dialog, int which)
    {
        String newFileName = activity.fileBrowser.fileNameInput.getText().toString();

        // The check is a case-sensitive suffix test: with extension ".epub", "book" becomes
        // "book.epub", while "book.EPUB" becomes "book.EPUB.epub".
        if (!newFileName.endsWith(DataAll.getInstance().outputExtension))
            newFileName = newFileName + DataAll.getInstance().outputExtension;

        // chosenPath is updated even when the name clashes. Only outputFilePath and the label wait
        // for a free name.
        activity.chosenPath = activity.fileBrowser.currentDir + "/" + newFileName;

        if (FileUtils.fileExists(activity.chosenPath))
            AppUtils.showMessageDialog(activity, "Error", "There already exists a file with the same name in that folder. Please try again.");
        else {
            DataAll.getInstance().outputFilePath = activity.chosenPath;
            activity.destPathView.setText(DataAll.getInstance().outputFilePath);
        }
    }
}
