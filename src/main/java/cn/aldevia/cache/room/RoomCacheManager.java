package cn.aldevia.cache.room;

import cn.aldevia.cache.device.DeviceCacheManager;

public class RoomCacheManager {

	/**
	 * Rooms hand out their devices from the user's device cache.
	 */
	private RoomCacheHelper mRoomCacheHelper = new RoomCacheHelper(DeviceCacheManager.getInstance().getDeviceCacheHelper());

	/**
	 * Rooms of the house an installer works on; their devices are device points.
	 */
	private RoomCacheHelper mInstallerRoomCacheHelper = new RoomCacheHelper(DeviceCacheManager.getInstance().getDeviceCacheHelper());

	/**
	 * Holder defers creating the instance until the first getInstance call. Class initialization
	 * runs it only once.
	 */
	private static class Holder {
		private static final RoomCacheManager sInstance = new RoomCacheManager();
	}

	private RoomCacheManager() {}

	public static RoomCacheManager getInstance() {
		return Holder.sInstance;
	}

	public RoomCacheHelper getRoomCacheHelper() {
		return mRoomCacheHelper;
	}

	public RoomCacheHelper getInstallerRoomCacheHelper() {
		return mInstallerRoomCacheHelper;
	}

}
