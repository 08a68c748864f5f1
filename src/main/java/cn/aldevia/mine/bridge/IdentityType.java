/*
 * Pairs an identity document type code with its display name, and builds lists of such pairs from
 * type codes. The four int constants are the only codes the IdentityTypes annotation allows.
 * createDefaultIdentityTypes maps each code to its string resource and loads the text through
 * CommonUtil.getString.
 */
package cn.aldevia.mine.bridge;

import androidx.annotation.IntDef;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import cn.aldevia.base.utils.CommonUtil;
import cn.aldevia.mine.R;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

public class IdentityType {

    @IdentityTypes
    private int type;
    private String typeName;

    public static final int ID_CARD = 1; // 身份证
    public static final int PASSPORT = 2; // 护照
    public static final int MILITARY_OFFICER_CARD = 3; // 军官证
    public static final int HONG_KONG_AND_MACAU_PASS = 4; // 港澳通行证

    /**
     * With source retention, the annotation serves only lint checks on int arguments and fields,
     * and nothing enforces it at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef(value = {ID_CARD, PASSPORT, MILITARY_OFFICER_CARD, HONG_KONG_AND_MACAU_PASS})
    public @interface IdentityTypes {
    }

    public IdentityType(@NonNull String typeName, @IdentityTypes int userCertificateType) {
        this.typeName = typeName;
        this.type = userCertificateType;
    }

    public String getTypeName() {
        return typeName;
    }

    public int getType() {
        return type;
    }

    @Nullable
    public static List<IdentityType> createDefaultIdentityTypes(@IdentityTypes int... types) {
        // A null argument returns null rather than an empty list, while an empty array returns an
        // empty list.
        if (types != null) {
            List<IdentityType> identityTypes = new ArrayList<>(types.length);
            // Input order is kept: for example, {PASSPORT, ID_CARD} gives the passport entry first
            // and the ID card entry second.
            for (@IdentityTypes int type : types) {
                IdentityType value = null;
                int strRes = 0;
                switch (type) {
                    case IdentityType.ID_CARD:
                        strRes = R.string.identity_type_id_card;
                        break;

                    case IdentityType.PASSPORT:
                        strRes = R.string.identity_type_passport;
                        break;

                    case IdentityType.MILITARY_OFFICER_CARD:
                        strRes = R.string.identity_type_military_officer_card;
                        break;

                    case IdentityType.HONG_KONG_AND_MACAU_PASS:
                        strRes = R.string.identity_type_hong_kong_and_macau_pass;
                        break;
                }

                // strRes stays 0 for any code outside the four constants, so unknown codes are
                // skipped; input {1, 9, 2} gives a list of two. Duplicate codes are not filtered,
                // and each one adds another entry.
                if (strRes != 0) {
                    value = new IdentityType(CommonUtil.getString(strRes), type);
                    identityTypes.add(value);
                }
            }
            return identityTypes;
        }
        return null;
    }
}
