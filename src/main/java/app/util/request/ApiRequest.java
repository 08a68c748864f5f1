/*
 * Describes a call as an int type plus a map of string params. It is Parcelable so it can travel
 * inside an Intent, and it has value-based equals and hashCode so it can serve as a map key. The
 * builder-style put methods fill params. The Parcel constructor reads back exactly what
 * writeToParcel writes.
 */
package app.util.request;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;
import java.util.Map;

/**
 * 请求对象: 请求类型 + 字符串参数, 由 RemoteRequestManager 交给 MyRequestService 执行.
 * The type decides the operation (MyRequestService.getOperationForType); two requests with the
 * same type and the same params are equal, which is what pendingRequests.contains/remove rely on.
 */
public class ApiRequest implements Parcelable {

    public int type;

    public HashMap<String, String> params = new HashMap<>();

    public ApiRequest(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * getFlag, getRequestId and getRequestCode all return type. Two requests of the same type but
     * with different params therefore share one id, even though they are not equal.
     */
    public int getFlag() {
        return getType();
    }

    public int getRequestId() {
        return getType();
    }

    public int getRequestCode() {
        return getType();
    }

    /**
     * Returns this so calls can be chained; a repeated key overwrites the earlier value. putParam
     * and addParam behave the same.
     */
    public ApiRequest put(String key, String value) {
        params.put(key, value);
        return this;
    }

    public ApiRequest putParam(String key, String value) {
        return put(key, value);
    }

    public ApiRequest addParam(String key, String value) {
        return put(key, value);
    }

    public String getParam(String key) {
        return params.get(key);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof ApiRequest)) {
            return false;
        }
        ApiRequest other = (ApiRequest) o;
        // HashMap.equals compares entries and ignores insertion order, so requests built with put
        // calls in any order are equal.
        return type == other.type && params.equals(other.params);
    }

    @Override
    public int hashCode() {
        // Consistent with equals. An empty HashMap hashes to 0, so type 3 with no params gives
        // 31*3+0 = 93.
        return 31 * type + params.hashCode();
    }

    @Override
    public String toString() {
        return "ApiRequest{type=" + type + ", params=" + params + '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Layout: type, entry count, then key and value for each entry. Parcel strings may be
        // null, so null keys or values survive the round trip.
        dest.writeInt(type);
        dest.writeInt(params.size());
        for (Map.Entry<String, String> entry : params.entrySet()) {
            dest.writeString(entry.getKey());
            dest.writeString(entry.getValue());
        }
    }

    /**
     * Entries go back into a map, so HashMap iteration order on the writing side does not matter.
     */
    public ApiRequest(Parcel in) {
        type = in.readInt();
        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            params.put(key, in.readString());
        }
    }

    /**
     * Parcelable needs a public static CREATOR to rebuild the object from a Parcel.
     */
    public static final Creator<ApiRequest> CREATOR = new Creator<ApiRequest>() {
        @Override
        public ApiRequest createFromParcel(Parcel source) {
            return new ApiRequest(source);
        }

        @Override
        public ApiRequest[] newArray(int size) {
            return new ApiRequest[size];
        }
    };
}
