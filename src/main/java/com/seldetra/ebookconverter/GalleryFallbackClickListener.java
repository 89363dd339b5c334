/*
 * Handles the media type chosen when external storage is not mounted, as set up by
 * StartOptionsClickListener. Each of the three labels in mediaCategories (Pictures, Video and
 * Audio) opens a PICK intent on the matching internal MediaStore collection only, with no choice
 * between internal and external galleries. The label at index i is compared with == against
 * literals, so mediaCategories must hold those same string constants; an unmatched label does
 * nothing.
 */
package com.seldetra.ebookconverter;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

final class GalleryFallbackClickListener implements DialogInterface.OnClickListener {
    final StartOptionsClickListener options;

    GalleryFallbackClickListener(StartOptionsClickListener startOptionsClickListener) {
        options = startOptionsClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        if (options.startActivity.mediaCategories[i] == "Pictures") {
            Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.INTERNAL_CONTENT_URI);
            // startActivityForResult throws if no app handles the intent, for example with
            // ActivityNotFoundException, and the catch turns that into an error dialog.
            try {
                // All three media types return under requestPickFile, like the mounted gallery
                // pickers.
                options.startActivity.startActivityForResult(intent, options.startActivity.requestPickFile);
            } catch (Exception e) {
                AppUtils.showMessageDialog(options.startActivity, "Error", "The activity you selected could not be launched. Please try another method of loading a file. Also, if you are sure the activity exists on your device please contact us at support@mail.example");
            }
        } else if (options.startActivity.mediaCategories[i] == "Video") {
            // Same launch and error handling as Pictures, on the internal video collection.
            Intent intent2 = new Intent("android.intent.action.PICK", MediaStore.Video.Media.INTERNAL_CONTENT_URI);
            try {
                options.startActivity.startActivityForResult(intent2, options.startActivity.requestPickFile);
            } catch (Exception e2) {
                AppUtils.showMessageDialog(options.startActivity, "Error", "The activity you selected could not be launched. Please try another method of loading a file. Also, if you are sure the activity exists on your device please contact us at support@mail.example");
            }
        } else if (options.startActivity.mediaCategories[i] == "Audio") {
            // Same again for the internal audio collection; the three branches differ only in the
            // content URI.
            Intent intent3 = new Intent("android.intent.action.PICK", MediaStore.Audio.Media.INTERNAL_CONTENT_URI);
            try {
                options.startActivity.startActivityForResult(intent3, options.startActivity.requestPickFile);
            } catch (Exception e3) {
                AppUtils.showMessageDialog(options.startActivity, "Error", "The activity you selected could not be launched. Please try another method of loading a file. Also, if you are sure the activity exists on your device please contact us at support@mail.example");
            }
        }
    }
}
