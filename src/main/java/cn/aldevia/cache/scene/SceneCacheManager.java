/*
 * Process-wide holder of one SceneCacheHelper, created lazily on the first getInstance call
 * through the nested holder class, so every caller shares one scene cache.
 */
package cn.aldevia.cache.scene;

public class SceneCacheManager {

	private SceneCacheHelper mSceneCacheHelper = new SceneCacheHelper();

	private static class Holder {
		private static final SceneCacheManager sInstance = new SceneCacheManager();
	}

	private SceneCacheManager() {}

	public static SceneCacheManager getInstance() {
		return Holder.sInstance;
	}

	public SceneCacheHelper getSceneCacheHelper() {
		return mSceneCacheHelper;
	}

}
