/*
 * A DataStore corruption handler that supplies no replacement data and rethrows the
 * CorruptionException unchanged, so the failed read surfaces that exception to its caller.
 */
package app.datastore;

import androidx.datastore.core.CorruptionException;
import androidx.datastore.core.CorruptionHandler;
import kotlin.coroutines.Continuation;

public final class ThrowingDataProducer implements CorruptionHandler {
    @Override
    public Object handleCorruption(CorruptionException pendingState, Continuation continuation) {
        throw rethrow(pendingState);
    }

    // Throws the given throwable without having to declare it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
