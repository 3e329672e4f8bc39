/*
 * Sends ad-info requests through ApiManager's service to TestServer under Robolectric. send
 * subscribes a ResultObserver that stores failures in error and successes in result. The asserts
 * follow send directly, so both tests count on the callback running before send returns. One test
 * checks a signed request; the other checks that params edited after signing come back as code
 * 10004.
 */
package com.ixvevik.sineo.library.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixvevik.sineo.library.bean.AdInfoRequest;
import com.ixvevik.sineo.library.bean.AdInfoResult;
import com.ixvevik.sineo.library.bean.ApiException;
import com.valsatro.school.TestServer;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ApiRequestTest {
    /**
     * JUnit builds a new test instance per test, so these start empty each time.
     */
    private final AtomicReference<AdInfoResult> result = new AtomicReference<>();
    private final AtomicReference<ApiException> error = new AtomicReference<>();
    private ApiManager api;

    @Before
    public void setUp() {
        TestServer.url();
        Context context = RuntimeEnvironment.getApplication();
        api = ApiManager.getInstance(context);
    }

    private void send(HashMap<String, String> fields) {
        api.getApiService().getAdInfo(fields).subscribe(new ResultObserver<AdInfoResult>(error::set) {
            @Override
            public void onSuccess(AdInfoResult adInfoResult) {
                result.set(adInfoResult);
            }
        });
    }

    @Test
    public void signedRequestIsAnsweredWithTheCitysAd() {
        send(api.signRequest(new AdInfoRequest(370100)));

        assertNull(error.get());
        assertEquals(1, result.get().getAdinfo().size());
        assertTrue(result.get().getAdinfo().get(0).getPic().startsWith(TestServer.url()));
    }

    @Test
    public void errorCodeReachesTheCallback() {
        HashMap<String, String> fields = api.signRequest(new AdInfoRequest(370100));
        // Changing 370100 to 370200 after signRequest alters params, while the rest of the signed
        // fields stay as they were signed.
        fields.put("params", fields.get("params").replace("370100", "370200"));
        send(fields);

        assertNull(result.get());
        assertEquals(10004, error.get().getCode());
        assertEquals("签名错误", error.get().getMessage());
    }
}
