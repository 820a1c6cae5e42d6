package at.soltalor.model;

import android.graphics.Bitmap;

/**
 * A photo in the sell form: its local file path (or, when editing, its URL), its preview, and
 * whether it has been uploaded or marked for removal. Never sent to the server.
 */
public class SellImage {

	String path;

	Bitmap bitmap;

	boolean uploadComplete;

	boolean remove;

	public SellImage(String path, Bitmap bitmap) {
		this.path = path;
		this.bitmap = bitmap;
	}

	public String getPath() {
		return path;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public boolean isUploadComplete() {
		return uploadComplete;
	}

	public void setUploadComplete(boolean uploadComplete) {
		this.uploadComplete = uploadComplete;
	}

	public void setRemove(boolean remove) {
		this.remove = remove;
	}

}
