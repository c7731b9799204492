/*
 * Checks CommonUtils' static helpers under Robolectric. The groups are text joining and
 * formatting, hash folding, and binder helpers that put an interface into a Parcel or read one
 * back. Log output is read through ShadowLog, and a local Binder's onTransact captures what
 * writeInterface sends.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

import a.b.h.g.Ga;

import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.util.Log;
import android.util.Xml;

import c.c.b.a.c.a_2;
import c.c.b.a.e.a.ap;

import java.io.StringReader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.xmlpull.v1.XmlPullParser;

@RunWith(RobolectricTestRunner.class)
public class CommonUtilsTest {

    @Test
    public void stringHelpersJoinAndFormat() throws Exception {
        assertEquals("level 3", CommonUtils.concatObject("level ", 3));
        assertEquals("torchlight", CommonUtils.concatStrings("torch", "light"));
        assertEquals("<1>", CommonUtils.formatMessage("<", 1, ">"));
        assertEquals(7, CommonUtils.addStringLength("torch", 2));
        assertEquals("java.lang.String", CommonUtils.getClassName("x"));
        assertEquals("package:x", CommonUtils.newStringBuilder("package:").append("x").toString());
        assertEquals("info: on", CommonUtils.appendInfoText(new Ga("on"), new StringBuilder("info: ")));

        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader("<torch/>"));
        parser.next();
        assertEquals("at " + parser.getPositionDescription() + "!",
                CommonUtils.appendPositionDescription(parser, new StringBuilder("at "), "!"));

        // The last argument is the tag, and the first two join into the message.
        CommonUtils.logVerbose("level ", 4, "strobe");
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("strobe").get(0);
        assertEquals(Log.VERBOSE, item.type);
        assertEquals("level 4", item.msg);
    }

    @Test
    public void hashSumsAddTheValuesHashToTheTotal() {
        // 31 × 7 = 217, plus the hash of 5, plus 100, gives 322.
        assertEquals(31 * 7 + 5 + 100, CommonUtils.sumIntegerHash(5, 7, 100));
        // Long.hashCode(1L << 40) xors the halves 0 and 256 into 256, so the total is 217 + 256 +
        // 100 = 573.
        assertEquals(31 * 7 + Long.hashCode(1L << 40) + 100, CommonUtils.sumLongHash(1L << 40, 7, 100));
    }

    /**
     * Rewinds to position 0, or readInterface would start reading after the binder.
     */
    static a_2 read(IBinder binder) {
        Parcel parcel = Parcel.obtain();
        parcel.writeStrongBinder(binder);
        parcel.setDataPosition(0);
        return CommonUtils.readInterface(parcel);
    }

    @Test
    public void binderHelpersWriteAndReadInterfaces() {
        Binder local = new Binder();
        a_2 object = () -> local;
        local.attachInterface(object, a_2.DESCRIPTOR);
        assertSame(object, read(local));
        Binder remote = new Binder();
        // A bare Binder has no local interface, so it comes back wrapped, with asBinder giving it.
        assertSame(remote, read(remote).asBinder());
        assertNull(read(null));

        IBinder[] received = new IBinder[1];
        Binder receiver = new Binder() {
            @Override
            protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) {
                assertEquals(5, code);
                data.enforceInterface("receiver");
                received[0] = data.readStrongBinder();
                return true;
            }
        };
        // A local Binder runs onTransact inside transact, so received[0] is set once this returns;
        // the token "receiver" is the ap's descriptor.
        CommonUtils.writeInterface(new ap(receiver, "receiver"), object, 5);
        assertSame(local, received[0]);

        RuntimeException cause = new IllegalStateException("camera busy");
        // The exception carries no message; the message and the cause are the log's last entry.
        assertNull(CommonUtils.newRemoteException("torch failed", cause).getMessage());
        ShadowLog.LogItem logged = ShadowLog.getLogs().get(ShadowLog.getLogs().size() - 1);
        assertEquals("torch failed", logged.msg);
        assertSame(cause, logged.throwable);
    }

    @Test
    public void edgeCasesNamedInTheComments() {
        // A null text counts as "null", 4 characters: 4 + 3 = 7.
        assertEquals(7, CommonUtils.addStringLength(null, 3));
        // An anonymous class gives the text "null" rather than a name, while a null argument
        // throws.
        assertEquals("null", CommonUtils.getClassName(new Object() { }));
        assertThrows(NullPointerException.class, () -> CommonUtils.getClassName(null));
        // 1 + Integer.MAX_VALUE wraps round to Integer.MIN_VALUE.
        assertEquals(Integer.MIN_VALUE, CommonUtils.sumIntegerHash(1, 0, Integer.MAX_VALUE));
    }
}
