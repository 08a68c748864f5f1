/*
 * Lazily created singleton owning one DevicePropertiesCacheHelper; every caller of getInstance
 * shares that helper and whatever it caches.
 */
package cn.aldevia.cache.device;

public class DevicePropertiesCacheManager {

	private DevicePropertiesCacheHelper mDevicePropertiesCacheHelper = new DevicePropertiesCacheHelper();

	/**
	 * The nested holder delays construction until the first getInstance call.
	 */
	private static class Holder {
		private static final DevicePropertiesCacheManager sInstance = new DevicePropertiesCacheManager();
	}

	private DevicePropertiesCacheManager() {}

	public static DevicePropertiesCacheManager getInstance() {
		return Holder.sInstance;
	}

	public DevicePropertiesCacheHelper getDevicePropertiesCacheHelper() {
		return mDevicePropertiesCacheHelper;
	}

}
