/*
 * Final step of the video gallery path: turns the chosen entry of galleryCategories into a PICK
 * intent on MediaStore's internal or external video collection and starts it for a result. The
 * activity is reached through galleryOptions.options.startActivity, the chain built by
 * StartOptionsClickListener and GalleryOptionsClickListener.
 */
package com.seldetra.ebookconverter;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

final class InternalOrExternalVideoGalleryListener implements DialogInterface.OnClickListener {
    final GalleryOptionsClickListener galleryOptions;

    InternalOrExternalVideoGalleryListener(GalleryOptionsClickListener galleryOptionsClickListener) {
        galleryOptions = galleryOptionsClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // The == comparison needs galleryCategories to hold the same "Internal gallery" and
        // "External gallery" literals; an unmatched entry does nothing.
        if (galleryOptions.options.startActivity.galleryCategories[i] == "Internal gallery") {
            Intent intent = new Intent("android.intent.action.PICK", MediaStore.Video.Media.INTERNAL_CONTENT_URI);
            try {
                // Both video collections return under requestPickFile, the same code as the other
                // gallery pickers.
                galleryOptions.options.startActivity.startActivityForResult(intent, galleryOptions.options.startActivity.requestPickFile);
            } catch (Exception e) {
                // A failed launch is caught and reported in an error dialog rather than crashing.
                AppUtils.showMessageDialog(galleryOptions.options.startActivity, "Error", "The activity you selected could not be launched. Please try another method of loading a file. Also, if you are sure the activity exists on your device please contact us at support@mail.example");
            }
        } else if (galleryOptions.options.startActivity.galleryCategories[i] == "External gallery") {
            // Identical to the internal branch apart from the external video URI.
            Intent intent2 = new Intent("android.intent.action.PICK", MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
            try {
                galleryOptions.options.startActivity.startActivityForResult(intent2, galleryOptions.options.startActivity.requestPickFile);
            } catch (Exception e2) {
                AppUtils.showMessageDialog(galleryOptions.options.startActivity, "Error", "The activity you selected could not be launched. Please try another method of loading a file. Also, if you are sure the activity exists on your device please contact us at support@mail.example");
            }
        }
    }
}
