/* Stand-in for Google Play services (wearable data layer): not the real library; lets the project run under Robolectric. */
package com.google.android.gms.wearable;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/** A typed map that serializes itself: each value is written with a type tag; maps and lists nest. */
public class DataMap {
	/**
	 * These tags and this layout are the stub's own. The real library encodes a DataMap in another
	 * format, so bytes from either side cannot be read by the other.
	 */
	private static final byte NULL = 0, ASSET = 1, BOOLEAN = 2, BYTE = 3, BYTES = 4, MAP = 5, LIST = 6, DOUBLE = 7, FLOAT = 8, FLOATS = 9, INT = 10, LONG = 11, LONGS = 12, STRING = 13, STRINGS = 14;

	private final Map<String, Object> map = new LinkedHashMap<>();

	public void putAsset(String key, Asset value) {
		map.put(key, value);
	}

	public void putBoolean(String key, boolean value) {
		map.put(key, value);
	}

	public void putByte(String key, byte value) {
		map.put(key, value);
	}

	public void putByteArray(String key, byte[] value) {
		map.put(key, value);
	}

	public void putDataMap(String key, DataMap value) {
		map.put(key, value);
	}

	public void putDataMapArrayList(String key, ArrayList<DataMap> value) {
		map.put(key, value);
	}

	public void putDouble(String key, double value) {
		map.put(key, value);
	}

	public void putFloat(String key, float value) {
		map.put(key, value);
	}

	public void putFloatArray(String key, float[] value) {
		map.put(key, value);
	}

	public void putInt(String key, int value) {
		map.put(key, value);
	}

	public void putIntegerArrayList(String key, ArrayList<Integer> value) {
		map.put(key, value);
	}

	public void putLong(String key, long value) {
		map.put(key, value);
	}

	public void putLongArray(String key, long[] value) {
		map.put(key, value);
	}

	public void putString(String key, String value) {
		map.put(key, value);
	}

	public void putStringArray(String key, String[] value) {
		map.put(key, value);
	}

	public void putStringArrayList(String key, ArrayList<String> value) {
		map.put(key, value);
	}

	public void putAll(DataMap other) {
		map.putAll(other.map);
	}

	@SuppressWarnings("unchecked")
	public <T> T get(String key) {
		return (T) map.get(key);
	}

	/** A missing key, or a value of another type, gives the default. */
	private <T> T as(String key, Class<T> type, T defaultValue) {
		Object value = map.get(key);
		return type.isInstance(value) ? type.cast(value) : defaultValue;
	}

	public Asset getAsset(String key) {
		return as(key, Asset.class, null);
	}

	public boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	public boolean getBoolean(String key, boolean defaultValue) {
		return as(key, Boolean.class, defaultValue);
	}

	public byte getByte(String key) {
		return getByte(key, (byte) 0);
	}

	public byte getByte(String key, byte defaultValue) {
		return as(key, Byte.class, defaultValue);
	}

	public byte[] getByteArray(String key) {
		return as(key, byte[].class, null);
	}

	public DataMap getDataMap(String key) {
		return as(key, DataMap.class, null);
	}

	@SuppressWarnings("unchecked")
	public ArrayList<DataMap> getDataMapArrayList(String key) {
		return as(key, ArrayList.class, null);
	}

	public double getDouble(String key) {
		return getDouble(key, 0);
	}

	public double getDouble(String key, double defaultValue) {
		return as(key, Double.class, defaultValue);
	}

	public float getFloat(String key) {
		return getFloat(key, 0);
	}

	public float getFloat(String key, float defaultValue) {
		return as(key, Float.class, defaultValue);
	}

	public float[] getFloatArray(String key) {
		return as(key, float[].class, null);
	}

	public int getInt(String key) {
		return getInt(key, 0);
	}

	public int getInt(String key, int defaultValue) {
		return as(key, Integer.class, defaultValue);
	}

	@SuppressWarnings("unchecked")
	public ArrayList<Integer> getIntegerArrayList(String key) {
		return as(key, ArrayList.class, null);
	}

	public long getLong(String key) {
		return getLong(key, 0);
	}

	public long getLong(String key, long defaultValue) {
		return as(key, Long.class, defaultValue);
	}

	public long[] getLongArray(String key) {
		return as(key, long[].class, null);
	}

	public String getString(String key) {
		return getString(key, null);
	}

	public String getString(String key, String defaultValue) {
		return as(key, String.class, defaultValue);
	}

	public String[] getStringArray(String key) {
		return as(key, String[].class, null);
	}

	@SuppressWarnings("unchecked")
	public ArrayList<String> getStringArrayList(String key) {
		return as(key, ArrayList.class, null);
	}

	public boolean containsKey(String key) {
		return map.containsKey(key);
	}

	public Set<String> keySet() {
		return map.keySet();
	}

	public Object remove(String key) {
		return map.remove(key);
	}

	public byte[] toByteArray() {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try {
			write(new DataOutputStream(bytes), this);
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return bytes.toByteArray();
	}

	/** Throws IllegalArgumentException for bytes that toByteArray did not write. */
	public static DataMap fromByteArray(byte[] bytes) {
		try {
			return (DataMap) read(new DataInputStream(new ByteArrayInputStream(bytes)));
		} catch (IOException | ClassCastException e) {
			throw new IllegalArgumentException("Not a DataMap", e);
		}
	}

	private static void write(DataOutputStream out, Object v) throws IOException {
		if (v == null) {
			out.writeByte(NULL);
		} else if (v instanceof Asset) {
			out.writeByte(ASSET);
			writeBytes(out, ((Asset) v).getData());
		} else if (v instanceof Boolean) {
			out.writeByte(BOOLEAN);
			out.writeBoolean((Boolean) v);
		} else if (v instanceof Byte) {
			out.writeByte(BYTE);
			out.writeByte((Byte) v);
		} else if (v instanceof byte[]) {
			out.writeByte(BYTES);
			writeBytes(out, (byte[]) v);
		} else if (v instanceof DataMap) {
			out.writeByte(MAP);
			out.writeInt(((DataMap) v).map.size());
			for (Map.Entry<String, Object> e : ((DataMap) v).map.entrySet()) {
				out.writeUTF(e.getKey());
				write(out, e.getValue());
			}
		} else if (v instanceof List) {
			out.writeByte(LIST);
			out.writeInt(((List<?>) v).size());
			for (Object item : (List<?>) v) {
				write(out, item);
			}
		} else if (v instanceof Double) {
			out.writeByte(DOUBLE);
			out.writeDouble((Double) v);
		} else if (v instanceof Float) {
			out.writeByte(FLOAT);
			out.writeFloat((Float) v);
		} else if (v instanceof float[]) {
			out.writeByte(FLOATS);
			out.writeInt(((float[]) v).length);
			for (float f : (float[]) v) {
				out.writeFloat(f);
			}
		} else if (v instanceof Integer) {
			out.writeByte(INT);
			out.writeInt((Integer) v);
		} else if (v instanceof Long) {
			out.writeByte(LONG);
			out.writeLong((Long) v);
		} else if (v instanceof long[]) {
			out.writeByte(LONGS);
			out.writeInt(((long[]) v).length);
			for (long l : (long[]) v) {
				out.writeLong(l);
			}
		} else if (v instanceof String) {
			out.writeByte(STRING);
			writeBytes(out, ((String) v).getBytes(StandardCharsets.UTF_8));
		} else {
			out.writeByte(STRINGS);
			out.writeInt(((String[]) v).length);
			for (String s : (String[]) v) {
				write(out, s);
			}
		}
	}

	private static void writeBytes(DataOutputStream out, byte[] b) throws IOException {
		out.writeInt(b.length);
		out.write(b);
	}

	private static byte[] readBytes(DataInputStream in) throws IOException {
		byte[] b = new byte[in.readInt()];
		in.readFully(b);
		return b;
	}

	private static Object read(DataInputStream in) throws IOException {
		byte tag = in.readByte();
		switch (tag) {
		case NULL:
			return null;
		case ASSET:
			return Asset.createFromBytes(readBytes(in));
		case BOOLEAN:
			return in.readBoolean();
		case BYTE:
			return in.readByte();
		case BYTES:
			return readBytes(in);
		case MAP:
			DataMap m = new DataMap();
			for (int i = in.readInt(); i > 0; i--) {
				m.map.put(in.readUTF(), read(in));
			}
			return m;
		case LIST:
			int n = in.readInt();
			ArrayList<Object> list = new ArrayList<>(n);
			for (int i = 0; i < n; i++) {
				list.add(read(in));
			}
			return list;
		case DOUBLE:
			return in.readDouble();
		case FLOAT:
			return in.readFloat();
		case FLOATS:
			float[] floats = new float[in.readInt()];
			for (int i = 0; i < floats.length; i++) {
				floats[i] = in.readFloat();
			}
			return floats;
		case INT:
			return in.readInt();
		case LONG:
			return in.readLong();
		case LONGS:
			long[] longs = new long[in.readInt()];
			for (int i = 0; i < longs.length; i++) {
				longs[i] = in.readLong();
			}
			return longs;
		case STRING:
			return new String(readBytes(in), StandardCharsets.UTF_8);
		case STRINGS:
			String[] strings = new String[in.readInt()];
			for (int i = 0; i < strings.length; i++) {
				strings[i] = (String) read(in);
			}
			return strings;
		default:
			throw new IOException("Unknown type tag " + tag);
		}
	}
}
