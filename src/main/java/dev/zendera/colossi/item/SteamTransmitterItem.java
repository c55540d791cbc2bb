/*
 * Used on a block, it does nothing unless that block is a call station; on the server it asks
 * CallStation.call to start a call, shows the result to the player as an action-bar message, and
 * spends one item when the call started, unless the player is in creative mode.
 */
package dev.zendera.colossi.item;

import dev.zendera.colossi.ModBlocks;
import dev.zendera.colossi.station.CallStation;

import java.util.Locale;

import net.minecraft.class_1269;
import net.minecraft.class_1792;
import net.minecraft.class_1838;
import net.minecraft.class_1937;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_3222;

/** Put in a call station, it calls a steam centipede there ({@link CallStation#call}). */
public class SteamTransmitterItem extends class_1792 {

    public SteamTransmitterItem(class_1792.class_1793 properties) {
        super(properties);
    }

    @Override
    public class_1269 method_7884(class_1838 context) {
        class_1937 level = context.method_8045();
        class_2338 pos = context.method_8037();
        // Any other block gets the pass result, so the item does nothing there.
        if (!level.method_8320(pos).method_27852(ModBlocks.CALL_STATION.get())) return class_1269.field_5811;
        if (level instanceof class_3218 server && context.method_8036() instanceof class_3222 player) {
            CallStation.Result result = CallStation.call(server, player, pos);
            // The key is built from the result's enum name in lower case, e.g. STARTED gives
            // message.colossi.call_station.started; Locale.ROOT keeps that independent of the
            // system language.
            player.method_7353(class_2561.method_43471(
                    "message.colossi.call_station." + result.name().toLowerCase(Locale.ROOT)), true);
            // Only a call that went out uses the transmitter up.
            if (result == CallStation.Result.STARTED && !player.method_31549().field_7477) {
                context.method_8041().method_7934(1);
            }
        }
        // The client reports success without calling anything; only the server makes the call.
        return class_1269.method_29236(level.field_9236);
    }
}
