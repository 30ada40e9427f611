// Stand-in for com.google.android.gms.fitness.data.Value (play-services-fitness, not served by any
// registry): one field's value in a data point, read and written in the field's format.
package com.google.android.gms.fitness.data;

public final class Value {

    private final int format;
    private int intValue;
    private float floatValue;

    Value(int format) {
        this.format = format;
    }

    public int asInt() {
        check(Field.FORMAT_INT32);
        return intValue;
    }

    public float asFloat() {
        check(Field.FORMAT_FLOAT);
        return floatValue;
    }

    public void setInt(int value) {
        check(Field.FORMAT_INT32);
        intValue = value;
    }

    public void setFloat(float value) {
        check(Field.FORMAT_FLOAT);
        floatValue = value;
    }

    private void check(int wanted) {
        if (format != wanted) {
            throw new IllegalStateException("Value has format " + format + ", not " + wanted);
        }
    }

    @Override
    public String toString() {
        return format == Field.FORMAT_INT32 ? String.valueOf(intValue) : String.valueOf(floatValue);
    }
}
