// Stand-in for the platform's HTTP helper: a GET of a URL with URL-encoded parameters.
package com.ibm.lotus.lotuslive.communities.utilities.http;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/**
 * One GET request to a service.
 */
public class ConnectionsHttpRequest {
	private final String url;
	private final Map<String, String> params;
	private final int timeout;
	private HttpURLConnection connection;

	/**
	 * @param url the service's URL
	 * @param params the query parameters
	 * @param timeout connect and read timeout in milliseconds, 0 for none
	 */
	public ConnectionsHttpRequest(String url, Map<String, String> params, int timeout) {
		this.url = url;
		this.params = params;
		this.timeout = timeout;
	}

	/**
	 * Sends the request.
	 * @throws IOException when it fails or the status is not 200
	 */
	public void execute() throws IOException {
		StringBuilder query = new StringBuilder();
		for (Map.Entry<String, String> param : params.entrySet()) {
			query.append(query.length() == 0 ? '?' : '&')
					.append(URLEncoder.encode(param.getKey(), StandardCharsets.UTF_8)).append('=')
					.append(URLEncoder.encode(param.getValue(), StandardCharsets.UTF_8));
		}
		connection = (HttpURLConnection) new URL(url + query).openConnection();
		connection.setConnectTimeout(timeout);
		connection.setReadTimeout(timeout);
		int status = connection.getResponseCode();
		if (status != HttpURLConnection.HTTP_OK) {
			throw new IOException("status " + status + " from " + url);
		}
	}

	/**
	 * @return the body of the answer
	 */
	public InputStream getResponseAsStream() throws IOException {
		return connection.getInputStream();
	}
}
