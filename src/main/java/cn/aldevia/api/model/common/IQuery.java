/*
 * Marker type for query conditions. Each nested class wraps one value under a single Gson field
 * name, so serializing new Greater<>(5) yields {"$gt":5}. In is the only condition holding a list,
 * and it can grow after construction.
 */
package cn.aldevia.api.model.common;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Query condition of RequestQuery.query; each kind is sent as its Mongo-style operator.
 */
public interface IQuery {
    class Equal<T> implements IQuery {
        @SerializedName("$eq")
        public T value;

        public Equal(T value) {
            this.value = value;
        }
    }

    class Greater<T> implements IQuery {
        @SerializedName("$gt")
        public T value;

        public Greater(T value) {
            this.value = value;
        }
    }

    class GreaterAndEqual<T> implements IQuery {
        @SerializedName("$gte")
        public T value;

        public GreaterAndEqual(T value) {
            this.value = value;
        }
    }

    class Less<T> implements IQuery {
        @SerializedName("$lt")
        public T value;

        public Less(T value) {
            this.value = value;
        }
    }

    class LessAndEqual<T> implements IQuery {
        @SerializedName("$lte")
        public T value;

        public LessAndEqual(T value) {
            this.value = value;
        }
    }

    class Regex<T> implements IQuery {
        @SerializedName("$regex")
        public T value;

        public Regex(T value) {
            this.value = value;
        }
    }

    class Like<T> implements IQuery {
        @SerializedName("$like")
        public T value;

        public Like(T value) {
            this.value = value;
        }
    }

    class In<T> implements IQuery {
        @SerializedName("$in")
        public List<T> value;

        public In() {
            this.value = new ArrayList<>();
        }

        public In(List<T> values) {
            // Copies the given list so later changes to the caller's list don't reach this query;
            // null becomes an empty list.
            this.value = values == null ? new ArrayList<T>() : new ArrayList<>(values);
        }

        public In(T value) {
            // Runs the no-argument constructor first so the list exists before the add.
            this();
            this.value.add(value);
        }

        /**
         * Returns this so calls chain; new In<>(1).addValue(2) serializes as {"$in":[1,2]}.
         */
        public In<T> addValue(T value) {
            this.value.add(value);
            return this;
        }
    }
}
