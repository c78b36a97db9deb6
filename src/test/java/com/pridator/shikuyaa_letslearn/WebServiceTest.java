/*
 * Runs WebService against a local HttpServer bound to the host, port and path that
 * R.string.service gives. The handler records each request's raw path and query and answers with
 * the chosen status and an XML-wrapped body holding escaped entities. ANDROID_ID is fixed so the
 * device flag in the query can be matched. call waits up to ten seconds for the callback, idling
 * the main looper so replies delivered there are run.
 */
package com.pridator.shikuyaa_letslearn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import org.robolectric.RuntimeEnvironment;

import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/** WebService against a loopback server at the address that R.string.service names. */
@RunWith(RobolectricTestRunner.class)
public class WebServiceTest {

    /**
     * The reply check expects WebService to strip exactly this header, and the first test pins its
     * length at 84 characters.
     */
    private static final String PREFIX =
            "<?xml version=\"1.0\" encoding=\"utf-8\"?>\r\n<string xmlns=\"http://tempuri.org/service/\">";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The handler runs on the server's thread, so the recorded query goes through an
     * AtomicReference.
     */
    private final AtomicReference<String> query = new AtomicReference<>();
    private HttpServer server;
    /**
     * Read by the handler on every request, so a test sets it before calling.
     */
    private int status = 200;

    @Before
    public void startServer() throws Exception {
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, "dev42");
        java.net.URL base = new java.net.URL(context.getString(R.string.service));
        server = HttpServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
        // The context is registered at the base path, so it answers every method beneath it, such
        // as logIn.
        server.createContext(base.getPath(), exchange -> {
            query.set(exchange.getRequestURI().getRawPath() + "?" + exchange.getRequestURI().getRawQuery());
            byte[] body = (PREFIX + "OK-&lt;b&gt; Tom &amp; Jerry</string>").getBytes(StandardCharsets.UTF_8);
            // The content length must be the UTF-8 byte count, not the string length.
            exchange.sendResponseHeaders(status, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    @Test
    public void requestCarriesDeviceAndEscapedValuesAndReplyIsCutAndUnescaped() {
        assertEquals(84, PREFIX.length());
        WebService ws = new WebService(context);
        // The values hold &, ' and =; the expected query shows & turned into "and", the quote
        // doubled, = turned into "sequel to", spaces as %20, and the device flag placed first.
        ws.params = new String[][]{{"name", "Tom & Jerry's=1"}, {"learnerId", "7"}};
        String reply = call(ws);
        assertEquals("/service/logIn?flag=dev42&name=Tom%20and%20Jerry%27%27sequel%20to1&learnerId=7", query.get());
        assertEquals("OK-<b> Tom & Jerry", reply);
    }

    @Test
    public void serverErrorReachesTheCallbackAsVolleysErrorText() {
        status = 500;
        String reply = call(new WebService(context));
        // On a 500 status the callback gets an error text that names ServerError instead of a
        // reply body.
        assertTrue(reply, reply.contains("ServerError"));
    }

    private String call(WebService ws) {
        AtomicReference<String> reply = new AtomicReference<>();
        ws.getString("logIn", reply::set);
        long end = System.currentTimeMillis() + 10000;
        // The callback is delivered through the main looper, which must be idled by hand; on
        // timeout the method returns null.
        while (reply.get() == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            // Yielding gives the network and server threads time to run between idles.
            Thread.yield();
        }
        return reply.get();
    }
}
