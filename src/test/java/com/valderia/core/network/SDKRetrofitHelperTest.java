/*
 * Tests SDKRetrofitHelper against a local SdkServer. setUp initialises HeaderManager and registers
 * an echo method that returns the raw body and the sign header it received. post builds a call
 * through CoreUrlManager's Retrofit for the server's base URL and passes it to syncEnqueue, and
 * the test relies on the callback having run before that returns. Other tests cover a wrong sign,
 * retryEnqueue against a path the server does not serve, and a callback that throws.
 */
package com.valderia.core.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.branelin.sdk.network.routers.APIRequest;
import com.branelin.server.SdkError;
import com.branelin.server.SdkServer;
import com.branelin.server.ServerRequest;
import com.valderia.core.network.retrofit2.Call;
import com.valderia.core.network.retrofit2.Callback;
import com.valderia.core.network.retrofit2.Response;
import com.valderia.core.network.retrofit2.http.Body;
import com.valderia.core.network.retrofit2.http.HeaderMap;
import com.valderia.core.network.retrofit2.http.POST;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;

/** SDKRetrofitHelper and a router against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SDKRetrofitHelperTest {

    /** A path the server does not serve. */
    interface NotServedRequest {
        /**
         * Not registered on the server, so every try gets a non-2xx answer.
         */
        @POST("test/not-served")
        Call<SDKServerResponse> send(@HeaderMap Map<String, String> headers, @Body String body);
    }

    private SdkServer server;

    @Before
    public void setUp() throws Exception {
        // Header and sign building depend on this init, so it runs before any request is made.
        HeaderManager.getInstance().init(RuntimeEnvironment.getApplication(), "10001");
        server = new SdkServer().start();
        server.method("echo", new SdkServer.Handler() {
            @Override
            public JSONObject handle(ServerRequest request) throws SdkError {
                try {
                    // Any failure while building the answer becomes an SdkError with code 1.
                    return new JSONObject().put("body", request.rawBody()).put("sign", request.header("sign"));
                } catch (Exception e) {
                    throw new SdkError(1, e.toString());
                }
            }
        });
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Returns the response that reached onResponse; a failure throws an AssertionError from the
     * callback instead. answer is read right after syncEnqueue, so a null return would mean the
     * callback had not run yet.
     */
    private Response<SDKServerResponse> post(Map<String, String> headers, String body) {
        Call<SDKServerResponse> call = CoreUrlManager.getRetrofitFromUrl(server.getBaseUrl() + "/")
                .create(APIRequest.class).request(headers, body);
        final AtomicReference<Response<SDKServerResponse>> answer = new AtomicReference<>();
        SDKRetrofitHelper.getInstance().syncEnqueue(call, new Callback<SDKServerResponse>() {
            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                answer.set(response);
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                throw new AssertionError(t);
            }
        });
        return answer.get();
    }

    @Test
    public void rawBodyAndSignReachTheServerAndTheAnswerComesBackParsed() throws Exception {
        String body = "{\"method\":\"echo\",\"params\":{\"amount\":600,\"name\":\"a b\"}}";
        // getHeaderSign computes the sign over exactly this body string, so the server's check
        // passes only if the body is sent unchanged.
        Map<String, String> headers = HeaderManager.getInstance().getHeaderSign(body);

        Response<SDKServerResponse> response = post(headers, body);

        assertTrue(response.isSuccessful());
        assertEquals(0, response.body().getState().getCode());
        JSONObject data = new JSONObject(response.body().getData());
        // The echo shows the raw body arrived unchanged, including the space in a b.
        assertEquals(body, data.getString("body"));
        assertEquals(headers.get("sign"), data.getString("sign"));
        // toString of the parsed response gives back the original JSON text.
        assertEquals(response.body().getOriginData(), response.body().toString());
    }

    @Test
    public void aWrongSignIsRefused() {
        String body = "{\"method\":\"echo\",\"params\":{}}";
        Map<String, String> headers = HeaderManager.getInstance().getHeaderSign(body);
        // A well-formed 32-digit hex sign that does not match the body.
        headers.put("sign", "0123456789abcdef0123456789abcdef");

        Response<SDKServerResponse> response = post(headers, body);

        assertEquals(SdkServer.CODE_BAD_SIGN, response.body().getState().getCode());
        // A refused request carries the error code and no data.
        assertNull(response.body().getData());
    }

    @Test
    public void aNon2xxAnswerIsRetriedThenReportedAsFailure() throws Exception {
        Call<SDKServerResponse> call = CoreUrlManager.getRetrofitFromUrl(server.getBaseUrl() + "/")
                .create(NotServedRequest.class).send(HeaderManager.getInstance().getHeadersMap(), "{}");
        final List<Integer> retries = new ArrayList<>();
        final AtomicReference<Throwable> failure = new AtomicReference<>();
        final CountDownLatch done = new CountDownLatch(1);

        SDKRetrofitHelper.getInstance().retryEnqueue(call, new SDKRetrofitHelper.RetryCallback<SDKServerResponse>() {
            @Override
            public void onRetryFailure(Call<SDKServerResponse> call, Throwable t, int retryCount) {
                retries.add(retryCount);
            }

            @Override
            public long onRetryDelay(int retryCount) {
                // 10 ms between tries keeps the test short.
                return 10;
            }

            @Override
            public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                done.countDown();
            }

            @Override
            public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                failure.set(t);
                done.countDown();
            }
        }, 2);

        // retryEnqueue is asynchronous; the latch waits up to 30 s for the final answer.
        assertTrue(done.await(30, TimeUnit.SECONDS));
        assertNotNull(failure.get());
        // The failure message carries the HTTP status, here 404.
        assertTrue(failure.get().getMessage(), failure.get().getMessage().contains("code=404"));
        // at least the 2 tries asked for (CN games get 4); each try but the last reported a retry
        assertTrue(retries.size() >= 1);
        // Retry counts start at 1 and rise by one per try.
        for (int i = 0; i < retries.size(); i++) {
            assertEquals(i + 1, (int) retries.get(i));
        }
    }

    @Test
    public void anAnswerWhoseHandlerThrowsIsNeitherResentNorReportedAsFailure() throws Exception {
        // Counts requests the server actually handled.
        final AtomicInteger served = new AtomicInteger();
        server.method("count", new SdkServer.Handler() {
            @Override
            public JSONObject handle(ServerRequest request) {
                served.incrementAndGet();
                return new JSONObject();
            }
        });
        String body = "{\"method\":\"count\",\"params\":{}}";
        Call<SDKServerResponse> call = CoreUrlManager.getRetrofitFromUrl(server.getBaseUrl() + "/")
                .create(APIRequest.class).request(HeaderManager.getInstance().getHeaderSign(body), body);
        final AtomicInteger responses = new AtomicInteger();
        final AtomicReference<Throwable> failure = new AtomicReference<>();
        // Stays null unless syncEnqueue lets the callback's exception out.
        RuntimeException thrown = null;
        try {
            SDKRetrofitHelper.getInstance().syncEnqueue(call, new Callback<SDKServerResponse>() {
                @Override
                public void onResponse(Call<SDKServerResponse> call, Response<SDKServerResponse> response) {
                    responses.incrementAndGet();
                    throw new IllegalStateException("handler failed");
                }

                @Override
                public void onFailure(Call<SDKServerResponse> call, Throwable t) {
                    failure.set(t);
                }
            });
        } catch (IllegalStateException e) {
            thrown = e;
        }

        // Throwing in onResponse is not turned into onFailure, and the server saw exactly one
        // request, so nothing was sent again.
        assertNull(failure.get());
        assertEquals(1, served.get());
        assertEquals(1, responses.get());
        assertNotNull(thrown);
    }
}
