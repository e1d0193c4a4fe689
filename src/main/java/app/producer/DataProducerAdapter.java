package app.producer;

import h8.l_2;

import z7.d_2;

public final class DataProducerAdapter implements i0.b_2 {
    private final l_2 producer;

    public DataProducerAdapter(l_2 produceNewData) {
        this.producer = produceNewData;
    }


    /**
     * The continuation is ignored; the producer's result is returned directly.
     */
    @Override
    public Object a(i0.a_2 dataRequest, d_2 continuation) {
        return this.producer.j(dataRequest);
    }
}
