// Stand-in for DataFixerUpper's DynamicOps: how a codec reads and builds one serialized format.
// Numbers are created from their boxed value (Integer, Double, ...), so a format can keep the kind.
package com.mojang.serialization;

import java.util.Map;
import java.util.stream.Stream;

public interface DynamicOps<T> {
    T empty();

    T createNumeric(Number value);

    T createString(String value);

    T createBoolean(boolean value);

    T createList(Stream<T> values);

    T createMap(Map<String, T> entries);

    DataResult<Number> getNumberValue(T input);

    DataResult<String> getStringValue(T input);

    DataResult<Boolean> getBooleanValue(T input);

    DataResult<Stream<T>> getStream(T input);

    /** The entries of a map value, in order; absent (null) entries are left out. */
    DataResult<Map<String, T>> getMapValues(T input);
}
