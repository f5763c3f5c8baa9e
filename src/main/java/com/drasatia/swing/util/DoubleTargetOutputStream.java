/*
 * Tee stream: each write, flush and close is forwarded first to the first stream, then to the
 * second, so both receive the same bytes in the same order.
 */
package com.drasatia.swing.util;

import java.io.IOException;
import java.io.OutputStream;

import org.apache.commons.lang.Validate;

/**
 * DoubleTargetOutputStream
 * <p>
 * Writes everything to two output streams.
 */
public class DoubleTargetOutputStream extends OutputStream {

    private final OutputStream mOneOutputStream;
    private final OutputStream mTwoOutputStream;

    public DoubleTargetOutputStream(final OutputStream pOneOutputStream, final OutputStream pTwoOutputStream) {
        Validate.notNull(pOneOutputStream, "Outputstreams may not be null");
        Validate.notNull(pTwoOutputStream, "Outputstreams may not be null");
        // Rejecting the same stream twice prevents each byte from being written to it twice.
        Validate.isTrue(pOneOutputStream != pTwoOutputStream, "OutputStreams may not be the same");

        mOneOutputStream = pOneOutputStream;
        mTwoOutputStream = pTwoOutputStream;
    }

    /** {@inheritDoc} */
    @Override
    public void write(final int pByte) throws IOException {
        // If the first stream throws, the exception leaves before the second write, so the second
        // stream does not get that byte.
        mOneOutputStream.write(pByte);
        mTwoOutputStream.write(pByte);
    }

    /** {@inheritDoc} */
    @Override
    public void write(final byte[] pBytes) throws IOException {
        // Forwarding whole arrays keeps each target's own bulk write instead of OutputStream's
        // byte-by-byte default.
        mOneOutputStream.write(pBytes);
        mTwoOutputStream.write(pBytes);

    }

    /** {@inheritDoc} */
    @Override
    public void write(final byte[] pBytes, final int pOffset, final int pLength)
            throws IOException {
        mOneOutputStream.write(pBytes, pOffset, pLength);
        mTwoOutputStream.write(pBytes, pOffset, pLength);
    }

    /** {@inheritDoc} */
    @Override
    public void flush() throws IOException {
        mOneOutputStream.flush();
        mTwoOutputStream.flush();

    }

    /** {@inheritDoc} */
    @Override
    public void close() throws IOException {
        mOneOutputStream.close();
        mTwoOutputStream.close();
    }
}
