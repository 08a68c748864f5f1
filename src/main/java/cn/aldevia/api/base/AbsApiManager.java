/*
 * Caches one Retrofit-created proxy for each API interface, keyed by canonical class name. A
 * subclass names the interfaces. initRetrofit must run before getApiInterface, which otherwise
 * throws IllegalStateException.
 */
package cn.aldevia.api.base;

import androidx.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;

public abstract class AbsApiManager {
	private Retrofit defaultRetrofit;
	private Map<String, Object> apiInterfaces = new HashMap<>();

	protected AbsApiManager() {

	}

	/**
	 * Only the first Retrofit passed in is kept, and each later call rebuilds every proxy from
	 * that first instance.
	 */
	protected void initRetrofit(@NonNull Retrofit retrofit) {
		synchronized (this) {
			if(defaultRetrofit == null) {
				defaultRetrofit = retrofit;
			}
			Class[] clazzes = getApiInterfacesClazz();
			for (int i = 0; i < clazzes.length; i++) {
				apiInterfaces.put(clazzes[i].getCanonicalName(), defaultRetrofit.create(clazzes[i]));
			}
		}
	}

	public <T> T getApiInterface(@NonNull Class<T> tClass) {
		assertDefaultRetrofit();
		// Returns null for any interface that getApiInterfacesClazz did not list.
		return (T) apiInterfaces.get(tClass.getCanonicalName());
	}

	@NonNull
	protected abstract Class[] getApiInterfacesClazz();

	private void assertDefaultRetrofit() {
		if(defaultRetrofit == null) {
			throw new IllegalStateException("you have to call initRetrofit() method first!");
		}
	}
}
