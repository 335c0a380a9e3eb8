package com.kepler.jx.sdk.net1;

import android.text.TextUtils;

import com.kepler.jx.sdk.util.FileUtils;
import com.kepler.jx.sdk.util.StringUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.List;
import java.util.Map;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class URLConnectionWorker {
	
	private NetRequest mNetRequest;
	/**
	 * Both are in milliseconds. Only loadStaticFile applies them; net() passes the request's
	 * timeout, whose default 0 keeps the platform defaults.
	 */
	public static final int readTimeout = 5000, connectTimeout = 3000;
	
	public URLConnectionWorker(NetRequest netRequest){
		this.mNetRequest = netRequest;
	}
	
	/**
	 * Cookie and headers are set before postRequest opens the output stream, because request
	 * properties cannot be changed once the request is being written. Only the exact lowercase
	 * string "post" selects POST; any other value keeps the connection's default method, GET. The
	 * returned response carries the request's tag.
	 */
	public NetResponse net() throws Exception, KeyManagementException, NoSuchAlgorithmException {
		HttpURLConnection httpUrlConnection = getHttpURLConnection(mNetRequest.getUrl(), mNetRequest.getTimeOut());
		if (mNetRequest != null && mNetRequest.getCookie() != null) {
			httpUrlConnection.setRequestProperty("Cookie", mNetRequest.getCookie());
		}
		if (mNetRequest.getHeader() != null) {
			for (Map.Entry<String, String> str : mNetRequest.getHeader().entrySet()) {
				httpUrlConnection.setRequestProperty(str.getKey(), str.getValue());
			}
		}
		if ("post".equals(mNetRequest.getRequest())) {
			httpUrlConnection = postRequest(httpUrlConnection, mNetRequest.getpostBytes());
		}
		return getHttpResponse(httpUrlConnection).setReqTag(mNetRequest.getTag());
	}
	

	/**
	 * Returns the written file, or null on a non-200 status, on any exception or error, or when
	 * redirects run out. For example, loop 2 follows two 302 hops; a third 302 finds loop 0, fails
	 * the 200 check and gives null.
	 */
	public static File loadStaticFile(String url, File dir, String filename,
			final int loop) {
		FileOutputStream fos = null;
		InputStream is = null;
		File ff = null;
		try {
			HttpURLConnection httpUrlConnection = getHttpURLConnection(url, 0);
			httpUrlConnection.setConnectTimeout(connectTimeout);
			httpUrlConnection.setReadTimeout(readTimeout);
			// A 302 is followed, at most loop times, by calling again with the first Location header value.
			if (httpUrlConnection.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP && loop > 0) {
				return loadStaticFile(getHttpResponse(httpUrlConnection).getHeaderByKey("Location").get(0), dir, filename, loop - 1);
			}
			if (httpUrlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}

			is = httpUrlConnection.getInputStream();
			ff = new File(dir, filename);
			FileUtils.safetyDeleteFile(ff);
			fos = new FileOutputStream(ff);
			// Copies in 1024-byte chunks, writing only the i bytes actually read, since a read can
			// fill the buffer partly.
			byte[] temp = new byte[1024];
			int i = 0;

			while ((i = is.read(temp)) != -1) {
				fos.write(temp, 0, i);
			}
			fos.flush();
			return ff;
		} catch (Exception ex) {
		} catch (Error err) {
		} finally {
			// Closing in finally also covers the successful return; failures while closing are
			// ignored.
			try {
				if (fos != null)
					fos.close();
				if (is != null)
					is.close();
			} catch (Exception e) {
			}
		}
		return null;
	}
	
	private static HttpURLConnection getHttpURLConnection(String url, int timeout) throws KeyManagementException, NoSuchAlgorithmException, IOException {
		URL realUrl = new URL(url);
		if (!TextUtils.isEmpty(url) && url.startsWith("https://")) {
			return getHttpsRequest(realUrl, timeout);
		}
		return getHttpRequest(realUrl, timeout);
	}
	
	private static HttpsURLConnection getHttpsRequest(URL realUrl, int timeout) throws NoSuchAlgorithmException, KeyManagementException, IOException {
		// A new TLS context is built for every HTTPS connection and set as the default for all
		// later HttpsURLConnections in the process, not only this one. With no key managers given,
		// no client certificate is offered.
		SSLContext sc = SSLContext.getInstance("TLS");
		sc.init(null, new TrustManager[] { new MyTrustManager() }, new SecureRandom());
		HttpsURLConnection.setDefaultSSLSocketFactory(sc.getSocketFactory());
		HttpsURLConnection.setDefaultHostnameVerifier(new MyHostnameVerifier());
		HttpsURLConnection conn = (HttpsURLConnection) realUrl.openConnection();
		// A timeout of zero or less keeps the platform defaults; a positive one applies the same
		// value to connect and read.
		if (timeout > 0) {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
		}
		return conn;
	}
	
	private static HttpURLConnection getHttpRequest(URL realUrl, int timeout) throws IOException {
		HttpURLConnection conn = null;
		conn = (HttpURLConnection) realUrl.openConnection();
		if (timeout > 0) {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
		}
		return conn;
	}
	
	/**
	 * The method and output flag must be set before getOutputStream is called. With a null body
	 * only these settings change and nothing is written here.
	 */
	private static HttpURLConnection postRequest(HttpURLConnection conn, byte[] b) throws IOException {
		conn.setRequestMethod("POST");
		conn.setUseCaches(false);
		conn.setDoInput(true);
		conn.setDoOutput(true);
		if (b != null) {
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			out.write(b);
			out.flush();
			out.close();
		}
		return conn;
	}
	
	/**
	 * The Content-Encoding header value, or utf-8 when it is empty, is used as the charset name
	 * for the body. getInputStream throws for error statuses such as 404, so only those replies
	 * whose body can be read become a NetResponse. Any exception is printed and rethrown, and the
	 * connection is disconnected in every case.
	 */
	private static NetResponse getHttpResponse(HttpURLConnection httpUrlConnection) throws Exception {
		try{
			int status;
			String response;
			Map<String, List<String>> headers;
			status = httpUrlConnection.getResponseCode();
			String encoding = httpUrlConnection.getContentEncoding();
			if (StringUtil.isEmpty(encoding)) {
				encoding = "utf-8";
			} 
			response = getString(readAsBytes(httpUrlConnection.getInputStream()), encoding);
			headers = httpUrlConnection.getHeaderFields();
			return new NetResponse(response, headers, status);
		} catch (Exception e) {
			e.printStackTrace();
			throw e;
		} finally {
			if (httpUrlConnection != null) {
				httpUrlConnection.disconnect();
			}
		}
	}
	
	private static byte[] readAsBytes(InputStream in) throws IOException {
		ByteArrayOutputStream output = null;
		try {
			int index = -1;
			output = new ByteArrayOutputStream();
			byte[] data = new byte[1024];
			while ((index = in.read(data)) != -1) {
				output.write(data, 0, index);
			}
			return output.toByteArray();
		} finally {
			try {
				if (output != null) {
					output.close();
				}
			} catch (Exception e) {
			}
		}
		
	}
	
	/**
	 * An unknown charset name throws UnsupportedEncodingException; GB2312 is used only when
	 * StringUtil.isNull holds for the name.
	 */
	private static String getString(byte[] data, String encoding) throws UnsupportedEncodingException {
		return new String(data, StringUtil.isNull(encoding) ? "GB2312" : encoding);
	}
	
	/**
	 * Because SYSTEM_VERIFIER is static, each later instance installed as the default still
	 * forwards to the verifier first captured, never to a previous instance.
	 */
	public static class MyHostnameVerifier implements HostnameVerifier {
		// platform verifier, captured before an instance of this class is installed as the default
		private static final HostnameVerifier SYSTEM_VERIFIER = HttpsURLConnection.getDefaultHostnameVerifier();

	    public boolean verify(String hostname, SSLSession session) {
	        return SYSTEM_VERIFIER.verify(hostname, session);
	    }
	}
	
	/**
	 * Forwards both checks to the platform X509 trust manager. If none was found, every check
	 * throws CertificateException and no issuers are listed, so handshakes fail instead of
	 * passing.
	 */
	public static class MyTrustManager implements X509TrustManager {
		private final X509TrustManager systemTrustManager = findSystemTrustManager();

		// looks up the platform trust manager backed by the system key store
		private static X509TrustManager findSystemTrustManager() {
			try {
				// A null KeyStore makes the factory use the system certificate store. The first
				// X509TrustManager it returns is used, and any failure gives null.
				TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				factory.init((KeyStore) null);
				for (TrustManager manager : factory.getTrustManagers()) {
					if (manager instanceof X509TrustManager) {
						return (X509TrustManager) manager;
					}
				}
			} catch (Exception e) {
			}
			return null;
		}

		public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			if (systemTrustManager == null) {
				throw new CertificateException("No system trust manager available");
			}
			systemTrustManager.checkClientTrusted(chain, authType);
		}

		public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
			if (systemTrustManager == null) {
				throw new CertificateException("No system trust manager available");
			}
			systemTrustManager.checkServerTrusted(chain, authType);
		}

		public X509Certificate[] getAcceptedIssuers() {
			return systemTrustManager == null ? new X509Certificate[0] : systemTrustManager.getAcceptedIssuers();
		}
	}
}
