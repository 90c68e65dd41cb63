/*
 * Posts crash report parameters to a URL as a URL-encoded form body and then drains the response.
 * post joins key=value pairs with &, gets its connection from openConnection, writes the body, and
 * then reads the response line by line. For HTTPS URLs, openConnection installs a new TLS socket
 * factory. Every connection gets 3-second connect and read timeouts.
 */
package unnamed;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Iterator;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManager;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

public class ReportPoster {

	private static final String LOG_TAG = CrashReports.LOG_TAG;
	
	public static void post(Map parameters, URL url) throws IOException, KeyManagementException, NoSuchAlgorithmException {
		final URLConnection connection = openConnection(url);

		final StringBuilder sb = new StringBuilder();
		
		// Example: keys a→"x y" and b→"1" become a=x+y&b=1, in the order the map iterates its
		// keys. Both keys and values must be Strings.
		for (Iterator it = parameters.keySet().iterator(); it.hasNext();) {

			if (sb.length() != 0) {
				sb.append('&');
			}

			String key = (String) it.next();

			sb.append(URLEncoder.encode(key, "UTF-8")).append('=').append(URLEncoder.encode((String) parameters.get(key), "UTF-8"));

		}

		// Output has to be enabled before getOutputStream is called, or the body cannot be
		// written.
		connection.setDoOutput(true);
		final OutputStreamWriter writer = new OutputStreamWriter(connection.getOutputStream());

		Log.d(LOG_TAG, "Posting crash report data");

		writer.write(sb.toString());
		writer.flush();
		writer.close();

		// Read the whole response, logging only its first two lines.
		Log.d(LOG_TAG, "Reading response");
		// getInputStream waits for the server's reply. For an HTTP error status it throws
		// IOException, which post passes on to its caller.
		final BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
		String line;
		int linesRead = 0;
		while ((line = reader.readLine()) != null) {
			if (++linesRead <= 2) {
				Log.d(LOG_TAG, line);
			}
		}

		reader.close();
	}

	private static URLConnection openConnection(URL url) throws IOException, KeyManagementException, NoSuchAlgorithmException {

		URLConnection connection = url.openConnection();

		if (connection instanceof HttpsURLConnection) {
			SSLContext sc = SSLContext.getInstance("TLS");
			// null trust managers select the platform's default certificate checks
			sc.init(new KeyManager[0], null, new SecureRandom());

			SSLSocketFactory socketFactory = sc.getSocketFactory();
			((HttpsURLConnection)connection).setSSLSocketFactory(socketFactory);
		}

		// The values are in milliseconds, so each wait is capped at 3 seconds.
		connection.setConnectTimeout(3000);
		connection.setReadTimeout(3000);
		return connection;
	}


}
