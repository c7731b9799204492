/*
 * Provides independent static helpers, with no shared state, for building strings, combining hash
 * values and moving binder interfaces through Parcels.
 */
package app.util;

import a.b.h.a.C;
import a.b.h.g.Ga;

import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import c.c.b.a.e.a.ap;
import c.c.b.a.e.a.cp;
import c.c.b.a.e.a.jn;

import org.xmlpull.v1.XmlPullParser;

public class CommonUtils {

    /**
     * Adds i to what jn.c returns for the given hash code and Integer.
     */
    public static int sumIntegerHash(Integer integer, int hashCode, int i) {
        return jn.c(hashCode, integer) + i;
    }
    public static int sumLongHash(Long l, int hashCode, int i) {
        return jn.b(hashCode, l) + i;
    }
    /**
     * String.valueOf turns null into "null", so a null object adds 4 to i.
     */
    public static int addStringLength(Object object, int i) {
        return String.valueOf(object).length() + i;
    }

    /**
     * C.b gets the message and cause, but the returned RemoteException carries neither.
     */
    public static RemoteException newRemoteException(String message, Throwable t) {
        C.b(message, t);
        return new RemoteException();
    }

    /**
     * The parcel is recycled after reading, so the caller must not use it again.
     */
    public static c.c.b.a.c.a_2 readInterface(Parcel parcel) {
        c.c.b.a.c.a_2 out = c.c.b.a.c.a_2.a_3.a(parcel.readStrongBinder());
        parcel.recycle();
        return out;
    }

    public static String appendInfoText(Ga ga, StringBuilder builder) {
        builder.append(ga.i());
        return builder.toString();
    }

    /**
     * getCanonicalName is null for anonymous or local classes, which String.valueOf turns into
     * "null".
     */
    public static String getClassName(Object object) {
        return String.valueOf(object.getClass().getCanonicalName());
    }

    public static String concatObject(String text, Object object) {
        return text + object;
    }

    public static String concatStrings(String str1, String str2) {
        return str1 + str2;
    }

    /**
     * Appends the parser's position description and then text to the caller's builder, which stays
     * changed.
     */
    public static String appendPositionDescription(XmlPullParser parser, StringBuilder builder, String text) {
        builder.append(parser.getPositionDescription());
        builder.append(text);
        return builder.toString();
    }

    public static StringBuilder newStringBuilder(String text) {
        return new StringBuilder().append(text);
    }

    /**
     * The parcel from apVar.a() has the interface written by cp.a, then goes to apVar.b with the
     * code what.
     */
    public static void writeInterface(ap apVar, IInterface iInterface, int what) {
        Parcel parcel = apVar.a();
        cp.a(parcel, iInterface);
        apVar.b(what, parcel);
    }

    public static void logVerbose(String text, Object object, String tag) {
        Log.v(tag, text + object);
    }

    public static String formatMessage(String text, Object obj, String text2) {
        return text + obj + text2;
    }
}
