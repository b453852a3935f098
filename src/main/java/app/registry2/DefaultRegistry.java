package app.registry2;

import collection.CacheMap;
import key.CacheKey;
import load.DecodePath;
import load.LoadPath;
import transcode.DefaultTranscoder;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class DefaultRegistry {
    
    /**
     * The map reference is fixed, but its contents can still change.
     */
    public final CacheMap<CacheKey, LoadPath<?,?,?>> factories = new CacheMap<>();
    public final AtomicReference<CacheKey> cachedKey = new AtomicReference<>();
    /**
     * Built once when the class loads and shared by every instance.
     */
    public static final LoadPath<?, ?, ?> defaultLoader;
    
    // Shared load path built from Object classes only
    static {
        // Raw lists let the Object-typed decode and load paths accept them without generic casts.
        List cerp = Collections.emptyList();
        List decodePaths = Collections.singletonList(
                new DecodePath<>(Object.class, Object.class, Object.class, cerp,
                        new DefaultTranscoder<>(), null));
        defaultLoader = new LoadPath<>(Object.class, Object.class, Object.class, decodePaths, null);
    }

}
