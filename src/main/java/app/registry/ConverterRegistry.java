/*
 * Keeps a list of Glide transcoder entries and answers which target types can be reached from a
 * given resource class.
 */
package app.registry;

import com.bumptech.glide.load.resource.transcode.ResourceTranscoder;

import java.util.ArrayList;
import java.util.List;

public class ConverterRegistry {


  public final List<ConverterEntry<?, ?>> converters = new ArrayList<>();

  @SuppressWarnings("unchecked")
  public synchronized <Z, R> List<Class<R>> findTargetTypes(Class<Z> cameraClass, Class<R> frameType) {
    List<Class<R>> result = new ArrayList<>();
    // A type already assignable to the target needs no converter, so the answer is just the
    // target.
    if (frameType.isAssignableFrom(cameraClass)) {
      result.add(frameType);
      return result;
    }
    // The target is added once for each matching entry, so two matching entries give a list
    // holding the same class twice; no match gives an empty list.
    for (ConverterEntry<?, ?> converter : converters) {
      if (converter.matches(cameraClass, frameType)) {
        result.add((Class<R>) frameType);
      }
    }
    return result;
  }

  public static final class ConverterEntry<Z, R> {

    public final Class<Z> sourceType;
    public final Class<R> targetType;
    public final ResourceTranscoder<Z, R> converter;

    public ConverterEntry(Class<Z> textureType, Class<R> frameType, ResourceTranscoder<Z, R> converter) {
      this.sourceType = textureType;
      this.targetType = frameType;
      this.converter = converter;
    }

    public boolean matches(Class<?> textureType, Class<?> resultType) {
      // Matches when the entry accepts the given source class and its output can be used as the
      // requested result type.
      return sourceType.isAssignableFrom(textureType) && resultType.isAssignableFrom(targetType);
    }
  }
}
