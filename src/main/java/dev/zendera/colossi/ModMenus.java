/*
 * Registers the mod's single menu type, for the digester, through a Registrar bound to the menu
 * registry. Calling init() loads the class so that this registration runs.
 */
package dev.zendera.colossi;

import dev.zendera.colossi.menu.DigesterMenu;
import dev.zendera.colossi.platform.Registrar;

import java.util.function.Supplier;

import net.minecraft.class_3917;
import net.minecraft.class_7701;
import net.minecraft.class_7924;

public final class ModMenus {
  public static final Registrar<class_3917<?>> TYPES = Registrar.create(class_7924.field_41207);

  /**
   * DigesterMenu::new serves as the menu factory, paired with the vanilla feature-flag set.
   */
  public static final Supplier<class_3917<DigesterMenu>> DIGESTER = TYPES.register("digester",
      () -> new class_3917<>(DigesterMenu::new, class_7701.field_40183));

  private ModMenus() {
  }

  public static void init() {
  }
}
