package app.producer;

import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function1;

public final class DataProducerAdapter implements i0.b_2 {
    private final Function1 producer;

    public DataProducerAdapter(Function1 produceNewData) {
        this.producer = produceNewData;
    }


    /**
     * The continuation is ignored; the producer's result is returned directly.
     */
    @Override
    public Object a(i0.a_2 dataRequest, Continuation continuation) {
        return this.producer.invoke(dataRequest);
    }
}
