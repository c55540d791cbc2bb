/*
 * Registers the mod's sound events through one Registrar, each created by the private sound helper
 * from a dotted name under the colossi namespace. The fields are Suppliers resolved with get().
 * Calling init() loads the class, so every helper call runs in field order.
 */
package dev.zendera.colossi;

import dev.zendera.colossi.platform.Registrar;

import java.util.function.Supplier;

import net.minecraft.class_2960;
import net.minecraft.class_3414;
import net.minecraft.class_7924;

public final class ModSounds {
  public static final Registrar<class_3414> SOUNDS = Registrar.create(class_7924.field_41225);

  public static final Supplier<class_3414> COLOSSUS_ROAR = sound("colossus.roar");
  public static final Supplier<class_3414> COLOSSUS_STEP = sound("colossus.step");
  public static final Supplier<class_3414> COLOSSUS_GROAN = sound("colossus.groan");

  public static final Supplier<class_3414> CONSOLE_OPEN = sound("console.open");
  public static final Supplier<class_3414> CONSOLE_CONFIRM = sound("console.confirm");
  public static final Supplier<class_3414> CONSOLE_DENY = sound("console.deny");

  public static final Supplier<class_3414> CRITTER_BIRD = sound("critter.bird");
  public static final Supplier<class_3414> CRITTER_SQUIRREL = sound("critter.squirrel");
  public static final Supplier<class_3414> CRITTER_FROG = sound("critter.frog");
  public static final Supplier<class_3414> CRITTER_GULL = sound("critter.gull");

  public static final Supplier<class_3414> WHALE_SONG = sound("whale.song");
  public static final Supplier<class_3414> WHALE_SPLASH = sound("whale.splash");
  public static final Supplier<class_3414> WHALE_BLOW = sound("whale.blow");
  public static final Supplier<class_3414> WHALE_BREACH = sound("whale.breach");
  public static final Supplier<class_3414> WHALE_ANCHOR = sound("whale.anchor");

  public static final Supplier<class_3414> AURELIA_HUM = sound("aurelia.hum");
  public static final Supplier<class_3414> AURELIA_CRACKLE = sound("aurelia.crackle");
  public static final Supplier<class_3414> AURELIA_SIGH = sound("aurelia.sigh");

  public static final Supplier<class_3414> WHISTLE = sound("whistle");

  /**
   * The field names say TRAIN, but the registered ids are scolopendra.chuff, scolopendra.hiss and
   * scolopendra.whistle, because the id comes from the string rather than the field name.
   */
  public static final Supplier<class_3414> TRAIN_CHUFF = sound("scolopendra.chuff");
  public static final Supplier<class_3414> TRAIN_HISS = sound("scolopendra.hiss");
  public static final Supplier<class_3414> TRAIN_WHISTLE = sound("scolopendra.whistle");

  /**
   * These are three numbered variants; for example, AURELIA_SONG_2 becomes colossi:aurelia.song2.
   */
  public static final Supplier<class_3414> AURELIA_SONG_1 = sound("aurelia.song1");
  public static final Supplier<class_3414> AURELIA_SONG_2 = sound("aurelia.song2");
  public static final Supplier<class_3414> AURELIA_SONG_3 = sound("aurelia.song3");

  private ModSounds() {
  }

  /**
   * The helper uses the same string twice, as the registry name and as the identifier path, so
   * "whale.song" yields the event colossi:whale.song. method_47908 builds the event from that
   * identifier alone, without a fixed range.
   */
  private static Supplier<class_3414> sound(String name) {
    return SOUNDS.register(name, () -> class_3414.method_47908(class_2960.method_60655("colossi", name)));
  }

  /**
   * The body is empty, but calling it initializes the class, which runs each sound(...)
   * registration above.
   */
  public static void init() {
  }
}
