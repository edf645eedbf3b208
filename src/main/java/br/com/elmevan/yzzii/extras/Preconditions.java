/*
 * Static guards that throw IllegalArgumentException with the given message on a null reference, or
 * on a value of zero or below.
 */
package br.com.elmevan.yzzii.extras;

public class Preconditions {
    public static void checkNotNull(Object reference, String message) {
        if (reference == null) {
            throw new IllegalArgumentException(message);
        }
    }
    public static void checkIfPositive(int value, String message) {
        if (value <= 0) {
            throw new IllegalArgumentException(message);
        }
    }
}
