/*
 * Blocking HTTP helpers that build a fresh client for each call and return the body as a string.
 * httpGet returns the body only for status 200 and null otherwise. httpPost and httpPostJson wrap
 * any status and its body in a Response and return null only on an exception. The getJson variants
 * only add an Accept header of application/json. The Apache-client methods set a 5-second connect
 * timeout and a 7-second read timeout, and the parameter helpers drop pairs whose value is null or
 * empty.
 */
package br.com.wellafen.app.lib.util;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.params.HttpParams;

public class HttpUtils {

	private static final String TAG = HttpUtils.class.getSimpleName(); 
	
	/**
	 * In milliseconds; set as the socket read timeout (SO_TIMEOUT) on each Apache client below.
	 */
	public static final Integer WAIT_DATA_TIMOUT = 7000;
	/**
	 * In milliseconds; the time allowed to open the connection.
	 */
	public static final Integer CONNECTION_TIMOUT = 5000;

	/**
	 * Unlike the other helpers, this one throws on failure. HttpURLConnection's getInputStream
	 * throws for error statuses, so an error reply surfaces as an IOException rather than as a
	 * body. No timeouts are set here.
	 */
	public static final String doGet(String uri) throws Exception {
		
		URL url = new URL(uri);
		HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		urlConnection.setRequestMethod("GET");
		urlConnection.setDoInput(true);
		urlConnection.setDoOutput(false);
		try {
			urlConnection.connect();

			String response = HttpUtils.streamToString(urlConnection.getInputStream());
			
			return response;
		} finally {
			urlConnection.disconnect();
		}
	}
	
	public static final String httpGet(final String url) {
		return httpGet(url, null, null);
	}
	
	public static final String httpGet(final String url, final String authorization) {
		return httpGet(url, authorization, null);
	}

	/**
	 * Any non-200 status, including other 2xx codes, or any exception yields null; the connection
	 * manager is shut down in every case.
	 */
	public static final String httpGet(final String url, final String authorization, final String contentType) {
		DefaultHttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
		try {
			HttpParams params = httpclient.getParams();
			params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, CONNECTION_TIMOUT);
			params.setParameter(CoreConnectionPNames.SO_TIMEOUT, WAIT_DATA_TIMOUT);
			httpclient.setParams(params);
			
			HttpGet httpget = new HttpGet(url);
			httpget.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			if (authorization != null) {
				httpget.setHeader("Authorization", authorization);
			}
			
			// Accept is added only when contentType is given, which is how getJson asks for JSON.
			if (contentType != null)
				httpget.setHeader("Accept", contentType);
			
			HttpResponse execute = httpclient.execute(httpget);
			StatusLine sl = execute.getStatusLine();
			if (sl.getStatusCode() == 200) {
				return streamToString(execute.getEntity().getContent());
			}
		} catch (Exception e) {
			Log.w(TAG, e);
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		
		return null;
	}

	public static final Response httpPost(final String url, final List<NameValuePair> nameValuePairs) {
		return httpPost(url, nameValuePairs, null, null);
	}
	
	public static final Response httpPost(final String url, final List<NameValuePair> nameValuePairs, final String authorization) {
		return httpPost(url, nameValuePairs, authorization, null);
	}

	/**
	 * The body is read for any status, so callers check the code in Response. nameValuePairs are
	 * sent as a UTF-8 form body in the given order, with empty values included.
	 */
	public static final Response httpPost(final String url, final List<NameValuePair> nameValuePairs, final String authorization, final String contentType) {
		
		DefaultHttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
		try {
			HttpParams params = httpclient.getParams();
			params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, CONNECTION_TIMOUT);
			params.setParameter(CoreConnectionPNames.SO_TIMEOUT, WAIT_DATA_TIMOUT);
			httpclient.setParams(params);
			
			HttpPost httppost = new HttpPost(url);
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			httppost.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			
			if (authorization != null) {
				httppost.setHeader("Authorization", authorization);
			}
			
			if (contentType != null)
				httppost.setHeader("Accept", contentType);
			
			
			HttpResponse response = httpclient.execute(httppost);

			InputStream is = response.getEntity().getContent();

			return new Response(response.getStatusLine().getStatusCode(), streamToString(is));
			
		} catch(Exception e) {
			Log.w(TAG, e);
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		
		return null;
	}
	
	public static final Response httpPostJson(final String url, final String json, final String authorization) {
		return httpPostJson(url, json, authorization, null);
	}
	
	public static final Response httpPostJson(final String url, final String json, final String authorization, final String contentType) {
		
		DefaultHttpClient httpclient = new DefaultHttpClient(new BasicHttpParams());
		try {
			HttpParams params = httpclient.getParams();
			params.setParameter(CoreConnectionPNames.CONNECTION_TIMEOUT, CONNECTION_TIMOUT);
			params.setParameter(CoreConnectionPNames.SO_TIMEOUT, WAIT_DATA_TIMOUT);
			httpclient.setParams(params);
			
			HttpPost httppost = new HttpPost(url);
			// The JSON text is sent as given, encoded as UTF-8, with a JSON Content-Type.
			httppost.setEntity(new StringEntity(json, "UTF-8"));
			httppost.setHeader("Content-Type", "application/json");
			
			if (authorization != null) {
				httppost.setHeader("Authorization", authorization);
			}
			
			if (contentType != null)
				httppost.setHeader("Accept", contentType);
			
			
			HttpResponse response = httpclient.execute(httppost);

			InputStream is = response.getEntity().getContent();

			return new Response(response.getStatusLine().getStatusCode(), streamToString(is));
			
		} catch(Exception e) {
			Log.w(TAG, e);
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		
		return null;
	}

	public static final String getJson(final String url) {
		return httpGet(url, null, "application/json");
	}
	
	public static final String getJson(final String url, final String authorization) {
		return httpGet(url, authorization, "application/json");
	}
	
	/**
	 * Posts form fields but asks for a JSON reply through the Accept header.
	 */
	public static final Response getJsonWithPost(final String url, final List<NameValuePair> nameValuePairs, final String authorization) {
		return httpPost(url, nameValuePairs, authorization, "application/json");
	}
	
	public static final Response getJsonWithPost(final String url, final String json, final String authorization) {
		return httpPostJson(url, json, authorization, "application/json");
	}

	public static boolean isValidArg(NameValuePair nameValuePair) {
		return nameValuePair.getValue() != null && nameValuePair.getValue().length() > 0;
	}

	/**
	 * Returns a new list with the pairs whose values are non-empty, in their original order; the
	 * input list is not modified.
	 */
	public static List<NameValuePair> excludeEmptyArgs(List<NameValuePair> nameValuePairs) {
		List<NameValuePair> returnPairs = new ArrayList<NameValuePair>();
		
		for (NameValuePair nameValuePair : nameValuePairs) {
			if (isValidArg(nameValuePair)) {
				returnPairs.add(nameValuePair);
			}
		}
		
		return returnPairs;
	}

	/**
	 * A null list gives an empty string. Otherwise values are URL-encoded as UTF-8, names are not,
	 * and '&' goes only between kept pairs: q="a&b", page="" and n="2" give "q=a%26b&n=2".
	 */
	public static String getValidArgs(List<NameValuePair> nameValuePairs) {
		if (nameValuePairs == null) {
			return "";
		}

		StringBuilder sb = new StringBuilder();
		boolean first = true;

		for (NameValuePair nameValuePair : nameValuePairs) {
			if (isValidArg(nameValuePair)) {
				if (!first) {
					sb.append("&");
				}

				try {
					sb.append(nameValuePair.getName() + "=" + URLEncoder.encode(nameValuePair.getValue(), "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					if (sb.charAt(sb.length() - 1) == '&')
						sb.deleteCharAt(sb.length() - 1);
					Log.w(TAG, e);
				}
				first = false;
			}
		}

		return sb.toString();
	}

	/**
	 * readLine drops line breaks, so multi-line bodies come back joined. A null stream yields an
	 * empty string, and the stream is closed even if reading fails.
	 */
	public static String streamToString(InputStream is) throws IOException {
		String str = "";

		if (is != null) {
			StringBuilder sb = new StringBuilder();
			String line;
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(is));

				while ((line = reader.readLine()) != null) {
					sb.append(line);
				}

				reader.close();
			} finally {
				is.close();
			}
			str = sb.toString();
		}

		return str;
	}
}
