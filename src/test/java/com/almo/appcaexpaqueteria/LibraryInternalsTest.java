/*
 * Checks app library classes against Google Play services types. One test writes a parcel with
 * ParcelWriter and reads every field back with SafeParcelReader. Another shows StatusResultFactory
 * turning a Status into a ResolvableApiException only when it carries a resolution. The last two
 * cover the two DataStore corruption handlers: one hands back what its function produces, the
 * other rethrows the corruption.
 */
package com.almo.appcaexpaqueteria;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Parcel;
import androidx.datastore.core.CorruptionException;
import app.client.StatusResultFactory;
import app.datastore.DataStoreProducer;
import app.datastore.ThrowingDataProducer;
import app.parcel.ParcelWriter;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.safeparcel.SafeParcelReader;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LibraryInternalsTest {

    @Test
    public void parcelWriterFieldsAreReadBackBySafeParcelReader() {
        Parcel parcel = Parcel.obtain();
        // beginObjectHeader returns the start offset that finishObjectHeader needs to fill in the
        // object's length; each field must be written between the two calls.
        int start = ParcelWriter.beginObjectHeader(parcel);
        ParcelWriter.writeInt(parcel, 1, 42);
        ParcelWriter.writeString(parcel, 2, "RR123456789GT", false);
        ParcelWriter.writeLong(parcel, 3, 9_000_000_000L);
        ParcelWriter.writeBoolean(parcel, 4, true);
        ParcelWriter.writeDouble(parcel, 5, -90.5069);
        ParcelWriter.writeStringList(parcel, 6, Arrays.asList("a", "b"), false);
        // A null written with true still produces a field, which is why field 7 is read back as
        // null and the count reaches 8.
        ParcelWriter.writeIntegerObject(parcel, 7, null, true);
        ParcelWriter.writeByteArray(parcel, 8, new byte[]{1, 2, 3}, false);
        ParcelWriter.finishObjectHeader(parcel, start);
        // Rewinds to the start so the reader sees the header written first.
        parcel.setDataPosition(0);

        // validateObjectHeader returns the end offset of the object; fields are read until the
        // position reaches it.
        int end = SafeParcelReader.validateObjectHeader(parcel);
        int seen = 0;
        while (parcel.dataPosition() < end) {
            int header = SafeParcelReader.readHeader(parcel);
            // The field id from each header selects the reader, and each reader consumes that
            // field's bytes, so fields can be read in any order.
            switch (SafeParcelReader.getFieldId(header)) {
                case 1: assertEquals(42, SafeParcelReader.readInt(parcel, header)); break;
                case 2: assertEquals("RR123456789GT", SafeParcelReader.createString(parcel, header)); break;
                case 3: assertEquals(9_000_000_000L, SafeParcelReader.readLong(parcel, header)); break;
                case 4: assertTrue(SafeParcelReader.readBoolean(parcel, header)); break;
                case 5: assertEquals(-90.5069, SafeParcelReader.readDouble(parcel, header), 0); break;
                case 6: assertEquals(Arrays.asList("a", "b"), SafeParcelReader.createStringList(parcel, header)); break;
                case 7: assertNull(SafeParcelReader.readIntegerObject(parcel, header)); break;
                case 8: assertArrayEquals(new byte[]{1, 2, 3}, SafeParcelReader.createByteArray(parcel, header)); break;
                default: throw new AssertionError("unknown field " + header);
            }
            seen++;
        }
        // Eight fields were read back.
        assertEquals(8, seen);
        // Reading stopped exactly at the object's end, with no bytes left over or overrun.
        assertEquals(end, parcel.dataPosition());
        parcel.recycle();
    }

    @Test
    public void statusResultFactoryMakesTheResolvableExceptionOnlyForAResolution() {
        PendingIntent resolution = PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, new Intent(),
                PendingIntent.FLAG_IMMUTABLE);
        // RESOLUTION_REQUIRED with a PendingIntent yields a ResolvableApiException that holds the
        // very same PendingIntent.
        ApiException resolvable = StatusResultFactory.fromStatus(
                new Status(CommonStatusCodes.RESOLUTION_REQUIRED, "sign in", resolution));
        assertTrue(resolvable instanceof ResolvableApiException);
        assertSame(resolution, ((ResolvableApiException) resolvable).getResolution());

        // A status without a resolution gives a plain ApiException that keeps the status code.
        ApiException plain = StatusResultFactory.fromStatus(new Status(CommonStatusCodes.NETWORK_ERROR, "offline"));
        assertFalse(plain instanceof ResolvableApiException);
        assertEquals(CommonStatusCodes.NETWORK_ERROR, plain.getStatusCode());
    }

    @Test
    public void dataStoreProducerHandsBackWhatItsFunctionProduces() {
        CorruptionException corrupt = new CorruptionException("bad file", null);
        // The function returns "fresh data" only for this exact exception, so the result shows the
        // exception was passed to it unchanged.
        DataStoreProducer producer = new DataStoreProducer(state -> state == corrupt ? "fresh data" : "other");
        assertEquals("fresh data", producer.handleCorruption(corrupt, null));
    }

    @Test
    public void throwingDataProducerRethrowsTheCorruption() {
        CorruptionException corrupt = new CorruptionException("bad file", null);
        CorruptionException thrown = assertThrows(CorruptionException.class,
                () -> new ThrowingDataProducer().handleCorruption(corrupt, null));
        // assertSame shows the original exception is rethrown, not wrapped in a new one.
        assertSame(corrupt, thrown);
    }
}
