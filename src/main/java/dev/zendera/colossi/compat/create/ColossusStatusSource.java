/*
 * Supplies the text a Create display link shows for a colossus. provideText asks ConsoleSet for
 * the colossus tied to the link's source position, reads its dials and state word, and has
 * StatusLines turn them into one text component per line. Create refreshes it passively every 20
 * ticks without resetting.
 */
package dev.zendera.colossi.compat.create;

import com.simibubi.create.api.behaviour.display.DisplaySource;
import com.simibubi.create.content.redstone.displayLink.DisplayLinkContext;
import com.simibubi.create.content.redstone.displayLink.target.DisplayTargetStats;

import dev.zendera.colossi.console.ConsoleSet;
import dev.zendera.colossi.console.StatusLines;
import dev.zendera.colossi.entity.ColossusEntity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_3218;
import net.minecraft.class_5250;

/**
 * Pushes a colossus's condition onto a Create display link. Read only, it never commands anything.
 *
 * <p>The colossus shown is the one belonging to the link's source position.
 */
public class ColossusStatusSource extends DisplaySource {

	@Override
	public List<class_5250> provideText(DisplayLinkContext context, DisplayTargetStats stats) {
		// Any level that is not a class_3218 returns EMPTY, so no colossus lookup happens there.
		if (!(context.level() instanceof class_3218 level)) {
			return EMPTY;
		}
		ColossusEntity c = ConsoleSet.colossusAt(level, context.getSourcePos());
		// A missing colossus, or one with no species, shows the single placeholder line instead of
		// dials.
		if (c == null || c.species() == null) {
			return List.of(class_2561.method_43470("No colossus"));
		}
		ConsoleSet.Dials d = ConsoleSet.dialsOf(c);
		// An empty owner-given name falls back to the entity's own display name.
		String name = c.ownership().name().isEmpty() ? c.method_5476().getString() : c.ownership().name();
		List<class_5250> out = new ArrayList<>();
		for (String line : StatusLines.lines(name, d.speed(), d.top(), d.yaw(), d.kind(), d.third(), ConsoleSet.stateWord(c))) {
			out.add(class_2561.method_43470(line));
		}
		return out;
	}

	@Override
	public int getPassiveRefreshTicks() {
		return 20;
	}

	@Override
	public boolean shouldPassiveReset() {
		return false;
	}
}
