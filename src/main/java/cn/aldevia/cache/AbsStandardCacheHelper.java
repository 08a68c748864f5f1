/*
 * Keyed cache in which each value sits in its own live data, while a map live data (always posted
 * with the backing map itself) and an optional derived list live data tell observers about
 * changes. Every write passes through internalSetValue, which records the key and its optional tag
 * in one LifecycleObserver per owner. When the map is dispatched to an owner, those records are
 * moved to a readable side so that getRecordHandler can report what changed, and they are cleared
 * when the dispatch finishes. The clone variants wrap observers so that they receive copies made
 * by the subclass's CacheCloneable instead of the cached objects.
 */
package cn.aldevia.cache;

import android.annotation.SuppressLint;
import android.os.Looper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.GenericLifecycleObserver;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;

import cn.aldevia.base.utils.LogUtil;
import cn.aldevia.cache.sys.XLiveData;
import cn.aldevia.cache.sys.XMediatorLiveData;
import cn.aldevia.cache.sys.XMutableLiveData;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通用缓存存储基类
 */
public abstract class AbsStandardCacheHelper<K, T> {

	/**
	 * When false, the constructor never builds the list, so mListResult gets no value from map
	 * changes and the list observe methods only log a warning.
	 */
	private boolean initListObserve = false;

	/**
	 * Enables logging of each owner's change records before they are cleared in
	 * recycleChangedRecord.
	 */
	private boolean printObserveDebug = true;

	/**
	 * Set by markRefreshDataFailed and reset by every internalSetValue call, including the null
	 * set done by removeByKey.
	 */
	private boolean isLastDataLoadFailed = false;

	/**
	 * Posted with mMap itself rather than a copy, so map observers see the live backing map.
	 */
	protected final XMediatorLiveData<Map<K, XLiveData<T>>> mMapResult;

	/**
	 * Rebuilt from mMapResult on every change when initListObserve is true; it holds values only
	 * and never null entries.
	 */
	protected final XMediatorLiveData<List<T>> mListResult;

	/**
	 * Key to per-value live data; only insertion and the list rebuild lock on it, and removal or
	 * clear replace nothing in the existing live data objects.
	 */
	protected final Map<K, XLiveData<T>> mMap;

	/**
	 * Created once in the constructor; null means every clone method and clone observer throws
	 * IllegalStateException.
	 */
	protected final CacheCloneable<T> mCloneable;

	/**
	 * One record keeper per owner, added on first observe and removed when that owner reaches
	 * DESTROYED.
	 */
	private final Map<LifecycleOwner, LifecycleObserver> mLifeCycleObservers = new HashMap<>();

	private final Map<LifecycleOwner, Map<String, LifecycleObserver>> mElementLifeCycleObservers = new HashMap<>();

	/**
	 * Key to position, filled by setSortOrderByList; when null the list keeps the HashMap
	 * iteration order.
	 */
	protected Map<K, Integer> keySortMap;

	/**
	 * Created lazily the first time an ordered list is built.
	 */
	private SortComparator sortComparator;

	/**
	 * Applied after the key order when building the list, so it decides the final order whenever
	 * set.
	 */
	protected Comparator<T> mDefaultValueComparator;

	/**
	 * Builds the derived list by default.
	 */
	@SuppressWarnings("WeakerAccess")
    public AbsStandardCacheHelper() {
		this(true);
	}

	/**
	 * createCacheCloneable runs here, before any subclass constructor body, so its implementation
	 * cannot rely on subclass instance fields.
	 */
	@SuppressWarnings("WeakerAccess")
    public AbsStandardCacheHelper(boolean initListObserve) {
		this.initListObserve = initListObserve;
		mMapResult = new XMediatorLiveData<>();
		mListResult = new XMediatorLiveData<>();
		mMap = new HashMap<>();
		mCloneable = createCacheCloneable();

		// At dispatch begin the owner's pending change records become readable for its map
		// observers; at dispatch finish they are cleared, so records only describe changes since
		// the previous dispatch.
		mMapResult.setDispatchValueListener(new XLiveData.OnDispatchValueListener() {
			@Override
			public void onDispatchValueBegin(LifecycleOwner owner) {
				LifecycleObserver observer = mLifeCycleObservers.get(owner);
				if (observer != null) {
					observer.markChangedRecord();
				}
			}

			@Override
			public void onDispatchValueFinished(LifecycleOwner owner) {
				final LifecycleObserver observer = mLifeCycleObservers.get(owner);
				if (observer != null) {
					observer.recycleChangedRecord();
				}
			}
		});

		// Registered forever rather than with an owner, so the list follows every map change
		// regardless of any lifecycle.
		if (initListObserve) {
			mMapResult.observeForever(new Observer<Map<K, XLiveData<T>>>() {
				@Override
				public void onChanged(@Nullable Map<K, XLiveData<T>> ks) {
					Map<K, XLiveData<T>> sourceMap = ks;
					List<T> list = new ArrayList<>(sourceMap.size());
					List<Map.Entry<K, XLiveData<T>>> datas;
					// Takes the same lock as internalPutData so a concurrent insertion cannot
					// alter the entry set while it is copied.
					synchronized (mMap) {
						datas = getOrderListBySourceKeys(sourceMap);
					}
					// Null values and those rejected by filterValue2Result are dropped, so the
					// list can be shorter than the map.
					for (Map.Entry<K, XLiveData<T>> entry : datas) {
						if (entry.getValue().getValue() != null
								&& !filterValue2Result(entry.getValue().getValue())) {
							list.add(entry.getValue().getValue());
						}
					}

					// Collections.sort is stable, so values the comparator treats as equal keep
					// the order given by keySortMap.
					if (mDefaultValueComparator != null) {
						Collections.sort(list, mDefaultValueComparator);
					}
					// Posted rather than set, so list observers are notified asynchronously on the
					// main thread.
					mListResult.postValue(list);
				}
			});
		}
	}

	/**
	 * Re-sets the current value with a null tag, which adds a change record for the key in every
	 * owner and posts the map again; unknown keys do nothing.
	 */
	public void notifyItemChanged(@Nullable K key) {
		XLiveData<T> liveData = mMap.get(key);
		if (liveData != null) {
			putWithTag(key, liveData.getValue(), null);
		}
	}

	public void notifyDataChanged() {
		notifyMapResult();
	}

	/**
	 * Returns null for an owner that has never observed or has already been destroyed.
	 */
	public ICacheDataRecordHandler<K> getRecordHandler(LifecycleOwner lifecycleOwner) {
		return mLifeCycleObservers.get(lifecycleOwner);
	}

	public void observeSourceMap(@NonNull LifecycleOwner owner, @NonNull Observer<Map<K, XLiveData<T>>> observer) {
		internalObserveMap(mMapResult, owner, observer, false);
	}

	public void observeCloneMap(@NonNull LifecycleOwner owner, @NonNull Observer<Map<K, XLiveData<T>>> observer) {
		internalObserveMap(mMapResult, owner, observer, true);
	}

	public void observeSourceList(@NonNull LifecycleOwner owner, @NonNull Observer<List<T>> observer) {
		internalObserveList(mListResult, owner, observer, false);
	}

	public void observeCloneList(@NonNull LifecycleOwner owner, @NonNull Observer<List<T>> observer) {
		internalObserveList(mListResult, owner, observer, true);
	}

	/**
	 * The observer is remembered for the key even if it does not exist yet, so that a later put of
	 * that key attaches it through registerNewValueObserver.
	 */
	public void observeSourceValue(@Nullable K key, @NonNull LifecycleOwner owner, @NonNull Observer<T> observer) {
		LifecycleObserver lifecycleObserver = createLifeCycleObserverIfNotExist(owner);
		lifecycleObserver.addSpecificValueObserver(key, observer, false);

		XLiveData<T> value = mMap.get(key);
		if (value != null) {
			internalObserveValue(value, owner, observer, false);
		}
	}

	public void observeCloneValue(@Nullable K key, @NonNull LifecycleOwner owner, @NonNull Observer<T> observer) {
		LifecycleObserver lifecycleObserver = createLifeCycleObserverIfNotExist(owner);
		lifecycleObserver.addSpecificValueObserver(key, observer, true);

		XLiveData<T> value = mMap.get(key);
		if (value != null) {
			internalObserveValue(value, owner, observer, true);
		}
	}

	/**
	 * Attaches to every current value and is also remembered for the owner, so values inserted
	 * later are observed too.
	 */
	public void observeAllSourceValue(@NonNull LifecycleOwner owner, @NonNull Observer<T> observer) {
		intervalObserveAllValue(owner, observer, false);
	}

	public void observeAllCloneValue(@NonNull LifecycleOwner owner, @NonNull Observer<T> observer) {
		intervalObserveAllValue(owner, observer, true);
	}

	/**
	 * Assigns each key its list position, e.g. [b, a] gives b=0 and a=1; a repeated key keeps its
	 * last position, and an existing map is reused, so keys from an earlier call keep their old
	 * positions.
	 */
	@SuppressWarnings("WeakerAccess")
    public final void setSortOrderByList(List<K> keySortList) {
		if (keySortList != null) {
			if (keySortMap == null) {
				keySortMap = new HashMap<>(keySortList.size());
			}

			int i = 0;
			for (K key : keySortList) {
				keySortMap.put(key, i++);
			}
		}
	}

	/**
	 * Returns the previous comparator; the new one only affects the next list rebuild.
	 */
	@SuppressWarnings("WeakerAccess")
    public final @Nullable Comparator<T> setDefaultValueComparator(
			@Nullable Comparator<T> valueComparator) {
		Comparator<T> old = mDefaultValueComparator;
		mDefaultValueComparator = valueComparator;
		return old;
	}

	public @Nullable Comparator<T> getDefaultValueComparator() {
		return mDefaultValueComparator;
	}

	@SuppressWarnings("WeakerAccess")
    public @Nullable List<T> getSourceListData() {
		return mListResult.getValue();
	}

	/**
	 * Throws IllegalStateException when no CacheCloneable exists; returns null if the list has
	 * never been built.
	 */
	@SuppressWarnings("WeakerAccess")
    public @Nullable List<T> getCloneListData() {
		assertNotSupportCloneable();
		List<T> data = getSourceListData();
		return internalGetCloneList(data);
	}

	@SuppressWarnings("WeakerAccess")
    public boolean containsKey(@Nullable K key) {
		return mMap.containsKey(key);
	}

	@SuppressWarnings("WeakerAccess")
    public int getSourceMapSize() {
		return mMap.size();
	}

	/**
	 * Inserts the key if absent, otherwise only updates the existing live data, so observers that
	 * are already attached stay valid.
	 */
	public void put(@Nullable K key, T value) {
		putWithTag(key, value, null);
	}

	@SuppressWarnings("WeakerAccess")
    public void putWithTag(@Nullable K key, T value, @Nullable String tag) {
		internalPutData(key, value, true, tag);
	}

	/**
	 * The existing live data is set to null before removal takes effect for observers, so value
	 * observers receive null and map observers then get the map without the key.
	 */
	@SuppressWarnings("WeakerAccess")
    public boolean removeByKey(@NonNull K key) {
		XMutableLiveData<T> liveData = (XMutableLiveData<T>) mMap.remove(key);
		if (liveData != null) {
			internalSetValue(liveData, key, null, null);
			notifyMapResult();
			return true;
		}

		return false;
	}

	public void markRefreshDataFailed() {
		isLastDataLoadFailed = true;
	}

	public boolean isRefreshDataFailed() {
		return isLastDataLoadFailed;
	}

	/**
	 * Empties the map and posts it, but sets no value to null and adds no change records.
	 */
	public void clearAll() {
		mMap.clear();
		notifyMapResult();
	}

	@SuppressWarnings("WeakerAccess")
    public boolean update(@Nullable K key, @NonNull T t) {
		return updateWithTag(key, t, null);
	}

	/**
	 * Returns false without inserting when the key is absent.
	 */
	@SuppressWarnings("WeakerAccess")
    public boolean updateWithTag(@Nullable K key, @NonNull T t, @Nullable String tag) {
		return internalUpdateData(key, t, true, tag);
	}

	/**
	 * A snapshot copy, so later puts and removals do not change the returned collection.
	 */
	public @NonNull Collection<K> getCloneKeySet() {
		return new ArrayList<>(mMap.keySet());
	}

	public @Nullable T getSourceDataByKey(@Nullable K key) {
		XLiveData<T> live = mMap.get(key);
		return live != null ? live.getValue() : null;
	}

	public @Nullable T getCloneDataByKey(@Nullable K key) {
		T source = getSourceDataByKey(key);
		return internalGetCloneValue(source);
	}

	/**
	 * Iterates in HashMap order and passes values as stored, which may be null after a removal
	 * race.
	 */
	@SuppressWarnings("WeakerAccess")
    public boolean containsValue(Filterable<T> filter) {
		Collection<XLiveData<T>> values = mMap.values();
		for (XLiveData<T> item : values) {
			if (filter.isMatch(item.getValue())) {
				return true;
			}
		}

		return false;
	}

	/**
	 * The first match in HashMap order, which is not insertion order.
	 */
	public @Nullable T filterFirstValueByValue(Filterable<T> filter) {
		Collection<XLiveData<T>> values = mMap.values();
		for (XLiveData<T> item : values) {
			if (filter.isMatch(item.getValue())) {
				return item.getValue();
			}
		}

		return null;
	}

	/**
	 * Called once from the constructor; returning null disables every clone feature.
	 */
	protected abstract @Nullable CacheCloneable<T> createCacheCloneable();

	protected void markRefreshDataSuccess() {
		isLastDataLoadFailed = false;
	}

	/**
	 * Returns null for a null source and otherwise a new list with one clone per element in the
	 * same order.
	 */
	protected @Nullable List<T> internalGetCloneList(@Nullable List<T> sourceList) {
		assertNotSupportCloneable();

		List<T> newData = null;
		if (sourceList != null) {
			newData = new ArrayList<>(sourceList.size());
			for (T item : sourceList) {
				T newItem = mCloneable.clone(item);
				newData.add(newItem);
			}
		}
		return newData;
	}

	protected @Nullable T internalGetCloneValue(@Nullable T sourceValue) {
		assertNotSupportCloneable();
		return mCloneable.clone(sourceValue);
	}

	protected void internalObserveMap(@NonNull XLiveData<Map<K, XLiveData<T>>> mapLiveData,
								   @NonNull LifecycleOwner owner, @NonNull Observer<Map<K, XLiveData<T>>> observer,
								   boolean clone) {
		createLifeCycleObserverIfNotExist(owner);
		// The clone wrapper is a new object for each call, so the same observer registered twice
		// with clone true is attached twice.
		mapLiveData.observe(owner, clone ? new MapCloneObserver(observer) : observer);
	}

	protected void internalObserveList(@NonNull XLiveData<List<T>> listLiveData,
									@NonNull LifecycleOwner owner, @NonNull Observer<List<T>> observer,
									boolean clone) {
		// Only warns: with initListObserve false the list is never rebuilt from map changes.
		checkIfListObserver();
		createLifeCycleObserverIfNotExist(owner);
		listLiveData.observe(owner, clone ? new ListCloneObserver(observer) : observer);
	}

	protected void internalObserveValue(@NonNull XLiveData<T> liveData,
									 @NonNull LifecycleOwner owner, @NonNull Observer<T> observer,
									 boolean clone) {
		createLifeCycleObserverIfNotExist(owner);
		liveData.observe(owner, clone ? new ValueCloneObserver(observer) : observer);
	}

	protected void intervalObserveAllValue(@NonNull LifecycleOwner owner, @NonNull Observer<T> observer,
									  boolean clone) {
		LifecycleObserver lifeObserver = createLifeCycleObserverIfNotExist(owner);
		lifeObserver.addAllValueObserver(observer, clone);
		for (XLiveData<T> item : mMap.values()) {
			internalObserveValue(item, owner, observer, clone);
		}
	}

	/**
	 * Posts the map instance itself, so several quick changes may reach observers as a single
	 * dispatch.
	 */
	protected void notifyMapResult() {
		mMapResult.postValue(mMap);
	}

	protected void internalPutData(@Nullable K key, T t, boolean notify, String froTag) {
		// Existing keys are updated in place; only a missing key gets a new live data.
		if (!internalUpdateData(key, t, notify, froTag)) {
			XMutableLiveData<T> result = new XMutableLiveData<>();
			// The value is set before the live data is visible in mMap or to owners.
			internalSetValue(result, key, t, froTag);
			// Puts may come from any thread while the list is rebuilt from this map.
			synchronized (mMap) {
				mMap.put(key, result);
			}
			synchronized (mLifeCycleObservers) {
				// Attaches every all-value observer and any observer waiting for this key in each
				// owner to the new live data.
				for (LifecycleObserver item : mLifeCycleObservers.values()) {
					item.registerNewValueObserver(key, result);
				}
			}

			// With notify false the key is in the map, but map and list observers are not told
			// until some later notification.
			if (notify) {
				notifyMapResult();
			}
		}
	}

	protected boolean internalUpdateData(@Nullable K key, T t, boolean notify, String froTag) {
		// The cast relies on every stored value having been created as XMutableLiveData by
		// internalPutData.
		XMutableLiveData<T> result = (XMutableLiveData<T>) mMap.get(key);
		if (result != null) {
			internalSetValue(result, key, t, froTag);
			if (notify) {
				notifyMapResult();
			}

			return true;
		} else {
			return false;
		}
	}

	protected void internalSetValue(@NonNull XMutableLiveData<T> liveData, @Nullable K key, T value,
								 @Nullable String froTag) {
		// Records are added for every owner before the value is set, so a map dispatch that
		// follows can report this key and tag.
		synchronized (mLifeCycleObservers) {
			for (LifecycleObserver item : mLifeCycleObservers.values()) {
				item.addChangedRecord(key, froTag);
			}
		}

		// On the main thread the value is delivered synchronously; from other threads postValue
		// defers delivery to the main thread.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			liveData.setValue(value);
		} else {
			liveData.postValue(value);
		}

		markRefreshDataSuccess();
	}

	/**
	 * Subclasses return true to keep a non-null value out of the derived list while it remains in
	 * the map.
	 */
	protected boolean filterValue2Result(@NonNull T value) {
		return false;
	}

	/**
	 * Copies the entries first so sorting never touches mMap; without keySortMap the HashMap order
	 * is kept.
	 */
	protected List<Map.Entry<K, XLiveData<T>>> getOrderListBySourceKeys(Map<K, XLiveData<T>> sourceData) {
		List<Map.Entry<K, XLiveData<T>>> datas = new ArrayList<>(sourceData.entrySet());
		if (keySortMap != null) {
			if (sortComparator == null) {
				sortComparator = new SortComparator();
			}

			Collections.sort(datas, sortComparator);
		}
		return datas;
	}

	/**
	 * Each owner gets at most one record keeper; addObserver is called on every use, so the
	 * lifecycle registration is attempted again each time.
	 */
	private @NonNull LifecycleObserver createLifeCycleObserverIfNotExist(@NonNull LifecycleOwner owner) {
		synchronized (mLifeCycleObservers) {
			LifecycleObserver lifeObserver = mLifeCycleObservers.get(owner);
			if (lifeObserver == null) {
				lifeObserver = new LifecycleObserver(owner).setTag(getClass().getSimpleName());
				mLifeCycleObservers.put(owner, lifeObserver);
				LogUtil.i("AbsStandardCacheHelper: store life owner count:" + mLifeCycleObservers.size());
			}

			owner.getLifecycle().addObserver(lifeObserver);
			return lifeObserver;
		}
	}

	/**
	 * Despite the name, throws IllegalStateException when cloning is not available.
	 */
	private void assertNotSupportCloneable() {
		if (mCloneable == null) {
			throw new IllegalStateException(getClass().getSimpleName()
					+ " not support cloneSerializableObject,please check if this class has implemented " +
					"'createCacheCloneable()' method");
		}
	}

	private void checkIfListObserver() {
		if (!initListObserve) {
			Log.w(getClass().getSimpleName(), "warning: you are observing a list but hasn't initialized list " +
					"observe when cacheHelper created. The list may not notify changed state in time");
		}
	}
	
	/**
	 * Ranked keys come before unranked ones; e.g. with a=0 and c unranked, compare(a, c) returns
	 * Integer.MIN_VALUE so a comes first, and two unranked keys compare equal.
	 */
	private class SortComparator implements Comparator<Map.Entry<K, XLiveData<T>>> {

		@Override
		public int compare(Map.Entry<K, XLiveData<T>> o1, Map.Entry<K, XLiveData<T>> o2) {
			Integer index1 = keySortMap.get(o1.getKey());
			Integer index2 = keySortMap.get(o2.getKey());

			return index1 == null ?
					(index2 == null ? 0 : Integer.MAX_VALUE) :
					(index2 == null ?
							Integer.MIN_VALUE :
							index1 - index2);
		}
	}

	/**
	 * Per-owner record keeper: writes land in the writable maps under their own locks,
	 * markChangedRecord moves them to the readable maps queried by ICacheDataRecordHandler, and
	 * recycleChangedRecord clears them after the dispatch.
	 */
	@SuppressLint("RestrictedApi")
	private class LifecycleObserver implements GenericLifecycleObserver, ICacheDataRecordHandler<K> {

		private String mTag = "";

		private final LifecycleOwner mOwner;

		private final Set<Observer<T>> mObservers = new HashSet<>(16);
		private final Set<Observer<T>> mCloneObservers = new HashSet<>(16);

		private Map<K, List<Observer<T>>> mSpecificObservers;
		private Map<K, List<Observer<T>>> mSpecificCloneObservers;

		/**
		 * Two indexes of the same writes: key to the tags that changed it, and tag to the keys it
		 * changed.
		 */
		private final Map<K, CacheRecord<String>> mWritableKey2TagRecordMap = new HashMap<>(32);
		private final Map<String, CacheRecord<K>> mWritableTag2KeyRecordMap = new HashMap<>(32);
		private final Map<K, CacheRecord<String>> mReadableKey2TagRecordMap = new HashMap<>(32);
		private final Map<String, CacheRecord<K>> mReadableTag2KeyRecordMap = new HashMap<>(32);

		public LifecycleObserver(@NonNull LifecycleOwner owner) {
			this.mOwner = owner;
		}

		@Override
		public boolean hasValueChanged(K key) {
			// True if the key was written since the last finished dispatch, whatever its tag.
			return mReadableKey2TagRecordMap.containsKey(key);
		}

		@Override
		public boolean hasValueChangedTag(K key, String tag) {
			CacheRecord<String> record = mReadableKey2TagRecordMap.get(key);
			return record != null && record.containRecord(tag);
		}

		@Override
		public boolean hasTagSource(String tag) {
			// Tags may be null, since put passes a null tag, so hasTagSource(null) is true after
			// any untagged write.
			return mReadableTag2KeyRecordMap.containsKey(tag);
		}

		@Override
		public boolean hasMultiTagSource(String... tags) {
			// True as soon as one of the given tags has a record; a null array gives false.
			if (tags != null) {
				for (String item : tags) {
					if (mReadableTag2KeyRecordMap.containsKey(item)) {
						return true;
					}
				}
			}

			return false;
		}

		@Override
		public boolean hasTagSourceValueChanged(String tag, K key) {
			CacheRecord<K> record = mReadableTag2KeyRecordMap.get(tag);
			return record != null && record.containRecord(key);
		}

		@Override
		public @NonNull Collection<K> getAllValueChangedKeys() {
			// A live view of the readable map, which becomes empty once the dispatch finishes.
			return mReadableKey2TagRecordMap.keySet();
		}

		@Override
		public @NonNull Collection<String> getAllValueChangedTags(K key) {
			CacheRecord<String> record = mReadableKey2TagRecordMap.get(key);
			return record != null ? record.getRecords() : Collections.<String>emptySet();
		}

		@Override
		public @NonNull Collection<String> getAllTagSources() {
			return mReadableTag2KeyRecordMap.keySet();
		}

		@Override
		public @NonNull Collection<K> getAllTagSourceChangedKeys(String tag) {
			CacheRecord<K> record = mReadableTag2KeyRecordMap.get(tag);
			return record != null ? record.getRecords() : Collections.<K>emptySet();
		}

		@Override
		public @NonNull String printAllChangedRecordDesc() {
			// Keys are written with String.valueOf, so a null key appears as "null"; a
			// JSONException stops the loop and returns what was built so far.
			JSONObject obj = new JSONObject();
			try {
				for (Map.Entry<K, CacheRecord<String>> item : mReadableKey2TagRecordMap.entrySet()) {
					CacheRecord<String> record = item.getValue();
					obj.put(String.valueOf(item.getKey()), new JSONArray(record.getRecords()));
				}
			} catch (JSONException ignore) {
			}
			return obj.toString();
		}

		@NonNull LifecycleObserver setTag(String tag) {
			this.mTag = tag;
			return this;
		}

		/**
		 * For example, putWithTag(k1, v, "net") adds "net" to k1's record and k1 to the record for
		 * "net".
		 */
		void addChangedRecord(K key, String tag) {
			synchronized (mWritableKey2TagRecordMap) {
				CacheRecord<String> record = mWritableKey2TagRecordMap.get(key);
				if (record == null) {
					record = CacheRecord.obtain();
					mWritableKey2TagRecordMap.put(key, record);
				}

				record.addRecord(tag);
			}

			synchronized (mWritableTag2KeyRecordMap) {
				CacheRecord<K> record = mWritableTag2KeyRecordMap.get(tag);
				if (record == null) {
					record = CacheRecord.obtain();
					mWritableTag2KeyRecordMap.put(tag, record);
				}
				record.addRecord(key);
			}
		}

		void markChangedRecord() {
			synchronized (mWritableKey2TagRecordMap) {
				moveRecords(mWritableKey2TagRecordMap, mReadableKey2TagRecordMap);
			}

			synchronized (mWritableTag2KeyRecordMap) {
				moveRecords(mWritableTag2KeyRecordMap, mReadableTag2KeyRecordMap);
			}
		}

		// A begin without a finished leaves records readable; later ones are merged, not replaced.
		private <A, B> void moveRecords(Map<A, CacheRecord<B>> from, Map<A, CacheRecord<B>> to) {
			for (Map.Entry<A, CacheRecord<B>> entry : from.entrySet()) {
				// When the readable side already holds an entry, the old items are merged into the
				// incoming record, so e.g. tags {a} then {b} become {a, b}.
				CacheRecord<B> old = to.put(entry.getKey(), entry.getValue());
				if (old != null) {
					entry.getValue().getRecords().addAll(old.getRecords());
				}
			}
			from.clear();
		}

		/**
		 * Logs, then empties both readable maps so the next dispatch starts without records.
		 */
		void recycleChangedRecord() {
			if (printObserveDebug) {
				LogUtil.i(mTag + " with owner=" + mOwner.getClass().getSimpleName() + " -> ",
						printAllChangedRecordDesc());
			}

			Collection<CacheRecord<String>> tagRecords = mReadableKey2TagRecordMap.values();
			Collection<CacheRecord<K>> keyRecords = mReadableTag2KeyRecordMap.values();

			mReadableKey2TagRecordMap.clear();
			mReadableTag2KeyRecordMap.clear();

			for (CacheRecord<String> item : tagRecords) {
				CacheRecord.recycle(item);
			}

			for (CacheRecord<K> item : keyRecords) {
				CacheRecord.recycle(item);
			}
		}

		/**
		 * Sets, so adding the same observer twice for one mode keeps one entry.
		 */
		void addAllValueObserver(@NonNull Observer<T> observer, boolean clone) {
			if (clone) {
				mCloneObservers.add(observer);
			} else {
				mObservers.add(observer);
			}
		}

		/**
		 * Lists, so one observer added twice for a key is attached twice when that key is
		 * inserted.
		 */
		void addSpecificValueObserver(K key, @NonNull Observer<T> observer, boolean clone) {
			Map<K, List<Observer<T>>> observers;
			if (clone) {
				observers = mSpecificCloneObservers;
			} else {
				observers = mSpecificObservers;
			}

			if (observers == null) {
				observers = new HashMap<>();
				if (clone) {
					mSpecificCloneObservers = observers;
				} else {
					mSpecificObservers = observers;
				}
			}

			List<Observer<T>> item = observers.get(key);
			if (item == null) {
				item = new ArrayList<>();
				observers.put(key, item);
			}

			item.add(observer);
		}

		/**
		 * Called from internalPutData for a newly inserted key only; existing keys already carry
		 * their observers.
		 */
		void registerNewValueObserver(K key, @NonNull XLiveData<T> data) {
			Log.i("LifecycleObserver","register new live data from " + getClass().getSimpleName() + " observe to this owner[" + mOwner.getClass().getSimpleName() + "]");
			for (Observer<T> item : mObservers) {
				internalObserveValue(data, mOwner, item, false);
			}

			for (Observer<T> item : mCloneObservers) {
				internalObserveValue(data, mOwner, item, true);
			}

			if (mSpecificObservers != null) {
				List<Observer<T>> list = mSpecificObservers.get(key);
				if (list != null) {
					for (Observer<T> item : list) {
						internalObserveValue(data, mOwner, item, false);
					}
				}
			}

			if (mSpecificCloneObservers != null) {
				List<Observer<T>> list = mSpecificCloneObservers.get(key);
				if (list != null) {
					for (Observer<T> item : list) {
						internalObserveValue(data, mOwner, item, true);
					}
				}
			}
		}

		@Override
		public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
			// The current state is checked, so the release runs on the destroy event; afterwards a
			// later observe for this owner creates a fresh record keeper.
			if (source.getLifecycle().getCurrentState() == Lifecycle.State.DESTROYED) {
				Log.i("LifecycleObserver","release this owner[" + mOwner.getClass().getSimpleName() + "]" + " observers with sourceObservers[" + mObservers.size() + "] and cloneObservers[" + mCloneObservers.size() + "]");
				mCloneObservers.clear();
				mObservers.clear();

				// 释放该 owner 对应的观察者
				synchronized (mLifeCycleObservers) {
					mLifeCycleObservers.remove(source);
				}
			}
		}
	}

	/**
	 * Each delivered value is cloned first, so the wrapped observer cannot change the cached
	 * object.
	 */
	protected class ValueCloneObserver extends InternalObserver<T> {

		public ValueCloneObserver(Observer<T> observer) {
			super(observer);
			assertNotSupportCloneable();
		}

		@Override
		public void onChanged(@Nullable T t) {
			T newValue = mCloneable.clone(t);
			sourceObserver.onChanged(newValue);
		}
	}

	protected class ListCloneObserver extends InternalObserver<List<T>> {

		public ListCloneObserver(Observer<List<T>> observer) {
			super(observer);
			assertNotSupportCloneable();
		}

		/**
		 * Null stays null; otherwise each element is cloned into a new list in the same order.
		 */
		@Override
		public void onChanged(@Nullable List<T> sources) {
			List<T> result = null;
			if (sources != null) {
				result = new ArrayList<>(sources.size());
				for (T item : sources) {
					T newItem = mCloneable.clone(item);
					result.add(newItem);
				}
			}

			sourceObserver.onChanged(result);
		}

	}

	protected class MapCloneObserver extends InternalObserver<Map<K, XLiveData<T>>> {

		public MapCloneObserver(Observer<Map<K, XLiveData<T>>> observer) {
			super(observer);
			assertNotSupportCloneable();
		}

		/**
		 * Builds a new map whose entries are new live data objects holding cloned values, so the
		 * wrapped observer cannot reach the cache's live data; null entries stay null.
		 */
		@Override
		public void onChanged(@Nullable Map<K, XLiveData<T>> sourceMap) {
			Map<K, XLiveData<T>> result = null;
			if (sourceMap != null) {
				result = new HashMap<>(sourceMap.size());
				for (Map.Entry<K, XLiveData<T>> entry : sourceMap.entrySet()) {
					XLiveData<T> newValue = entry.getValue();
					if (newValue != null) {
						T newSrcValue = mCloneable.clone(newValue.getValue());
						newValue = new XMutableLiveData<>();
						((XMutableLiveData<T>) newValue).setValue(newSrcValue);
					}

					result.put(entry.getKey(), newValue);
				}
			}

			sourceObserver.onChanged(result);
		}
	}
}
