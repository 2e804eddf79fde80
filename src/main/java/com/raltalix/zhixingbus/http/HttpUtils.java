/*
 * Provides shared asynchronous and synchronous HTTP clients and a base parameter set that carries
 * the app token. Each client getter uses double-checked locking on the class, with a volatile
 * field, so concurrent first calls build one client and later calls return it without taking the
 * lock.
 */
package com.raltalix.zhixingbus.http;

import android.text.TextUtils;

import com.raltalix.zhixingbus.manager.MasterManager;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

public class HttpUtils {

    public static final int DEFAULT_CONNECTION_TIMEOUT = 10 * 1000;
    public static final int DEFAULT_READ_TIMEOUT = 20 * 1000;

    private static volatile AsyncHttpClient sAsyncHttpClient;
    private static volatile SyncHttpClient sSyncHttpClient;

    public static AsyncHttpClient getAsyncClient() {
        if (null == sAsyncHttpClient) {
            synchronized (HttpUtils.class) {
                if (null == sAsyncHttpClient) {
                    AsyncHttpClient client = new AsyncHttpClient();
                    // Only the connection timeout constant is applied, so setTimeout gets 10000
                    // ms.
                    client.setTimeout(DEFAULT_CONNECTION_TIMEOUT);
                    // The client is configured before it is published to the volatile field, so
                    // other threads never see it without the timeout set.
                    sAsyncHttpClient = client;
                }
            }
        }
        return sAsyncHttpClient;
    }

    public static SyncHttpClient getSyncClient() {
        if (null == sSyncHttpClient) {
            synchronized (HttpUtils.class) {
                if (null == sSyncHttpClient) {
                    SyncHttpClient client = new SyncHttpClient();
                    client.setTimeout(DEFAULT_CONNECTION_TIMEOUT);
                    sSyncHttpClient = client;
                }
            }
        }
        return sSyncHttpClient;
    }

    public static RequestParams getBaseParams() {
        RequestParams params = new RequestParams();
        String tokenId = MasterManager.getTokenId();
        // A null or empty token is replaced by the literal "token", so app_token is always sent.
        if (TextUtils.isEmpty(tokenId)) {
            tokenId = "token";
        }
        params.put("app_token", tokenId);
        return params;
    }
}
