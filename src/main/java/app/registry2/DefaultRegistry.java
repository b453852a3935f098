/*
 * Holds a map from MultiClassKey to Glide load paths, an atomic slot for one key, and a shared
 * fallback load path built once when the class loads.
 */
package app.registry2;

import androidx.collection.ArrayMap;
import com.bumptech.glide.load.engine.DecodePath;
import com.bumptech.glide.load.engine.LoadPath;
import com.bumptech.glide.load.resource.transcode.UnitTranscoder;
import com.bumptech.glide.util.MultiClassKey;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

public class DefaultRegistry {
    
    public final ArrayMap<MultiClassKey, LoadPath<?,?,?>> factories = new ArrayMap<>();
    public final AtomicReference<MultiClassKey> cachedKey = new AtomicReference<>();
    public static final LoadPath<?, ?, ?> defaultLoader;
    
    // Shared load path built from Object classes only
    static {
        List cerp = Collections.emptyList();
        // One decode path with no decoders and a UnitTranscoder, which hands the resource back
        // unchanged.
        List decodePaths = Collections.singletonList(
                new DecodePath<>(Object.class, Object.class, Object.class, cerp,
                        new UnitTranscoder<>(), null));
        defaultLoader = new LoadPath<>(Object.class, Object.class, Object.class, decodePaths, null);
    }

}
