package cn.aldevia.smarthome_v2_android.ui.voice.contract;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.aldevia.smarthome_v2_android.ui.voice.model.VoicePlatform;

import java.util.List;

/**
 * Supplies the voice platform entries of the smart-home page and handles them.
 */
public interface IVoicePlatformProvider {

    /**
     * The entries to list; null or empty leaves the voice page without entries.
     */
    @Nullable
    List<VoicePlatform> createConfigItems();

    /**
     * Opens the page of a tapped entry.
     *
     * @return false when the entry is not supported, so the caller can say so
     */
    boolean handleConfigItem(@NonNull Context context, Fragment fragment, @NonNull VoicePlatform item);

    /**
     * Gets the result of a page opened by {@link #handleConfigItem}.
     *
     * @return true when the result was consumed
     */
    boolean handleOnContextResult(@NonNull Context context, Fragment fragment, int requestCode, int resultCode, Intent data);
}
