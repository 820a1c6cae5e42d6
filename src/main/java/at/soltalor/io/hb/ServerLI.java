package at.soltalor.io.hb;

import android.util.Log;

import at.soltalor.App;
import at.soltalor.io.Server;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Hashtable;
import java.util.Map;
import java.util.UUID;

/**
 * Uploads a file together with text fields as one multipart/form-data POST. The call blocks, so
 * run it off the main thread.
 */
public class ServerLI {

	private static final String LINE_END = "\r\n";

	/**
	 * Posts every entry of params as a text part (name = key, e.g. the server method "addImage",
	 * value = its JSON) and the file at filePath as the part named fileField. An empty url means
	 * the upload address, App.getServerUrl() + "upload". The listener gets the share of the file
	 * sent so far, 0 to 100. Throws when the file cannot be read, the connection fails or the
	 * reply is not 2xx.
	 */
	public static void postData(String url, Hashtable<String, String> params, String fileField, String filePath,
			ServerProgressListener listener) throws IOException {

		String target = url.equals("") ? App.getServerUrl() + "upload" : url;
		File file = new File(filePath);
		String boundary = "----soltalor" + UUID.randomUUID().toString();

		StringBuilder head = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			head.append("--").append(boundary).append(LINE_END);
			head.append("Content-Disposition: form-data; name=\"").append(param.getKey()).append("\"").append(LINE_END);
			head.append("Content-Type: text/plain; charset=UTF-8").append(LINE_END).append(LINE_END);
			head.append(param.getValue()).append(LINE_END);
		}
		head.append("--").append(boundary).append(LINE_END);
		head.append("Content-Disposition: form-data; name=\"").append(fileField).append("\"; filename=\"")
				.append(file.getName()).append("\"").append(LINE_END);
		head.append("Content-Type: image/jpeg").append(LINE_END).append(LINE_END);

		byte[] headBytes = head.toString().getBytes("UTF-8");
		byte[] tailBytes = (LINE_END + "--" + boundary + "--" + LINE_END).getBytes("UTF-8");
		long fileLength = file.length();

		Log.i(App.TAG, "ServerLI: upload " + filePath + " to " + target);

		HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
		try {
			connection.setDoOutput(true);
			connection.setRequestMethod("POST");
			connection.setRequestProperty("User-Agent", Server.userAgent);
			connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			connection.setFixedLengthStreamingMode(headBytes.length + fileLength + tailBytes.length);

			OutputStream out = connection.getOutputStream();
			InputStream in = new FileInputStream(file);
			try {
				out.write(headBytes);
				byte[] buffer = new byte[8192];
				long sent = 0;
				int read;
				while ((read = in.read(buffer)) != -1) {
					out.write(buffer, 0, read);
					sent += read;
					listener.onProgress((int) (sent * 100 / Math.max(fileLength, 1)));
				}
				out.write(tailBytes);
			} finally {
				in.close();
				out.close();
			}

			int status = connection.getResponseCode();
			if (status < 200 || status >= 300) {
				throw new IOException("Upload failed: HTTP " + status);
			}
			// The reply is not used; it is read to the end so the exchange completes.
			InputStream reply = connection.getInputStream();
			byte[] buffer = new byte[1024];
			while (reply.read(buffer) != -1) {
			}
			reply.close();
		} finally {
			connection.disconnect();
		}
	}

	public interface ServerProgressListener {
		public void onProgress(int progress);
	}

}
