/*
 * Stand-in for com.drasatia.common.util.Pair of the drasatia common library, which no
 * registry serves: an immutable key and value, with only the members this library calls.
 */
package com.drasatia.common.util;

/**
 * An immutable pair of a key and a value.
 *
 * @param <K> the type of the key.
 * @param <V> the type of the value.
 */
public final class Pair<K, V> {

    private final K mKey;

    private final V mValue;

    private Pair(K pKey, V pValue) {
        mKey = pKey;
        mValue = pValue;
    }

    /**
     * Creates a pair.
     *
     * @param pKey the key.
     * @param pValue the value, may be <code>null</code>.
     * @return the pair of the two.
     */
    public static <K, V> Pair<K, V> of(K pKey, V pValue) {
        return new Pair<K, V>(pKey, pValue);
    }

    /**
     * @return the key.
     */
    public K getKey() {
        return mKey;
    }

    /**
     * @return the value, may be <code>null</code>.
     */
    public V getValue() {
        return mValue;
    }

    @Override
    public String toString() {
        return "(" + mKey + ", " + mValue + ")";
    }
}
