package a.b.h.a;

import android.util.Log;

/**
 * Replacement for an outside library's logger: b logs a message with its cause.
 */
public class C {

    public static void b(String message, Throwable cause) {
        Log.w("C", message, cause);
    }
}
