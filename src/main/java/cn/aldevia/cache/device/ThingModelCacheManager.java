/*
 * Singleton giving every caller the same ThingModelCacheHelper, built when getInstance first loads
 * the nested Holder class; the constructor is private.
 */
package cn.aldevia.cache.device;

public class ThingModelCacheManager {

	private ThingModelCacheHelper mThingModelCacheHelper = new ThingModelCacheHelper();

	private static class Holder {
		private static final ThingModelCacheManager sInstance = new ThingModelCacheManager();
	}

	private ThingModelCacheManager() {}

	public static ThingModelCacheManager getInstance() {
		return Holder.sInstance;
	}

	public ThingModelCacheHelper getThingCacheHelper() {
		return mThingModelCacheHelper;
	}

}
