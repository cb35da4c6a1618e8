/*
 * Wraps a Kotlin function as a DataStore corruption handler: on corrupt data the exception goes to
 * the function, and its result is returned as the replacement data, ignoring the continuation.
 */
package app.datastore;

import androidx.datastore.core.CorruptionException;
import androidx.datastore.core.CorruptionHandler;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class DataStoreProducer implements CorruptionHandler {
    private final Function1 producer;

    public DataStoreProducer(Function1 produceNewData) {
        this.producer = produceNewData;
    }

    @Override
    public Object handleCorruption(CorruptionException pendingState, Continuation continuation) {
        return this.producer.invoke(pendingState);
    }
}
