/*
 * Turns Retrofit calls that return a raw String body into RxJava Observables, either passing the
 * text through or parsing it with the shared Gson from Restful into a given Class or Type. Each
 * converter starts from wrapRxRawCall, adds a map step that parses the body when needed, and
 * finishes with the common RxSchedulers transformer, so all callers get the same scheduling.
 */
package cn.aldevia.estate.api.component;

import androidx.annotation.NonNull;

import cn.aldevia.api.base.Restful;

import io.reactivex.Observable;
import io.reactivex.functions.Function;

import java.lang.reflect.Type;

import retrofit2.Call;

public class ApiUtil {
    
    public static String toJsonRequest(Object obj) {
        return Restful.getInstance().toJsonRequest(obj);
    }
    
    // 用于请求返回直接返回String的情况下
    @NonNull
    public static Observable<String> toRawRxObserver(@NonNull Call<String> call) {
        return wrapRxRawCall(call).compose(RxSchedulers.applySchedulers());
    }
    
    // 用于请求返回String，但是我们想解析为某一Type
    @NonNull
    public static <T> Observable<T> toGenericRxObserver(@NonNull Call<String> call, @NonNull final Type type) {
        return wrapRxRawCall(call)
                .map(new Function<String, T>() {
                    // A JSON error thrown by fromJson inside this map is delivered downstream as
                    // onError rather than reaching onNext.
                    @Override
                    public T apply(String s) throws Exception {
                        //noinspection unchecked
                        return (T) Restful.getInstance().getDefaultGson().fromJson(s, type);
                    }
                })
                .compose(RxSchedulers.applySchedulers());
    }
    
    // 用于请求返回String，但是我们想解析为某一class对象
    @NonNull
    public static <T> Observable<T> toRxObserver(@NonNull Call<String> call, @NonNull final Class<T> clazz) {
        // A String target skips Gson so the body arrives exactly as the server sent it; Gson would
        // otherwise try to read the text as JSON and fail on non-JSON bodies.
        if (clazz == String.class) {
            //noinspection unchecked
            return (Observable<T>) toRawRxObserver(call);
        } else {
            return wrapRxRawCall(call)
                    .map(new Function<String, T>() {
                        @Override
                        public T apply(String s) throws Exception {
                            return Restful.getInstance().getDefaultGson().fromJson(s, clazz);
                        }
                    })
                    .compose(RxSchedulers.applySchedulers());
        }
    }
    
    // 用于请求返回String，但是我们想解析为某一Type（如列表类型）
    public static <T> Observable<T> toListRxObserver(@NonNull Call<String> call, @NonNull final Type classOfT) {
        // Works the same way as toGenericRxObserver and lacks its @NonNull return annotation; a
        // list Type such as one from a TypeToken yields the parsed collection.
        return wrapRxRawCall(call).map(new Function<String, T>() {
            @Override
            public T apply(String s) throws Exception {
                //noinspection unchecked
                return (T) Restful.getInstance().getDefaultGson().fromJson(s, classOfT);
            }
        }).compose(RxSchedulers.applySchedulers());
    }
    
    @NonNull
    public static <T> Observable<T> wrapRxRawCall(@NonNull Call<T> call) {
        // The returned Observable has no schedulers applied; callers that use it directly must add
        // their own.
        return new CallObservable<>(call);
    }

    /**
     * Integer.valueOf is auto-unboxed, so "42" gives 42 while "abc", an empty string or a value
     * beyond int range throws NumberFormatException.
     */
    public static int toInt(@NonNull String id) {
        return Integer.valueOf(id);
    }
}
