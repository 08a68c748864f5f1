/*
 * Singleton sharing one HomeCacheHelper across the app; Holder creates it lazily and thread-safely
 * on the first getInstance call.
 */
package cn.aldevia.cache.home;

public class HomeCacheManager {

	private HomeCacheHelper mHomeCacheHelper = new HomeCacheHelper();

	private static class Holder {
		private static final HomeCacheManager sInstance = new HomeCacheManager();
	}

	private HomeCacheManager() {}

	public static HomeCacheManager getInstance() {
		return Holder.sInstance;
	}

	public HomeCacheHelper getHomeCacheHelper() {
		return mHomeCacheHelper;
	}

}
