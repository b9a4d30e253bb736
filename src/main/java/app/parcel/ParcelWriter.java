/*
 * Writes typed fields into an Android Parcel, each behind an int header holding the field id in
 * its low 16 bits and a size. Fixed-size values put the size in the header's upper 16 bits.
 * Variable-size values write a marker header and a placeholder size, write their data, then go
 * back and patch the size. Callers bracket an object with beginObjectHeader and
 * finishObjectHeader, passing along the returned position, and write fields in between. A null
 * value writes a zero-size header when nullAllowed is set, and nothing otherwise.
 */
package app.parcel;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class ParcelWriter {

    // Writes a field header with a placeholder size and returns the position right after it.
    private static int beginHeader(Parcel parcel, int id) {
        // 0xffff in the upper half marks that the real size follows in the next int, written as 0
        // here until finishHeader overwrites it.
        parcel.writeInt(id | 0xffff0000);
        parcel.writeInt(0);
        // finishHeader needs this exact position, both to compute the size and to find the size
        // slot four bytes before it.
        return parcel.dataPosition();
    }

    public static int beginObjectHeader(Parcel parcel) {
        // Uses a fixed id; the returned position must go to finishObjectHeader after the object's
        // last field.
        return beginHeader(parcel, 20293);
    }

    // Goes back and fills in the size of the data written since beginHeader.
    private static void finishHeader(Parcel parcel, int headerPosition) {
        // Example: the data started at 108 and the position is now 140, so size is 32; the slot at
        // 104 becomes 32 and the position returns to 140.
        int size = parcel.dataPosition() - headerPosition;

        parcel.setDataPosition(headerPosition - 4);
        parcel.writeInt(size);
        // Moving back to the data end makes later writes append after this field instead of
        // overwriting it; nested headers work because each patch restores its own end.
        parcel.setDataPosition(size + headerPosition);
    }

    public static void finishObjectHeader(Parcel parcel, int headerPosition) {
        finishHeader(parcel, headerPosition);
    }

    // Small sizes are packed into the upper 16 bits of the id, larger ones follow in a separate int.
    private static void writeHeader(Parcel parcel, int id, int size) {
        // Example: id 3 with size 4 packs to 0x00040003 in one int. Sizes of 65535 and up use the
        // 0xffff marker plus a separate size int, since that upper value is reserved for the
        // marker.
        if(size >= 65535) {
            parcel.writeInt(id | 0xffff0000);
            parcel.writeInt(size);
        } else {
            parcel.writeInt(id | size << 16);
        }

    }

    public static void writeBoolean(Parcel parcel, int id, boolean v) {
        writeHeader(parcel, id, 4);
        // Booleans are stored as an int 1 or 0 with a declared size of 4.
        parcel.writeInt(v?1:0);
    }

    public static void writeBooleanObject(Parcel parcel, int id, Boolean v, boolean nullAllowed) {
        if(v == null) {
            if(nullAllowed) {
                // The zero-size header records the field as present but null; without nullAllowed
                // the field is simply absent.
                writeHeader(parcel, id, 0);
            }

            return;
        }

        writeHeader(parcel, id, 4);
        parcel.writeInt(v.booleanValue()?1:0);
    }

    public static void writeBundle(Parcel parcel, int id, Bundle b, boolean nullAllowed) {
        if(b == null) {
            if(nullAllowed) {
                writeHeader(parcel, id, 0);
            }

            return;
        }

        // Bundle size is unknown in advance, so the begin/finish pair patches it afterwards.
        int headerPosition = beginHeader(parcel, id);
        parcel.writeBundle(b);
        finishHeader(parcel, headerPosition);
    }

    public static void writeByteArray(Parcel parcel, int id, byte[] b, boolean nullAllowed) {
        if(b == null) {
            if(nullAllowed) {
                writeHeader(parcel, id, 0);
            }

            return;
        }

        int headerPosition = beginHeader(parcel, id);
        parcel.writeByteArray(b);
        finishHeader(parcel, headerPosition);
    }

    public static void writeDoubleObject(Parcel parcel, int id, Double v, boolean nullAllowed) {
        if(v == null) {
            if(nullAllowed) {
                writeHeader(parcel, id, 0);
            }

            return;
        }

        // Doubles declare 8 bytes, matching writeDouble.
        writeHeader(parcel, id, 8);
        parcel.writeDouble(v.doubleValue());
    }

    public static void writeFloat(Parcel parcel, int id, float v) {
        writeHeader(parcel, id, 4);
        parcel.writeFloat(v);
    }

    public static void writeFloatObject(Parcel parcel, int id, Float v, boolean nullAllowed) {
        if(v == null) {
            if(nullAllowed) {
                writeHeader(parcel, id, 0);
            }

            return;
        }

        writeHeader(parcel, id, 4);
        parcel.writeFloat(v.floatValue());
    }

    public static void writeStrongBinder(Parcel parcel, int id, IBinder v, boolean nullAllowed) {
        if(v == null) {
            if(nullAllowed) {
                writeHeader(parcel, id, 0);
            }

            return;
        }

        int headerPosition = beginHeader(parcel, id);
        parcel.writeStrongBinder(v);
        finishHeader(parcel, headerPosition);
    }

    public static void writeInt(Parcel parcel, int id, int v) {
        writeHeader(parcel, id, 4);
        parcel.writeInt(v);
    }

    public static void writeIntegerObject(Parcel parcel, int id, Integer v, boolean nullAllowed) {
        if(v == null) {
            if(nullAllowed) {
                writeHeader(parcel, id, 0);
            }

            return;
        }

        writeHeader(parcel, id, 4);
        parcel.writeInt(v.intValue());
    }

    public static void writeLong(Parcel parcel, int id, long v) {
        writeHeader(parcel, id, 8);
        parcel.writeLong(v);
    }

    public static void writeLongObject(Parcel parcel, int id, Long v, boolean nullAllowed) {
        if(v == null) {
            if(nullAllowed) {
                writeHeader(parcel, id, 0);
            }

            return;
        }

        writeHeader(parcel, id, 8);
        parcel.writeLong(v.longValue());
    }

    public static void writeParcel(Parcel parcel, int id, Parcel p, boolean nullAllowed) {
        if(p == null) {
            if(nullAllowed) {
                writeHeader(parcel, id, 0);
            }

            return;
        }

        int headerPosition = beginHeader(parcel, id);
        // Copies all of p's bytes from offset 0 to its dataSize, regardless of p's current
        // position.
        parcel.appendFrom(p, 0, p.dataSize());
        finishHeader(parcel, headerPosition);
    }

    public static void writeParcelable(Parcel parcel, int id, Parcelable p, int flags, boolean nullAllowed) {
        if(p == null) {
            if(nullAllowed) {
                writeHeader(parcel, id, 0);
            }

        } else {
            int headerPosition = beginHeader(parcel, id);
            // The object writes itself between the header and the patched size, using the given
            // flags.
            p.writeToParcel(parcel, flags);
            finishHeader(parcel, headerPosition);
        }
    }

    public static void writeString(Parcel parcel, int id, String v, boolean nullAllowed) {
        if(v == null) {
            if(nullAllowed) {
                writeHeader(parcel, id, 0);
            }

            return;
        }

        int headerPosition = beginHeader(parcel, id);
        parcel.writeString(v);
        finishHeader(parcel, headerPosition);
    }

    public static void writeStringArray(Parcel parcel, int id, String[] v, boolean nullAllowed) {
        if(v == null) {
            if(nullAllowed) {
                writeHeader(parcel, id, 0);
            }

            return;
        }

        int headerPosition = beginHeader(parcel, id);
        parcel.writeStringArray(v);
        finishHeader(parcel, headerPosition);
    }

    public static void writeStringList(Parcel parcel, int id, List<String> v, boolean nullAllowed) {
        if(v == null) {
            if(nullAllowed) {
                writeHeader(parcel, id, 0);
            }

            return;
        }

        int headerPosition = beginHeader(parcel, id);
        parcel.writeStringList(v);
        finishHeader(parcel, headerPosition);
    }

    public static <T extends Parcelable> void writeParcelableArray(Parcel parcel, int id, T[] v, int parcelableFlags, boolean nullAllowed) {
        if(v == null) {
            if(nullAllowed) {
                writeHeader(parcel, id, 0);
            }

            return;
        }

        int headerPosition = beginHeader(parcel, id);
        int N = v.length;
        // The layout is the item count, then for each item either a 0 for null or a
        // length-prefixed record from writeParcelableInternal.
        parcel.writeInt(N);

        for(int i = 0; i < N; ++i) {
            T item = v[i];
            if(item == null) {
                parcel.writeInt(0);
            } else {
                writeParcelableInternal(parcel, item, parcelableFlags);
            }
        }

        finishHeader(parcel, headerPosition);
    }

    public static <T extends Parcelable> void writeParcelableList(Parcel parcel, int id, List<T> v, boolean nullAllowed) {
        if(v == null) {
            if(nullAllowed) {
                writeHeader(parcel, id, 0);
            }

            return;
        }

        int headerPosition = beginHeader(parcel, id);
        int N = v.size();
        parcel.writeInt(N);

        for(int i = 0; i < N; ++i) {
            T item = v.get(i);
            if(item == null) {
                parcel.writeInt(0);
            } else {
                // List items are always written with flags 0, unlike the array form, which passes
                // its flags through.
                writeParcelableInternal(parcel, item, 0);
            }
        }

        finishHeader(parcel, headerPosition);
    }

    // Writes a present-marker and a length prefix before the item's own data.
    private static <T extends Parcelable> void writeParcelableInternal(Parcel parcel, T item, int parcelableFlags) {
        // off is the slot for the item's length; the 1 written there is a placeholder that the
        // length later overwrites, so each item reads as one length int followed by its data.
        int off = parcel.dataPosition();
        parcel.writeInt(1);
        int startPosition = parcel.dataPosition();
        item.writeToParcel(parcel, parcelableFlags);
        int endPosition = parcel.dataPosition();
        parcel.setDataPosition(off);
        // Example: a slot at 200 and data from 204 to 236 writes 32 at 200, then writing resumes
        // at 236.
        parcel.writeInt(endPosition - startPosition);
        parcel.setDataPosition(endPosition);
    }
}
