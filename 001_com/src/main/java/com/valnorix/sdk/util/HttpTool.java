/*
 * Sends one HTTP request with Apache HttpClient and returns the response body as a string, or
 * "error" when the status is not 200. The method code sets how parameters travel: appended to the
 * URL for GET, as a UTF-8 form body for POST, or as a query string for DELETE. Each call builds
 * its own client and shuts that client's connection manager down afterwards, so calls share no
 * connection state.
 */
package com.valnorix.sdk.util;

import android.util.Log;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpDelete;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.client.utils.URLEncodedUtils;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class HttpTool {
	/**
	 * Server script file names rather than full URLs; callers pass the complete address as
	 * pathUrl.
	 */
	public static final String REG_URL = "sdk.reg.php";
	public static final String QUICKREG_URL = "sdk.quickreg.php";
	public static final String LOGIN_URL = "sdk.login.php";
	public static final String CHECKSESSION_URL = "sdk.checksession.php";
	public static final String LOGOUT_URL = "sdk.logout.php";
	public static final String USERVERIFY_URL = "sdk.userverify.php";
    public static final String STARTS_URL = "sdk.starts.php";
    public static final String WEBURL_URL = "sdk.weburl.php";
    public static final String GETORDERID_URL = "sdk.getorderid.php";
    public static final String PAYOK_URL = "sdk.payok.php";
    public static final String ADDROLE_URL = "sdk.addrole.php";
    public static final String IOSPAY_URL = "sdk.iospay.php";
	
    /**
     * Method codes accepted by the method argument of getRequestInfo.
     */
    public static final int GET = 1;
    public static final int POST = 2;
    public static final int DELETE = 3;

    public static String getRequestInfo(String pathUrl, List<? extends NameValuePair> parames,
            int method) throws IOException {
        // Returned unchanged whenever the server answers with any status other than 200.
        String strResult = "error";
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpUriRequest httpRequest = null;
        HttpResponse httpResponse;
        switch (method) {
        case GET:
            StringBuilder builderGet = new StringBuilder(pathUrl);
            if (parames != null && !parames.isEmpty()) {
                builderGet.append('?');
                // Names are appended raw and only values are URL-encoded; for a=1 and b="x y" the
                // loop builds pathUrl?a=1&b=x+y& and the trailing '&' is then cut.
                for (NameValuePair namePair : parames) {
                    builderGet.append(namePair.getName()).append('=')
                            .append(URLEncoder.encode(namePair.getValue()))
                            .append('&');
                }
                builderGet.deleteCharAt(builderGet.length() - 1);
            }
    		Log.i("info", "request url:  " + builderGet.toString());
            httpRequest = new HttpGet(builderGet.toString());
            break;
        case POST:
            httpRequest = new HttpPost(pathUrl);
            if (parames != null && !parames.isEmpty()) {
                UrlEncodedFormEntity httpEntity = new UrlEncodedFormEntity(parames,
                        "utf-8");
                ((HttpPost) httpRequest).setEntity(httpEntity);
            }
            break;
        case DELETE:
            httpRequest = new HttpDelete(pathUrl);
            if (parames != null && !parames.isEmpty()) {
                // A DELETE has no body, so its parameters go into the query string.
                httpRequest = new HttpDelete(pathUrl + "?" + URLEncodedUtils.format(parames, "utf-8"));
            }
            break;
        }
        // The body is read before the connection manager is shut down, because shutting down first
        // would release the connection the entity is read from.
        httpResponse = httpClient.execute(httpRequest);
        if (httpResponse.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
            strResult = EntityUtils.toString(httpResponse.getEntity());
        }
        httpClient.getConnectionManager().shutdown();
        Log.i("info", strResult);

        return strResult;
    }
}
