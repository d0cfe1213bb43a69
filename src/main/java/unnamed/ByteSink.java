/*
 * Declares a closeable, flushable sink that takes a byte count from an okio Buffer and reports a
 * Timeout.
 */
package unnamed;

import java.io.Closeable;
import java.io.Flushable;

import okio.Buffer;
import okio.Timeout;

public interface ByteSink extends Closeable, Flushable {
    Timeout timeout();

    void write(long byteCount, Buffer source);

    @Override
    void close();

    @Override
    void flush();
}
