/*
 * Talks to the Twitter REST API with application-only auth. getToken posts the Base64 of the
 * URL-encoded consumer key and secret to the token endpoint. getUserStatuses sends the stored
 * access token as a bearer token to fetch a user's timeline. Both hand their request to doGet or
 * doPost, which run it on an AsyncTask and pass the raw body, or null on failure, to the one
 * TwitterApiListener together with a RequestCode. The access token is read from TwitterData, and
 * nothing in this class writes it, so a timeline request returns false until a token has been
 * stored there.
 */
package br.com.wellafen.app.lib.twitter;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;

public class TwitterApi {

	private static final String	TAG					= TwitterApi.class.getSimpleName();

	/**
	 * Passed back with each result so one callback can tell a token reply from a timeline reply.
	 */
	public enum RequestCode {
		REQUEST_TOKEN, USER_STATUSES;
	}

	private static final String		TWITTER_URL			= "https://api.twitter.com";
	private static final String		TOKEN_URI			= "/oauth2/token";
	private static final String		USER_STATUSES_URI	= "/1.1/statuses/user_timeline.json";

	private final String			consumerKey;
	private final String			consumerSecret;

	/**
	 * Holds the access token, which is read again on each getUserStatuses call, so a token stored
	 * later takes effect without building a new TwitterApi.
	 */
	private TwitterData				twitterData;

	/**
	 * Read when a request finishes, not when it starts, so replacing it mid-request sends the
	 * pending result to the new listener; while it is null, results are dropped.
	 */
	private TwitterApiListener		listener;

	public TwitterApi(Context context, String consumerKey, String consumerSecret) {
		this.consumerKey = consumerKey;
		this.consumerSecret = consumerSecret;
		this.twitterData = new TwitterData(context);
	}
	
	/**
	 * Returns false without any network call when no token is stored. True means only that the
	 * request was started; the timeline arrives later through the listener with USER_STATUSES.
	 */
	public boolean getUserStatuses(String screenName) {
		String accessToken = twitterData.getAccessToken();

		// sem access token armazenado
		if (accessToken == null) {
			return false;
		}

		String bearerToken = "Bearer " + accessToken;

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("screen_name", screenName));
		// Asks for up to 200 tweets with replies left out; getValidArgs turns these pairs into the
		// query string.
		nameValuePairs.add(new BasicNameValuePair("count", "200"));
		nameValuePairs.add(new BasicNameValuePair("exclude_replies", "true"));

		doGet(TWITTER_URL + USER_STATUSES_URI, bearerToken, nameValuePairs, RequestCode.USER_STATUSES);

		return true;
	}
	
	/**
	 * Starts the client-credentials exchange and returns true at once; the token endpoint's raw
	 * reply reaches the listener with REQUEST_TOKEN.
	 */
	public boolean getToken() {
		String encodedKey = getEncodedKey();

		String basicToken = "Basic " + encodedKey;

		List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		nameValuePairs.add(new BasicNameValuePair("grant_type", "client_credentials"));

		doPost(TWITTER_URL + TOKEN_URI, basicToken, nameValuePairs, RequestCode.REQUEST_TOKEN);

		return true;
	}
	
	/**
	 * A non-200 status or any exception yields null, which the listener receives the same way as a
	 * missing body; unlike doPost, the status line is not logged here.
	 */
	private void doGet(final String url, final String auth, final List<NameValuePair> args, final RequestCode code) {

		new AsyncTask<Object, Void, String>() {

			@Override
			protected String doInBackground(Object... arg0) {

				HttpParams params = new BasicHttpParams();
				DefaultHttpClient httpclient = new DefaultHttpClient(params);

				try {
					String params2 = getValidArgs(args);
					String url2 = url;
					// When every arg is empty, no '?' is appended and the bare URL is requested.
					if (params2.length() > 0) {
						url2 = url2 + "?" + params2;
					}

					HttpGet httpget = new HttpGet(url2);
					httpget.setHeader("Authorization", auth);
					httpget.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

					HttpResponse response = httpclient.execute(httpget);

					if (response.getStatusLine().getStatusCode() == 200) {
						InputStream content = response.getEntity().getContent();
						return streamToString(content);
					}

				} catch (Exception e) {
					Log.w(TAG, e);
				} finally {
					// Each call builds its own client, so shutting its connection manager here
					// frees the connection on success, on a non-200 status and on an exception.
					httpclient.getConnectionManager().shutdown();
				}

				return null;
			}

			@Override
			protected void onPostExecute(String response) {
				if (listener != null) {
					if (!isCancelled())
						listener.onComplete(response, code);
					else
						listener.onComplete(null, null);
				}

				super.onPostExecute(response);
			}

		}.execute();

	}

	private void doPost(final String url, final String authorization, final List<NameValuePair> nameValuePairs, final RequestCode code) {
		new AsyncTask<Object, Void, String>() {

			@Override
			protected String doInBackground(Object... arg) {

				HttpParams params = new BasicHttpParams();
				DefaultHttpClient httpclient = new DefaultHttpClient(params);

				try {
					HttpPost httppost = new HttpPost(url);
					httppost.setHeader("Authorization", authorization);

					httppost.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");

					// With no args, no form body is attached.
					if (nameValuePairs != null && nameValuePairs.size() > 0) {
						httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8));
					}

					HttpResponse response = httpclient.execute(httppost);

					if (response.getStatusLine().getStatusCode() == 200) {
						InputStream content = response.getEntity().getContent();
						return streamToString(content);
					}
					Log.w(TAG, response.getStatusLine().toString());

				} catch (Exception e) {
					Log.w(TAG, e);
				} finally {
					httpclient.getConnectionManager().shutdown();
				}

				return null;
			}

			@Override
			protected void onPostExecute(String response) {
				if (listener != null) {
					if (!isCancelled())
						listener.onComplete(response, code);
					else
						listener.onComplete(null, null);
				}
			}

		}.execute();

	}
	
	/**
	 * Builds the Basic credential: key and secret are each URL-encoded, joined by a colon and
	 * Base64-encoded with NO_WRAP so the header value has no line break. For key "ab" and secret
	 * "c d" the joined text is "ab:c+d". Returns null if UTF-8 encoding is reported unsupported.
	 */
	private String getEncodedKey() {
		String encodedKey = null;

		try {
			String encodedConsumerKey = URLEncoder.encode(consumerKey, "UTF-8");
			String encodedConsumerSecret = URLEncoder.encode(consumerSecret, "UTF-8");

			String token = encodedConsumerKey + ":" + encodedConsumerSecret;

			encodedKey = Base64.encodeToString(token.getBytes(), Base64.NO_WRAP);
		} catch (UnsupportedEncodingException e) {
			Log.w(TAG, "Falha na codificação da chave.", e);
		}

		return encodedKey;
	}
	
	/**
	 * Pairs with a null or empty value are skipped, '&' goes only between kept pairs, and names
	 * are written unencoded. For screen_name="a b", count="200" and exclude_replies="" the result
	 * is "screen_name=a+b&count=200".
	 */
	private String getValidArgs(List<NameValuePair> nameValuePairs) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		boolean first = true;

		for (NameValuePair nameValuePair : nameValuePairs) {
			if (isValidArg(nameValuePair)) {
				if (!first) {
					sb.append("&");
				}

				sb.append(nameValuePair.getName() + "=" + URLEncoder.encode(nameValuePair.getValue(), HTTP.UTF_8));
				first = false;
			}
		}

		return sb.toString();
	}
	
	private boolean isValidArg(NameValuePair nameValuePair) {
		return nameValuePair.getValue() != null && nameValuePair.getValue().length() > 0;
	}

	/**
	 * readLine drops line breaks, so a multi-line body comes back joined into one line, and a null
	 * stream gives an empty string. Bytes are decoded with the platform default charset.
	 */
	private String streamToString(InputStream is) throws IOException {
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
	
	public TwitterApiListener getListener() {
		return listener;
	}

	public void setListener(TwitterApiListener listener) {
		this.listener = listener;
	}

	public interface TwitterApiListener {
		public void onComplete(String value, RequestCode requestCode);
	}
}
