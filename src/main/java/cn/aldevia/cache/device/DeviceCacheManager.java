/*
 * Process-wide holder of two device caches: the user's devices in a DeviceCacheHelper and an
 * installer's device points in a CacheHelper keyed by device id. Callers reach both through
 * getInstance().
 */
package cn.aldevia.cache.device;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.base.utils.FileUtil;
import cn.aldevia.cache.CacheCloneable;
import cn.aldevia.cache.CacheHelper;
import cn.aldevia.smarthome_v2_android.ui.device.model.SHBaseDevice;

public class DeviceCacheManager {

	private DeviceCacheHelper mDeviceCacheHelper = new DeviceCacheHelper();

	/**
	 * Device points of the house an installer works on, keyed by device point id. Kept apart from
	 * the user's devices, so clearing it leaves the SDK's devices alone.
	 */
	private CacheHelper<String, SHBaseDevice> mInstallerDevicePointCacheHelper = new CacheHelper<String, SHBaseDevice>() {
		@Nullable
		@Override
		public String getKeyFromValue(@NonNull SHBaseDevice value) {
			return value.getDeviceId();
		}

		@Nullable
		@Override
		protected CacheCloneable<SHBaseDevice> createCacheCloneable() {
			// Any copy the installer cache makes of a device is produced by
			// FileUtil.cloneSerializableObject.
			return new CacheCloneable<SHBaseDevice>() {
				@Nullable
				@Override
				public SHBaseDevice clone(@Nullable SHBaseDevice data) {
					return FileUtil.cloneSerializableObject(data);
				}
			};
		}
	};

	/**
	 * Holder idiom: the JVM creates sInstance when getInstance first touches Holder, once and
	 * thread-safely, with no lock on later calls.
	 */
	private static class Holder {
		private static final DeviceCacheManager sInstance = new DeviceCacheManager();
	}

	private DeviceCacheManager() {}

	public static DeviceCacheManager getInstance() {
		return Holder.sInstance;
	}

	public DeviceCacheHelper getDeviceCacheHelper() {
		return mDeviceCacheHelper;
	}

	public CacheHelper<String, SHBaseDevice> getInstallerDevicePointCacheHelper() {
		return mInstallerDevicePointCacheHelper;
	}

}
