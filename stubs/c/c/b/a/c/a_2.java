package c.c.b.a.c;

import android.os.IBinder;
import android.os.IInterface;

import c.c.b.a.e.a.ap;

/**
 * Replacement for an outside library's interface to a remote object; a_3.a turns a binder into it.
 */
public interface a_2 extends IInterface {

    String DESCRIPTOR = "c.c.b.a.c.a_2";

    class a_3 {

        /**
         * Null for null, the object itself for a local binder, else a proxy over the binder.
         */
        public static a_2 a(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof a_2) {
                return (a_2) local;
            }
            return new Proxy(binder);
        }

        static class Proxy extends ap implements a_2 {
            Proxy(IBinder remote) {
                super(remote, DESCRIPTOR);
            }
        }
    }
}
