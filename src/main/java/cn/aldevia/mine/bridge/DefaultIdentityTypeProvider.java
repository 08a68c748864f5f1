/*
 * Supplies the identity document types offered to the user and checks identity numbers against
 * them. By default the list holds the ID card, passport, military officer card and Hong Kong and
 * Macau pass, in that order. The varargs constructor can narrow or reorder that list. Both handler
 * methods return false and act on nothing.
 */
package cn.aldevia.mine.bridge;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import cn.aldevia.base.utils.IdcardUtils;
import cn.aldevia.base.utils.InputVerifyUtil;

import java.util.List;

public class DefaultIdentityTypeProvider implements IIdentityTypeProvider {
    private int[] defaultTypes;

    public DefaultIdentityTypeProvider() {
        this(IdentityType.ID_CARD, IdentityType.PASSPORT, IdentityType.MILITARY_OFFICER_CARD, IdentityType.HONG_KONG_AND_MACAU_PASS);
    }

    public DefaultIdentityTypeProvider(int... defaultTypes) {
        this.defaultTypes = defaultTypes;
    }

    @Nullable
    @Override
    public List<IdentityType> createConfigItems() {
        // A null array, which the varargs constructor accepts, yields null instead of an empty
        // list.
        return this.defaultTypes != null ? IdentityType.createDefaultIdentityTypes(this.defaultTypes) : null;
    }

    @Override
    public boolean handleConfigItem(@NonNull Context context, @Nullable Fragment fragment, @NonNull IdentityType item) {
        return false;
    }

    @Override
    public boolean handleOnContextResult(@NonNull Context context, Fragment fragment, int requestCode, int resultCode, Intent data) {
        return false;
    }

    @Override
    public boolean isValidIdentityId(int identityType, String id) {
        // Codes outside the four constants fall through the switch and are reported invalid. ID
        // card numbers get the full ID card check, and the other three types share
        // InputVerifyUtil.matchesValidateNumberWord.
        boolean valid = false;
        switch (identityType) {
            case IdentityType.ID_CARD:
                valid = IdcardUtils.getInstance().isValidatedAllIdcard(id);
                break;

            case IdentityType.PASSPORT:
            case IdentityType.MILITARY_OFFICER_CARD:
            case IdentityType.HONG_KONG_AND_MACAU_PASS:
                valid = InputVerifyUtil.matchesValidateNumberWord(id);
                break;
        }
        return valid;
    }
}
