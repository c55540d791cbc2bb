package dev.zendera.colossi.species;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.List;

import net.minecraft.class_2338;
import net.minecraft.class_243;
import net.minecraft.class_2960;

/**
 * A lift on a colossus: the structure template of its carriage and where it is anchored, its dock, the cable end
 * points, its speed and how many seconds it waits.
 */
public record ColossusLift(class_2960 template, class_2338 anchor, class_243 dock, List<class_243> cableTop,
        List<class_243> cableBottom, double speed, int waitSeconds) {

    /**
     * Template and dock are required; cable lists default to empty, speed to 3 and the wait to 20.
     * A speed outside 0.1 to 16 or a wait outside 1 to 600 seconds fails decoding rather than
     * clamps.
     */
    public static final Codec<ColossusLift> CODEC = RecordCodecBuilder.create(i -> i.group(
                    class_2960.field_25139.fieldOf("template").forGetter(ColossusLift::template),
                    class_2338.field_25064.optionalFieldOf("anchor", class_2338.field_10980).forGetter(ColossusLift::anchor),
                    class_243.field_38277.fieldOf("dock").forGetter(ColossusLift::dock),
                    class_243.field_38277.listOf().optionalFieldOf("cable_top", List.of()).forGetter(ColossusLift::cableTop),
                    class_243.field_38277.listOf().optionalFieldOf("cable_bottom", List.of()).forGetter(ColossusLift::cableBottom),
                    Codec.doubleRange(0.1, 16).optionalFieldOf("speed", 3D).forGetter(ColossusLift::speed),
                    Codec.intRange(1, 600).optionalFieldOf("wait_seconds", 20).forGetter(ColossusLift::waitSeconds))
            .apply(i, ColossusLift::new));
}
