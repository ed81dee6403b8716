/*
 * Checks XHttp's request path against StubServer and its AES envelope handling. Got records each
 * callback in calls, a data object on success, the code and message on a server error code and an
 * exception on failure, so each test awaits the first entry and checks its kind. Each Got is an
 * anonymous subclass, which keeps its type argument in the class's generic superclass where
 * reflection can read it.
 */
package com.raldenex.net.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.raldenex.libs.a.AesUtils;
import com.taltevan.miyucai.AppTest;
import com.taltevan.miyucai.network.Riddle;
import com.taltevan.miyucai.network.RiddleCategory;
import com.taltevan.miyucai.network.api.RIddleService;

import com.google.gson.Gson;

import java.lang.annotation.Annotation;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import org.junit.Test;
import retrofit2.Response;

import server.StubServer;

public class XHttpTest extends AppTest {
    /** What a callback was handed. */
    static class Got<T> extends XCallback<T> {
        /**
         * Entries in callback order; mixed kinds let one assertion tell which callback ran.
         */
        final List<Object> calls = new ArrayList<>();

        @Override
        public void onSuccess(T data) {
            calls.add(data);
        }

        @Override
        public void onErrCode(String result, String msg, T data) {
            calls.add(result + " " + msg);
        }

        @Override
        public void onFailure(String message) {
            // Wrapped in an exception so a failure is told apart from an error-code string.
            calls.add(new IllegalStateException(message));
        }
    }

    @Test
    public void categoriesReachTheServerAndComeBackAsAList() {
        Got<XListResponse<RiddleCategory>> got = new Got<XListResponse<RiddleCategory>>() {
        };
        XHttp.post(RIddleService.class).categories(new XRequest()).enqueue(got);
        await(() -> !got.calls.isEmpty());

        XListResponse<RiddleCategory> data = (XListResponse<RiddleCategory>) got.calls.get(0);
        assertEquals(6, data.getCount());
        List<String> names = new ArrayList<>();
        for (RiddleCategory c : data.getList()) names.add(c.cate_name + "/" + c.parent_id);
        // The list keeps the server's order, each parent with parent_id 0 followed by its
        // children.
        assertEquals("[字谜/0, 一字谜/1, 成语谜/1, 物谜/0, 动物谜/2, 用品谜/2]", names.toString());
    }

    @Test
    public void anEnvelopeTypeGetsTheWholeEnvelope() {
        Got<XResponse<Riddle>> got = new Got<XResponse<Riddle>>() {
        };
        XHttp.post(RIddleService.class).riddleDetail(new XRequest().add("riddle_id", 2L)).enqueue(got);
        await(() -> !got.calls.isEmpty());

        // With XResponse as the type, the callback gets the whole envelope, result "0" included,
        // not only its data.
        XResponse<Riddle> res = (XResponse<Riddle>) got.calls.get(0);
        assertEquals("0", res.getResult());
        assertEquals("小小诸葛亮", res.getData().title);
        assertEquals("小红", res.getData().user.getNick_name());
    }

    @Test
    public void aServerErrorReachesOnErrCodeWithItsCodeAndMessage() {
        Got<XResponse<Riddle>> got = new Got<XResponse<Riddle>>() {
        };
        // An unknown riddle id comes back with a non-zero result, which reaches onErrCode as code
        // and message.
        XHttp.post(RIddleService.class).riddleDetail(new XRequest().add("riddle_id", 99L)).enqueue(got);
        await(() -> !got.calls.isEmpty());
        assertEquals("404 谜语不存在", got.calls.get(0));
    }

    @Test
    public void aRefusedConnectionReachesOnFailure() {
        // With the stub server stopped the connection is refused; finally restarts it so later
        // tests still reach it.
        StubServer.stop();
        try {
            Got<XListResponse<RiddleCategory>> got = new Got<XListResponse<RiddleCategory>>() {
            };
            XHttp.post(RIddleService.class).categories(new XRequest()).enqueue(got);
            await(() -> !got.calls.isEmpty());
            assertTrue(got.calls.get(0) instanceof IllegalStateException);
        } finally {
            StubServer.ensureStarted();
        }
    }

    @Test
    public void aesRoundTripsAndHidesTheText() throws Exception {
        String json = "{\"page\":0,\"word\":\"谜语\"}";
        String wire = AesUtils.encryptDES(json);
        // The ciphertext is Base64 text, so none of the JSON shows on the wire.
        assertTrue(wire.matches("[A-Za-z0-9+/=]+"));
        assertEquals(json, AesUtils.decryptDES(wire));
    }

    @Test
    public void aBeanTypeGetsTheDataOfTheEnvelopeWhetherItsResultIsANumberOrAString() throws Exception {
        // The result field is tried both as a number and as a quoted string.
        for (String result : new String[]{"0", "\"0\""}) {
            String wire = AesUtils.encryptDES("{\"result\":" + result + ",\"msg\":\"ok\",\"data\":{\"riddle_id\":7,\"title\":\"谜\"}}");
            // Decrypts the body and parses it for the bean type Riddle.
            Object res = new XGsonConverterAesImpl().convertResponseData(new Gson(), new Gson().getAdapter(Riddle.class),
                    new Annotation[0], ResponseBody.create(MediaType.get("text/plain"), wire), Riddle.class);
            Got<Riddle> got = new Got<Riddle>() {
            };
            got.call((Response) Response.success(res)); // the envelope, as Retrofit hands it on
            // For a bean type the callback gets the envelope's data, here riddle 7.
            assertEquals(7, ((Riddle) got.calls.get(0)).riddle_id);
        }
    }
}
