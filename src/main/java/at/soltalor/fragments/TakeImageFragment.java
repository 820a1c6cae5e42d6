package at.soltalor.fragments;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import at.soltalor.App;
import at.soltalor.R;
import at.soltalor.dialog.SelectImgTypeDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import standin.crop.CropImage;

/**
 * Base of the fragments that take a picture. imageSourceDialog offers the camera (request 2) or the album
 * (request 1); either result is cropped by the crop screen (request 3), which returns the path of
 * the cropped image in the String extra "image-path". Subclasses handle the results in
 * onActivityResult.
 */
public class TakeImageFragment extends SoltalorFragment {

	private static final int REQUEST_CODE_GALLERY = 1;
	private static final int REQUEST_CODE_TAKE_PICTURE = 2;
	private static final int REQUEST_CODE_CROP_IMAGE = 3;

	private static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";

	/**
	 * Set up by imageDecisions; the subclass shows it.
	 */
	Dialog imageSourceDialog;

	/**
	 * Returns the file the camera, the album copy and the crop all write to, and prepares imageSourceDialog
	 * for it.
	 */
	public File imageDecisions() {
		File dir = getActivity().getExternalFilesDir(null);
		if (dir == null) {
			dir = getActivity().getFilesDir();
		}
		final File file = new File(dir, TEMP_PHOTO_FILE_NAME);

		imageSourceDialog = new SelectImgTypeDialog(getActivity());
		imageSourceDialog.setContentView(R.layout.dialog_imgtype);
		imageSourceDialog.setTitle("Bild hinzufügen");

		Button buttonKamera = (Button) imageSourceDialog.findViewById(R.id.buttonKamera);
		buttonKamera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imageSourceDialog.dismiss();
				Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
				startActivityForResult(intent, REQUEST_CODE_TAKE_PICTURE);
			}
		});

		Button buttonAlbum = (Button) imageSourceDialog.findViewById(R.id.buttonAlbum);
		buttonAlbum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				imageSourceDialog.dismiss();
				Intent intent = new Intent(Intent.ACTION_PICK);
				intent.setType("image/*");
				startActivityForResult(intent, REQUEST_CODE_GALLERY);
			}
		});

		return file;
	}

	/**
	 * Opens the crop screen on the file; it saves the cropped image back to the same path.
	 */
	public void startCropImage(File file) {
		Intent intent = new Intent(getActivity(), CropImage.class);
		intent.putExtra("image-path", file.getPath());
		startActivityForResult(intent, REQUEST_CODE_CROP_IMAGE);
	}

	/**
	 * Copies the image picked in the album into the file and crops it. A result without a
	 * picked image does nothing.
	 */
	public void request_code_gallery(File file, Intent data) {
		if (data == null || data.getData() == null) {
			return;
		}
		try {
			InputStream input = getActivity().getContentResolver().openInputStream(data.getData());
			OutputStream output = new FileOutputStream(file);
			try {
				byte[] buffer = new byte[8192];
				int read;
				while ((read = input.read(buffer)) != -1) {
					output.write(buffer, 0, read);
				}
			} finally {
				input.close();
				output.close();
			}
			startCropImage(file);
		} catch (Exception e) {
			Log.e(App.TAG, "request_code_gallery: " + e.toString());
		}
	}

}
