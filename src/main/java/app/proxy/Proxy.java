package app.proxy;

/**
 * Calls made through a proxy from ProxyCache run on its "b" thread.
 */
public interface Proxy {
}
