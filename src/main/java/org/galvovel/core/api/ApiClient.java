/*
 * Sends API requests to a list of hosts and turns the replies into ApiResult objects. Both execute
 * and executeAsync go through postToHosts, which posts the encoded request JSON to each host in
 * turn and returns the first decoded reply. parseResponse then picks an ApiData type from the
 * request path. The async path runs postToHosts on a new thread and, when a callback is given,
 * posts the reply to mainHandler, so initHandler must have run first. openStream and
 * getResponseBody instead issue a plain GET to the first host only and return the raw content.
 */
package org.galvovel.core.api;

import android.os.Handler;
import android.util.Log;

import com.squareup.okhttp.ConnectionPool;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.Response;
import com.squareup.okhttp.ResponseBody;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;
import org.galvovel.core.exception.NoHostAvailableException;
import org.galvovel.core.exception.ParseFailedException;
import org.galvovel.core.model.ApiData;
import org.galvovel.core.model.AppConfigVo;
import org.galvovel.core.model.GeoVo;
import org.galvovel.core.model.LiteConfigVo;
import org.galvovel.core.model.NoticeVo;
import org.galvovel.core.model.SpeedTestVo;
import org.galvovel.core.model.TicketList;
import org.galvovel.core.model.UserVo;
import org.galvovel.core.util.PayloadCodec;

public final class ApiClient {

    /**
     * Content type attached to each POST body built in postToHosts.
     */
    public static final MediaType jsonMediaType = MediaType.parse("application/json; charset=utf-8");
    /**
     * Set once by initHandler; a Handler built with no arguments is tied to the calling thread's
     * Looper, so replies posted by DelayedRequest run on that thread.
     */
    static Handler mainHandler;

    /**
     * Converts JSON string response to Java object
     *
     * @param response : Json string
     * @return ApiResult instance
     * @throws JSONException
     */
    static ApiResult parseResponse(ApiRequest request, String response) throws JSONException {
        Log.d("GeckoVPN", "response: \n" + response);
        ApiResult apiResult = new ApiResult();
        JSONObject json = new JSONObject(response);
        // getInt throws JSONException when status is missing or not numeric; execute turns that
        // into ParseFailedException and ResponseDispatcher into onError.
        apiResult.status = json.getInt("status");

        if (json.has("msg")) {
            apiResult.message = json.getString("msg");
        }

        // getJSONObject throws when data is present but is not an object, such as a JSON null or
        // an array, so such replies fail to parse instead of yielding a result without data.
        if (json.has("data") && json.getJSONObject("data") != null) {
            String path = request.path;
            ApiData apiData;
            // The request path decides the data type: a reply to /api/faq.json becomes a NoticeVo,
            // and /api/ticket/setViewed.json shares UserVo with the account endpoints.
            if (path.equals("/api/register.json")) {
                apiData = new LiteConfigVo(json.getJSONObject("data"));
            } else if (path.equals("/api/reset.json") ||
                    path.equals("/api/setShareDone.json") ||
                    path.equals("/api/connectionLog.json") ||
                    path.equals("/api/smsLoginRegister.json") ||
                    path.equals("/api/vipRecover.json") ||
                    path.equals("/api/googleSignIn.json") ||
                    path.equals("/api/payment/applyGooglePayment.json")) {
                apiData = new UserVo(json.getJSONObject("data"));
            } else if (path.equals("/api/location.json")) {
                apiData = new AppConfigVo(json.getJSONObject("data"));
            } else if (path.equals("/api/speedTestData.json")) {
                apiData = new SpeedTestVo(json.getJSONObject("data"));
            } else if (path.equals("/api/acquire.json")) {
                apiData = new GeoVo(json.getJSONObject("data"));
            } else if (path.equals("/api/ticket/listTicket.json") ||
                    path.equals("/api/ticket/new.json") ||
                    path.equals("/api/ticket/reply.json") ||
                    path.equals("/api/ticket/ticketDetail.json")) {
                apiData = new TicketList(json.getJSONObject("data"));
            } else if (path.equals("/api/faq.json") ||
                    path.equals("/api/privacy.json")) {
                apiData = new NoticeVo(json.getJSONObject("data"));
            } else if (path.equals("/api/ticket/setViewed.json")) {
                apiData = new UserVo(json.getJSONObject("data"));
            } else {
                // Paths not listed keep status and message but leave data null, even when the
                // reply carried data.
                return apiResult;
            }
            apiResult.data = apiData;
        }

        return apiResult;
    }

    /**
     * Sends the apiRequest to the server on a background thread
     *
     * @param request  - The request info
     * @param callback - Success/Fail callback
     */
    public static void executeAsync(ApiRequest request, ResponseCallback callback) {
        // A delay of 0 makes DelayedRequest skip its sleep; each call starts its own new thread.
        new Thread(new DelayedRequest(0, request, callback)).start();
    }

    /**
     * Fetches data from the first host and returns an InputStream.
     */
    public static InputStream openStream(ApiRequest apiRequest) {
        // Returns null both for an empty host list and for any network or status failure, so
        // callers cannot tell these apart.
        if (apiRequest.hosts.size() == 0) return null;
        try {
            OkHttpClient mHttpClient = new OkHttpClient();
            mHttpClient.setConnectTimeout(5, TimeUnit.SECONDS);
            mHttpClient.setReadTimeout(5, TimeUnit.SECONDS);
            // Zero idle connections are kept, so no connection is reused between calls.
            mHttpClient.setConnectionPool(new ConnectionPool(0, 1));

            String baseUrl = apiRequest.hosts.get(0);
            String path = apiRequest.path == null ? "" : apiRequest.path;
            String url = baseUrl.startsWith("http://") ? baseUrl + path : "http://" + baseUrl + path;

            Log.d("GeckoVPN", "request: " + url);

            Request request = new Request.Builder().url(url).get().build();
            Response response = mHttpClient.newCall(request).execute();

            // A non-2xx status closes the body and becomes an IOException, which the catch below
            // reduces to a null return.
            if (!response.isSuccessful()) {
                response.body().close();
                throw new IOException("status code: " + response.code());
            }
            // The caller owns the returned stream and must close it to release the connection.
            return response.body().byteStream();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Sends the apiRequest to the server
     *
     * @param request - The request info
     * @return the result
     * @throws NoHostAvailableException
     * @throws ParseFailedException
     */
    public static ApiResult execute(ApiRequest request) {
        // Blocks the calling thread while the hosts are tried in order.
        String data = postToHosts(request);
        if (data != null) {
            try {
                return parseResponse(request, data);
            } catch (Exception ex) {
                // Any failure during parsing, not only JSONException, is reported as
                // ParseFailedException.
                throw new ParseFailedException();
            }
        }
        // Reached when every host failed or the host list was empty.
        throw new NoHostAvailableException();
    }

    public static void initHandler() {
        // Only the first call creates the handler; later calls keep the Looper of that first
        // calling thread.
        if (mainHandler == null) mainHandler = new Handler();
    }

    private static OkHttpClient createClient() {
        // Shared by getResponseBody and postToHosts: 5 second connect and 6 second read timeouts,
        // and no idle connections kept.
        OkHttpClient mHttpClient = new OkHttpClient();
        mHttpClient.setConnectTimeout(5, TimeUnit.SECONDS);
        mHttpClient.setReadTimeout(6, TimeUnit.SECONDS);
        mHttpClient.setConnectionPool(new ConnectionPool(0, 1));
        return mHttpClient;
    }

    public static ResponseBody getResponseBody(ApiRequest apiRequest) throws IOException {
        // Unlike openStream, failures surface as IOException: an empty host list, a network error
        // or a non-2xx status.
        if (apiRequest.hosts.size() == 0) throw new IOException();

        OkHttpClient mHttpClient = createClient();

        String baseUrl = apiRequest.hosts.get(0);
        String path = apiRequest.path == null ? "" : apiRequest.path;
        String url = baseUrl.startsWith("http://") ? baseUrl + path : "http://" + baseUrl + path;

        Log.d("GeckoVPN", "request: " + url);

        Request request = new Request.Builder().url(url).get().build();
        Response response = mHttpClient.newCall(request).execute();

        if (!response.isSuccessful()) {
            response.body().close();
            throw new IOException("status code: " + response.code());
        }

        // The caller must close this body when done.
        return response.body();
    }

    /**
     * Iterates over available hosts and sends the encoded request payload.
     *
     * @return the decoded response string, or {@code null} when every host fails
     */
    static String postToHosts(ApiRequest request) {
        OkHttpClient mHttpClient = createClient();

        // Hosts are tried in list order and the loop stops at the first 2xx reply; an empty list
        // returns null at once.
        for (String host : request.hosts) {
            // Only IOException and IllegalArgumentException move on to the next host; any other
            // exception leaves the loop and reaches the caller.
            try {
                // The JSON is rebuilt for each host, so every attempt carries freshly drawn random
                // filler entries.
                String json = request.toJson();
                Log.d("GeckoVPN", "request: " + request.path);
                String encodedBody = PayloadCodec.encode(json);
                Log.d("GeckoVPN", "request data length: " + encodedBody.length());

                RequestBody body = RequestBody.create(jsonMediaType, encodedBody);
                // Only the host forms the URL; the request path travels inside the encoded body as
                // its path field.
                Request postRequest = new Request.Builder().url("http://" + host).post(body).build();

                Response response = mHttpClient.newCall(postRequest).execute();

                if (response.isSuccessful()) {
                    String result = response.body().string();
                    // A reply that fails to decode throws IllegalArgumentException here, which the
                    // catch below handles so the next host is tried.
                    return PayloadCodec.decode(result);
                }
                response.body().close();
                // Failed hosts accumulate in request.failedHosts, which is never cleared here, so
                // entries persist across calls on the same request.
                request.addFailedHost(host);
                throw new IOException("status code: " + response.code());
            } catch (IOException | IllegalArgumentException e) {
                // IllegalArgumentException: an answer that does not decode, such as a sign-in page
                request.addFailedHost(host);
                e.printStackTrace();
            }
        }
        return null;
    }

}
