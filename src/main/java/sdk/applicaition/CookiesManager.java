/*
 * In-memory cookie jar for OkHttp, keyed by host. Saving merges: a stored cookie is dropped when
 * the response sets one with the same name, the others stay, and the new ones are appended.
 * Loading returns the host's stored cookies that are still unexpired and match the request URL.
 */
package sdk.applicaition;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

/**
 * 全局网络客户端的 Cookie：按主机保存服务器下发的 Cookie，之后的请求带上未过期的那些。
 */
public class CookiesManager implements CookieJar {
    private final Map<String, List<Cookie>> store = new HashMap<>();

    @Override
    public synchronized void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        List<Cookie> kept = new ArrayList<>();
        List<Cookie> old = store.get(url.host());
        if (old != null) {
            for (Cookie c : old) {
                boolean replaced = false;
                for (Cookie n : cookies) {
                    // Only names are compared, not domain or path.
                    replaced |= n.name().equals(c.name());
                }
                if (!replaced) {
                    kept.add(c);
                }
            }
        }
        kept.addAll(cookies);
        store.put(url.host(), kept);
    }

    @Override
    public synchronized List<Cookie> loadForRequest(HttpUrl url) {
        List<Cookie> result = new ArrayList<>();
        // Keyed by exact host, so cookies are only offered back to the host that set them.
        List<Cookie> cookies = store.get(url.host());
        if (cookies != null) {
            long now = System.currentTimeMillis();
            for (Cookie c : cookies) {
                // Expired cookies are filtered out here but stay in the store.
                if (c.expiresAt() > now && c.matches(url)) {
                    result.add(c);
                }
            }
        }
        return result;
    }
}
