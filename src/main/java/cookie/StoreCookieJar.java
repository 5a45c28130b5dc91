/*
 * Adapts an okhttp-utils CookieStore to OkHttp's CookieJar: each request loads its cookies from
 * the store and each response saves its cookies back, with both calls synchronized on the jar.
 */
package cookie;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class StoreCookieJar implements CookieJar {
    private com.zhy.http.okhttp.cookie.store.CookieStore cookieStore;

    public StoreCookieJar(com.zhy.http.okhttp.cookie.store.CookieStore cookieStore) {
        // A null store is reported through Exceptions.illegalArgument.
        if (cookieStore == null) {
            com.zhy.http.okhttp.utils.Exceptions.illegalArgument("cookieStore can not be null.");
        }
        this.cookieStore = cookieStore;
    }

    public com.zhy.http.okhttp.cookie.store.CookieStore getCookieStore() {
        return this.cookieStore;
    }

    /**
     * Synchronized with saveFromResponse, so loads and saves on this jar never interleave.
     */
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        return this.cookieStore.get(url);
    }

    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        this.cookieStore.add(url, cookies);
    }
}
