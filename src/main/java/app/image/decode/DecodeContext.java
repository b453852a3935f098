/*
 * Bundles what a decode needs into one holder of final fields: header parsers, an image pool, a
 * decode cache and a content resolver.
 */
package app.image.decode;

import android.content.ContentResolver;

import app.cache.DecodeCache;
import app.stat.KeyProvider;

import com.bumptech.glide.load.ImageHeaderParser;

import java.util.List;

public class DecodeContext {
    public static final KeyProvider defaultPool = new KeyProvider(1);

    public final KeyProvider arrayPool;
    public final List<ImageHeaderParser> headerParsers;
    public final ContentResolver contentResolver;
    public final ImagePool bitmapPool;
    public final DecodeCache decodeCache;

    public DecodeContext(List<ImageHeaderParser> headerParsers, ImagePool bitmapPool, DecodeCache decodeCache, ContentResolver contentResolver){
        // Every instance gets the single static defaultPool instead of its own, so any state in
        // that provider is shared by all contexts.
        this.arrayPool = defaultPool;
        this.bitmapPool = bitmapPool;
        this.decodeCache = decodeCache;
        this.contentResolver = contentResolver;
        this.headerParsers = headerParsers;
    }
}
