// Stand-in for Minecraft's StringIdentifiable (intermediary class_3542): a value with a string id, and the enum codec by id.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;

import java.util.Arrays;
import java.util.function.Supplier;

public interface class_3542 {
    String method_15434();

    static <E extends Enum<E> & class_3542> Codec<E> method_28140(Supplier<E[]> values) {
        E[] all = values.get();
        return Codec.STRING.comapFlatMap(id -> Arrays.stream(all).filter(e -> e.method_15434().equals(id)).findFirst()
                        .map(DataResult::success).orElseGet(() -> DataResult.error(() -> "Unknown element name: " + id)),
                class_3542::method_15434);
    }
}
