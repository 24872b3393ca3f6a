/*
 * Handles the three rows of the photo chooser dialog. Row 0 launches the camera to write into a
 * newly created file, row 1 opens the gallery picker, and row 2 only closes the dialog. Results
 * come back to MoreActivity under the IMAGE_CAPTURE or IMAGE_PICKER request codes.
 */
package com.telvalin.mosipplus.ui;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import java.io.File;

class MorePhotoPickerListener implements AdapterView.OnItemClickListener {
    final MoreActivity activity;
    private final Dialog dialog;

    MorePhotoPickerListener(MoreActivity activity, final Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position,long id) {

        if(position == 0)
        {
            if (activity.hasCamera())
            {
                try
                {
                    File file = MoreActivity.createImageFile();
                    // If no file can be created, nothing is launched and the dialog stays open.
                    if (file != null)
                    {

                        Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // The target URI is kept on the activity because it must still be
                        // available after the camera returns.
                        activity.photoUri= Uri.fromFile(file);
                        cameraintent.putExtra(MediaStore.EXTRA_OUTPUT,activity.photoUri);
                        activity.startActivityForResult(cameraintent, MoreActivity.IMAGE_CAPTURE);
                        // The dialog is dismissed only after a successful launch, so after an
                        // exception it stays open for another choice.
                        dialog.dismiss();
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }

            else
            {
                // Without a camera the dialog stays open and only a toast appears.
                Toast.makeText(activity.getApplicationContext(), "Device not Support",Toast.LENGTH_LONG).show();
            }
        }
        else if(position == 1)
        {
            dialog.dismiss();
            Intent galleryintent = new Intent(Intent.ACTION_PICK,
                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

            activity.startActivityForResult(galleryintent, MoreActivity.IMAGE_PICKER);
        }
        else if(position == 2)
        {
            dialog.dismiss();
        }
    }
}
