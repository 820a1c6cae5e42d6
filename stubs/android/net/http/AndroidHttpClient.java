/*
 * Stand-in for android.net.http.AndroidHttpClient, the platform's Apache HTTP client that is gone
 * from the SDK the app now builds against (35). It sends an org.apache.http request (a GET, or a
 * POST with its entity) over HttpURLConnection with the given User-Agent and returns the status,
 * headers and body as httpcore's BasicHttpResponse. The body is read from the connection as it is
 * consumed; close() releases every connection this client opened.
 */
package android.net.http;

import org.apache.http.Header;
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
import java.util.Map;

public final class AndroidHttpClient {

	private static final int TIMEOUT_MS = 60 * 1000;

	private final String mUserAgent;
	private final List<HttpURLConnection> mConnections = new ArrayList<HttpURLConnection>();
	private boolean mClosed;

	private AndroidHttpClient(String userAgent) {
		mUserAgent = userAgent;
	}

	public static AndroidHttpClient newInstance(String userAgent) {
		return new AndroidHttpClient(userAgent);
	}

	public HttpResponse execute(HttpUriRequest request) throws IOException {
		if (mClosed) {
			throw new IllegalStateException("AndroidHttpClient was already closed");
		}
		HttpURLConnection connection = (HttpURLConnection) request.getURI().toURL().openConnection();
		mConnections.add(connection);
		connection.setConnectTimeout(TIMEOUT_MS);
		connection.setReadTimeout(TIMEOUT_MS);
		connection.setInstanceFollowRedirects(true);
		connection.setRequestMethod(request.getMethod());
		for (Header header : request.getAllHeaders()) {
			connection.addRequestProperty(header.getName(), header.getValue());
		}
		if (mUserAgent != null) {
			connection.setRequestProperty("User-Agent", mUserAgent);
		}

		HttpEntity requestEntity = request instanceof HttpEntityEnclosingRequest
				? ((HttpEntityEnclosingRequest) request).getEntity() : null;
		if (requestEntity != null) {
			connection.setDoOutput(true);
			if (requestEntity.getContentType() != null) {
				connection.setRequestProperty("Content-Type", requestEntity.getContentType().getValue());
			}
			long length = requestEntity.getContentLength();
			if (length >= 0) {
				connection.setFixedLengthStreamingMode(length);
			} else {
				connection.setChunkedStreamingMode(0);
			}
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
		for (Map.Entry<String, List<String>> field : connection.getHeaderFields().entrySet()) {
			// The null key holds the status line.
			if (field.getKey() != null) {
				for (String value : field.getValue()) {
					response.addHeader(field.getKey(), value);
				}
			}
		}

		InputStream body = status >= 400 ? connection.getErrorStream() : connection.getInputStream();
		if (body != null) {
			InputStreamEntity entity = new InputStreamEntity(body, connection.getContentLengthLong());
			entity.setContentType(connection.getContentType());
			response.setEntity(entity);
		}
		return response;
	}

	/** Releases the connections of every request this client executed. */
	public void close() {
		mClosed = true;
		for (HttpURLConnection connection : mConnections) {
			connection.disconnect();
		}
		mConnections.clear();
	}
}
