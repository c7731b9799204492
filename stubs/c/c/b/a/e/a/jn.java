package c.c.b.a.e.a;

import java.util.Objects;

/**
 * Replacement for an outside library's hash helper: folds a value's hash into the caller's hash code.
 */
public class jn {

    public static int c(int hashCode, Integer value) {
        return 31 * hashCode + Objects.hashCode(value);
    }

    public static int b(int hashCode, Long value) {
        return 31 * hashCode + Objects.hashCode(value);
    }
}
