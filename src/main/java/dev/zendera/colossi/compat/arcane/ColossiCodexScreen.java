/*
 * Shows an in-game guide as a two-column codex: a searchable list of chapters and colossi on the
 * left, and the selected entry's text, stats and portrait on the right. The guide JSON is loaded
 * once, and a set of read entry ids is kept in a JSON file in the config directory; both are
 * cached in static fields and shared by every instance, along with the last selected id. The
 * layout method computes every rectangle that the click, scroll, key and render code later uses.
 * Any change of query or selection goes through refresh, which rebuilds the rows, repairs the
 * selection, marks it read and remembers it. Drawing happens in two stages: the background stage
 * draws the window and wells, and the UI stage fills in the title, list, sliding pane, footer
 * progress and tabs.
 */
package dev.zendera.colossi.compat.arcane;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import dev.zendera.arcaneframework.codex.CodexHub;
import dev.zendera.arcaneframework.codex.client.CodexBaseScreen;
import dev.zendera.arcaneframework.codex.client.CodexClientConfig;
import dev.zendera.arcaneframework.codex.client.CodexTheme;
import dev.zendera.arcaneframework.codex.client.EffectsQuality;
import dev.zendera.arcaneframework.codex.client.GuiThemes;
import dev.zendera.arcaneframework.codex.client.Rect;
import dev.zendera.arcaneframework.codex.client.ui.Clip;
import dev.zendera.arcaneframework.codex.client.ui.CodexFrame;
import dev.zendera.arcaneframework.codex.client.ui.CodexFx;
import dev.zendera.arcaneframework.codex.client.ui.CodexTabs;
import dev.zendera.arcaneframework.codex.client.ui.Glyph;
import dev.zendera.colossi.Colossi;
import dev.zendera.colossi.guide.GuideData;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import net.minecraft.class_156;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_437;
import net.minecraft.class_1109;
import net.minecraft.class_7923;
import net.minecraft.class_2561;
import net.minecraft.class_5250;
import net.minecraft.class_2583;
import net.minecraft.class_2960;
import net.minecraft.class_3417;
import net.minecraft.class_5481;
import net.minecraft.class_3532;
import net.minecraft.class_1799;
import net.neoforged.fml.loading.FMLPaths;

import org.jetbrains.annotations.Nullable;

/**
 * The Colossi Codex screen.  The window, its effects and the animated background are drawn by the
 * codex engine with its shared {@link CodexClientConfig}; this screen owns the guide content, the
 * reading log and the search.
 */
public class ColossiCodexScreen extends CodexBaseScreen {

    /**
     * The title is vertically centred within this height, and the search field sits 4 px below its
     * top.
     */
    private static final int HEADER_H = 22;
    private static final int FOOTER_H = 13;
    /**
     * Margin around the body area, and the left inset for list headings and footer content.
     */
    private static final int PAD = 6;
    /**
     * Height of every list row; hit-testing, culling, scroll bounds and the scrollbar all divide
     * or multiply by it, so they stay consistent only while rows are uniform.
     */
    private static final int ROW_H = 14;

    // The Colossi palette, woven over the engine theme's structure.
    private final CodexTheme T;
    /**
     * Fixed ARGB colours used both to build the theme in moss() and directly when drawing chips,
     * dots, labels and outlines.
     */
    private static final int MOSS = 0xFF8FD8B8;
    private static final int MOSS_LIGHT = 0xFFC6F5DE;
    private static final int MOSS_DARK = 0xFF2A6A50;
    private static final int SPROUT = 0xFF9BE86A;

    /**
     * Copied from the moss theme in the constructor, so they stay fixed for the lifetime of the
     * screen even if the engine theme changes.
     */
    private final int TEXT;
    private final int DIM;
    private final int GOLD;

    /**
     * Passed back to the client when the screen closes; may be null.
     */
    @Nullable private final class_437 parent;

    /**
     * Static cache shared by all screens; filled lazily by data() and never reloaded afterwards.
     */
    private static GuideData data;
    /**
     * Null until read() first runs, then the in-memory copy of the reading log.
     */
    private static Set<String> read;
    /**
     * Survives between screens so a new codex opens at the entry last viewed; refresh falls back
     * to the first entry if this id is not in the rows.
     */
    private static String lastId = "intro";

    private String selectedId = lastId;
    /**
     * Pixel offset of the list, kept between 0 and the list content height minus the visible
     * height.
     */
    private int listScroll;
    private int paneScroll;
    /**
     * Measured by renderPane on every frame and read by the pane scroll clamp, so it is 0 until
     * the first render.
     */
    private int contentHeight;
    /**
     * Always trimmed and lower-cased by the search listener; empty means every entry matches.
     */
    private String query = "";

    private final CodexFx fx;

    /**
     * All of these rectangles stay null until the layout method runs; clicks, scrolling and
     * rendering assume they are set.
     */
    private Rect frame;
    private Rect inner;
    private Rect headerR;
    private Rect footerR;
    private Rect listR;
    private Rect paneR;
    private Rect searchR;
    private class_342 searchBox;
    private CodexTabs tabs;

    /**
     * Heading rows carry an empty id and icon and cannot be selected; entry rows use the guide id.
     */
    private record Row(String id, boolean heading, boolean colossus, String title, String icon) {}

    /**
     * Flattened visible list; row i is drawn at listTop() - listScroll + i * ROW_H.
     */
    private List<Row> rows = List.of();

    public ColossiCodexScreen(@Nullable class_437 parent) {
        super(class_2561.method_43471("item.colossi.colossi_codex"));
        // The theme is read once here, so a theme switch only shows after the screen is reopened.
        T = moss(GuiThemes.current());
        TEXT = T.text();
        DIM = T.muted();
        GOLD = T.title();
        this.fx = new CodexFx(T);
        this.parent = parent;
    }

    /** Opens directly at an entry. */
    public void showEntry(String id) {
        // Also sets the static lastId so later screens reopen here. If the current query hides
        // this entry, refresh moves the selection to the first visible entry instead.
        lastId = id;
        selectedId = id;
        paneScroll = 0;
        refresh();
    }

    /** The engine theme with the guide's own moss palette laid in. */
    static CodexTheme moss(CodexTheme t) {
        // Most colour slots come from the moss palette, while a few (spine shadow, slot outline,
        // error, teal dark, wine tones, ghost gradient) are kept from the given theme; the
        // arguments are positional, so their order must match CodexTheme's constructor exactly.
        return new CodexTheme(
                MOSS, MOSS_DARK, 0xFF12271E,
                t.spineShadow(),
                MOSS_LIGHT, 0xFFE4F0E8, 0xFF9AB8A8, MOSS_DARK, SPROUT, MOSS_LIGHT,
                0x558FD8B8, 0x338FD8B8, 0xFF0F2A20, SPROUT,
                0xFF0A1812, MOSS, 0xFF0A1812,
                t.slotOut(), MOSS_DARK, 0xFF0A1812, MOSS_DARK, SPROUT,
                t.error(),
                0xFF08130E, 0xFF08130E, 0xFF1F3A2C,
                0xFF12271E, MOSS_DARK, t.tealDark(),
                t.wine(), t.wineLight(), 0xFF648474,
                MOSS, 0xFF3F9A78,
                t.ghostTop(), t.ghostBottom());
    }

    private static GuideData data() {
        // Loaded lazily on first use. Any failure, including a missing resource (orElseThrow
        // raises a RuntimeException), is logged and replaced with an empty guide, so the screen
        // still opens and lists nothing.
        if (data == null) {
            try (Reader r = class_310.method_1551().method_1478()
                    .method_14486(class_2960.method_60655("colossi", "guide/guide.json")).orElseThrow().method_43039()) {
                data = GuideData.parse(JsonParser.parseReader(r).getAsJsonObject());
            } catch (IOException | RuntimeException e) {
                Colossi.LOG.warn("The Colossi Codex could not read its guide: {}", e.toString());
                // An empty chapters and colossi pair keeps every later stream and loop valid
                // without null checks.
                data = GuideData.parse(JsonParser.parseString("{\"chapters\":[],\"colossi\":[]}")
                        .getAsJsonObject());
            }
        }
        return data;
    }

    // ---- reading log (a plain file in the config directory) -------------------------------

    private static Path readFile() {
        // Resolved on every call, so the location always follows the current config directory.
        return FMLPaths.CONFIGDIR.get().resolve("colossi-codex-read.json");
    }

    private static Set<String> read() {
        // A missing file leaves an empty set. A malformed file is logged, and any ids added before
        // the failure are kept.
        if (read == null) {
            read = new HashSet<>();
            try {
                if (Files.isRegularFile(readFile())) {
                    // The file must be a JSON array of strings; a non-string element throws and
                    // ends the load early.
                    for (JsonElement e : new Gson().fromJson(Files.readString(readFile()), JsonArray.class)) {
                        read.add(e.getAsString());
                    }
                }
            } catch (IOException | RuntimeException e) {
                Colossi.LOG.warn("The Colossi Codex could not read its reading log: {}", e.toString());
            }
        }
        return read;
    }

    /**
     * Rewrites the whole set each time. It is called when an id is first marked read and again on
     * close.
     */
    private static void saveRead() {
        try {
            JsonArray a = new JsonArray();
            for (String id : read()) {
                a.add(id);
            }
            Files.writeString(readFile(), new Gson().toJson(a));
        } catch (IOException e) {
            Colossi.LOG.warn("The Colossi Codex could not save its reading log: {}", e.toString());
        }
    }

    /**
     * The current language code; every localized guide text is picked with in(l).
     */
    private static String lang() {
        return class_310.method_1551().method_1526().method_4669();
    }

    /**
     * An unparsable id or an id not in the registry yields the empty stack, which most callers
     * check before drawing.
     */
    private static class_1799 stack(String id) {
        class_2960 rl = class_2960.method_12829(id);
        return rl != null && class_7923.field_41178.method_10250(rl)
                ? new class_1799(class_7923.field_41178.method_10223(rl)) : class_1799.field_8037;
    }

    /**
     * Rebuilds rows from scratch. Chapters match on title and text, and colossi match on title,
     * text and how-to text. A group heading is added only when its group has at least one match;
     * for example, a query matching two colossi and no chapters gives three rows, a colossi
     * heading followed by the two entries.
     */
    private void refresh() {
        String l = lang();
        List<Row> out = new ArrayList<>();
        List<Row> chapters = new ArrayList<>();
        List<Row> colossi = new ArrayList<>();
        for (GuideData.Chapter c : data().chapters()) {
            if (matches(c.title().in(l), c.text().in(l))) {
                chapters.add(new Row(c.id(), false, false, c.title().in(l), c.icon()));
            }
        }
        for (GuideData.Colossus c : data().colossi()) {
            if (matches(c.title().in(l), c.text().in(l) + " " + c.how().in(l))) {
                colossi.add(new Row(c.id(), false, true, c.title().in(l), c.icon()));
            }
        }
        if (!chapters.isEmpty()) {
            out.add(new Row("", true, false, class_2561.method_43471("colossi.codex.group.general").getString(), ""));
            out.addAll(chapters);
        }
        if (!colossi.isEmpty()) {
            out.add(new Row("", true, false, class_2561.method_43471("colossi.codex.group.colossi").getString(), ""));
            out.addAll(colossi);
        }
        rows = out;
        // If the selection was filtered out, the first non-heading row is chosen. When the search
        // finds nothing, selectedId is left alone so clearing the search restores it.
        if (rows.stream().noneMatch(r -> r.id().equals(selectedId)) && !rows.isEmpty()) {
            selectedId = rows.stream().filter(r -> !r.heading()).findFirst().map(Row::id).orElse(selectedId);
        }
        // An entry is marked read only while it is visible. Set.add returns true only for a new
        // id, so the file is written only on a first visit.
        if (!rows.isEmpty() && rows.stream().anyMatch(r -> r.id().equals(selectedId))) {
            if (read().add(selectedId)) {
                saveRead();
            }
        }
        lastId = selectedId;
    }

    /**
     * The query is already lower-case, so lower-casing both texts with Locale.ROOT gives a
     * case-insensitive substring match.
     */
    private boolean matches(String title, String body) {
        return query.isEmpty()
                || title.toLowerCase(Locale.ROOT).contains(query)
                || body.toLowerCase(Locale.ROOT).contains(query);
    }

    /**
     * Counts every entry regardless of the search, so footer progress does not change while
     * filtering.
     */
    private int total() {
        return data().chapters().size() + data().colossi().size();
    }

    /**
     * Counts only ids present in the current guide, so stale ids left in the log by removed
     * entries do not inflate progress.
     */
    private int readCount() {
        int n = 0;
        for (GuideData.Chapter c : data().chapters()) {
            if (read().contains(c.id())) {
                n++;
            }
        }
        for (GuideData.Colossus c : data().colossi()) {
            if (read().contains(c.id())) {
                n++;
            }
        }
        return n;
    }

    @Override
    protected void method_25426() {
        // The frame is at most 430 by 270 and at least 40 by 40. It is centred in the width minus
        // 24, which leaves 24 px spare on the right. For example, a 480-wide screen gives fw = 430
        // and x = (480 - 24 - 430) / 2 = 13.
        int fw = Math.max(40, Math.min(field_22789 - 24 - 8, 430));
        int fh = Math.max(40, Math.min(field_22790 - 12, 270));
        int x = Math.max(0, (field_22789 - 24 - fw) / 2);
        frame = new Rect(x, (field_22790 - fh) / 2, fw, fh);
        inner = CodexFrame.content(frame);

        headerR = new Rect(inner.x(), inner.y(), inner.w(), HEADER_H);
        footerR = new Rect(inner.x(), inner.bottom() - FOOTER_H, inner.w(), FOOTER_H);

        // The body fills the space between header and footer with PAD on every side, with a floor
        // of 1 px so tiny windows do not produce negative sizes.
        Rect body = new Rect(inner.x() + PAD, headerR.bottom() + PAD, Math.max(1, inner.w() - PAD * 2),
                Math.max(1, footerR.y() - PAD - headerR.bottom() - PAD));
        // The list takes 34 % of the body, clamped to 96..150 px; a 400 px body gives 136. The
        // pane gets the rest after a 4 px gap.
        int listW = class_3532.method_15340(body.w() * 34 / 100, 96, 150);
        listR = new Rect(body.x(), body.y(), listW, body.h());
        paneR = new Rect(listR.right() + 4, body.y(), Math.max(1, body.right() - listR.right() - 4), body.h());

        // The search well is 32 % of the header width, clamped to 40..110 px, and is right-aligned
        // inside the header.
        int searchW = Math.max(40, Math.min(110, headerR.w() * 32 / 100));
        searchR = new Rect(headerR.right() - PAD - searchW, headerR.y() + 4, searchW, 13);
        // The text field sits 3 px inside the well and is centred vertically with a height of 10.
        searchBox = new class_342(field_22793, searchR.x() + 3, searchR.y() + (searchR.h() - 8) / 2, searchR.w() - 6, 10,
                class_2561.method_43471("colossi.codex.search"));
        searchBox.method_1858(false);
        searchBox.method_47404(class_2561.method_43471("colossi.codex.search"));
        searchBox.method_1880(32);
        // Restoring the query lets a re-layout, for example after a resize, keep the search text
        // and the filtered rows.
        searchBox.method_1852(query);
        // Both scroll offsets reset because old offsets can exceed the new, shorter content.
        // refresh then re-filters and may move the selection.
        searchBox.method_1863(v -> {
            query = v.trim().toLowerCase(Locale.ROOT);
            paneScroll = 0;
            listScroll = 0;
            refresh();
        });
        method_37063(searchBox);

        // Tab 0, this codex, starts selected; the callback hands control to CodexHub.openHub.
        tabs = new CodexTabs(List.of(
                new CodexTabs.Tab(Glyph.BOOK_OPEN, class_2561.method_43471("item.colossi.colossi_codex")),
                new CodexTabs.Tab(Glyph.BOOKS, class_2561.method_43471("colossi.codex.tab.hub"))),
                0, i -> CodexHub.openHub());
        tabs.layout(frame);

        // Run last so the rows reflect the restored query and the remembered selection.
        refresh();
    }

    /** Plays a page-turn sound when the screen opens. */
    @Override
    public void method_49589() {
        super.method_49589();
        sound(0.85f);
    }

    /**
     * Page-turn sound; pitch 0.85 on opening and 1.3 when a row is picked.
     */
    private static void sound(float pitch) {
        class_310.method_1551().method_1483().method_4873(
                class_1109.method_4758(class_3417.field_17481, pitch));
    }

    /**
     * The list viewport is inset 3 px at top and bottom; clipping, hit-testing and scroll limits
     * all use listTop and listHeight.
     */
    private int listTop() {
        return listR.y() + 3;
    }

    private int listHeight() {
        return listR.h() - 6;
    }

    @Override
    protected boolean uiMouseClicked(double mx, double my, int button) {
        // Tabs get the first chance, then the base screen, and only then a left click inside the
        // list.
        if (tabs.mouseClicked(mx, my, button)) {
            return true;
        }
        if (super.uiMouseClicked(mx, my, button)) {
            return true;
        }
        if (button != 0 || !listR.contains(mx, my)) {
            return false;
        }
        // Converts the click to a row index; a click 30 px below the list top with listScroll 0
        // gives 30 / 14 = 2, the third row.
        int idx = (int) ((my - listTop() + listScroll) / ROW_H);
        // Clicks below the last row or on a heading are not consumed.
        if (idx < 0 || idx >= rows.size() || rows.get(idx).heading()) {
            return false;
        }
        // Clicking the row that is already selected still consumes the click but replays nothing.
        if (!rows.get(idx).id().equals(selectedId)) {
            selectedId = rows.get(idx).id();
            paneScroll = 0;
            sound(1.3f);
            fx.burst((int) mx, (int) my);
            refresh();
        }
        return true;
    }

    @Override
    protected boolean uiMouseScrolled(double mx, double my, double dx, double dy) {
        // Each wheel notch moves two rows. The maximum is content minus viewport: 20 rows of 14 px
        // (280) in a 200 px viewport allow at most 80.
        if (listR.contains(mx, my)) {
            listScroll = class_3532.method_15340(listScroll - (int) (dy * ROW_H * 2), 0,
                    Math.max(0, rows.size() * ROW_H - listHeight()));
        } else {
            // Anywhere outside the list scrolls the pane 18 px per notch, bounded by the height
            // measured in the last render minus the visible pane height.
            paneScroll = class_3532.method_15340(paneScroll - (int) (dy * 18), 0, Math.max(0, contentHeight - (paneR.h() - 12)));
        }
        return true;
    }

    @Override
    public boolean method_25404(int key, int scan, int mods) {
        if (super.method_25404(key, scan, mods)) {
            return true;
        }
        // Up and down move through the entries while the search field is not focused.
        if (!searchBox.method_25370() && !rows.isEmpty()) {
            // One key code steps forward, another backward, and any other key leaves step at 0.
            int step = key == 264 ? 1 : key == 265 ? -1 : 0;
            if (step != 0) {
                // Defaults to index 0 when the selection is not among the rows.
                int at = 0;
                for (int i = 0; i < rows.size(); i++) {
                    if (rows.get(i).id().equals(selectedId)) {
                        at = i;
                    }
                }
                // Walks in the step direction, skipping headings, and stops at either end without
                // wrapping; the key is consumed even when nothing changes.
                for (int i = at + step; i >= 0 && i < rows.size(); i += step) {
                    if (!rows.get(i).heading()) {
                        selectedId = rows.get(i).id();
                        paneScroll = 0;
                        refresh();
                        break;
                    }
                }
                return true;
            }
            // Other keys fall through, so the screen never consumes them.
            return false;
        }
        return false;
    }

    // ---- rendering: the engine draws the window, this screen fills the rows ---------------

    @Override
    public void method_25420(class_332 g, int mx, int my, float partial) {
        // The effects area extends 8 px beyond the frame on every side.
        fx.tick(new Rect(frame.x() - 8, frame.y() - 8, frame.w() + 16, frame.h() + 16));
        method_52752(g);
        fx.drawBackground(g);
        // The window and its three wells are drawn in this background stage, so everything in
        // uiRender lies on top of them.
        CodexFrame.window(g, frame, T, fx.panelAlpha());
        CodexFrame.header(g, headerR, T);
        CodexFrame.footer(g, footerR, T);
        CodexFrame.inset(g, listR, T, fx.wellAlpha());
        CodexFrame.inset(g, paneR, T, fx.wellAlpha());
        CodexFrame.inset(g, searchR, T, fx.wellAlpha());
    }

    /** The entry last drawn open, and when its page started turning. */
    private String turnKey = "";
    /**
     * System time at which the current selection was first drawn; turnKey is the id it belongs to.
     */
    private long turnStart;

    @Override
    protected void uiRender(class_332 g, int mx, int my, float partial) {
        super.uiRender(g, mx, my, partial);

        // Title with the codex's own item icon.
        class_1799 icon = stack("colossi:colossi_codex");
        if (!icon.method_7960()) {
            g.method_51427(icon, headerR.x() + PAD - 2, headerR.y() + 3);
        }
        // The title starts 18 px after the icon area and is trimmed to end PAD before the search
        // well.
        int tx = headerR.x() + PAD + 18;
        g.method_51433(field_22793, field_22793.method_27523(method_25440().getString(),
                Math.max(1, searchR.x() - tx - PAD)), tx, headerR.y() + (HEADER_H - field_22793.field_2000) / 2,
                T.title(), true);

        renderList(g, mx, my);

        // When the selection changes the pane slides in and fades in, unless page turns or
        // effects are switched off.
        if (!selectedId.equals(turnKey)) {
            // turnKey starts empty, so the very first frame also starts a slide-in.
            turnKey = selectedId;
            turnStart = class_156.method_658();
        }
        // Progress runs from 0 to 1 over 200 ms and is eased with 1 - (1 - t)^3. At t = 0.5, ease
        // = 0.875, giving a 3 px offset and an overlay alpha of about 26.
        float turn = class_3532.method_15363((class_156.method_658() - turnStart) / 200f, 0f, 1f);
        float ease = 1f - (1f - turn) * (1f - turn) * (1f - turn);
        boolean turning = turn < 1f && CodexClientConfig.pageTurn()
                && CodexClientConfig.quality() != EffectsQuality.OFF;
        // The pane is shifted right by up to 24 px, and the pushed pose is popped straight after
        // the pane is drawn.
        if (turning) {
            g.method_51448().method_22903();
            g.method_51448().method_46416((1f - ease) * 24f, 0f, 0f);
        }
        renderPane(g);
        if (turning) {
            g.method_51448().method_22909();
            // An overlay in the page colour, with alpha falling from 0xD0 to 0, makes the pane
            // fade in; it stays inside the pane border.
            g.method_25294(paneR.x() + 1, paneR.y() + 1, paneR.right() - 1, paneR.bottom() - 1,
                    ((int) ((1f - ease) * 0xD0) << 24) | (T.pageBg() & 0xFFFFFF));
        }
        renderFooter(g);

        // Tabs and their tooltip are drawn last so they sit above the pane and the footer.
        tabs.render(g, T, mx, my);
        class_2561 tabTip = tabs.hoveredTooltip(mx, my);
        if (tabTip != null) {
            g.method_51438(field_22793, tabTip, mx, my);
        }
    }

    private void renderList(class_332 g, int mx, int my) {
        // The right 3 px of the list stay outside the clip for the scrollbar.
        Clip.enable(g, listR.x() + 1, listTop(), listR.right() - 3, listTop() + listHeight());
        int y = listTop() - listScroll;
        for (Row r : rows) {
            // Rows entirely outside the viewport are skipped, but y still advances for every row.
            if (y + ROW_H >= listTop() && y <= listTop() + listHeight()) {
                if (r.heading()) {
                    g.method_51433(field_22793, r.title().toUpperCase(Locale.ROOT), listR.x() + PAD, y + 4, T.dim(), false);
                } else {
                    boolean sel = r.id().equals(selectedId);
                    // The extra viewport test keeps rows scrolled under the clip edge from being
                    // highlighted.
                    boolean hover = mx >= listR.x() && mx < listR.right() && my >= y && my < y + ROW_H
                            && my >= listTop() && my < listTop() + listHeight();
                    if (sel) {
                        g.method_25294(listR.x() + 1, y, listR.right() - 3, y + ROW_H, T.rowSelected());
                    } else if (hover) {
                        g.method_25294(listR.x() + 1, y, listR.right() - 3, y + ROW_H, T.rowHover());
                    }
                    class_1799 icon = stack(r.icon());
                    if (!icon.method_7960()) {
                        g.method_51448().method_22903();
                        g.method_51448().method_46416(listR.x() + 4, y + 2, 0);
                        // Icons are drawn at 0.625 scale so they fit inside a row.
                        g.method_51448().method_22905(0.625f, 0.625f, 1f);
                        g.method_51427(icon, 0, 0);
                        g.method_51448().method_22909();
                    }
                    String name = r.title();
                    // The title keeps 34 px clear for the icon on the left and the unread dot on
                    // the right; overlong titles are cut to leave room for "..".
                    int room = listR.w() - 34;
                    if (field_22793.method_1727(name) > room) {
                        name = field_22793.method_27523(name, room - field_22793.method_1727("..")) + "..";
                    }
                    // Selected rows use the title colour, read rows are dimmed, and unread rows
                    // use normal text colour and also get a small sprout dot.
                    g.method_51433(field_22793, name, listR.x() + 18, y + 3,
                            sel ? GOLD : read().contains(r.id()) ? DIM : TEXT, false);
                    if (!read().contains(r.id())) {
                        g.method_25294(listR.right() - 11, y + 5, listR.right() - 7, y + 9, SPROUT);
                    }
                }
            }
            y += ROW_H;
        }
        g.method_44380();

        // The scrollbar appears only when rows overflow. The thumb is proportional with a minimum
        // of 12 px: with a 200 px viewport and 280 px of content it is 142 px, and at the maximum
        // scroll of 80 its top sits 58 px below listTop.
        int content = rows.size() * ROW_H;
        if (content > listHeight()) {
            int barH = Math.max(12, listHeight() * listHeight() / content);
            int barY = listTop() + (listHeight() - barH) * listScroll / Math.max(1, content - listHeight());
            g.method_25294(listR.right() - 3, listTop(), listR.right() - 1, listTop() + listHeight(), T.scrollTrack());
            g.method_25294(listR.right() - 3, barY, listR.right() - 1, barY + barH, T.scrollThumb());
        }

        // Shown when the query matches nothing, because refresh then adds no headings either.
        if (rows.isEmpty()) {
            g.method_51439(field_22793, class_2561.method_43471("colossi.codex.nothing_found"),
                    listR.x() + PAD, listTop() + 4, T.dim(), false);
        }
    }

    // ---- the reading pane -------------------------------------------------------------

    private static class_5250 styled(List<GuideData.Segment> segments) {
        class_5250 out = class_2561.method_43473();
        for (GuideData.Segment s : segments) {
            out.method_10852(class_2561.method_43470(s.text()).method_10862(s.bold()
                    ? class_2583.field_24360.method_10982(true)
                    : s.code() ? class_2583.field_24360.method_36139(MOSS_LIGHT) : class_2583.field_24360));
        }
        return out;
    }

    /** Paragraphs flow, callouts sit on their own ground with a side bar, and only the lines
     *  inside the pane's viewport are drawn.  Returns the y below the content. */
    private int paragraphs(class_332 g, String text, int x, int y, int w, int top, int bottom) {
        // Blocks and segments are parsed and wrapped again on every frame.
        for (GuideData.Block b : GuideData.blocks(text)) {
            // Any non-paragraph block is a callout, inset 8 px; warning callouts get the error
            // colour bar and others a sprout bar.
            boolean box = b.kind() != GuideData.Block.Kind.PARAGRAPH;
            int inset = box ? 8 : 0;
            List<class_5481> lines = field_22793.method_1728(styled(GuideData.segments(b.text())),
                    Math.max(10, w - inset));
            int h = lines.size() * 10;
            // The callout ground is drawn only when some part of it overlaps the viewport.
            if (box && y + h + 6 > top && y < bottom) {
                int bar = b.kind() == GuideData.Block.Kind.WARNING ? T.error() : SPROUT;
                g.method_25294(x, y - 2, x + w, y + h + 2, T.calloutBg());
                g.method_25294(x, y - 2, x + 2, y + h + 2, bar);
            }
            for (class_5481 line : lines) {
                // Only visible lines are drawn, yet y advances for every line, so the returned y
                // measures the full text height.
                if (y + 9 > top && y < bottom) {
                    g.method_51430(field_22793, line, x + inset, y, TEXT, false);
                }
                y += 10;
            }
            // Callouts are followed by an 8 px gap and paragraphs by 4 px.
            y += box ? 8 : 4;
        }
        return y;
    }

    /**
     * Draws a black border and a track, then a fill clamped to the full width. Any positive
     * fraction shows at least 1 px; w = 100 with fraction 0.4 fills (98 * 0.4) = 39 px.
     */
    private void bar(class_332 g, int x, int y, int w, int h, float fraction, int colour) {
        g.method_25294(x, y, x + w, y + h, 0xFF000000);
        g.method_25294(x + 1, y + 1, x + w - 1, y + h - 1, T.barTrack());
        if (fraction > 0f) {
            g.method_25294(x + 1, y + 1, x + 1 + Math.max(1, (int) ((w - 2) * Math.min(1f, fraction))),
                    y + h - 1, colour);
        }
    }

    private void renderPane(class_332 g) {
        String l = lang();
        int x = paneR.x() + 8;
        int w = paneR.w() - 16;
        int top = paneR.y() + 6;
        int bottom = paneR.bottom() - 4;
        Clip.enable(g, paneR.x() + 1, top, paneR.right() - 1, bottom);

        // Content is laid out from the scrolled origin, and clipping hides whatever falls outside.
        int y = top - paneScroll;
        // Both lists are searched. If an id appears in both, the chapter is shown; if it appears
        // in neither, the pane stays empty and its height becomes 0.
        GuideData.Chapter chapter = data().chapters().stream()
                .filter(c -> c.id().equals(selectedId)).findFirst().orElse(null);
        GuideData.Colossus colossus = data().colossi().stream()
                .filter(c -> c.id().equals(selectedId)).findFirst().orElse(null);

        if (chapter != null) {
            g.method_51433(field_22793, chapter.title().in(l), x, y, GOLD, false);
            y += 14;
            y = paragraphs(g, chapter.text().in(l), x, y, w, top, bottom);
        } else if (colossus != null) {
            g.method_51433(field_22793, colossus.title().in(l), x, y, GOLD, false);
            g.method_51433(field_22793, colossus.subtitle().in(l),
                    x + field_22793.method_1727(colossus.title().in(l)) + 8, y, T.dim(), false);
            y += 14;

            // The portrait takes half the width, capped at 150, in a 4:3 box; w = 240 gives 120 by
            // 90.
            int pw = Math.min(w / 2, 150);
            int ph = pw * 3 / 4;
            drawPortrait(g, colossus, x, y, pw, ph);

            // Stats stack in a column to the right of the portrait, each one returning the y
            // beneath it.
            int sx = x + pw + 8;
            int sy = y;
            sy = stat(g, "colossi.codex.medium", colossus.medium().in(l), sx, sy, w - pw - 8);
            sy = stat(g, "colossi.codex.speed", colossus.speed().in(l), sx, sy, w - pw - 8);
            // The abilities wrap into the column under the stats rather than spilling off the pane.
            int cx = sx;
            int cy = sy + 2;
            // Ability chips flow left to right and wrap back to the stats column when a chip would
            // pass the pane's right edge.
            for (String a : colossus.abilities(l)) {
                int cw = field_22793.method_1727(a) + 8;
                if (cx + cw > x + w) {
                    cx = sx;
                    cy += 12;
                }
                g.method_25294(cx, cy, cx + cw, cy + 11, 0xFF000000);
                g.method_25294(cx + 1, cy + 1, cx + cw - 1, cy + 10, T.barTrack());
                g.method_51433(field_22793, a, cx + 4, cy + 2, MOSS_LIGHT, false);
                cx += cw + 3;
            }
            // Moves below whichever is taller, the portrait or the stats and chips column, plus 6
            // px.
            y += Math.max(ph, cy + 14 - y) + 6;

            y = paragraphs(g, colossus.text().in(l), x, y, w, top, bottom);
            // Drawn only when visible, but the 12 px step below is always taken so the measured
            // height stays correct.
            if (y + 9 > top && y < bottom) {
                g.method_51439(field_22793, class_2561.method_43471("colossi.codex.building"), x, y, MOSS, false);
            }
            y += 12;
            y = paragraphs(g, colossus.how().in(l), x, y, w, top, bottom);
        }

        g.method_44380();
        // Adding paneScroll back gives the unscrolled content height, which the pane scroll clamp
        // uses.
        contentHeight = (y + paneScroll) - top;
    }

    /**
     * Draws the label, then the value wrapped to w at 10 px per line, and returns the y below plus
     * a 3 px gap.
     */
    private int stat(class_332 g, String labelKey, String value, int x, int y, int w) {
        g.method_51439(field_22793, class_2561.method_43471(labelKey), x, y, MOSS, false);
        y += 10;
        for (class_5481 line : field_22793.method_1728(class_2561.method_43470(value), Math.max(10, w))) {
            g.method_51430(field_22793, line, x, y, TEXT, false);
            y += 10;
        }
        return y + 3;
    }

    /** The Colossus's portrait PNG when one ships, otherwise its icon drawn large. */
    private void drawPortrait(class_332 g, GuideData.Colossus c, int x, int y, int w, int h) {
        // A black border, then the slot ground the portrait or icon sits on.
        g.method_25294(x - 1, y - 1, x + w + 1, y + h + 1, 0xFF000000);
        g.method_25294(x, y, x + w, y + h, T.slotBg());
        class_2960 tex = class_2960.method_60655("colossi",
                "textures/gui/codex/" + c.id() + ".png");
        // Resource existence is checked on every frame, so an entry without a portrait falls back
        // to its icon.
        if (class_310.method_1551().method_1478().method_14486(tex).isPresent()) {
            // Portraits are 128x96 textures scaled into the frame.
            g.method_25293(tex, x, y, w, h, 0f, 0f, 128, 96, 128, 96);
        } else {
            class_1799 icon = stack(c.icon());
            g.method_51448().method_22903();
            // Shifting by 24 before scaling by 3 centres a 16 px square, which becomes 48 px, in
            // the box.
            g.method_51448().method_46416(x + w / 2f - 24f, y + h / 2f - 24f, 0);
            g.method_51448().method_22905(3f, 3f, 1f);
            g.method_51427(icon, 0, 0);
            g.method_51448().method_22909();
        }
        // The moss outline is drawn last so it covers the border edge.
        g.method_49601(x - 1, y - 1, w + 2, h + 2, MOSS_DARK);
    }

    // ---- footer ------------------------------------------------------------------------

    private void renderFooter(class_332 g) {
        // The progress bar is a third of the footer width, capped at 100 px; the count text is
        // right-aligned at the other end.
        int total = total();
        int seen = readCount();
        bar(g, footerR.x() + PAD, footerR.y() + 4, Math.min(100, footerR.w() / 3), 5,
                GuideData.fraction(seen, total), SPROUT);
        class_2561 text = class_2561.method_43469("colossi.codex.footer", seen, total);
        g.method_51439(field_22793, text, footerR.right() - PAD - field_22793.method_27525(text), footerR.y() + 3, MOSS, false);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    @Override
    public void method_25419() {
        // The log is saved again on close, then the stored parent, possibly null, is passed to the
        // client.
        saveRead();
        class_310.method_1551().method_1507(parent);
    }
}
