// Stand-in for Minecraft's TextRenderer (intermediary class_327): measures text in a fixed 6-pixel-per-character font, 9 pixels high.
package net.minecraft;

public class class_327 {
    /** Wraps the text into lines no wider than the width, breaking at spaces. */
    public java.util.List<class_5481> method_1728(class_2561 text, int width) {
        java.util.List<class_5481> lines = new java.util.ArrayList<>();
        for (String para : text.getString().split("\n", -1)) {
            StringBuilder line = new StringBuilder();
            for (String word : para.split(" ")) {
                if (line.length() > 0 && method_1727(line + " " + word) > width) {
                    lines.add(new class_5481(line.toString()));
                    line.setLength(0);
                }
                if (line.length() > 0) line.append(' ');
                line.append(word);
            }
            lines.add(new class_5481(line.toString()));
        }
        return lines;
    }

    public final int field_2000 = 9; // font height

    public int method_1727(String text) {
        return text.length() * 6;
    }

    public int method_27525(class_2561 text) {
        return method_1727(text.getString());
    }

    /** The longest prefix that fits in the width. */
    public String method_27523(String text, int width) {
        return text.substring(0, Math.min(text.length(), Math.max(0, width) / 6));
    }
}
