/*
 * Looks up the Glide encoder for a data class by scanning registered entries in insertion order.
 */
package app.registry2;

import com.bumptech.glide.load.Encoder;

import java.util.ArrayList;
import java.util.List;

public class EncoderRegistry {
    
    public final List<Entry<?>> encoders = new ArrayList<>();
    
    public synchronized <Z> Encoder<Z> getEncoder(Class<Z> dataClass) {
        int size = this.encoders.size();
        for (int i = 0; i < size; i++) {
            Entry<?> entry = this.encoders.get(i);
            // First match wins: an entry for InputStream serves a FileInputStream request, and a
            // broad entry listed earlier shadows narrower ones; null means none matched.
            if (entry.dataClass.isAssignableFrom(dataClass))
                return (Encoder<Z>) entry.encoder;
        }
        return null;
    }
    
    public static final class Entry<T> {
        public final Class<T> dataClass;
        public final Encoder<T> encoder;
        
        public Entry(Class<T> dataClass, Encoder<T> encoder) {
            this.dataClass = dataClass;
            this.encoder = encoder;
        }
    }
    
}
