/*
 * Stand-in for neo.nursery.BusException of the neo message bus, which no registry serves.
 */
package neo.nursery;

/**
 * Thrown when the message bus fails.
 */
public class BusException extends Exception {

    private static final long serialVersionUID = 1L;
}
