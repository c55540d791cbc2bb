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

import net.minecraft.Util;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.resources.sounds.SimpleSoundInstance;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.Mth;
import net.minecraft.world.item.ItemStack;
import net.neoforged.fml.loading.FMLPaths;

import org.jetbrains.annotations.Nullable;

/**
 * The Colossi Codex screen.  The window, its effects and the animated background are drawn by the
 * codex engine with its shared {@link CodexClientConfig}; this screen owns the guide content, the
 * reading log and the search.
 */
public class ColossiCodexScreen extends CodexBaseScreen {

    private static final int HEADER_H = 22;
    private static final int FOOTER_H = 13;
    private static final int PAD = 6;
    private static final int ROW_H = 14;

    // The Colossi palette, woven over the engine theme's structure.
    private final CodexTheme T;
    private static final int MOSS = 0xFF8FD8B8;
    private static final int MOSS_LIGHT = 0xFFC6F5DE;
    private static final int MOSS_DARK = 0xFF2A6A50;
    private static final int SPROUT = 0xFF9BE86A;

    private final int TEXT;
    private final int DIM;
    private final int GOLD;

    @Nullable private final Screen parent;

    /**
     * Both caches are static and filled lazily; after the first call to data() or read() they are
     * never null again.
     */
    private static GuideData data;
    private static Set<String> read;
    /**
     * Static, so a newly opened screen resumes at the entry last shown in any earlier instance
     * during this game session.
     */
    private static String lastId = "intro";

    private String selectedId = lastId;
    private int listScroll;
    private int paneScroll;
    private int contentHeight;
    private String query = "";

    private final CodexFx fx;

    private Rect frame;
    private Rect inner;
    private Rect headerR;
    private Rect footerR;
    private Rect listR;
    private Rect paneR;
    private Rect searchR;
    private EditBox searchBox;
    private CodexTabs tabs;

    private record Row(String id, boolean heading, boolean colossus, String title, String icon) {}

    private List<Row> rows = List.of();

    public ColossiCodexScreen(@Nullable Screen parent) {
        super(Component.translatable("item.colossi.colossi_codex"));
        T = moss(GuiThemes.current());
        TEXT = T.text();
        DIM = T.muted();
        GOLD = T.title();
        this.fx = new CodexFx(T);
        this.parent = parent;
    }

    /** Opens directly at an entry. */
    public void showEntry(String id) {
        lastId = id;
        selectedId = id;
        paneScroll = 0;
        refresh();
    }

    /** The engine theme with the guide's own moss palette laid in. */
    static CodexTheme moss(CodexTheme t) {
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
        if (data == null) {
            try (Reader r = Minecraft.getInstance().getResourceManager()
                    .openAsReader(ResourceLocation.fromNamespaceAndPath("colossi", "guide/guide.json"))) {
                data = GuideData.parse(JsonParser.parseReader(r).getAsJsonObject());
            } catch (IOException | RuntimeException e) {
                Colossi.LOG.warn("The Colossi Codex could not read its guide: {}", e.toString());
                // On any read or parse failure an empty guide is cached, so the file is not
                // retried until the game restarts and the screen still opens with no rows.
                data = GuideData.parse(JsonParser.parseString("{\"chapters\":[],\"colossi\":[]}")
                        .getAsJsonObject());
            }
        }
        return data;
    }

    // ---- reading log (a plain file in the config directory) -------------------------------

    private static Path readFile() {
        return FMLPaths.CONFIGDIR.get().resolve("colossi-codex-read.json");
    }

    private static Set<String> read() {
        if (read == null) {
            read = new HashSet<>();
            try {
                if (Files.isRegularFile(readFile())) {
                    // Every id in the log is loaded, including ids no longer in the guide;
                    // readCount ignores those. A failure part way keeps the ids already added.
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

    private static void saveRead() {
        try {
            JsonArray a = new JsonArray();
            for (String id : read()) {
                a.add(id);
            }
            // The whole set is rewritten each time, replacing the previous file.
            Files.writeString(readFile(), new Gson().toJson(a));
        } catch (IOException e) {
            Colossi.LOG.warn("The Colossi Codex could not save its reading log: {}", e.toString());
        }
    }

    private static String lang() {
        return Minecraft.getInstance().getLanguageManager().getSelected();
    }

    private static ItemStack stack(String id) {
        ResourceLocation rl = ResourceLocation.tryParse(id);
        return rl != null && BuiltInRegistries.ITEM.containsKey(rl)
                ? new ItemStack(BuiltInRegistries.ITEM.get(rl)) : ItemStack.EMPTY;
    }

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
            out.add(new Row("", true, false, Component.translatable("colossi.codex.group.general").getString(), ""));
            out.addAll(chapters);
        }
        if (!colossi.isEmpty()) {
            out.add(new Row("", true, false, Component.translatable("colossi.codex.group.colossi").getString(), ""));
            out.addAll(colossi);
        }
        rows = out;
        // Falls back to the first entry row when the selection is filtered out. Headings are only
        // added with at least one entry under them, so a non-empty list always has one; with no
        // rows the old selection is kept.
        if (rows.stream().noneMatch(r -> r.id().equals(selectedId)) && !rows.isEmpty()) {
            selectedId = rows.stream().filter(r -> !r.heading()).findFirst().map(Row::id).orElse(selectedId);
        }
        // An entry is marked read only while it is the visible selection, and the file is written
        // only when the id is new.
        if (!rows.isEmpty() && rows.stream().anyMatch(r -> r.id().equals(selectedId))) {
            if (read().add(selectedId)) {
                saveRead();
            }
        }
        // Keeps the shared start entry in step with whatever the filter forced.
        lastId = selectedId;
    }

    private boolean matches(String title, String body) {
        // The query is already trimmed and lower-cased by the search responder, so only the guide
        // text is lowered here.
        return query.isEmpty()
                || title.toLowerCase(Locale.ROOT).contains(query)
                || body.toLowerCase(Locale.ROOT).contains(query);
    }

    private int total() {
        return data().chapters().size() + data().colossi().size();
    }

    /**
     * Counts only ids that exist in the guide, so the footer never exceeds total().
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
    protected void init() {
        // The frame is centred in the width minus 24 px, leaving that strip free beside it.
        // Example: width 480 gives fw = min(448, 430) = 430 and x = (480 - 24 - 430) / 2 = 13.
        int fw = Math.max(40, Math.min(width - 24 - 8, 430));
        int fh = Math.max(40, Math.min(height - 12, 270));
        int x = Math.max(0, (width - 24 - fw) / 2);
        frame = new Rect(x, (height - fh) / 2, fw, fh);
        inner = CodexFrame.content(frame);

        headerR = new Rect(inner.x(), inner.y(), inner.w(), HEADER_H);
        footerR = new Rect(inner.x(), inner.bottom() - FOOTER_H, inner.w(), FOOTER_H);

        Rect body = new Rect(inner.x() + PAD, headerR.bottom() + PAD, Math.max(1, inner.w() - PAD * 2),
                Math.max(1, footerR.y() - PAD - headerR.bottom() - PAD));
        // The list takes 34% of the body, kept between 96 and 150 px; a 400 px body gives 136.
        int listW = Mth.clamp(body.w() * 34 / 100, 96, 150);
        listR = new Rect(body.x(), body.y(), listW, body.h());
        paneR = new Rect(listR.right() + 4, body.y(), Math.max(1, body.right() - listR.right() - 4), body.h());

        // The search field takes 32% of the header, between 40 and 110 px.
        int searchW = Math.max(40, Math.min(110, headerR.w() * 32 / 100));
        searchR = new Rect(headerR.right() - PAD - searchW, headerR.y() + 4, searchW, 13);
        // Centres the 8 px text line in the 13 px well: (13 - 8) / 2 = 2.
        searchBox = new EditBox(font, searchR.x() + 3, searchR.y() + (searchR.h() - 8) / 2, searchR.w() - 6, 10,
                Component.translatable("colossi.codex.search"));
        searchBox.setBordered(false);
        searchBox.setHint(Component.translatable("colossi.codex.search"));
        searchBox.setMaxLength(32);
        searchBox.setValue(query);
        searchBox.setResponder(v -> {
            // The row count changes with the filter, so both scroll offsets restart at the top.
            query = v.trim().toLowerCase(Locale.ROOT);
            paneScroll = 0;
            listScroll = 0;
            refresh();
        });
        addRenderableWidget(searchBox);

        tabs = new CodexTabs(List.of(
                new CodexTabs.Tab(Glyph.BOOK_OPEN, Component.translatable("item.colossi.colossi_codex")),
                new CodexTabs.Tab(Glyph.BOOKS, Component.translatable("colossi.codex.tab.hub"))),
                0, i -> CodexHub.openHub());
        tabs.layout(frame);

        // Builds the rows from the restored query once the search box and layout exist.
        refresh();
    }

    /** Plays a page-turn sound when the screen opens. */
    @Override
    public void added() {
        super.added();
        sound(0.85f);
    }

    private static void sound(float pitch) {
        Minecraft.getInstance().getSoundManager().play(
                SimpleSoundInstance.forUI(SoundEvents.BOOK_PAGE_TURN, pitch));
    }

    private int listTop() {
        return listR.y() + 3;
    }

    private int listHeight() {
        return listR.h() - 6;
    }

    @Override
    protected boolean uiMouseClicked(double mx, double my, int button) {
        // Tabs get the click first, then the base screen, and only then the list.
        if (tabs.mouseClicked(mx, my, button)) {
            return true;
        }
        if (super.uiMouseClicked(mx, my, button)) {
            return true;
        }
        if (button != 0 || !listR.contains(mx, my)) {
            return false;
        }
        // Converts the pointer y into a row index. Example: 30 px below the list top with
        // listScroll 0 gives 30 / 14 = row 2.
        int idx = (int) ((my - listTop() + listScroll) / ROW_H);
        if (idx < 0 || idx >= rows.size() || rows.get(idx).heading()) {
            return false;
        }
        // Clicking the entry already open is consumed without sound, burst or pane reset.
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
        if (listR.contains(mx, my)) {
            // One wheel notch moves two rows (28 px), clamped so the last row can reach the bottom
            // of the list.
            listScroll = Mth.clamp(listScroll - (int) (dy * ROW_H * 2), 0,
                    Math.max(0, rows.size() * ROW_H - listHeight()));
        } else {
            // The pane moves 18 px per notch and is clamped with the content height measured by
            // the previous render.
            paneScroll = Mth.clamp(paneScroll - (int) (dy * 18), 0, Math.max(0, contentHeight - (paneR.h() - 12)));
        }
        return true;
    }

    @Override
    public boolean keyPressed(int key, int scan, int mods) {
        if (super.keyPressed(key, scan, mods)) {
            return true;
        }
        // Up and down move through the entries while the search field is not focused.
        if (!searchBox.isFocused() && !rows.isEmpty()) {
            // GLFW key codes: 264 is the down arrow, 265 the up arrow.
            int step = key == 264 ? 1 : key == 265 ? -1 : 0;
            if (step != 0) {
                // If the selection is not among the rows, the walk starts from row 0.
                int at = 0;
                for (int i = 0; i < rows.size(); i++) {
                    if (rows.get(i).id().equals(selectedId)) {
                        at = i;
                    }
                }
                // Headings are skipped; at either end the selection stays put, yet the key is
                // still consumed.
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
            return false;
        }
        return false;
    }

    // ---- rendering: the engine draws the window, this screen fills the rows ---------------

    @Override
    public void renderBackground(GuiGraphics g, int mx, int my, float partial) {
        // Effects are ticked over the frame plus an 8 px margin on each side.
        fx.tick(new Rect(frame.x() - 8, frame.y() - 8, frame.w() + 16, frame.h() + 16));
        renderTransparentBackground(g);
        fx.drawBackground(g);
        CodexFrame.window(g, frame, T, fx.panelAlpha());
        CodexFrame.header(g, headerR, T);
        CodexFrame.footer(g, footerR, T);
        CodexFrame.inset(g, listR, T, fx.wellAlpha());
        CodexFrame.inset(g, paneR, T, fx.wellAlpha());
        CodexFrame.inset(g, searchR, T, fx.wellAlpha());
    }

    /** The entry last drawn open, and when its page started turning. */
    private String turnKey = "";
    private long turnStart;

    @Override
    protected void uiRender(GuiGraphics g, int mx, int my, float partial) {
        super.uiRender(g, mx, my, partial);

        // Title with the codex's own item icon.
        ItemStack icon = stack("colossi:colossi_codex");
        if (!icon.isEmpty()) {
            g.renderItem(icon, headerR.x() + PAD - 2, headerR.y() + 3);
        }
        int tx = headerR.x() + PAD + 18;
        g.drawString(font, font.plainSubstrByWidth(getTitle().getString(),
                Math.max(1, searchR.x() - tx - PAD)), tx, headerR.y() + (HEADER_H - font.lineHeight) / 2,
                T.title(), true);

        renderList(g, mx, my);

        // When the selection changes the pane slides in and fades in, unless page turns or
        // effects are switched off.
        if (!selectedId.equals(turnKey)) {
            turnKey = selectedId;
            turnStart = Util.getMillis();
        }
        // The turn lasts 200 ms. The cubic ease-out makes the slide fast at first: at turn 0.5,
        // ease = 1 - 0.5^3 = 0.875.
        float turn = Mth.clamp((Util.getMillis() - turnStart) / 200f, 0f, 1f);
        float ease = 1f - (1f - turn) * (1f - turn) * (1f - turn);
        boolean turning = turn < 1f && CodexClientConfig.pageTurn()
                && CodexClientConfig.quality() != EffectsQuality.OFF;
        if (turning) {
            g.pose().pushPose();
            // The pane starts 24 px to the right and settles at its place.
            g.pose().translate((1f - ease) * 24f, 0f, 0f);
        }
        renderPane(g);
        if (turning) {
            g.pose().popPose();
            // A page-coloured veil fades from alpha 0xD0 to 0; at ease 0.875 the alpha is 0.125 *
            // 208 = 26.
            g.fill(paneR.x() + 1, paneR.y() + 1, paneR.right() - 1, paneR.bottom() - 1,
                    ((int) ((1f - ease) * 0xD0) << 24) | (T.pageBg() & 0xFFFFFF));
        }
        renderFooter(g);

        tabs.render(g, T, mx, my);
        Component tabTip = tabs.hoveredTooltip(mx, my);
        if (tabTip != null) {
            g.renderTooltip(font, tabTip, mx, my);
        }
    }

    private void renderList(GuiGraphics g, int mx, int my) {
        Clip.enable(g, listR.x() + 1, listTop(), listR.right() - 3, listTop() + listHeight());
        int y = listTop() - listScroll;
        for (Row r : rows) {
            // Only rows overlapping the visible list are drawn.
            if (y + ROW_H >= listTop() && y <= listTop() + listHeight()) {
                if (r.heading()) {
                    g.drawString(font, r.title().toUpperCase(Locale.ROOT), listR.x() + PAD, y + 4, T.dim(), false);
                } else {
                    boolean sel = r.id().equals(selectedId);
                    // Hover also requires the pointer inside the list viewport, so rows clipped
                    // above or below never highlight.
                    boolean hover = mx >= listR.x() && mx < listR.right() && my >= y && my < y + ROW_H
                            && my >= listTop() && my < listTop() + listHeight();
                    if (sel) {
                        g.fill(listR.x() + 1, y, listR.right() - 3, y + ROW_H, T.rowSelected());
                    } else if (hover) {
                        g.fill(listR.x() + 1, y, listR.right() - 3, y + ROW_H, T.rowHover());
                    }
                    ItemStack icon = stack(r.icon());
                    if (!icon.isEmpty()) {
                        g.pose().pushPose();
                        g.pose().translate(listR.x() + 4, y + 2, 0);
                        g.pose().scale(0.625f, 0.625f, 1f);
                        g.renderItem(icon, 0, 0);
                        g.pose().popPose();
                    }
                    String name = r.title();
                    // 34 px are kept for the icon at the left and the unread dot at the right;
                    // longer titles are cut and end in "..".
                    int room = listR.w() - 34;
                    if (font.width(name) > room) {
                        name = font.plainSubstrByWidth(name, room - font.width("..")) + "..";
                    }
                    g.drawString(font, name, listR.x() + 18, y + 3,
                            sel ? GOLD : read().contains(r.id()) ? DIM : TEXT, false);
                    if (!read().contains(r.id())) {
                        // Unread entries get a small sprout-coloured dot.
                        g.fill(listR.right() - 11, y + 5, listR.right() - 7, y + 9, SPROUT);
                    }
                }
            }
            y += ROW_H;
        }
        g.disableScissor();

        int content = rows.size() * ROW_H;
        if (content > listHeight()) {
            // The thumb is proportional to the visible share, at least 12 px: 200 px visible of
            // 400 px content gives 100.
            int barH = Math.max(12, listHeight() * listHeight() / content);
            int barY = listTop() + (listHeight() - barH) * listScroll / Math.max(1, content - listHeight());
            g.fill(listR.right() - 3, listTop(), listR.right() - 1, listTop() + listHeight(), T.scrollTrack());
            g.fill(listR.right() - 3, barY, listR.right() - 1, barY + barH, T.scrollThumb());
        }

        if (rows.isEmpty()) {
            g.drawString(font, Component.translatable("colossi.codex.nothing_found"),
                    listR.x() + PAD, listTop() + 4, T.dim(), false);
        }
    }

    // ---- the reading pane -------------------------------------------------------------

    private static MutableComponent styled(List<GuideData.Segment> segments) {
        MutableComponent out = Component.empty();
        for (GuideData.Segment s : segments) {
            // Bold takes precedence when a segment is both bold and code.
            out.append(Component.literal(s.text()).setStyle(s.bold()
                    ? Style.EMPTY.withBold(true)
                    : s.code() ? Style.EMPTY.withColor(MOSS_LIGHT) : Style.EMPTY));
        }
        return out;
    }

    /** Paragraphs flow, callouts sit on their own ground with a side bar, and only the lines
     *  inside the pane's viewport are drawn.  Returns the y below the content. */
    private int paragraphs(GuiGraphics g, String text, int x, int y, int w, int top, int bottom) {
        for (GuideData.Block b : GuideData.blocks(text)) {
            // Every non-paragraph block is drawn as a callout; WARNING gets the error bar, the
            // rest a sprout bar.
            boolean box = b.kind() != GuideData.Block.Kind.PARAGRAPH;
            int inset = box ? 8 : 0;
            List<FormattedCharSequence> lines = font.split(styled(GuideData.segments(b.text())),
                    Math.max(10, w - inset));
            int h = lines.size() * 10;
            // The callout ground reaches 2 px above and below its text and is drawn only when it
            // overlaps the viewport.
            if (box && y + h + 6 > top && y < bottom) {
                int bar = b.kind() == GuideData.Block.Kind.WARNING ? T.error() : SPROUT;
                g.fill(x, y - 2, x + w, y + h + 2, T.calloutBg());
                g.fill(x, y - 2, x + 2, y + h + 2, bar);
            }
            for (FormattedCharSequence line : lines) {
                if (y + 9 > top && y < bottom) {
                    g.drawString(font, line, x + inset, y, TEXT, false);
                }
                y += 10;
            }
            // Callouts are followed by 8 px and paragraphs by 4 px.
            y += box ? 8 : 4;
        }
        return y;
    }

    private void bar(GuiGraphics g, int x, int y, int w, int h, float fraction, int colour) {
        g.fill(x, y, x + w, y + h, 0xFF000000);
        g.fill(x + 1, y + 1, x + w - 1, y + h - 1, T.barTrack());
        if (fraction > 0f) {
            // Any positive fraction fills at least 1 px, and fractions above 1 fill the whole
            // track.
            g.fill(x + 1, y + 1, x + 1 + Math.max(1, (int) ((w - 2) * Math.min(1f, fraction))),
                    y + h - 1, colour);
        }
    }

    private void renderPane(GuiGraphics g) {
        String l = lang();
        int x = paneR.x() + 8;
        int w = paneR.w() - 16;
        int top = paneR.y() + 6;
        int bottom = paneR.bottom() - 4;
        Clip.enable(g, paneR.x() + 1, top, paneR.right() - 1, bottom);

        int y = top - paneScroll;
        GuideData.Chapter chapter = data().chapters().stream()
                .filter(c -> c.id().equals(selectedId)).findFirst().orElse(null);
        GuideData.Colossus colossus = data().colossi().stream()
                .filter(c -> c.id().equals(selectedId)).findFirst().orElse(null);

        if (chapter != null) {
            g.drawString(font, chapter.title().in(l), x, y, GOLD, false);
            y += 14;
            y = paragraphs(g, chapter.text().in(l), x, y, w, top, bottom);
        } else if (colossus != null) {
            g.drawString(font, colossus.title().in(l), x, y, GOLD, false);
            g.drawString(font, colossus.subtitle().in(l),
                    x + font.width(colossus.title().in(l)) + 8, y, T.dim(), false);
            y += 14;

            // The portrait is at most half the column and 150 px wide, in 4:3. Example: w = 240
            // gives 120 by 90.
            int pw = Math.min(w / 2, 150);
            int ph = pw * 3 / 4;
            drawPortrait(g, colossus, x, y, pw, ph);

            int sx = x + pw + 8;
            int sy = y;
            sy = stat(g, "colossi.codex.medium", colossus.medium().in(l), sx, sy, w - pw - 8);
            sy = stat(g, "colossi.codex.speed", colossus.speed().in(l), sx, sy, w - pw - 8);
            // The abilities wrap into the column under the stats rather than spilling off the pane.
            int cx = sx;
            int cy = sy + 2;
            for (String a : colossus.abilities(l)) {
                int cw = font.width(a) + 8;
                // A chip that would pass the right edge starts a new row under the stats; a chip
                // wider than the column still starts at sx.
                if (cx + cw > x + w) {
                    cx = sx;
                    cy += 12;
                }
                g.fill(cx, cy, cx + cw, cy + 11, 0xFF000000);
                g.fill(cx + 1, cy + 1, cx + cw - 1, cy + 10, T.barTrack());
                g.drawString(font, a, cx + 4, cy + 2, MOSS_LIGHT, false);
                cx += cw + 3;
            }
            // The text starts below whichever is taller, the portrait or the stats and chips (an
            // 11 px chip plus 3 px), then 6 px more.
            y += Math.max(ph, cy + 14 - y) + 6;

            y = paragraphs(g, colossus.text().in(l), x, y, w, top, bottom);
            if (y + 9 > top && y < bottom) {
                g.drawString(font, Component.translatable("colossi.codex.building"), x, y, MOSS, false);
            }
            y += 12;
            y = paragraphs(g, colossus.how().in(l), x, y, w, top, bottom);
        }

        g.disableScissor();
        // Height measured as if unscrolled. It is 0 before the first render and when the selection
        // matches no entry, which pins pane scrolling to the top.
        contentHeight = (y + paneScroll) - top;
    }

    private int stat(GuiGraphics g, String labelKey, String value, int x, int y, int w) {
        g.drawString(font, Component.translatable(labelKey), x, y, MOSS, false);
        y += 10;
        for (FormattedCharSequence line : font.split(Component.literal(value), Math.max(10, w))) {
            g.drawString(font, line, x, y, TEXT, false);
            y += 10;
        }
        // Leaves a 3 px gap before the next stat.
        return y + 3;
    }

    /** The Colossus's portrait PNG when one ships, otherwise its icon drawn large. */
    private void drawPortrait(GuiGraphics g, GuideData.Colossus c, int x, int y, int w, int h) {
        g.fill(x - 1, y - 1, x + w + 1, y + h + 1, 0xFF000000);
        g.fill(x, y, x + w, y + h, T.slotBg());
        ResourceLocation tex = ResourceLocation.fromNamespaceAndPath("colossi",
                "textures/gui/codex/" + c.id() + ".png");
        if (Minecraft.getInstance().getResourceManager().getResource(tex).isPresent()) {
            // Portraits are 128x96 textures scaled into the frame.
            g.blit(tex, x, y, w, h, 0f, 0f, 128, 96, 128, 96);
        } else {
            ItemStack icon = stack(c.icon());
            g.pose().pushPose();
            // The 16 px icon at 3x is 48 px, so 24 px is subtracted to centre it.
            g.pose().translate(x + w / 2f - 24f, y + h / 2f - 24f, 0);
            g.pose().scale(3f, 3f, 1f);
            g.renderItem(icon, 0, 0);
            g.pose().popPose();
        }
        g.renderOutline(x - 1, y - 1, w + 2, h + 2, MOSS_DARK);
    }

    // ---- footer ------------------------------------------------------------------------

    private void renderFooter(GuiGraphics g) {
        int total = total();
        int seen = readCount();
        bar(g, footerR.x() + PAD, footerR.y() + 4, Math.min(100, footerR.w() / 3), 5,
                GuideData.fraction(seen, total), SPROUT);
        Component text = Component.translatable("colossi.codex.footer", seen, total);
        g.drawString(font, text, footerR.right() - PAD - font.width(text), footerR.y() + 3, MOSS, false);
    }

    @Override
    public boolean isPauseScreen() {
        return false;
    }

    @Override
    public void onClose() {
        // The log is also written whenever a new entry is read; this saves it once more on
        // leaving.
        saveRead();
        Minecraft.getInstance().setScreen(parent);
    }
}
