/*
 * Wraps a JSON-over-HTTP server API for FIO and soft-token operations, where each public API
 * method only picks an endpoint path and delegates to post or get. post serializes the request
 * with JsonStringUtils and hands it to sendPost, while get calls sendGet; both open a connection
 * through openHttpConnection, which prefixes the path with the base URL from default
 * SharedPreferences and, for HTTPS, installs the socket factory from TrustedSslContext. A 200 or
 * 201 response body is deserialized into the requested class; any other status is parsed as an
 * Error and thrown as ServerError. Connection, URL and TLS setup failures become
 * CommunicationsException with codes 900 to 902. isOfflineAttemptAllowed is a separate
 * reachability probe that uses a caller-chosen connect timeout and reports failure as false
 * instead of throwing.
 */
package com.telletro.boc.authapp.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

import com.telletro.boc.authapp.exception.CommunicationsException;
import com.telletro.boc.authapp.exception.ServerError;
import com.telletro.boc.authapp.model.DeviceModelList;
import com.telletro.boc.authapp.model.Error;
import com.telletro.boc.authapp.model.FioAuthenticationResponse;
import com.telletro.boc.authapp.model.FioAuthenticationResponseResponse;
import com.telletro.boc.authapp.model.FioCancelResponse;
import com.telletro.boc.authapp.model.FioCheckAuthenticatorAvailableResponse;
import com.telletro.boc.authapp.model.FioTransactionRequestResponse;
import com.telletro.boc.authapp.model.FioTransactionResponse;
import com.telletro.boc.authapp.model.FioTransactionResponseResponse;
import com.telletro.boc.authapp.model.fidoid;
import com.telletro.boc.sotp.model.SoftTokenAuthenticationResponse;
import com.telletro.boc.sotp.model.SoftTokenAuthenticationResponseResponse;
import com.telletro.boc.sotp.model.SoftTokenDeviceVerifyRequest;
import com.telletro.boc.sotp.model.SoftTokenDeviceVerifyResponse;
import com.telletro.boc.sotp.model.SoftTokenLockFioIdRequestResponse;
import com.telletro.boc.sotp.model.SoftTokenLockFioIdResponse;
import com.telletro.boc.sotp.model.SoftTokenLockFioIdResponseResponse;
import com.telletro.boc.sotp.model.SoftTokenPreRegRequestResponse;
import com.telletro.boc.sotp.model.SoftTokenRegistrationInfoResponse;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;

/**
 * Holds no connection state between calls; the base URL is read from preferences on every request,
 * so a changed preference applies to the next call without rebuilding the client.
 */
public class FioApiClient implements FidoService {

    /**
     * Needed both for reading SharedPreferences in getBaseUrl and for the ConnectivityManager
     * lookup in isOfflineAttemptAllowed.
     */
    private Context context;
    /**
     * Shared by post and get, for serializing requests and for parsing both success bodies and
     * Error bodies.
     */
    private JsonStringUtils json = new JsonStringUtils();

    /**
     * Immutable pair of status code and body text; the body comes from the input stream for
     * 200/201 and from the error stream otherwise, so callers must check the status before
     * choosing the type to parse it into.
     */
    public class HttpResult {

        public HttpResult(String body, int statusCode) {
            this.statusCode = statusCode;
            this.body = body;
        }

        private final int statusCode;
        private final String body;

        public int getStatusCode() {
            return statusCode;
        }

        public String getBody() {
            return body;
        }
    }

    public FioApiClient(final Context context) {
        this.context = context;
    }

    /**
     * Static, so it can be called without a client; returns the stored relying-party app id, or
     * the built-in default when the preference was never set.
     */
    public static String getRelyingPartyAppId(Context context) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getString("pref_relying_party_appId", "com.example.app.dev");
    }

    /**
     * Serializes reqObj, posts it and returns the parsed body on 200/201. Otherwise it throws
     * ServerError carrying the server's Error, or Error 903 when the body can't be parsed into
     * one. CommunicationsException from sendPost passes through unchanged.
     */
    protected <T> T post(final String api, final Object reqObj, final Class<T> respClass) {
        final String jsonRequest = json.toJson3(reqObj);
        FioApiClient.HttpResult result = sendPost(api, jsonRequest);
        // Only 200 and 201 count as success; another 2xx such as 204 goes down the error path.
        if (result.getStatusCode() == 201 || result.getStatusCode() == 200) {
            return json.fromJson3(result.getBody(), respClass);
        } else {
            Error err;
            // For example, a 502 whose body is an HTML page fails to parse, so the catch below
            // substitutes code 903; an empty body that parses to null is caught by the null check
            // instead.
            try {
                err = json.fromJson3(result.getBody(), Error.class);
            } catch (Exception e) {
                err = new Error(903, "Unknown server error");
            }
            if (err == null) {
                err = new Error(903, "Unknown server error");
            }

            throw new ServerError(err);
        }
    }

    /**
     * Concatenates the lines without separators, so line breaks in the body are dropped; a null
     * stream yields "", which covers getErrorStream returning null when the server sent no error
     * body.
     */
    protected String readStream(InputStream is) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (is == null) {
            return sb.toString();
        }
        BufferedReader br = new BufferedReader(new InputStreamReader(
                is, "utf-8"));
        String line = null;
        while ((line = br.readLine()) != null) {
            sb.append(line);
        }
        // Closing the reader also closes the connection stream it wraps.
        br.close();

        return sb.toString();
    }

    // Returns true only when a network is available and the server answers the facets request with 200
    @Override
    public Boolean isOfflineAttemptAllowed(final int timeout) {
        // Every branch below assigns this, so the method never returns an unset value.
        boolean ping;

        ConnectivityManager cm =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        // getActiveNetworkInfo returns null when there is no default network; a network that is
        // still connecting is treated as connected, so the probe is attempted while the link comes
        // up.
        NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
        boolean isConnected = activeNetwork != null &&
                activeNetwork.isConnectedOrConnecting();
        if (isConnected) {
            try {
                // The caller's timeout bounds only the connect phase; reading stays at 20000 ms,
                // so a reachable but slow server can hold this call for timeout plus 20 seconds.
                FioApiClient.HttpResult result = sendGetWithTimeout("fio/v1/facets", timeout);
                if (result.getStatusCode() == 200) {
                    ping = true;
                } else {
                    ping = false;
                }
            } catch (ServerError e1) {
                ping = false;
            } catch (CommunicationsException e) {
                ping = false;
            }
        } else {
            ping = false;
        }

        return ping;
    }

    // API

    /**
     * Requests the soft token registration info.
     *
     * @return SoftTokenRegistrationInfoResponse object containing the result
     * @throws ServerError
     */
    public SoftTokenRegistrationInfoResponse getSoftTokenRegistrationInfo(fidoid fid) {
        // Same error contract as post: ServerError for a non-success status,
        // CommunicationsException when the server can't be reached.
        return post("sotp/v1/registrationInfo", fid, SoftTokenRegistrationInfoResponse.class);
    }

    @Override
    public SoftTokenLockFioIdRequestResponse requestSoftTokenLockFioId(fidoid fid) {
        return post("sotp/v1/lockRequests", fid, SoftTokenLockFioIdRequestResponse.class);
    }

    public SoftTokenDeviceVerifyResponse verifySoftTokenDevice(SoftTokenDeviceVerifyRequest request) {
        return post("sotp/v1/deviceVerifyRequests", request, SoftTokenDeviceVerifyResponse.class);
    }


    @Override
    public SoftTokenLockFioIdResponseResponse lockSoftTokenFioId(SoftTokenLockFioIdResponse response) {
        return post("sotp/v1/lockResponses", response, SoftTokenLockFioIdResponseResponse.class);
    }

    @Override
    public SoftTokenAuthenticationResponseResponse authenticateSoftToken(SoftTokenAuthenticationResponse response) {
        // Posts to the V2 soft-token path, while processFioAuthentication posts to the fio/v1 path
        // with a different request type.
        return post("sotp/v1/authenticationResponsesV2", response, SoftTokenAuthenticationResponseResponse.class);
    }

    @Override
    public SoftTokenPreRegRequestResponse preRegisterSoftToken(fidoid fid) {
        return post("sotp/v1/preRegistrationRequests", fid, SoftTokenPreRegRequestResponse.class);
    }

    @Override
    public FioCheckAuthenticatorAvailableResponse checkFioAuthenticatorAvailable() {
        // Same response type as getFioAuthenticatorAvailability; the two differ only in the fio
        // versus sotp path prefix.
        return get("fio/v1/acceptedAAIDs", FioCheckAuthenticatorAvailableResponse.class);
    }

    @Override
    public FioCheckAuthenticatorAvailableResponse getFioAuthenticatorAvailability() {
        return get("sotp/v1/acceptedAAIDs", FioCheckAuthenticatorAvailableResponse.class);
    }

    /**
     * A plain GET with no request body; the response parses into DeviceModelList.
     */
    public DeviceModelList getAosDaonWhitelistModels() {
        return get("fio/v1/aosDaonWhitelistModels", DeviceModelList.class);
    }

    /**
     * Sends a soft token transaction request.
     *
     * @return FioTransactionRequestResponse object containing the result
     * @throws ServerError
     */
    @Override
    public FioTransactionRequestResponse requestFioRegistration(fidoid fid) {
        // Uses the sotp prefix; requestFioTransaction below sends the same fidoid type to the fio
        // prefix.
        return post("sotp/v1/transactionRequests", fid, FioTransactionRequestResponse.class);
    }

    /**
     * Sends a FIO transaction request.
     *
     * @return FioTransactionRequestResponse object containing the result
     * @throws ServerError
     */
    @Override
    public FioTransactionRequestResponse requestFioTransaction(fidoid fid) {
        return post("fio/v1/transactionRequests", fid, FioTransactionRequestResponse.class);
    }

    @Override
    public FioTransactionResponseResponse confirmFioTransaction(FioTransactionResponse response) {
        // confirmFioTransaction and finishFioTransaction share request and response types and
        // differ only in the sotp versus fio prefix.
        return post("sotp/v1/transactionResponses", response, FioTransactionResponseResponse.class);
    }

    @Override
    public FioTransactionResponseResponse finishFioTransaction(FioTransactionResponse response) {
        return post("fio/v1/transactionResponses", response, FioTransactionResponseResponse.class);
    }

    /**
     * Cancels the specified transaction.
     *
     * @throws ServerError
     */
    @Override
    public FioTransactionResponseResponse cancelFioTransaction(FioCancelResponse response) {
        // cancelFioTransaction and cancelFioAuthentication send the same FioCancelResponse to the
        // fio and sotp cancel paths respectively.
        return post("fio/v1/cancelResponses", response, FioTransactionResponseResponse.class);
    }

    /**
     * Cancels the specified authentication.
     *
     * @throws ServerError
     */
    @Override
    public FioTransactionResponseResponse cancelFioAuthentication(FioCancelResponse response) {
        return post("sotp/v1/cancelResponses", response, FioTransactionResponseResponse.class);
    }

    /**
     * Processes a FIO authentication.
     */
    @Override
    public FioAuthenticationResponseResponse processFioAuthentication(FioAuthenticationResponse fioAuthenticationResponse) {
        return post("fio/v1/authenticationResponses", fioAuthenticationResponse, FioAuthenticationResponseResponse.class);
    }

    // helpers

    protected HttpURLConnection openHttpConnection(String endpoint,
                                                   String methodType, boolean writeMode) throws IOException, KeyManagementException, NoSuchAlgorithmException, CertificateException, KeyStoreException {
        URL url = new URL(buildUrl(endpoint));

        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        // True only for POST, so that sendPost can obtain the output stream; GET leaves it false.
        conn.setDoOutput(writeMode);
        conn.setRequestMethod(methodType);
        conn.setUseCaches(false);
        // Both limits are 20 seconds, and they apply separately to establishing the connection and
        // to each blocking read.
        conn.setConnectTimeout(20000);
        conn.setReadTimeout(20000);
        conn.setRequestProperty("Content-Type", "application/json");
        // Only HTTPS connections get the TrustedSslContext socket factory; a plain http base URL
        // skips this block.
        if (conn instanceof HttpsURLConnection) {
            final SSLContext ctx;

            // These two exceptions are passed on unchanged; the send methods catch them as
            // GeneralSecurityException and map them to code 902.
            try {
                ctx = TrustedSslContext.getInstance().getSslContext();
            } catch (CertificateException e) {
                throw e;
            } catch (KeyStoreException e) {
                throw e;
            }

            ((HttpsURLConnection) conn).setSSLSocketFactory(ctx.getSocketFactory());
        }
        // The connection is opened before any body is written; a failure here surfaces as
        // IOException and becomes code 901 in the send methods.
        conn.connect();
        return conn;
    }

    /**
     * Identical to openHttpConnection except that the connect timeout comes from the caller; the
     * read timeout is still 20000 ms.
     */
    protected HttpURLConnection openHttpConnectionWithTimeout(String endpoint,
                                                              String methodType, boolean writeMode, final int timeout) throws IOException, KeyManagementException, NoSuchAlgorithmException, CertificateException, KeyStoreException {
        URL url = new URL(buildUrl(endpoint));

        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        conn.setDoOutput(writeMode);
        conn.setRequestMethod(methodType);
        conn.setUseCaches(false);
        conn.setConnectTimeout(timeout);
        conn.setReadTimeout(20000);
        conn.setRequestProperty("Content-Type", "application/json");
        if (conn instanceof HttpsURLConnection) {
            final SSLContext ctx;
            try {
                ctx = TrustedSslContext.getInstance().getSslContext();
            } catch (CertificateException e) {
                throw e;
            } catch (KeyStoreException e) {
                throw e;
            }
            ((HttpsURLConnection) conn).setSSLSocketFactory(ctx.getSocketFactory());
        }
        conn.connect();
        return conn;
    }

    /**
     * Used only by the reachability probe; apart from the caller-supplied connect timeout it
     * behaves like sendGet.
     */
    protected FioApiClient.HttpResult sendGetWithTimeout(String endpoint, final int timeout) {
        FioApiClient.HttpResult result;
        HttpURLConnection conn = null;
        try {
            // Surrounding whitespace is stripped so the path appends cleanly to the base URL.
            String url = endpoint.trim();
            conn = openHttpConnectionWithTimeout(url, "GET", false, timeout);
            // Sends the request and blocks until the response headers arrive, bounded by the read
            // timeout.
            final int statusCode = conn.getResponseCode();
            final String body;
            if (statusCode == 201 || statusCode == 200) {
                body = readStream(conn.getInputStream());
            } else {
                body = readStream(conn.getErrorStream());
            }
            result = new FioApiClient.HttpResult(body, statusCode);
        } catch (MalformedURLException e) {
            Error err = new Error();
            err.setCode(900);
            err.setMessage("Unable to connect to the server - likely invalid url");
            throw new CommunicationsException(err);
        } catch (IOException e) {
            Error err = new Error();
            err.setCode(901);
            err.setMessage("Unable to connect to the server.  Is the server running?");
            throw new CommunicationsException(err);
        } catch (GeneralSecurityException e) {
            Error err = new Error();
            err.setCode(902);
            err.setMessage("Security error initialising HTTPS connection");
            throw new CommunicationsException(err);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    /**
     * Backs get for the API's GET endpoints, with 20-second connect and read timeouts and the same
     * 900 to 902 error mapping as sendGetWithTimeout.
     */
    protected FioApiClient.HttpResult sendGet(String endpoint) {
        FioApiClient.HttpResult result;
        HttpURLConnection conn = null;
        try {
            String url = endpoint.trim();
            conn = openHttpConnection(url, "GET", false);
            final int statusCode = conn.getResponseCode();
            final String body;
            if (statusCode == 201 || statusCode == 200) {
                body = readStream(conn.getInputStream());
            } else {
                body = readStream(conn.getErrorStream());
            }
            result = new FioApiClient.HttpResult(body, statusCode);
        } catch (MalformedURLException e) {
            Error err = new Error();
            err.setCode(900);
            err.setMessage("Unable to connect to the server - likely invalid url");
            throw new CommunicationsException(err);
        } catch (IOException e) {
            Error err = new Error();
            err.setCode(901);
            err.setMessage("Unable to connect to the server.  Is the server running?");
            throw new CommunicationsException(err);
        } catch (GeneralSecurityException e) {
            Error err = new Error();
            err.setCode(902);
            err.setMessage("Security error initialising HTTPS connection");
            throw new CommunicationsException(err);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
        return result;
    }

    /**
     * Mirrors post without a request body: parses 200/201 into respClass, otherwise throws
     * ServerError with the server's Error or code 903.
     */
    protected <T> T get(String api, Class<T> respClass) {
        FioApiClient.HttpResult result = sendGet(api);
        if (result.getStatusCode() == 201 || result.getStatusCode() == 200) {
            return json.fromJson3(result.getBody(), respClass);
        } else {
            Error err;
            try {
                err = json.fromJson3(result.getBody(), Error.class);
            } catch (Exception e) {
                err = new Error(903, "Unknown server error");
            }
            if (err == null) {
                err = new Error(903, "Unknown server error");
            }
            throw new ServerError(err);
        }
    }

    /**
     * Plain concatenation; a leading slash in endpoint would produce a double slash after the base
     * URL's trailing one.
     */
    protected String buildUrl(String endpoint) {
        return getBaseUrl() + endpoint;
    }

    public String getBaseUrl() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
        String baseUrl = prefs.getString("pref_relying_party_url", "https://fiodev.example");
        if (!baseUrl.endsWith("/")) {
            baseUrl += "/";
        }
        return baseUrl;
    }

    protected Context getContext() {
        return context;
    }

    /**
     * Writes the JSON payload, then reads the status and body the same way sendGet does, with the
     * same 900 to 902 error codes.
     */
    protected FioApiClient.HttpResult sendPost(String endpoint, String payload) {
        FioApiClient.HttpResult result;
        HttpURLConnection conn = null;
        try {
            String queryURL = endpoint.trim();
            conn = openHttpConnection(queryURL, "POST", true);
            OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
            wr.write(payload);
            // Closing the writer flushes and ends the request body; this must happen before
            // getResponseCode, which sends the request and waits for the reply.
            wr.close();
            final int statusCode = conn.getResponseCode();
            final String body;
            if (statusCode == 201 || statusCode == 200) {
                body = readStream(conn.getInputStream());
            } else {
                body = readStream(conn.getErrorStream());
            }
            result = new FioApiClient.HttpResult(body, statusCode);
        } catch (MalformedURLException e) {
            Error err = new Error();
            err.setCode(900);
            err.setMessage("Unable to connect to the server - likely invalid url");
            throw new CommunicationsException(err);
        } catch (IOException e) {
            Error err = new Error();
            err.setCode(901);
            err.setMessage("Unable to connect to the server.  Is the server running?");
            throw new CommunicationsException(err);
        } catch (GeneralSecurityException e) {
            Error err = new Error();
            err.setCode(902);
            err.setMessage("Security error initialising HTTPS connection");
            throw new CommunicationsException(err);
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }

        return result;
    }
}
