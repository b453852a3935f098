/*
 * Converts source data to target data; transform takes options and reports through a callback.
 */
package app.convert;

import app.core.Callback;
import app.core.Options;
import app.data.SourceData;
import app.data.TargetData;

public interface Transformer<T1 extends SourceData, T2 extends TargetData> {

  void transform(T1 source, Options options, Callback callback);

  void consume(T1 source, T2 target);
}
