/* Stand-in for the okhttp-utils library (com.zhy.http.okhttp), which no registry serves: only the members this SDK calls. */
package com.zhy.http.okhttp.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/** A cookie store: the cookies to send to a url, and the cookies a url set. */
public interface CookieStore {
    List<Cookie> get(HttpUrl url);

    void add(HttpUrl url, List<Cookie> cookies);
}
