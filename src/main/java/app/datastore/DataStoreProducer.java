package app.datastore;

import coroutine.Continuation;
import functions.ProduceFunction;
import storage.DataProducer;
import storage.PendingState;

/**
 * Runs the wrapped function on the pending state and ignores the continuation.
 */
public final class DataStoreProducer implements DataProducer {
    private final ProduceFunction producer;

    public DataStoreProducer(ProduceFunction produceNewData) {
        this.producer = produceNewData;
    }

    @Override
    public Object produce(PendingState pendingState, Continuation continuation) {
        // The continuation is never used.
        return this.producer.produce(pendingState);
    }
}
