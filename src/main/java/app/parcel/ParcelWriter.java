/*
 * Writes fields into a Parcel as tagged entries. Each entry starts with an int holding the field
 * id in its low 16 bits. A fixed-size value puts its byte size in the high 16 bits. A
 * variable-size value sets the high 16 bits to all ones and follows with a separate size int,
 * which is left as a placeholder and patched after the payload is written. A whole object goes
 * between beginObjectHeader and finishObjectHeader, which use the same placeholder scheme, so each
 * begin must be paired with its finish using the returned position.
 */
package app.parcel;

import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public abstract class ParcelWriter {

  /**
   * Writes one element as a length-prefixed payload. The int written first only reserves the slot:
   * after writeToParcel it is overwritten with the payload byte count, and the position is moved
   * back to the end so later writes append.
   */
  private static void writeSizedParcelable(Parcel parcel, Parcelable value, int flags) {
    int startPosition = parcel.dataPosition();
    parcel.writeInt(1);
    int payloadStart = parcel.dataPosition();
    value.writeToParcel(parcel, flags);
    int endPosition = parcel.dataPosition();
    parcel.setDataPosition(startPosition);
    parcel.writeInt(endPosition - payloadStart);
    parcel.setDataPosition(endPosition);
  }

  public static int beginObjectHeader(Parcel parcel) {
    // Starts an object entry with a fixed id; the returned position must be passed to
    // finishObjectHeader after the object's fields are written.
    return beginVariableHeader(parcel, 20293);
  }

  public static void finishObjectHeader(Parcel parcel, int start) {
    finishVariableHeader(parcel, start);
  }

  public static void writeBoolean(Parcel parcel, int param, boolean val) {
    writeSizedHeader(parcel, param, 4);
    parcel.writeInt(val ? 1 : 0);
  }

  /**
   * A null value writes an entry with size 0 when nullable is true; when it is false nothing at
   * all is written and the field is simply absent. The other nullable writers follow the same
   * rule.
   */
  public static void writeBooleanObject(Parcel parcel, int param, Boolean val, boolean nullable) {
    if (val == null) {
      if (nullable) {
        writeSizedHeader(parcel, param, 0);
      }
    } else {
      writeSizedHeader(parcel, param, 4);
      parcel.writeInt(val ? 1 : 0);
    }
  }

  public static void writeBundle(Parcel parcel, int param, Bundle val, boolean nullable) {
    if (val == null) {
      if (nullable) {
        writeSizedHeader(parcel, param, 0);
      }
    } else {
      int offset = beginVariableHeader(parcel, param);
      parcel.writeBundle(val);
      finishVariableHeader(parcel, offset);
    }
  }

  /**
   * The byte is widened and written as a full 4-byte int, matching the size in its header.
   */
  public static void writeByte(Parcel parcel, int param, byte val) {
    writeSizedHeader(parcel, param, 4);
    parcel.writeInt(val);
  }

  public static void writeByteArray(Parcel parcel, int param, byte[] val, boolean nullable) {
    if (val == null) {
      if (nullable) {
        writeSizedHeader(parcel, param, 0);
      }
    } else {
      int offset = beginVariableHeader(parcel, param);
      parcel.writeByteArray(val);
      finishVariableHeader(parcel, offset);
    }
  }

  public static void writeDouble(Parcel parcel, int param, double val) {
    writeSizedHeader(parcel, param, 8);
    parcel.writeDouble(val);
  }

  public static void writeDoubleObject(Parcel parcel, int param, Double val, boolean nullable) {
    if (val == null) {
      if (nullable) {
        writeSizedHeader(parcel, param, 0);
      }
    } else {
      writeSizedHeader(parcel, param, 8);
      parcel.writeDouble(val);
    }
  }

  public static void writeFloat(Parcel parcel, int param, float val) {
    writeSizedHeader(parcel, param, 4);
    parcel.writeFloat(val);
  }

  public static void writeFloatObject(Parcel parcel, int param, Float val, boolean nullable) {
    if (val == null) {
      if (nullable) {
        writeSizedHeader(parcel, param, 0);
      }
    } else {
      writeSizedHeader(parcel, param, 4);
      parcel.writeFloat(val);
    }
  }

  public static void writeBinder(Parcel parcel, int param, IBinder val, boolean nullable) {
    if (val == null) {
      if (nullable) {
        writeSizedHeader(parcel, param, 0);
      }
    } else {
      int offset = beginVariableHeader(parcel, param);
      parcel.writeStrongBinder(val);
      finishVariableHeader(parcel, offset);
    }
  }

  public static void writeInt(Parcel parcel, int param, int val) {
    writeSizedHeader(parcel, param, 4);
    parcel.writeInt(val);
  }

  public static void writeIntArray(Parcel parcel, int param, int[] val, boolean nullable) {
    if (val == null) {
      if (nullable) {
        writeSizedHeader(parcel, param, 0);
      }
    } else {
      int offset = beginVariableHeader(parcel, param);
      parcel.writeIntArray(val);
      finishVariableHeader(parcel, offset);
    }
  }

  public static void writeIntegerObject(Parcel parcel, int param, Integer val, boolean nullable) {
    if (val == null) {
      if (nullable) {
        writeSizedHeader(parcel, param, 0);
      }
    } else {
      writeSizedHeader(parcel, param, 4);
      parcel.writeInt(val);
    }
  }

  public static void writeLong(Parcel parcel, int param, long val) {
    writeSizedHeader(parcel, param, 8);
    parcel.writeLong(val);
  }

  public static void writeLongObject(Parcel parcel, int param, Long val, boolean nullable) {
    if (val == null) {
      if (nullable) {
        writeSizedHeader(parcel, param, 0);
      }
    } else {
      writeSizedHeader(parcel, param, 8);
      parcel.writeLong(val);
    }
  }

  /**
   * The nested object's own writeToParcel output becomes the variable-size payload, so its length
   * is whatever that method writes.
   */
  public static void writeParcelable(
          Parcel parcel, int param, Parcelable val, int flags, boolean nullable) {
    if (val == null) {
      if (nullable) {
        writeSizedHeader(parcel, param, 0);
      }
    } else {
      int offset = beginVariableHeader(parcel, param);
      val.writeToParcel(parcel, flags);
      finishVariableHeader(parcel, offset);
    }
  }

  public static void writeString(Parcel parcel, int param, String val, boolean nullable) {
    if (val == null) {
      if (nullable) {
        writeSizedHeader(parcel, param, 0);
      }
    } else {
      int offset = beginVariableHeader(parcel, param);
      parcel.writeString(val);
      finishVariableHeader(parcel, offset);
    }
  }

  public static void writeStringArray(Parcel parcel, int param, String[] val, boolean nullable) {
    if (val == null) {
      if (nullable) {
        writeSizedHeader(parcel, param, 0);
      }
    } else {
      int offset = beginVariableHeader(parcel, param);
      parcel.writeStringArray(val);
      finishVariableHeader(parcel, offset);
    }
  }

  public static void writeStringList(Parcel parcel, int param, List val, boolean nullable) {
    if (val == null) {
      if (nullable) {
        writeSizedHeader(parcel, param, 0);
      }
    } else {
      int offset = beginVariableHeader(parcel, param);
      parcel.writeStringList(val);
      finishVariableHeader(parcel, offset);
    }
  }

  /**
   * The payload is the element count followed by one slot per element: 0 for a null element,
   * otherwise a size int and the element's bytes.
   */
  public static void writeParcelableArray(
          Parcel parcel, int param, Parcelable[] val, int flags, boolean nullable) {
    if (val == null) {
      if (nullable) {
        writeSizedHeader(parcel, param, 0);
      }
    } else {
      int offset = beginVariableHeader(parcel, param);
      int count = val.length;
      parcel.writeInt(count);
      for (int i = 0; i < count; i++) {
        Parcelable element = val[i];
        if (element == null) {
          parcel.writeInt(0);
        } else {
          writeSizedParcelable(parcel, element, flags);
        }
      }
      finishVariableHeader(parcel, offset);
    }
  }

  /**
   * Same layout as writeParcelableArray, but every element is cast to Parcelable and always
   * written with flags 0.
   */
  public static void writeParcelableList(Parcel parcel, int param, List val, boolean nullable) {
    if (val == null) {
      if (nullable) {
        writeSizedHeader(parcel, param, 0);
      }
    } else {
      int offset = beginVariableHeader(parcel, param);
      int count = val.size();
      parcel.writeInt(count);
      for (int i = 0; i < count; i++) {
        Parcelable element = (Parcelable) val.get(i);
        if (element == null) {
          parcel.writeInt(0);
        } else {
          writeSizedParcelable(parcel, element, 0);
        }
      }
      finishVariableHeader(parcel, offset);
    }
  }

  // Writes a header with a size placeholder that finishVariableHeader fills in later.
  private static int beginVariableHeader(Parcel parcel, int param) {
    // OR-ing with 0xffff0000 sets all of the high 16 bits, marking a variable-size entry; for
    // example id 3 becomes 0xffff0003. The returned position is where the payload starts, just
    // after the placeholder.
    parcel.writeInt(param | 0xffff0000);
    parcel.writeInt(0);
    return parcel.dataPosition();
  }

  private static void finishVariableHeader(Parcel parcel, int start) {
    int endPosition = parcel.dataPosition();
    // The size slot sits 4 bytes before the payload start; for a 12-byte payload beginning at s,
    // the value 12 is written at s - 4 and the position returns to s + 12.
    parcel.setDataPosition(start - 4);
    parcel.writeInt(endPosition - start);
    parcel.setDataPosition(endPosition);
  }

  private static void writeSizedHeader(Parcel parcel, int param, int size) {
    // Packs the size into the high 16 bits and the id into the low ones: id 3 with size 4 gives
    // 0x00040003, and size 0 marks a null value.
    parcel.writeInt(param | (size << 16));
  }
}
