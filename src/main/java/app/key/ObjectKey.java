/*
 * Glide cache key that wraps any non-null object. Equality and hash code delegate to that object,
 * and the disk-cache digest is fed the bytes of its toString() in Key.CHARSET.
 */
package app.key;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;
import java.util.Objects;

import audio.TextBuilder;

public final class ObjectKey implements Key {
    public final Object object;

    public ObjectKey(Object object) {
        // Null is rejected here, so the other methods can dereference object without a check.
        this.object = Objects.requireNonNull(object, "Argument must not be null");
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // The disk digest depends only on toString(), while equals and hashCode use the object
        // itself.
        messageDigest.update(object.toString().getBytes(Key.CHARSET));
    }

    @Override
    public boolean equals(Object other) {
        if (other instanceof ObjectKey) {
            ObjectKey objectKey = (ObjectKey) other;
            return object.equals(objectKey.object);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return object.hashCode();
    }

    @Override
    public String toString() {
        return TextBuilder.newBuilder("ObjectKey{object=").append(object).append('}').toString();
    }
}
