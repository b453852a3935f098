package app.http;

// The one setting that points every host the code names (api.vendor.example and its ports,
// storage.example, media-bucket.example, docs.example, policy.example, avatars.example,
// cdn.vendor.example, ...) at the server stand-in on this machine (app.server.SnoreServer).
// System property "snore.server" = the stand-in's base URL (default http://127.0.0.1:8800).
// Any URL whose host is not loopback becomes <base>/<original host[:port]><path>?<query>, so no
// request leaves the machine and the stand-in can still tell the hosts and ports apart.
// install() also makes the stand-in the proxy of every other client in the process (Glide,
// HttpURLConnection, a plain OkHttpClient), so those reach it too and nothing else.

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.Collections;
import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

public class LocalServer {
    public static final String PROPERTY = "snore.server";
    private static OkHttpClient client;
    private static boolean installed;

    public static String base() {
        return System.getProperty(PROPERTY, "http://127.0.0.1:8800");
    }

    /** The local address that stands for the given URL (loopback URLs stay as they are). */
    public static String rewrite(String url) {
        HttpUrl u = HttpUrl.parse(url);
        if (u == null || isLocal(u.host())) {
            return url;
        }
        String host = u.port() == HttpUrl.defaultPort(u.scheme()) ? u.host() : u.host() + ":" + u.port();
        String query = u.encodedQuery() == null ? "" : "?" + u.encodedQuery();
        return base() + "/" + host + u.encodedPath() + query;
    }

    static boolean isLocal(String host) {
        return host == null || host.equals("127.0.0.1") || host.equals("localhost") || host.equals("::1");
    }

    /** Makes the stand-in the HTTP proxy of every client in this process that uses the default ProxySelector. */
    public static synchronized void install() {
        if (installed) {
            return;
        }
        installed = true;
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                if (isLocal(uri.getHost())) {
                    return Collections.singletonList(Proxy.NO_PROXY);
                }
                HttpUrl b = HttpUrl.parse(base());
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress(b.host(), b.port())));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress sa, IOException ioe) {
            }
        });
    }

    /** The okhttp client every request of the app goes through. */
    public static synchronized OkHttpClient client() {
        install();
        if (client == null) {
            client = new OkHttpClient.Builder()
                    .proxy(Proxy.NO_PROXY)
                    .addInterceptor(chain -> {
                        Request r = chain.request();
                        return chain.proceed(r.newBuilder().url(rewrite(r.url().toString())).build());
                    })
                    .build();
        }
        return client;
    }
}
