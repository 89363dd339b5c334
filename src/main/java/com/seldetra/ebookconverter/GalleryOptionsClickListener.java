/*
 * Second step of the Gallery path when storage is mounted: maps the chosen media type to the
 * listener for the next dialog. Each branch shows a "Select gallery" list of galleryCategories,
 * and the chosen listener turns the pick into a PICK intent on the internal or external collection
 * of that type.
 */
package com.seldetra.ebookconverter;

import android.app.AlertDialog;
import android.content.DialogInterface;

final class GalleryOptionsClickListener implements DialogInterface.OnClickListener {
    final StartOptionsClickListener options;

    GalleryOptionsClickListener(StartOptionsClickListener startOptionsClickListener) {
        options = startOptionsClickListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Labels are matched with ==, as in the other menus, so an unmatched label shows no
        // dialog.
        if (options.startActivity.mediaCategories[i] == "Pictures") {
            AlertDialog.Builder builder = new AlertDialog.Builder(options.startActivity);
            builder.setTitle("Select gallery");
            // The listener keeps this object and reaches the activity through
            // options.startActivity.
            builder.setItems(options.startActivity.galleryCategories, new InternalOrExternalImageGalleryListener(this));
            builder.show();
        } else if (options.startActivity.mediaCategories[i] == "Video") {
            AlertDialog.Builder builder2 = new AlertDialog.Builder(options.startActivity);
            builder2.setTitle("Select gallery");
            builder2.setItems(options.startActivity.galleryCategories, new InternalOrExternalVideoGalleryListener(this));
            builder2.show();
        } else if (options.startActivity.mediaCategories[i] == "Audio") {
            AlertDialog.Builder builder3 = new AlertDialog.Builder(options.startActivity);
            builder3.setTitle("Select gallery");
            builder3.setItems(options.startActivity.galleryCategories, new InternalOrExternalAudioGalleryListener(this));
            builder3.show();
        }
    }
}
