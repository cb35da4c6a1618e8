package app.datastore;

import coroutine.Continuation;
import storage.DataProducer;
import storage.PendingState;

/**
 * Always throws and never returns; pendingState itself is the throwable that surfaces to the
 * caller.
 */
public final class ThrowingDataProducer implements DataProducer {
    @Override
    public Object produce(PendingState pendingState, Continuation continuation) {
        throw rethrow(pendingState);
    }

    // Throws the given throwable without having to declare it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The unchecked cast to T lets checked throwables pass through too.
        throw (T) thrown;
    }
}
