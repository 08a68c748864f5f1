/*
 * Holds one process-wide Retrofit instance. setDefaultRetrofit must be called before create,
 * because buildRetrofit returns the stored field, and create fails with a NullPointerException if
 * it is still unset.
 */
package cn.aldevia.estate.api.component;

import androidx.annotation.NonNull;

import retrofit2.Retrofit;

public class RetrofitHelper {
    private static Retrofit sDefaultRetrofit;

    public static void setDefaultRetrofit(@NonNull Retrofit retrofit) {
        sDefaultRetrofit = retrofit;
    }

    public static Retrofit buildRetrofit() {
        return sDefaultRetrofit;
    }

    public static <T> T create(Class<T> service) {
        return buildRetrofit().create(service);
    }
}
