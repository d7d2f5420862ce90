/*
 * Keeps one process-wide registry of data item stores keyed by each store's path, and routes
 * wearable data to them. Incoming item buffers or change-event buffers are grouped into per-path
 * lists by addItem. The private updateStores then calls onNewDataMaps once for each path that has
 * a registered store. A store must be added with addStore before data arrives for its path, or
 * that data is dropped.
 */
package co.caldevo.library.model.datastores;

import android.net.Uri;
import android.util.Log;

import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.wearable.DataEvent;
import com.google.android.gms.wearable.DataEventBuffer;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataItemBuffer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DataItemStoreContainer
{
    private static final String TAG = DataItemStore.TAG + "." + DataItemStoreContainer.class.getSimpleName();

    private static DataItemStoreContainer sInstance;

    private final HashMap<String, DataItemStore> mStores = new HashMap<String, DataItemStore>();

    private DataItemStoreContainer()
    {
    }

    public static DataItemStoreContainer getInstance()
    {
        // Created lazily on first call; the second null check inside the lock keeps two threads
        // that both saw null from each creating an instance.
        if (sInstance == null)
        {
            synchronized (DataItemStoreContainer.class)
            {
                if (sInstance == null)
                {
                    sInstance = new DataItemStoreContainer();
                }
            }
        }

        return sInstance;
    }

    public void addStore(DataItemStore store)
    {
        if (store != null)
        {
            // Each path may hold only one store, so a second store reporting the same path throws;
            // a null store is ignored without error.
            if (mStores.containsKey(store.getPath()))
            {
                throw new IllegalArgumentException(String.format(Locale.US, "Store with path: %s is already registered.",
                        store.getPath()));
            }

            mStores.put(store.getPath(), store);
        }
    }

    public DataItemStore getStore(String path)
    {
        // Returns null when no store is registered for the path.
        return mStores.get(path);
    }

    public void reloadAll(GoogleApiClient client)
    {
        for (DataItemStore store : mStores.values())
        {
            store.reload(client);
        }
    }

    void updateStores(DataItemBuffer result)
    {
        HashMap<String, List<DataItem>> dataItems = new HashMap<String, List<DataItem>>();
        // Every item is grouped under its URI path, so one store receives all of its items in a
        // single call.
        for (DataItem item : result)
        {
            final Uri uri = item.getUri();
            final String path = uri.getPath();
            addItem(path, item, dataItems);
        }

        updateStores(dataItems);
    }

    void updateStores(DataEventBuffer result)
    {
        HashMap<String, List<DataItem>> dataItems = new HashMap<String, List<DataItem>>();
        for (DataEvent event : result)
        {
            Log.d(TAG, "  Event type: " + event.getType());
            // Only changed items are forwarded; other event types, such as deletions, are logged
            // and skipped.
            if (event.getType() == DataEvent.TYPE_CHANGED)
            {
                DataItem item = event.getDataItem();
                Uri uri = item.getUri();
                String path = uri.getPath();
                Log.d(TAG, "  Event path: " + path);
                addItem(path, item, dataItems);
            }
        }

        updateStores(dataItems);
    }

    private void updateStores(HashMap<String, List<DataItem>> dataItems)
    {
        for (Map.Entry<String, List<DataItem>> entry : dataItems.entrySet())
        {
            final DataItemStore store = getStore(entry.getKey());
            // Paths with no registered store are ignored. For example, items at /settings,
            // /weather, /settings become {/settings: [first, third], /weather: [second]}; with
            // only a /settings store registered, it gets one call with two items and /weather is
            // dropped.
            if (store != null)
            {
                Log.d(TAG, "  Updating store: " + store.getClass().getSimpleName());
                store.onNewDataMaps(entry.getValue());
            }
        }
    }

    private void addItem(String path, DataItem item, HashMap<String, List<DataItem>> items)
    {
        List<DataItem> pathItems = items.get(path);
        if (pathItems == null)
        {
            pathItems = new ArrayList<DataItem>();
            items.put(path, pathItems);
        }

        pathItems.add(item);
    }
}
