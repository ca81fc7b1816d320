package com.tortara.fusioncloud.ci.provider.jenkins.driver;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.tortara.fusioncloud.ci.provider.jenkins.model.Build;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.apache.commons.lang3.StringUtils;
import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpResponse;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.AuthCache;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.HttpResponseException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.protocol.HttpClientContext;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.auth.BasicScheme;
import org.apache.http.impl.client.BasicAuthCache;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * HTTP access to one Jenkins server through its remote API. Basic credentials are sent with the
 * first request to the given host and port. Paths are joined to the server URI; full http(s) URLs
 * are used as they are. An answer of 400 or above is raised as HttpResponseException carrying the
 * status code.
 */
public class JenkinsHttpClient {

	/**
	 * The request header Jenkins reads the CSRF crumb from.
	 */
	private static final String CRUMB_HEADER = "Jenkins-Crumb";

	private final URI uri;
	private final CloseableHttpClient client;
	private final HttpClientContext context;
	private final ObjectMapper mapper;

	/**
	 * @param uri
	 *            the complete URI of the Jenkins server
	 * @param host
	 *            host the credentials are sent to
	 * @param port
	 *            port the credentials are sent to, -1 for the scheme's default
	 */
	public JenkinsHttpClient(URI uri, String host, int port, String username, String password) {
		this.uri = uri;
		CredentialsProvider credentials = new BasicCredentialsProvider();
		credentials.setCredentials(new AuthScope(host, port), new UsernamePasswordCredentials(username, password));
		AuthCache authCache = new BasicAuthCache();
		authCache.put(new HttpHost(host, port, uri.getScheme()), new BasicScheme());
		this.context = HttpClientContext.create();
		this.context.setCredentialsProvider(credentials);
		this.context.setAuthCache(authCache);
		this.client = HttpClients.createDefault();
		this.mapper = new ObjectMapper().configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
	}

	/**
	 * Host and port are taken from the URI.
	 */
	public JenkinsHttpClient(URI uri, String username, String password) {
		this(uri, uri.getHost(), uri.getPort(), username, password);
	}

	public URI getUri() {
		return uri;
	}

	/**
	 * Reads the JSON of the object at path (path + "api/json") into cls.
	 */
	public <T> T get(String path, Class<T> cls) throws IOException {
		return mapper.readValue(get(api(path)), cls);
	}

	/**
	 * The text at path, as the server sends it.
	 */
	public String get(String path) throws IOException {
		return execute(new HttpGet(url(path)));
	}

	/**
	 * The JSON text of the object at url (url + "api/json"), e.g. a queue item.
	 */
	public String get_(String url) throws IOException {
		return get(api(url));
	}

	/**
	 * Reads the console text of the build at url from byte offset start on.
	 */
	public ReturnedResponse get(String url, int start) throws IOException {
		HttpGet request = new HttpGet(url(StringUtils.appendIfMissing(url, "/") + "logText/progressiveText?start=" + start));
		try (CloseableHttpResponse response = client.execute(request, context)) {
			String text = read(response);
			Header moreData = response.getFirstHeader("X-More-Data");
			return new ReturnedResponse(Integer.parseInt(response.getFirstHeader("X-Text-Size").getValue()), text,
					moreData != null && Boolean.parseBoolean(moreData.getValue()));
		}
	}

	/**
	 * Posts without a body.
	 */
	public void post(String path) throws IOException {
		execute(new HttpPost(url(path)));
	}

	/**
	 * Posts data, if any, as application/json.
	 */
	public void post_json(String path, String data) throws IOException {
		HttpPost request = new HttpPost(url(path));
		if (data != null) {
			request.setEntity(new StringEntity(data, ContentType.APPLICATION_JSON));
		}
		execute(request);
	}

	/**
	 * Posts xml as application/xml, e.g. a job's config.xml.
	 */
	public void postXml(String path, String xml) throws IOException {
		HttpPost request = new HttpPost(url(path));
		request.setEntity(new StringEntity(xml, ContentType.create("application/xml", StandardCharsets.UTF_8)));
		execute(request);
	}

	/**
	 * Triggers a build. The returned build's URL is the queue item the server answers with in its
	 * Location header.
	 */
	public Build postWithReturn(String path) throws IOException {
		return queue(new HttpPost(url(path)));
	}

	/**
	 * Triggers a build with the parameters as a form body and the crumb, if any, as header.
	 */
	public Build postForm(String path, List<BasicNameValuePair> params, String crumb) throws IOException {
		HttpPost request = new HttpPost(url(path));
		request.setEntity(new UrlEncodedFormEntity(params, StandardCharsets.UTF_8));
		if (crumb != null) {
			request.setHeader(CRUMB_HEADER, crumb);
		}
		return queue(request);
	}

	/**
	 * Asks the crumb issuer of the server at uri for a CSRF crumb.
	 */
	public String getCrumbResponse(URI uri) throws IOException {
		String response = execute(new HttpGet(join(uri.toString(), "crumbIssuer/api/json")));
		return mapper.readTree(response).get("crumb").asText();
	}

	private Build queue(HttpPost request) throws IOException {
		try (CloseableHttpResponse response = client.execute(request, context)) {
			read(response);
			return new Build(response.getFirstHeader("Location").getValue(), this);
		}
	}

	private String execute(HttpUriRequest request) throws IOException {
		try (CloseableHttpResponse response = client.execute(request, context)) {
			return read(response);
		}
	}

	private String read(HttpResponse response) throws IOException {
		int status = response.getStatusLine().getStatusCode();
		if (status >= 400) {
			throw new HttpResponseException(status, response.getStatusLine().getReasonPhrase());
		}
		return response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
	}

	private String url(String path) {
		if (path.matches("(?i)https?://.*")) {
			return path;
		}
		return join(uri.toString(), path);
	}

	private static String join(String base, String path) {
		return StringUtils.removeEnd(base, "/") + "/" + StringUtils.removeStart(path, "/");
	}

	private static String api(String path) {
		return StringUtils.removeEnd(path, "/") + "/api/json";
	}

	/**
	 * One piece of a build's console text.
	 */
	public static class ReturnedResponse {

		private final int xTextSize;
		private final String text;
		private final boolean hasMore;

		public ReturnedResponse(int xTextSize, String text, boolean hasMore) {
			this.xTextSize = xTextSize;
			this.text = text;
			this.hasMore = hasMore;
		}

		/**
		 * The offset to ask for next (X-Text-Size).
		 */
		public int getxTextSize() {
			return xTextSize;
		}

		/**
		 * The text of this piece.
		 */
		public String getText() {
			return text;
		}

		/**
		 * True while the build runs and more text may come (X-More-Data).
		 */
		public boolean isHasMore() {
			return hasMore;
		}
	}
}
