/* Stand-in for the okhttp-utils library (com.zhy.http.okhttp), which no registry serves: only the members this SDK calls. */
package com.zhy.http.okhttp.cookie.store;

import java.util.List;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/** A cookie store: the cookies to send to a url, and the cookies a url set. */
public interface a_2 {
    List<Cookie> a(HttpUrl url);

    void a(HttpUrl url, List<Cookie> cookies);
}
