/*
 * Stand-in for the crop screen of an outside image-crop library. Started for a result with the
 * String extra "image-path" (the absolute path of the image to crop), it keeps the image as it is
 * and at once returns RESULT_OK with the same "image-path" extra. A missing file (the camera saved
 * none) returns RESULT_CANCELED.
 */
package standin.crop;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;

public class CropImage extends Activity {

	private static final String IMAGE_PATH = "image-path";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String path = getIntent().getStringExtra(IMAGE_PATH);
		if (new File(path).isFile()) {
			setResult(RESULT_OK, new Intent().putExtra(IMAGE_PATH, path));
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
