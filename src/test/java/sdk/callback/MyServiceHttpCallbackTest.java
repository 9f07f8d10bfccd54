/*
 * Pins down how MyServiceHttpCallback judges a cloud reply. outcome() feeds it a fixed body
 * through a MyOKHttpClient whose getResult is overridden, calls onData, and reports either "ok" if
 * onContinue ran or "fail <code>" if onFail_Content was called.
 */
package sdk.callback;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicReference;

import sdk.model.MyOKHttpClient;

/** Which cloud replies count as success: status (else StatusCode) 0, 123 or 200. */
@RunWith(RobolectricTestRunner.class)
public class MyServiceHttpCallbackTest {

    private static String outcome(String reply) {
        // Starts as "none", so a reply that reached neither callback shows up as "none".
        AtomicReference<String> r = new AtomicReference<>("none");
        MyOKHttpClient client = new MyOKHttpClient() {
            @Override
            public String getResult() {
                return reply;
            }
        };
        new MyServiceHttpCallback(client, new AWifiCallback() {
            @Override
            public void onFail_Content(int code) {
                r.set("fail " + code);
            }
        }) {
            @Override
            public void onContinue(JSONObject obj) {
                r.set("ok");
            }
        }.onData();
        return r.get();
    }

    @Test
    public void successStatuses() {
        assertEquals("ok", outcome("{\"status\":0}"));
        assertEquals("ok", outcome("{\"status\":123}"));
        assertEquals("ok", outcome("{\"status\":200}"));
        assertEquals("ok", outcome("{\"StatusCode\":0}"));
    }

    @Test
    public void otherStatusesFailWithTheirCode() {
        assertEquals("fail 104", outcome("{\"status\":104}"));
        assertEquals("fail 304", outcome("{\"StatusCode\":304}"));
        // status is read before StatusCode: 5 fails even though StatusCode is 0.
        assertEquals("fail 5", outcome("{\"status\":5,\"StatusCode\":0}"));
    }

    @Test
    public void aReplyWithoutStatusOrNotJsonFailsWithZero() {
        // A body with no status field fails with code 0, as does a body that is not JSON.
        assertEquals("fail 0", outcome("{\"data\":1}"));
        assertEquals("fail 0", outcome("<html>"));
    }
}
