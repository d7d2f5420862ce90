/*
 * Base class for a key-value store that a phone and a wearable keep in sync through the Wearable
 * data layer, with one data item per subclass path. Every logical key is held in one DataMap
 * twice: its value under "v_" plus the key, and its last change time under "d_" plus the key.
 * Subclass put and remove calls change only the local map; commit or commitSynchronously then
 * pushes the whole map to the path and writes it to a private file. Maps arriving through reload
 * or onNewDataMap(s) are merged key by key, and the newer change time wins. The result is then
 * saved to file and announced to listeners on the main thread.
 */
package co.caldevo.library.model.datastores;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.wearable.Asset;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemBuffer;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.PutDataMapRequest;
import com.google.android.gms.wearable.Wearable;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArraySet;
import java.util.concurrent.TimeUnit;

import org.apache.commons.io.IOUtils;

public abstract class DataItemStore {

	/**
	 * Called on the main thread. localChange is true only from notifyStoreUpdated, and false after
	 * a merge of loaded or received data.
	 */
	public interface DataItemStoreListener {

		public void onDataItemStoreUpdated(boolean localChange);

	}

	private static final String PREFIX_VALUE = "v_";
	private static final String PREFIX_DATE_CHANGED = "d_";
	/**
	 * Every prefix a logical key can appear under. removeForAllPrefixes drops a key's value and
	 * date together, so a merge never keeps one side's value with the other side's date.
	 */
	private static final String[] ALL_PREFIXES = { PREFIX_VALUE, PREFIX_DATE_CHANGED };

	static final String TAG = DataItemStore.class.getSimpleName();

	private static final boolean DEBUG = false;

	/**
	 * The single backing map that holds both kinds of prefixed entry. It is guarded by this
	 * object's monitor, which the accessors, mergeNewMap, the commit snapshots and the file writes
	 * all take.
	 */
	private final DataMap mDataMap = new DataMap();

	private final Context mContext;

	/**
	 * Copy-on-write, so listeners can register or unregister while notifyReceivers iterates over
	 * them on the main thread.
	 */
	private final CopyOnWriteArraySet<DataItemStoreListener> mListeners = new CopyOnWriteArraySet<DataItemStoreListener>();

	private final Handler mMainThreadHandler = new Handler(Looper.getMainLooper());

	public DataItemStore(final Context context) {
		this.mContext = context;
	}

	/**
	 * Every accessor adds the value prefix, so callers use bare keys and never see the change-date
	 * entries.
	 */
	protected synchronized boolean containsKey(final String key) {
		return this.mDataMap.containsKey(PREFIX_VALUE + key);
	}

	protected synchronized <T> T get(final String key) {
		return this.mDataMap.get(PREFIX_VALUE + key);
	}

	protected synchronized Asset getAsset(final String key) {
		return this.mDataMap.getAsset(PREFIX_VALUE + key);
	}

	protected synchronized boolean getBoolean(final String key, final boolean defaultValue) {
		return this.mDataMap.getBoolean(PREFIX_VALUE + key, defaultValue);
	}

	protected synchronized boolean getBoolean(final String key) {
		return this.mDataMap.getBoolean(PREFIX_VALUE + key);
	}

	protected synchronized byte getByte(final String key, final byte defaultValue) {
		return this.mDataMap.getByte(PREFIX_VALUE + key, defaultValue);
	}

	protected synchronized byte getByte(final String key) {
		return this.mDataMap.getByte(PREFIX_VALUE + key);
	}

	protected synchronized byte[] getByteArray(final String key) {
		return this.mDataMap.getByteArray(PREFIX_VALUE + key);
	}

	protected synchronized DataMap getDataMap(final String key) {
		return this.mDataMap.getDataMap(PREFIX_VALUE + key);
	}

	protected synchronized ArrayList<DataMap> getDataMapArrayList(final String key) {
		return this.mDataMap.getDataMapArrayList(PREFIX_VALUE + key);
	}

	protected synchronized double getDouble(final String key, final double defaultValue) {
		return this.mDataMap.getDouble(PREFIX_VALUE + key, defaultValue);
	}

	protected synchronized double getDouble(final String key) {
		return this.mDataMap.getDouble(PREFIX_VALUE + key);
	}

	protected synchronized float getFloat(final String key, final float defaultValue) {
		return this.mDataMap.getFloat(PREFIX_VALUE + key, defaultValue);
	}

	protected synchronized float getFloat(final String key) {
		return this.mDataMap.getFloat(PREFIX_VALUE + key);
	}

	protected synchronized float[] getFloatArray(final String key) {
		return this.mDataMap.getFloatArray(PREFIX_VALUE + key);
	}

	protected synchronized int getInt(final String key, final int defaultValue) {
		return this.mDataMap.getInt(PREFIX_VALUE + key, defaultValue);
	}

	protected synchronized int getInt(final String key) {
		return this.mDataMap.getInt(PREFIX_VALUE + key);
	}

	protected synchronized ArrayList<Integer> getIntegerArrayList(final String key) {
		return this.mDataMap.getIntegerArrayList(PREFIX_VALUE + key);
	}

	protected synchronized long getLong(final String key, final long defaultValue) {
		return this.mDataMap.getLong(PREFIX_VALUE + key, defaultValue);
	}

	protected synchronized long getLong(final String key) {
		return this.mDataMap.getLong(PREFIX_VALUE + key);
	}

	protected synchronized long[] getLongArray(final String key) {
		return this.mDataMap.getLongArray(PREFIX_VALUE + key);
	}

	protected synchronized String getString(final String key, final String defaultValue) {
		return this.mDataMap.getString(PREFIX_VALUE + key, defaultValue);
	}

	protected synchronized String getString(final String key) {
		return this.mDataMap.getString(PREFIX_VALUE + key);
	}

	protected synchronized String[] getStringArray(final String key) {
		return this.mDataMap.getStringArray(PREFIX_VALUE + key);
	}

	protected synchronized ArrayList<String> getStringArrayList(final String key) {
		return this.mDataMap.getStringArrayList(PREFIX_VALUE + key);
	}

	/**
	 * Each put also stamps the key's change date with the current time. That stamp is what lets
	 * this local value win a later merge against an older remote one.
	 */
	protected synchronized void putAsset(final String key, final Asset value) {
		this.mDataMap.putAsset(PREFIX_VALUE + key, value);
		saveChangeDate(key);
	}

	protected synchronized void putBoolean(final String key, final boolean value) {
		this.mDataMap.putBoolean(PREFIX_VALUE + key, value);
		saveChangeDate(key);
	}

	protected synchronized void putByte(final String key, final byte value) {
		this.mDataMap.putByte(PREFIX_VALUE + key, value);
		saveChangeDate(key);
	}

	protected synchronized void putByteArray(final String key, final byte[] value) {
		this.mDataMap.putByteArray(PREFIX_VALUE + key, value);
		saveChangeDate(key);
	}

	protected synchronized void putDataMap(final String key, final DataMap value) {
		this.mDataMap.putDataMap(PREFIX_VALUE + key, value);
		saveChangeDate(key);
	}

	protected synchronized void putDataMapArrayList(final String key, final ArrayList<DataMap> value) {
		this.mDataMap.putDataMapArrayList(PREFIX_VALUE + key, value);
		saveChangeDate(key);
	}

	protected synchronized void putDouble(final String key, final double value) {
		this.mDataMap.putDouble(PREFIX_VALUE + key, value);
		saveChangeDate(key);
	}

	protected synchronized void putFloat(final String key, final float value) {
		this.mDataMap.putFloat(PREFIX_VALUE + key, value);
		saveChangeDate(key);
	}

	protected synchronized void putFloatArray(final String key, final float[] value) {
		this.mDataMap.putFloatArray(PREFIX_VALUE + key, value);
		saveChangeDate(key);
	}

	protected synchronized void putInt(final String key, final int value) {
		this.mDataMap.putInt(PREFIX_VALUE + key, value);
		saveChangeDate(key);
	}

	protected synchronized void putIntegerArrayList(final String key, final ArrayList<Integer> value) {
		this.mDataMap.putIntegerArrayList(PREFIX_VALUE + key, value);
		saveChangeDate(key);
	}

	protected synchronized void putLong(final String key, final long value) {
		this.mDataMap.putLong(PREFIX_VALUE + key, value);
		saveChangeDate(key);
	}

	protected synchronized void putLongArray(final String key, final long[] value) {
		this.mDataMap.putLongArray(PREFIX_VALUE + key, value);
		saveChangeDate(key);
	}

	protected synchronized void putString(final String key, final String value) {
		this.mDataMap.putString(PREFIX_VALUE + key, value);
		saveChangeDate(key);
	}

	protected synchronized void putStringArray(final String key, final String[] value) {
		this.mDataMap.putStringArray(PREFIX_VALUE + key, value);
		saveChangeDate(key);
	}

	protected synchronized void putStringArrayList(final String key, final ArrayList<String> value) {
		this.mDataMap.putStringArrayList(PREFIX_VALUE + key, value);
		saveChangeDate(key);
	}

	/**
	 * Stamps a change date even though the value is gone, so the removal beats an older remote
	 * value. Example: if local d_x is 200 after removing x, and a remote map brings v_x with d_x
	 * 100, mergeNewMap drops the remote pair and x stays absent.
	 */
	protected synchronized Object remove(final String key) {
		Object responseObject = this.mDataMap.remove(PREFIX_VALUE + key);
		saveChangeDate(key);
		return responseObject;
	}

	/**
	 * Called only from synchronized methods, so it runs under the store's lock without taking it
	 * itself.
	 */
	private void saveChangeDate(final String key) {
		this.mDataMap.putLong(PREFIX_DATE_CHANGED + key, System.currentTimeMillis());
	}

	/**
	 * The file is rewritten and listeners are notified even when dataMap is null.
	 */
	void onNewDataMap(final DataMap dataMap) {
		if (dataMap != null) {
			mergeNewMap(dataMap);
		}
		saveMapLocally(mDataMap);
		notifyReceivers(false);
	}

	/**
	 * Merges every item that converts to a DataMapItem, then writes the file and notifies
	 * listeners once for the whole batch.
	 */
	void onNewDataMaps(final Iterable<DataItem> dataItems) {
		for (DataItem item : dataItems) {
			DataMapItem map = DataMapItem.fromDataItem(item);
			if (map != null) {
				mergeNewMap(map.getDataMap());
			}
		}
		saveMapLocally(mDataMap);
		notifyReceivers(false);
	}

	/**
	 * Writes on a new thread, so callers, including the main thread, do not wait on file I/O. The
	 * lock is held while serialising, so no put or merge interleaves with the snapshot; failures
	 * are only logged.
	 */
	private void saveMapLocally(final DataMap map) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				try {
					synchronized (DataItemStore.this) {
						try (FileOutputStream out = mContext.openFileOutput(getFileName(), Context.MODE_PRIVATE)) {
							IOUtils.write(map.toByteArray(), out);
						}
					}
				} catch (FileNotFoundException e) {
					Log.w(TAG, e);
				} catch (IOException e) {
					Log.w(TAG, e);
				}
			};
		}.start();
	}

	/**
	 * The same write, done on the caller's thread. commitSynchronously uses it so the file is
	 * written before that method returns.
	 */
	private void saveMapLocallySynchronously(final DataMap map) {
		try {
			synchronized (DataItemStore.this) {
				try (FileOutputStream out = mContext.openFileOutput(getFileName(), Context.MODE_PRIVATE)) {
					IOUtils.write(map.toByteArray(), out);
				}
			}
		} catch (FileNotFoundException e) {
			Log.w(TAG, e);
		} catch (IOException e) {
			Log.w(TAG, e);
		}
	}

	/**
	 * Reads the private file and merges it like remote data, then runs afterLoadRunnable on the
	 * same thread whether or not the read succeeded. A missing file on first use therefore still
	 * continues to the next step.
	 */
	private void loadMapLocally(final Runnable afterLoadRunnable) {
		new Thread() {
			@Override
			public void run() {
				super.run();
				try (FileInputStream fileInputStream = mContext.openFileInput(getFileName())) {
					byte[] bytes = IOUtils.toByteArray(fileInputStream);
					DataMap dataMap = DataMap.fromByteArray(bytes);
					mergeNewMap(dataMap);
				} catch (FileNotFoundException e) {
					Log.w(TAG, e);
				} catch (IOException e) {
					Log.w(TAG, e);
				}
				afterLoadRunnable.run();
			}
		}.start();
	}

	public void registerListener(final DataItemStoreListener listener) {
		mListeners.add(listener);
	}

	public void unregisterListener(final DataItemStoreListener listener) {
		mListeners.remove(listener);
	}

	/**
	 * Posted to the main looper, so listeners run on the UI thread whichever thread did the merge
	 * or commit.
	 */
	private void notifyReceivers(final boolean localChange) {
		mMainThreadHandler.post(new Runnable() {
			@Override
			public void run() {
				for (DataItemStoreListener listener : mListeners) {
					listener.onDataItemStoreUpdated(localChange);
				}
			}
		});
	}

	/**
	 * For each key whose change date appears in the incoming map, the older side loses both its
	 * value and its date before putAll. Example: local d_t 100 against incoming d_t 200 removes
	 * local v_t and d_t, and the incoming pair is copied in; with an equal or older incoming date,
	 * the incoming pair is dropped instead, so ties keep the local value. A local key without a
	 * date counts as 0, so the incoming one wins. Incoming entries without a date are copied
	 * unconditionally, and the incoming map is modified.
	 */
	private synchronized void mergeNewMap(final DataMap dataMap) {
		if (dataMap != null) {
			// A copy is taken because filterKeys removes entries in place, and the loop below also
			// removes keys from dataMap while iterating.
			HashSet<String> keySet = new HashSet<String>(dataMap.keySet());
			for (String dateChangedKey : filterKeys(keySet, PREFIX_DATE_CHANGED)) {
				String key = removePrefix(dateChangedKey, PREFIX_DATE_CHANGED);
				long oldDate = this.mDataMap.getLong(dateChangedKey, 0);
				long newDate = dataMap.getLong(dateChangedKey, 0);
				if (oldDate < newDate) {
					removeForAllPrefixes(key, this.mDataMap);
				} else {
					removeForAllPrefixes(key, dataMap);
				}
			}
			this.mDataMap.putAll(dataMap);
		}
	}

	/**
	 * Turns "d_temp" back into "temp"; a target without the prefix is returned unchanged.
	 */
	private String removePrefix(final String target, final String prefix) {
		if (target == null) {
			return null;
		} else if (prefix != null && target.startsWith(prefix)) {
			return target.substring(prefix.length());
		} else {
			return target;
		}
	}

	private DataMap removeForAllPrefixes(final String key, final DataMap dataMap) {
		if (dataMap != null) {
			for (String prefix : ALL_PREFIXES) {
				dataMap.remove(prefix + key);
			}
		}
		return dataMap;
	}

	/**
	 * Removes, in place, every entry not starting with prefix and returns the same collection.
	 */
	private Collection<String> filterKeys(final Collection<String> target, final String prefix) {
		Iterator<String> it = target.iterator();
		while (it.hasNext()) {
			String item = it.next();
			if (!item.startsWith(prefix)) {
				it.remove();
			}
		}
		return target;
	}

	/**
	 * The snapshot taken under the lock copies the whole map, change dates included, so the
	 * receiving side can merge by date. The put completes asynchronously and its result is only
	 * logged; the file write also runs off this thread.
	 */
	public void commit(final GoogleApiClient googleApiClient) {
		Log.d(TAG, "Commiting store: " + getPath());
		PutDataMapRequest dataMapRequest = PutDataMapRequest.create(getPath());
		synchronized (this) {
			dataMapRequest.getDataMap().putAll(this.mDataMap);
		}
		Wearable.DataApi.putDataItem(googleApiClient, dataMapRequest.asPutDataRequest()).setResultCallback(new ResultCallback<DataApi.DataItemResult>() {
			@Override
			public void onResult(final DataApi.DataItemResult dataItemResult) {
				if (!dataItemResult.getStatus().isSuccess()) {
					Log.w(TAG, "Error while saving store (" + getPath() + "): " + dataItemResult.getStatus().getStatusMessage());
				} else {
					Log.d(TAG, "Commit successful: " + getPath());
				}
			}
		});
		saveMapLocally(mDataMap);
	}

	public void commitSynchronously(final GoogleApiClient googleApiClient) {
		Log.d(TAG, "Commiting store: " + getPath());
		PutDataMapRequest dataMapRequest = PutDataMapRequest.create(getPath());
		synchronized (this) {
			dataMapRequest.getDataMap().putAll(this.mDataMap);
		}
		// Blocks the calling thread for up to 10 seconds. A timeout shows up as an unsuccessful
		// status and is only logged, and the local file is written either way.
		DataApi.DataItemResult dataItemResult = Wearable.DataApi.putDataItem(googleApiClient, dataMapRequest.asPutDataRequest()).await(10, TimeUnit.SECONDS);
		if (!dataItemResult.getStatus().isSuccess()) {
			Log.w(TAG, "Error while saving store (" + getPath() + "): " + dataItemResult.getStatus().getStatusMessage());
		} else {
			Log.d(TAG, "Commit successful: " + getPath());
		}
		saveMapLocallySynchronously(mDataMap);
	}

	/**
	 * Loads the local file first and only then queries the data layer, so remote items merge over
	 * the file contents key by key, by change date. The buffer is released after the merge
	 * attempt, on success or failure.
	 */
	public void reload(final GoogleApiClient googleApiClient) {
		loadMapLocally(new Runnable() {
			@Override
			public void run() {
				// The wear URI has no host, so data items at this path are requested from every
				// node.
				Uri uri = new Uri.Builder().scheme("wear").path(DataItemStore.this.getPath()).build();
				Wearable.DataApi.getDataItems(googleApiClient, uri).setResultCallback(new ResultCallback<DataItemBuffer>() {
					@Override
					public void onResult(final DataItemBuffer dataItemBuffer) {
						if (dataItemBuffer.getStatus().isSuccess()) {
							onNewDataMaps(dataItemBuffer);
							Log.d(TAG, "Reload successful: " + getPath());
						} else {
							Log.w(TAG, "Error while reloading store (" + getPath() + "): " + dataItemBuffer.getStatus().getStatusMessage());
						}
						dataItemBuffer.release();
					}
				});
			}
		});
	}

	/**
	 * Lets a subclass or caller announce changes made through the put methods; listeners then get
	 * localChange true.
	 */
	public void notifyStoreUpdated() {
		notifyReceivers(true);
	}

	/**
	 * Drops the first character of the path, normally the slash: "/weather" becomes
	 * "data_item_store_weather".
	 */
	private String getFileName() {
		return "data_item_store_" + getPath().substring(1);
	}

	/**
	 * Used as the data item path for commit, as the URI path for reload and, without its first
	 * character, as the file name. It should start with a slash, as data item paths do.
	 */
	public abstract String getPath();

}
