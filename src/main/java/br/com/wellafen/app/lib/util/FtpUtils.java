/*
 * Connects to a fixed FTP host, logs in with the given user and password, and writes remote
 * directory and file names to the log. It checks the connect reply first and returns on a refusal;
 * otherwise it switches to binary type and passive mode before listing. Errors are logged rather
 * than thrown. The finally block runs logout and disconnect in separate try blocks, so a failed
 * logout still lets the disconnect run.
 */
package br.com.wellafen.app.lib.util;

import android.util.Log;

import org.apache.commons.net.ftp.FTP;
import org.apache.commons.net.ftp.FTPClient;
import org.apache.commons.net.ftp.FTPFile;
import org.apache.commons.net.ftp.FTPReply;

public class FtpUtils {

	private static final String	TAG	= FtpUtils.class.getSimpleName();

	public static void listFiles(String user, String pass) {
		FTPClient mFtpClient = null;
		try {
			mFtpClient = new FTPClient();
			mFtpClient.connect("ftp.nso.edu");
			int reply = mFtpClient.getReplyCode();

			if (!FTPReply.isPositiveCompletion(reply)) {
				mFtpClient.disconnect();
				Log.w(TAG, "FTP server refused connection.");
				return;
			}

			boolean status = mFtpClient.login(user, pass);
			if (!status) {
				Log.w(TAG, "FTP server not login.");
			}

			Log.i(TAG, "status :: " + mFtpClient.getStatus());
			Log.i(TAG, "Remote system is " + mFtpClient.getSystemType());
			mFtpClient.setFileType(FTP.BINARY_FILE_TYPE);
			mFtpClient.enterLocalPassiveMode();

			try {
				String data = new String();
				FTPFile[] files;

				files = mFtpClient.listDirectories();
				for (int i = 0; i < files.length; i++) {
					data = files[0].getName();
					Log.i(TAG, "Directory->: " + files[i].getName());
				}

				files = mFtpClient.listFiles(data);
				for (int i = 0; i < files.length; i++) {
					Log.i(TAG, "Files->: " + files[i].getName());
				}

			} catch (Exception e) {
				Log.w(TAG, e);
			}
		} catch (Exception e) {
			Log.w(TAG, e);
		} finally {
			if (mFtpClient != null && mFtpClient.isConnected()) {
				try {
					mFtpClient.logout();
				} catch (Exception e) {
					Log.w(TAG, e);
				}
				try {
					mFtpClient.disconnect();
				} catch (Exception e) {
					Log.w(TAG, e);
				}
			}
		}
	}
	
}
