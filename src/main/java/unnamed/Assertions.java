/*
 * Turns a failed condition into a checked Exception carrying the given message.
 */
package unnamed;

public final class Assertions {
    /**
     * Throws an Exception carrying the message when the condition is false.
     */
    public static void check(boolean condition, String message) throws Exception {
        if (!condition) {
            throw new Exception(message);
        }
    }
}
