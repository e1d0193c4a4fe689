/*
 * Adapts a Kotlin function to DataStore's CorruptionHandler, so the replacement data comes from
 * calling that function with the corruption exception.
 */
package app.producer;

import androidx.datastore.core.CorruptionException;
import androidx.datastore.core.CorruptionHandler;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class DataProducerAdapter implements CorruptionHandler {
    private final Function1 producer;

    public DataProducerAdapter(Function1 produceNewData) {
        this.producer = produceNewData;
    }


    @Override
    public Object handleCorruption(CorruptionException exception, Continuation continuation) {
        // The function runs directly with just the exception, and its result is returned
        // unchanged.
        return this.producer.invoke(exception);
    }
}
