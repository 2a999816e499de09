package com.obvelio.fundo;

/**
 * Entry to the request builders: {@code BleClient.of(owner).someRequest().setConnection(c)
 * .sendWithCallback(cb)}. A LifecycleOwner owner stops the callbacks once destroyed, any other
 * owner is held weakly (see {@link RequestBuilder}).
 */
public class BleClient {
    private static final BleClient INSTANCE = new BleClient();

    private BleClient() {
    }

    public static RequestBuilder of(Object owner) {
        return new RequestBuilder(INSTANCE, owner);
    }
}
