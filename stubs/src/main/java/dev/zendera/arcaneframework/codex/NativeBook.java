// Stand-in for the Arcane Framework's NativeBook: a mod's book in the shared codex hub (id, title,
// description, icon and the action that opens it).
package dev.zendera.arcaneframework.codex;

import java.util.function.Supplier;

import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;

public record NativeBook(class_2960 id, class_2561 title, class_2561 description, Supplier<class_1799> icon,
                         Supplier<BookOpenResult> opener) {
    public static Builder builder(class_2960 id) {
        return new Builder(id);
    }

    public BookOpenResult open() {
        return opener.get();
    }

    public static final class Builder {
        private final class_2960 id;
        private class_2561 title, description;
        private Supplier<class_1799> icon = () -> class_1799.field_8037;
        private Supplier<BookOpenResult> opener;

        private Builder(class_2960 id) {
            this.id = id;
        }

        public Builder title(class_2561 title) {
            this.title = title;
            return this;
        }

        public Builder description(class_2561 description) {
            this.description = description;
            return this;
        }

        public Builder icon(Supplier<class_1799> icon) {
            this.icon = icon;
            return this;
        }

        public Builder opener(Supplier<BookOpenResult> opener) {
            this.opener = opener;
            return this;
        }

        public NativeBook build() {
            if (title == null || opener == null) throw new IllegalStateException("Native book " + id + " needs a title and an opener");
            return new NativeBook(id, title, description, icon, opener);
        }
    }
}
