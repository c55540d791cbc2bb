// Stand-in for Minecraft's DamageType (intermediary class_8110): a damage type's message id and exhaustion, as in its data file.
package net.minecraft;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

public record class_8110(String comp_1242, double comp_1243) {
    public static final Codec<class_8110> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.STRING.fieldOf("message_id").forGetter(class_8110::comp_1242),
            Codec.DOUBLE.fieldOf("exhaustion").forGetter(class_8110::comp_1243)
    ).apply(i, class_8110::new));
}
