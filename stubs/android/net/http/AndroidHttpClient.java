/*
 * Stand-in for android.net.http.AndroidHttpClient, the platform's Apache HTTP client that is gone
 * from the SDK the app now builds against (35). It sends an org.apache.http request (a GET, or a
 * POST with its entity) over HttpURLConnection with the given User-Agent and returns the status
 * and body as httpcore's BasicHttpResponse. The body is read from the connection as it is
 * consumed; close() releases every connection this client opened.
 */
package android.net.http;

import org.apache.http.HttpEntity;
import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.message.BasicHttpResponse;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

public final class AndroidHttpClient {

	private static final int TIMEOUT_MS = 60 * 1000;

	private final String mUserAgent;
	private final List<HttpURLConnection> mConnections = new ArrayList<HttpURLConnection>();

	private AndroidHttpClient(String userAgent) {
		mUserAgent = userAgent;
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		return new AndroidHttpClient(userAgent);
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) request.getURI().toURL().openConnection();
		mConnections.add(connection);
		connection.setConnectTimeout(TIMEOUT_MS);
		connection.setReadTimeout(TIMEOUT_MS);
		connection.setRequestMethod(request.getMethod());
		connection.setRequestProperty("User-Agent", mUserAgent);

		if (request instanceof HttpEntityEnclosingRequest) {
			HttpEntity requestEntity = ((HttpEntityEnclosingRequest) request).getEntity();
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", requestEntity.getContentType().getValue());
			connection.setFixedLengthStreamingMode(requestEntity.getContentLength());
			OutputStream out = connection.getOutputStream();
			try {
				requestEntity.writeTo(out);
			} finally {
				out.close();
			}
		}

		int status = connection.getResponseCode();
		String reason = connection.getResponseMessage();
		BasicHttpResponse response = new BasicHttpResponse(HttpVersion.HTTP_1_1, status, reason != null ? reason : "");
		InputStream body = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
		if (body != null) {
			response.setEntity(new InputStreamEntity(body, connection.getContentLengthLong()));
		}
		return response;
	}

	/** Releases the connections of every request this client executed. */
	public void close() {
		for (HttpURLConnection connection : mConnections) {
			connection.disconnect();
		}
		mConnections.clear();
	}
}
