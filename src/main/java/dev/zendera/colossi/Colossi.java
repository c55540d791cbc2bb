package dev.zendera.colossi;

import com.mojang.logging.LogUtils;

import dev.zendera.colossi.deck.DeckPins;
import dev.ryanhcode.sable.platform.SableEventPlatform;

import org.slf4j.Logger;

/**
 * The shared Colossi code: the registrations and the common wiring that every loader runs.
 */
public final class Colossi {
    public static final String MODID = "colossi";
    public static final Logger LOG = LogUtils.getLogger();

  private Colossi() {}

  /** What every loader runs from its entry point — the registrations and common wiring. */
  public static void init() {
      // ModBlockEntities and ModCreativeTabs read ModBlocks and ModItems inside their factories,
      // so those two registries are set up earlier in this list.
      ModBlocks.init();
      ModBlockEntities.init();
      ModMenus.init();
      ModEntities.init();
      ModItems.init();
      ModCreativeTabs.init();
      ModSounds.init();
      ModParticles.init();
      // The deck pins run on every Sable physics tick.
      SableEventPlatform.INSTANCE.onPhysicsTick(DeckPins::prePhysicsTick);
  }
}
