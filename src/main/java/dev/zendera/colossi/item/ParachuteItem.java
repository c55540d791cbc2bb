/*
 * An item whose use action opens a parachute on the server through ParachuteHandler.deploy, and
 * which only accepts one specific item as repair material.
 */
package dev.zendera.colossi.item;

import dev.zendera.colossi.ColossiConfig;
import dev.zendera.colossi.motion.ParachuteMath;

import net.minecraft.class_1268;
import net.minecraft.class_1271;
import net.minecraft.class_1657;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1937;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

public class ParachuteItem extends class_1792 {

    public ParachuteItem(class_1792.class_1793 properties) {
        super(properties);
    }

    @Override
    public class_1271<class_1799> method_7836(class_1937 level, class_1657 player, class_1268 hand) {
        class_1799 stack = player.method_5998(hand);
        // Deploying happens only on the server side and for a server player, so the client's use
        // call returns without touching ParachuteHandler's shared set.
        if (level.field_9236 || !(player instanceof class_3222 sp)) {
            return class_1271.method_22427(stack);
        }
        if (!ColossiConfig.PARACHUTE_ENABLED.get()) {
            // With parachutes disabled, a different result kind is returned than in the other
            // early exits.
            return class_1271.method_22430(stack);
        }
        // A second use while the parachute is open does nothing; closing is left to
        // ParachuteHandler.tick.
        if (ParachuteHandler.isOpen(sp.method_5667())) {
            return class_1271.method_22427(stack);
        }
        if (ParachuteMath.canDeploy(sp.method_24828(), sp.method_5799(),
                sp.method_31549().field_7479, sp.method_18798().field_1351)) {
            ParachuteHandler.deploy(sp);
        } else {
            // When ParachuteMath.canDeploy refuses, the player gets the message key
            // "message.colossi.parachute.air" instead of a deploy.
            sp.method_7353(class_2561.method_43471("message.colossi.parachute.air"), true);
        }
        return class_1271.method_22427(stack);
    }

    @Override
    public boolean method_7878(class_1799 stack, class_1799 repair) {
        return repair.method_31574(class_1802.field_8276);
    }
}
