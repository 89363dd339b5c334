/*
 * Renames the file selected on the viewAllFiles screen to the name typed in its rename box,
 * keeping it in the same folder. After a successful rename on disk, it rewrites the matching
 * stored link and keeps that link's second field. It then saves the links, reloads both lists and
 * closes the rename dialog. An empty name, an existing target or a failed rename shows an error
 * and leaves the dialog open.
 */
package com.seldetra.ebookconverter;

import android.app.Dialog;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

final class RenameFileListener implements android.view.View.OnClickListener {
    final viewAllFiles activity;
    private final Dialog renameDialog;

    RenameFileListener(viewAllFiles viewallfiles, Dialog dialog) {
        activity = viewallfiles;
        renameDialog = dialog;
    }

    public final void onClick(View v)
    {
        String newName = activity.renameInput.getText().toString();

        if (!newName.equals(""))
        {
            String newPath = FileUtils.getParentPath(activity.selectedPath) + "/" + newName;
            File newFile = new File(newPath);

            if (!newFile.exists())
            {
                File oldFile = new File(activity.selectedPath);

                try {
                    // renameTo reports failure by returning false rather than throwing, so both
                    // failure paths show the same error and stop before any link is changed.
                    if (!oldFile.renameTo(newFile)) {
                        AppUtils.showMessageDialog(activity, "Error", "Error, the file could not be renamed. Make sure you have write permission.");
                        return;
                    }
                } catch (Exception exception) {
                    AppUtils.showMessageDialog(activity, "Error", "Error, the file could not be renamed. Make sure you have write permission.");
                    return;
                }

                // Each link is the path, the "@######@" separator, then a second field; the
                // converted tab edits tags and any other tab edits entries.
                ArrayList allLinks = (activity.selectedTab.equals("converted") ? activity.linkLists.tags : activity.linkLists.entries);

                // If no link matches the old path, the current time in milliseconds becomes the
                // second field, so a link for the new path is still added.
                String dateAdded = String.valueOf(System.currentTimeMillis());
                for (Iterator linkIterator = allLinks.iterator(); linkIterator.hasNext();)
                {
                    String curlink = (String)linkIterator.next();
                    String aLink[] = AppUtils.splitString(curlink, "@######@");

                    // Every link for the old path is removed, not just the first, and with
                    // duplicates the last one's second field wins. For example, "/a/x@######@5"
                    // and "/a/x@######@9" renamed to "y" leave a single "/a/y@######@9".
                    if (aLink.length > 1 && aLink[0].equals(activity.selectedPath))
                    {
                        dateAdded = aLink[1];
                        linkIterator.remove();
                    }
                }

                allLinks.add(newPath + "@######@" + dateAdded);

                if (activity.selectedTab.equals("converted"))
                    activity.linkLists.tags = allLinks;
                else
                    activity.linkLists.entries = allLinks;

                AppUtils.showMessageDialog(activity, "Information", "The file has been renamed!");
                activity.saveLinks();
                activity.loadSourceList();
                activity.loadConvertedList();
                renameDialog.dismiss();
            } else
            {
                AppUtils.showMessageDialog(activity, "Error", "Error, this filename already exists.");
            }
        } else
        {
            AppUtils.showMessageDialog(activity, "Error", "Error, you need to fill in a file name.");
        }
    }
}
