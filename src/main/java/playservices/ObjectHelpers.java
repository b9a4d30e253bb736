package playservices;

import androidx.annotation.Nullable;

import com.google.android.gms.common.internal.Preconditions;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Object helper methods similar to Guava's
 */
public final class ObjectHelpers {
    /**
     * Determine if two objects are equal.
     * <p>
     * This calls one objects {{@link Object#equals(Object)}} method with the other object.
     * <br>Also a shortcut version when the objects references are the same.
     */
    public static boolean equal(@Nullable Object one, @Nullable Object two) {
        // The reference check covers two nulls. Otherwise only one's equals decides, so an
        // asymmetric equals makes the result depend on argument order.
        return one == two || (one != null && one.equals(two));
    }
    /**
     * Used for implementing {{@link Object#hashCode()}}.
     */
    public static int hash(Object... objects) {
        // No arguments hash to 1. Equal arguments in the same order give equal hashes.
        return Arrays.hashCode(objects);
    }

    /**
     * Used to get a string representation of a given object.
     */
    public static ToStringHelper toStringHelper(Object object) {
        return new ToStringHelper(object);
    }
    /**
     * A helper to implementing {@link Object#toString()}.
     */
    public static final class ToStringHelper {
        private final Object object;
        private final List<String> values;

        private ToStringHelper(Object obj) {
            this.object = Preconditions.checkNotNull(obj);
            this.values = new ArrayList<String>();
        }
        /**
         * Adds a name/value pair to the formatted output.
         */
        public final ToStringHelper add(String name, @Nullable Object value) {
            // The value is turned into text when added, so later changes to it do not show. A null
            // value prints as "null", and a null name throws.
            values.add(Preconditions.checkNotNull(name) + "=" + value);
            return this;
        }

        @Override
        public final String toString() {
            // Output looks like Point{x=1, y=2}. Separators go only between entries, so no entries
            // give Point{}.
            StringBuilder builder = new StringBuilder(100)
                    .append(object.getClass().getSimpleName())
                    .append('{');
            for (int i = 0, size = values.size(); i < size; i++) {
                builder.append(values.get(i));
                if (i < size - 1) {
                    builder.append(", ");
                }
            }
            return builder.append('}').toString();
        }
    }
}
