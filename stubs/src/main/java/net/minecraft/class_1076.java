// Stand-in for Minecraft's LanguageManager (intermediary class_1076): the selected language code (en_us, the one shipped).
package net.minecraft;

public class class_1076 {
    public String language = "en_us";

    public String method_4669() {
        return language;
    }
}
