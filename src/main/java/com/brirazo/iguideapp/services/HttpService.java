/*
 * Sends GET requests to paths under the server URL from SettingsService. A non-200 status becomes
 * MalformedServerResponseException carrying the error body, and an IOException becomes
 * ServerUnreachableException. isContentUpdated reads a body as trimmed text and maps exactly two
 * answers to a boolean. getContentPath builds the download path that DownloadService passes back
 * into get.
 */
package com.brirazo.iguideapp.services;

import com.brirazo.iguideapp.Infotainment;
import com.brirazo.iguideapp.Interior;
import com.brirazo.iguideapp.Market;
import com.brirazo.iguideapp.Model;
import com.brirazo.iguideapp.exceptions.MalformedServerResponseException;
import com.brirazo.iguideapp.exceptions.ServerUnreachableException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Locale;

/**
 * Requests to the content server at SettingsService.getServerUrl(). The server answers
 * "updates?market=&since=" with "updated" or "no change", "content?market=&model=&interior=&infotainment="
 * with the content zip, and a request it can't serve with an error status and a message.
 */
public class HttpService implements IService {

    /**
     * Applied separately to connecting and to each read: 15 seconds.
     */
    private static final int TIMEOUT_MILLIS = 15000;
    private static final String ANSWER_UPDATED = "updated";
    private static final String ANSWER_NO_CHANGE = "no change";

    private SettingsService settingsService;

    @Override
    public void init() {
        settingsService = ServiceLocator.getService(SettingsService.class);
    }

    @Override
    public Class<?> getType() {
        return this.getClass();
    }

    /**
     * Opens a GET request for the path under the server URL. The caller closes the stream.
     */
    public InputStream get(String path) {
        // Plain concatenation, and the paths built here have no leading slash.
        String url = settingsService.getServerUrl() + path;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            // getResponseCode sends the request and waits for the status line.
            int responseCode = connection.getResponseCode();
            if (responseCode != HttpURLConnection.HTTP_OK) {
                // getErrorStream can be null, in which case readText gives an empty message.
                throw new MalformedServerResponseException("The content server answered " + responseCode + ": " + readText(connection.getErrorStream()));
            }
            // The connection stays open until the caller closes this stream.
            return connection.getInputStream();
        } catch (IOException ex) {
            // Covers timeouts and malformed URLs as well, since MalformedURLException is an
            // IOException.
            throw new ServerUnreachableException("The content server could not be reached", ex);
        }
    }

    public boolean isContentUpdated(Market market, String sinceDate) {
        // Example: Market.UK with a since value gives updates?market=uk&since= followed by the
        // encoded value. Because readText trims the body, a trailing newline does not affect the
        // match.
        String answer = readText(get("updates?market=" + encode(getMarketCode(market)) + "&since=" + encode(sinceDate)));
        if (answer.equals(ANSWER_UPDATED)) {
            return true;
        }
        if (answer.equals(ANSWER_NO_CHANGE)) {
            return false;
        }
        // Any other text, including an empty body, is treated as malformed.
        throw new MalformedServerResponseException("Unexpected answer to the update check: " + answer);
    }

    public String getContentPath(Market market, Model model, Interior interior, Infotainment infotainment) {
        // Only the market is encoded; the other values are enum names made only of letters.
        // Example:
        // content?market=germany&model=HseLuxury&interior=VintageTanEbony&infotainment=InControlTouchPro.
        return "content?market=" + encode(getMarketCode(market)) + "&model=" + model + "&interior=" + interior + "&infotainment=" + infotainment;
    }

    /**
     * Mena content comes in Arabic or English, after the device's language.
     */
    private String getMarketCode(Market market) {
        if (market == Market.Mena) {
            return settingsService.getMenaMarket();
        }
        // Locale.ROOT keeps the lowercasing independent of the device language. For example,
        // Germany becomes germany and UK becomes uk.
        return market.toString().toLowerCase(Locale.ROOT);
    }

    private static String encode(String value) {
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (UnsupportedEncodingException ex) {
            // Every Java platform must support UTF-8, so this branch is not expected to run.
            throw new IllegalStateException(ex);
        }
    }

    private static String readText(InputStream stream) {
        // A null stream gives an empty string, which covers a missing error body.
        if (stream == null) {
            return "";
        }
        try {
            ByteArrayOutputStream text = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int length;
            // Reads until the end of the stream, then decodes the whole body as UTF-8 and trims
            // it.
            while ((length = stream.read(buffer)) > 0) {
                text.write(buffer, 0, length);
            }
            stream.close();
            return text.toString("UTF-8").trim();
        } catch (IOException ex) {
            // A read failure is reported the same way as a connection failure.
            throw new ServerUnreachableException("The content server could not be reached", ex);
        }
    }
}
