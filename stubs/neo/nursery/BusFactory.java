/*
 * Stand-in for neo.nursery.BusFactory of the neo message bus, which no registry serves. This
 * library never creates a bus; it only destroys one on shutdown, so the stand-in holds no bus
 * and destroying it does nothing.
 */
package neo.nursery;

/**
 * Creates and destroys the process' message bus.
 */
public final class BusFactory {

    private BusFactory() {
    }

    /**
     * Destroys the message bus, if there is one.
     *
     * @throws BusException when the bus cannot be destroyed.
     */
    public static void destroyBus() throws BusException {
        // No bus is ever created here, so there is nothing to destroy.
    }
}
