/*
 * Groups decoder entries into named buckets and lists the resource classes reachable from a data
 * class. The keys list holds bucket names in first-use order, which fixes the order of
 * getResourceClasses results; both methods lock the registry instance.
 */
package app.registry2;

import com.bumptech.glide.load.ResourceDecoder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CoderRegistry {
    
    public final List<String> keys = new ArrayList<>();
    public final Map<String, List<Entry<?, ?>>> buckets = new HashMap<>();
    
    // Records the key on first use and returns its (possibly new) entry list
    public final synchronized List<Entry<?, ?>> getBucket(String key) {
        if (!keys.contains(key)) {
            keys.add(key);
        }
        List<Entry<?, ?>> entries = buckets.get(key);
        if (entries == null) {
            entries = new ArrayList<>();
            buckets.put(key, entries);
        }
        // The stored list itself is returned, so entries a caller adds to it show up in later
        // lookups.
        return entries;
    }
    
    public synchronized <T, R> List<Class<R>> getResourceClasses(Class<T> dataClass, Class<R> resourceClass) {
        List<Class<R>> result = new ArrayList<>();
        
        for (String key : keys) {
            List<Entry<?, ?>> entries = buckets.get(key);
            if (entries == null) continue;
            
            for (Entry<?, ?> entry : entries) {
                // Duplicates produced by several entries or buckets are dropped.
                if (entry.handles(dataClass, resourceClass) && !result.contains((Class<R>) entry.resourceClass)) {
                    result.add((Class<R>) entry.resourceClass);
                }
            }
        }
        return result;
    }
    
    public static class Entry<T, R> {
        public final Class<T> dataClass;
        public final Class<R> resourceClass;
        public final ResourceDecoder<T, R> factory;
        
        public Entry(Class<T> dataClass, Class<R> resourceClass,
              ResourceDecoder<T, R> factory) {
            this.dataClass = dataClass;
            this.resourceClass = resourceClass;
            this.factory = factory;
        }
        
        /**
         * Matches when the entry accepts a supertype of the requested data and yields a subtype of
         * the requested resource; an entry for InputStream to BitmapDrawable handles
         * FileInputStream to Drawable, but not Object to Drawable.
         */
        public boolean handles(Class<?> dataClass, Class<?> resourceClass) {
            return this.dataClass.isAssignableFrom(dataClass)
                    && resourceClass.isAssignableFrom(this.resourceClass);
        }
    }
}
