/*
 * Contract for a supplier of typed configuration items. It may return no list, handles one chosen
 * item with a context and optional fragment, and receives activity results.
 */
package cn.aldevia.base.provider;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import java.util.List;

public interface IConfigProvider<T> {

    @Nullable
    List<T> createConfigItems();

    boolean handleConfigItem(@NonNull Context context, @Nullable Fragment fragment, @NonNull T item);


    boolean handleOnContextResult(@NonNull Context context, Fragment fragment, int requestCode, int resultCode, Intent data);
}
