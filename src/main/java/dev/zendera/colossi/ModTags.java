package dev.zendera.colossi;

import net.minecraft.class_1792;
import net.minecraft.class_2960;
import net.minecraft.class_6862;
import net.minecraft.class_7924;

/** Item tags of the mod. */
public final class ModTags {
  /** Items accepted as offerings. */
  public static final class_6862<class_1792> OFFERINGS =
      class_6862.method_40092(class_7924.field_41197, class_2960.method_60655("colossi", "offerings"));

  /**
   * Holds only constants and is never instantiated. OFFERINGS is built from "colossi" and
   * "offerings".
   */
  private ModTags() {
  }
}
