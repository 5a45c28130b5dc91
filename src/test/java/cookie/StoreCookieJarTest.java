/*
 * Runs StoreCookieJar against a real HTTP server on the loopback address. A response cookie has to
 * end up in the caller's store, keyed by host, and go back out with the next request. The server
 * echoes each request's Cookie header as its body, so the client can see what was sent. The jar
 * also has to refuse a null store with its message.
 */
package cookie;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class StoreCookieJarTest {

    /** The caller's store: the cookies of each host, in memory. */
    private static class HostStore implements com.zhy.http.okhttp.cookie.store.CookieStore {
        /**
         * Cookies are kept per host only; path, expiry and duplicate names are not considered.
         */
        final Map<String, List<Cookie>> cookies = new HashMap<>();

        @Override
        public List<Cookie> get(HttpUrl url) {
            // For an unknown host a new empty list is returned and not stored.
            return cookies.getOrDefault(url.host(), new ArrayList<>());
        }

        @Override
        public void add(HttpUrl url, List<Cookie> list) {
            cookies.computeIfAbsent(url.host(), h -> new ArrayList<>()).addAll(list);
        }
    }

    @Test
    public void theCookiesOfAResponseGoBackWithTheNextRequest() throws Exception {
        // Port 0 lets the system pick a free port, which is read back afterwards.
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            if (exchange.getRequestURI().getPath().equals("/login")) {
                exchange.getResponseHeaders().add("Set-Cookie", "session=s42; Path=/");
            }
            // String.valueOf turns a missing Cookie header into the text "null", so the first body
            // proves that no cookie was sent.
            String cookie = String.valueOf(exchange.getRequestHeaders().getFirst("Cookie"));
            byte[] body = cookie.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            HostStore store = new HostStore();
            OkHttpClient client = new OkHttpClient.Builder().cookieJar(new StoreCookieJar(store)).build();
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            assertEquals("null", client.newCall(new Request.Builder().url(base + "/login").build()).execute().body().string());
            assertEquals("s42", store.cookies.get("127.0.0.1").get(0).value());
            // The second request carries the stored cookie, so the server echoes "session=s42".
            assertEquals("session=s42", client.newCall(new Request.Builder().url(base + "/me").build()).execute().body().string());
        } finally {
            // The server is stopped even when an assertion fails, so no test leaves it running.
            server.stop(0);
        }
    }

    @Test
    public void aMissingStoreIsRefused() {
        IllegalArgumentException refused = assertThrows(IllegalArgumentException.class, () -> new StoreCookieJar(null));
        assertEquals("cookieStore can not be null.", refused.getMessage());
    }
}
