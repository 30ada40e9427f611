// Stand-in for com.google.android.gms.wearable.DataMap (play-services-wearable, not served by any registry).
// Typed key/value map. toByteArray/fromByteArray round-trip it with the types kept: an entry count,
// then per entry the key, a one-byte type tag and the value.
package com.google.android.gms.wearable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * Holds only boolean, int, long and String values, while the library's DataMap also takes floats,
 * doubles, arrays, lists, assets and nested maps; there is no getLong, so a stored long comes back
 * only through get, and the bytes use a layout of its own that only this fromByteArray reads.
 */
public class DataMap {

    private static final byte TAG_NULL = 'N';
    private static final byte TAG_BOOLEAN = 'Z';
    private static final byte TAG_INT = 'I';
    private static final byte TAG_LONG = 'J';
    private static final byte TAG_STRING = 'S';

    private final Map<String, Object> map = new LinkedHashMap<>();

    public void putBoolean(String key, boolean value) {
        map.put(key, value);
    }

    public void putInt(String key, int value) {
        map.put(key, value);
    }

    public void putLong(String key, long value) {
        map.put(key, value);
    }

    public void putString(String key, String value) {
        map.put(key, value);
    }

    public void putAll(DataMap dataMap) {
        map.putAll(dataMap.map);
    }

    /** The stored value whatever its type, or null. */
    @SuppressWarnings("unchecked")
    public <T> T get(String key) {
        return (T) map.get(key);
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    /** The typed getters give the default when the key is missing or holds another type. */
    public boolean getBoolean(String key, boolean defaultValue) {
        Object value = map.get(key);
        return value instanceof Boolean ? (Boolean) value : defaultValue;
    }

    public int getInt(String key) {
        return getInt(key, 0);
    }

    public int getInt(String key, int defaultValue) {
        Object value = map.get(key);
        return value instanceof Integer ? (Integer) value : defaultValue;
    }

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defaultValue) {
        Object value = map.get(key);
        return value instanceof String ? (String) value : defaultValue;
    }

    public Set<String> keySet() {
        return map.keySet();
    }

    public boolean containsKey(String key) {
        return map.containsKey(key);
    }

    public byte[] toByteArray() {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.writeInt(map.size());
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                out.writeUTF(entry.getKey());
                Object value = entry.getValue();
                if (value == null) {
                    out.writeByte(TAG_NULL);
                } else if (value instanceof Boolean) {
                    out.writeByte(TAG_BOOLEAN);
                    out.writeBoolean((Boolean) value);
                } else if (value instanceof Integer) {
                    out.writeByte(TAG_INT);
                    out.writeInt((Integer) value);
                } else if (value instanceof Long) {
                    out.writeByte(TAG_LONG);
                    out.writeLong((Long) value);
                } else {
                    // Length-prefixed UTF-8: writeUTF is limited to 64 KB, JSON payloads may be longer.
                    byte[] utf8 = ((String) value).getBytes(StandardCharsets.UTF_8);
                    out.writeByte(TAG_STRING);
                    out.writeInt(utf8.length);
                    out.write(utf8);
                }
            }
            out.flush();
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public static DataMap fromByteArray(byte[] bytes) {
        DataMap dataMap = new DataMap();
        try {
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
            int size = in.readInt();
            for (int i = 0; i < size; i++) {
                String key = in.readUTF();
                byte tag = in.readByte();
                switch (tag) {
                    case TAG_NULL:
                        dataMap.map.put(key, null);
                        break;
                    case TAG_BOOLEAN:
                        dataMap.map.put(key, in.readBoolean());
                        break;
                    case TAG_INT:
                        dataMap.map.put(key, in.readInt());
                        break;
                    case TAG_LONG:
                        dataMap.map.put(key, in.readLong());
                        break;
                    case TAG_STRING:
                        byte[] utf8 = new byte[in.readInt()];
                        in.readFully(utf8);
                        dataMap.map.put(key, new String(utf8, StandardCharsets.UTF_8));
                        break;
                    default:
                        throw new IllegalArgumentException("Unknown DataMap type tag " + tag);
                }
            }
        } catch (IOException e) {
            throw new IllegalArgumentException("Not a DataMap byte array", e);
        }
        return dataMap;
    }

    @Override
    public String toString() {
        return map.toString();
    }
}
