/*
 * Builds a settings screen that finds the static config values declared on the server and client
 * config classes, groups them into sidebar categories by the first element of each value's path,
 * and edits copies of their values. Edits live in the drafts map. Visible text boxes are read into
 * drafts only by commitFields, which every editing, navigation and save action calls before it
 * changes state and rebuilds. rebuild throws away all widgets and recreates them from drafts and
 * the scroll offsets, so drafts hold the state between rebuilds. Saving writes every draft into
 * its config value, saves each loaded spec and returns to the parent screen.
 */
package com.obvilin.endurance.client;

import com.obvilin.endurance.config.EnduranceClientConfig;
import com.obvilin.endurance.config.EnduranceServerConfig;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Mth;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.ModLoadingContext;

public final class EnduranceConfigScreen extends Screen {
    private static final int MARGIN = 12;
    private static final int HEADER = 52;
    private static final int FOOTER = 38;
    private static final int SIDEBAR = 164;
    private static final int CATEGORY_HEIGHT = 24;
    private static final int ROW_HEIGHT = 28;
    private static final int RAISED = 0xEE1B2429;
    private static final int ACTIVE = 0xFF934337;
    private static final int TEXT = 0xFFE2E8E9;
    private static final int MUTED = 0xFF97A8AD;
    /**
     * Finds the bounds in a spec comment such as "Range: 0.0 ~ 20.0". Group 1 is the minimum and
     * group 2 the maximum, each any run of non-whitespace; range() parses them as doubles.
     */
    private static final Pattern RANGE = Pattern.compile("Range:\\s*([^\\s]+)\\s*~\\s*([^\\s]+)");
    /**
     * Known categories appear first in this order. Any other first path segment follows them, in
     * the order it was discovered.
     */
    private static final List<String> ORDER = List.of(
            "general", "recovery", "posture", "costs", "movement", "equipment_weight",
            "light_armor_mobility", "attack_quality", "integration", "hud", "accessibility");
    /**
     * Display names for the known categories. Names not listed here fall back to title().
     */
    private static final Map<String, String> TITLES = Map.ofEntries(
            Map.entry("general", "General Stamina"),
            Map.entry("recovery", "Recovery and Conditioning"),
            Map.entry("posture", "Exhaustion and Pressure"),
            Map.entry("costs", "Activity Costs"),
            Map.entry("movement", "Movement"),
            Map.entry("equipment_weight", "Equipment Weight"),
            Map.entry("light_armor_mobility", "Light Armor Mobility"),
            Map.entry("attack_quality", "Attack Quality"),
            Map.entry("integration", "Compatibility"),
            Map.entry("hud", "HUD"),
            Map.entry("accessibility", "Accessibility"));
    /**
     * Both classes are scanned by reflection in collectCategories, and their specs are the ones
     * saved by saveAndClose.
     */
    private static final List<ConfigSource> SOURCES = List.of(
            new ConfigSource(EnduranceServerConfig.class, EnduranceServerConfig.SPEC),
            new ConfigSource(EnduranceClientConfig.class, EnduranceClientConfig.SPEC));

    private final Screen parent;
    /**
     * Initialised before the constructor body runs, so the constructor can seed drafts from it.
     */
    private final List<Category> categories = collectCategories();
    /**
     * Insertion order follows discovery order, so saving sets values category by category. Keys
     * are Entry records, so they compare by value, spec and label.
     */
    private final Map<Entry, Object> drafts = new LinkedHashMap<>();
    /**
     * Holds only the text boxes of the rows shown now. It is cleared on every rebuild, so entries
     * scrolled off screen keep their draft and are not re-read.
     */
    private final Map<Entry, EditBox> fields = new HashMap<>();
    private int selectedCategory;
    private int categoryScroll;
    private int entryScroll;

    private EnduranceConfigScreen(Screen parent) {
        super(Component.m_237113_("Stamina and Endurance"));
        this.parent = parent;
        for (Category category : categories) {
            for (Entry entry : category.entries()) {
                // List values are copied into new ArrayLists, so later edits to a draft never
                // touch the list held by the config value.
                drafts.put(entry, copy(entry.value().get()));
            }
        }
    }

    /**
     * The factory is a reference to the private constructor, with the parent screen passed in.
     */
    public static void register() {
        ModLoadingContext.get().registerExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class,
                () -> new ConfigScreenHandler.ConfigScreenFactory(EnduranceConfigScreen::new));
    }

    @Override
    protected void m_7856_() {
        rebuild();
    }

    /**
     * Clears every widget and adds them back: the three footer buttons, one button per visible
     * category, and one control set per visible entry. The old EditBox objects are dropped here,
     * so any typed text not committed beforehand is lost; every caller commits first for that
     * reason.
     */
    private void rebuild() {
        this.m_169413_();
        fields.clear();
        int footerY = this.f_96544_ - FOOTER + 8;
        this.m_142416_(button(MARGIN, footerY, 72, "SAVE", b -> saveAndClose(), ACTIVE));
        this.m_142416_(button(MARGIN + 78, footerY, 72, "RESET", b -> resetCategory(), RAISED));
        this.m_142416_(button(this.f_96543_ - MARGIN - 72, footerY, 72, "CANCEL", b -> this.m_7379_(), RAISED));

        int categorySlots = visibleCategorySlots();
        // Keeps the scroll offset within the category count. For example, 11 categories with 7
        // slots allow offsets 0 to 4, and an offset of 9 left over from a taller window becomes 4.
        categoryScroll = Mth.m_14045_(categoryScroll, 0, Math.max(0, categories.size() - categorySlots));
        for (int index = categoryScroll; index < Math.min(categories.size(), categoryScroll + categorySlots); index++) {
            // A separate effectively-final copy of the loop index, because the lambda captures it.
            int categoryIndex = index;
            Category category = categories.get(index);
            this.m_142416_(button(MARGIN + 6, HEADER + 8 + (index - categoryScroll) * CATEGORY_HEIGHT,
                    SIDEBAR - 12, category.title(), b -> selectCategory(categoryIndex),
                    categoryIndex == selectedCategory ? ACTIVE : RAISED));
        }

        List<Entry> entries = selectedEntries();
        int slots = visibleEntrySlots();
        entryScroll = Mth.m_14045_(entryScroll, 0, Math.max(0, entries.size() - slots));
        int right = this.f_96543_ - MARGIN;
        for (int index = entryScroll; index < Math.min(entries.size(), entryScroll + slots); index++) {
            Entry entry = entries.get(index);
            int y = HEADER + 8 + (index - entryScroll) * ROW_HEIGHT;
            // Boolean values get an ON/OFF toggle. A list-valued draft gets a wide text field
            // holding up to 2048 characters. Every other value gets an 82-pixel field between "-"
            // and "+" buttons.
            if (entry.value() instanceof ForgeConfigSpec.BooleanValue) {
                // Boolean.TRUE.equals treats a null draft as off.
                boolean enabled = Boolean.TRUE.equals(drafts.get(entry));
                this.m_142416_(button(right - 70, y + 3, 58, enabled ? "ON" : "OFF",
                        b -> toggle(entry), enabled ? ACTIVE : RAISED));
            } else if (drafts.get(entry) instanceof List<?>) {
                EditBox field = textField(right - 238, y + 3, 226, joinList(drafts.get(entry)), 2048);
                fields.put(entry, field);
                this.m_142416_(field);
            } else {
                int fieldX = right - 118;
                this.m_142416_(button(fieldX - 22, y + 3, 18, "-", b -> adjust(entry, -1), RAISED));
                EditBox field = textField(fieldX, y + 3, 82, format(drafts.get(entry)), 24);
                fields.put(entry, field);
                this.m_142416_(field);
                this.m_142416_(button(fieldX + 86, y + 3, 18, "+", b -> adjust(entry, 1), RAISED));
            }
        }
    }

    /**
     * Every button is 20 pixels high and is drawn as a PanelButton filled with the given color.
     */
    private Button button(int x, int y, int width, String text, Button.OnPress action, int color) {
        return new PanelButton(x, y, width, 20, Component.m_237113_(text), action, color);
    }

    private EditBox textField(int x, int y, int width, String value, int maxLength) {
        EditBox field = new EditBox(this.f_96547_, x, y, width, 20, Component.m_237119_());
        field.m_94199_(maxLength);
        field.m_94144_(value);
        field.m_94202_(TEXT);
        field.m_94205_(MUTED);
        return field;
    }

    /**
     * Commits first, because the rebuild drops the current category's fields. Scrolling restarts
     * at the top of the new category.
     */
    private void selectCategory(int index) {
        commitFields();
        selectedCategory = index;
        entryScroll = 0;
        rebuild();
    }

    private void toggle(Entry entry) {
        commitFields();
        // Flips the draft. A null draft counts as off, so it becomes true.
        drafts.put(entry, !Boolean.TRUE.equals(drafts.get(entry)));
        rebuild();
    }

    /**
     * An IntValue moves by 1 and a DoubleValue moves by step(range). Both are bounded by the
     * parsed range when one exists. For other value types the draft stays the same, but the screen
     * is still rebuilt.
     */
    private void adjust(Entry entry, int direction) {
        commitFields();
        NumericRange range = range(entry).orElse(null);
        if (entry.value() instanceof ForgeConfigSpec.IntValue) {
            int value = ((Number) drafts.get(entry)).intValue() + direction;
            // Integer bounds are ceil(min) and floor(max). For a range of 0.5 ~ 10.5 they are 1
            // and 10.
            if (range != null) value = Mth.m_14045_(value, (int) Math.ceil(range.min()), (int) Math.floor(range.max()));
            drafts.put(entry, value);
        } else if (entry.value() instanceof ForgeConfigSpec.DoubleValue) {
            // For example, a range of 0 ~ 1 moves the value by 0.01 per click, and 0 ~ 100 moves
            // it by 1.
            double value = ((Number) drafts.get(entry)).doubleValue() + direction * step(range);
            if (range != null) value = Mth.m_14008_(value, range.min(), range.max());
            drafts.put(entry, value);
        }
        rebuild();
    }

    /**
     * Restores spec defaults for the selected category only. Nothing is written to the config
     * until SAVE is pressed.
     */
    private void resetCategory() {
        commitFields();
        for (Entry entry : selectedEntries()) {
            drafts.put(entry, copy(entry.value().getDefault()));
        }
        rebuild();
    }

    /**
     * Parses each visible text box into its draft and bounds numbers the same way adjust does. On
     * unparseable input, such as "abc" or an int beyond the int range, the draft is left unchanged
     * and the box text is reset to the formatted draft. List text is split by parseList. Field
     * values of any other type are not read back.
     */
    private void commitFields() {
        for (Map.Entry<Entry, EditBox> pair : fields.entrySet()) {
            Entry entry = pair.getKey();
            String text = pair.getValue().m_94155_().trim();
            try {
                if (entry.value() instanceof ForgeConfigSpec.IntValue) {
                    int value = Integer.parseInt(text);
                    NumericRange range = range(entry).orElse(null);
                    if (range != null) value = Mth.m_14045_(value, (int) Math.ceil(range.min()), (int) Math.floor(range.max()));
                    drafts.put(entry, value);
                } else if (entry.value() instanceof ForgeConfigSpec.DoubleValue) {
                    double value = Double.parseDouble(text);
                    // Double.parseDouble accepts "NaN" and "Infinity". Throwing here sends them
                    // down the same reset path.
                    if (!Double.isFinite(value)) throw new NumberFormatException();
                    NumericRange range = range(entry).orElse(null);
                    if (range != null) value = Mth.m_14008_(value, range.min(), range.max());
                    drafts.put(entry, value);
                } else if (drafts.get(entry) instanceof List<?>) {
                    drafts.put(entry, parseList(text));
                }
            } catch (NumberFormatException ignored) {
                pair.getValue().m_94144_(format(drafts.get(entry)));
            }
        }
    }

    private void saveAndClose() {
        commitFields();
        // Every draft is written, including those of categories never opened, which still hold
        // their starting snapshot.
        drafts.forEach((entry, value) -> set(entry.value(), value));
        // distinct keeps a spec from being saved twice, and only loaded specs are saved.
        SOURCES.stream().map(ConfigSource::spec).distinct().filter(ForgeConfigSpec::isLoaded).forEach(ForgeConfigSpec::save);
        this.m_7379_();
    }

    /**
     * The raw ConfigValue type lets an Object draft be passed to set without a generic type
     * mismatch.
     */
    private static void set(ForgeConfigSpec.ConfigValue value, Object object) {
        value.set(object);
    }

    @Override
    public void m_7379_() {
        Minecraft.m_91087_().m_91152_(parent);
    }

    @Override
    public boolean m_7933_(int keyCode, int scanCode, int modifiers) {
        // For these two key codes, typed text is committed, bounded and shown again in its
        // formatted form, and the event is consumed. Other keys go to the default handling.
        if (keyCode == 257 || keyCode == 335) {
            commitFields();
            rebuild();
            return true;
        }
        return super.m_7933_(keyCode, scanCode, modifiers);
    }

    @Override
    public boolean m_6050_(double mouseX, double mouseY, double delta) {
        // A positive delta scrolls toward lower indices. Left of the sidebar's right edge the
        // categories scroll one slot at a time; anywhere else the entries scroll two rows at a
        // time.
        int direction = delta > 0 ? -1 : 1;
        commitFields();
        if (mouseX < MARGIN + SIDEBAR) {
            categoryScroll = Mth.m_14045_(categoryScroll + direction, 0, Math.max(0, categories.size() - visibleCategorySlots()));
        } else {
            entryScroll = Mth.m_14045_(entryScroll + direction * 2, 0, Math.max(0, selectedEntries().size() - visibleEntrySlots()));
        }
        rebuild();
        return true;
    }

    @Override
    public void m_88315_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
        // The entry labels are drawn before super renders the widgets. Each label is shortened to
        // the space left of its row's controls.
        this.m_280273_(graphics);
        int contentLeft = MARGIN + SIDEBAR + 10;
        int contentRight = this.f_96543_ - MARGIN;
        graphics.m_280137_(this.f_96547_, "Stamina and Endurance Configuration", this.f_96543_ / 2, 16, 0xFFFFFF);
        graphics.m_280056_(this.f_96547_, "Categories", MARGIN + 6, HEADER - 10, 0xFFFFFF, true);
        graphics.m_280056_(this.f_96547_, selectedTitle(), contentLeft + 4, HEADER - 10, 0xFFFFFF, true);

        List<Entry> entries = selectedEntries();
        int end = Math.min(entries.size(), entryScroll + visibleEntrySlots());
        for (int index = entryScroll; index < end; index++) {
            Entry entry = entries.get(index);
            int y = HEADER + 8 + (index - entryScroll) * ROW_HEIGHT;
            // Space kept free for the controls on the right: the list field starts 238 pixels in
            // from the right edge, and the numeric row's "-" button starts 140 pixels in.
            int reserved = drafts.get(entry) instanceof List<?> ? 252 : 170;
            graphics.m_280056_(this.f_96547_, trim(entry.label(), contentRight - contentLeft - reserved),
                    contentLeft + 4, y + 9, 0xFFFFFF, true);
        }
        super.m_88315_(graphics, mouseX, mouseY, partialTick);
    }

    private int visibleCategorySlots() {
        // For a screen 240 pixels high, (240 - 52 - 38 - 12) / 24 gives 5 category slots. The
        // result is never below 1.
        return Math.max(1, (this.f_96544_ - HEADER - FOOTER - 12) / CATEGORY_HEIGHT);
    }

    private int visibleEntrySlots() {
        // For the same 240-pixel height, (240 - 52 - 38 - 14) / 28 gives 4 entry rows.
        return Math.max(1, (this.f_96544_ - HEADER - FOOTER - 14) / ROW_HEIGHT);
    }

    private List<Entry> selectedEntries() {
        return categories.isEmpty() ? List.of() : categories.get(selectedCategory).entries();
    }

    private String selectedTitle() {
        return categories.isEmpty() ? "CONFIGURATION" : categories.get(selectedCategory).title().toUpperCase(Locale.ROOT);
    }

    /**
     * Removes characters from the end until the text plus "..." fits the width. Only "..." is
     * returned when not even one character fits.
     */
    private String trim(String value, int width) {
        if (this.f_96547_.m_92895_(value) <= width) return value;
        String suffix = "...";
        int end = value.length();
        while (end > 0 && this.f_96547_.m_92895_(value.substring(0, end) + suffix) > width) end--;
        return end == 0 ? suffix : value.substring(0, end) + suffix;
    }

    /**
     * Takes each declared static field whose type is a ConfigValue and groups it by the first path
     * element. The entry label comes from the last path element. Values with an empty path are
     * skipped. A field that cannot be read reflectively throws IllegalAccessException, and that
     * field is skipped silently.
     */
    private static List<Category> collectCategories() {
        Map<String, List<Entry>> grouped = new LinkedHashMap<>();
        for (ConfigSource source : SOURCES) {
            for (Field field : source.type().getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) && ForgeConfigSpec.ConfigValue.class.isAssignableFrom(field.getType())) {
                    try {
                        if (field.get(null) instanceof ForgeConfigSpec.ConfigValue<?> value) {
                            List<String> path = value.getPath();
                            if (!path.isEmpty()) grouped.computeIfAbsent(path.get(0), ignored -> new ArrayList<>())
                                    .add(new Entry(value, source.spec(), label(path.get(path.size() - 1))));
                        }
                    } catch (IllegalAccessException ignored) {
                    }
                }
            }
        }
        List<Category> result = new ArrayList<>();
        // remove takes the known categories out of the map, so the forEach on the next line adds
        // only the unknown ones.
        for (String name : ORDER) addCategory(result, name, grouped.remove(name));
        grouped.forEach((name, entries) -> addCategory(result, name, entries));
        return result;
    }

    private static void addCategory(List<Category> categories, String name, List<Entry> entries) {
        // A known name with no values (null here) or an empty group is skipped, so no empty
        // category appears.
        if (entries != null && !entries.isEmpty()) categories.add(new Category(TITLES.getOrDefault(name, title(name)), entries));
    }

    private static Optional<NumericRange> range(Entry entry) {
        // Looks up the value's spec by its path and reads the comment. Only the first "Range:"
        // match is used. An empty result means there is no bound, either because the comment is
        // missing, no match was found or a bound failed to parse.
        String comment = entry.spec().getSpec().<ForgeConfigSpec.ValueSpec>get(entry.value().getPath()).getComment();
        if (comment == null) return Optional.empty();
        Matcher matcher = RANGE.matcher(comment);
        if (!matcher.find()) return Optional.empty();
        try {
            return Optional.of(new NumericRange(Double.parseDouble(matcher.group(1)), Double.parseDouble(matcher.group(2))));
        } catch (NumberFormatException ignored) {
            return Optional.empty();
        }
    }

    private static double step(NumericRange range) {
        if (range == null) return 0.1;
        double span = range.max() - range.min();
        // Step size by span: 1 or less gives 0.01, more than 1 up to 10 gives 0.1, and larger
        // spans give 1. Without a range the step is 0.1.
        return span <= 1.0 ? 0.01 : span <= 10.0 ? 0.1 : 1.0;
    }

    private static Object copy(Object value) {
        return value instanceof List<?> list ? new ArrayList<>(list) : value;
    }

    private static String joinList(Object value) {
        // ["a", "b"] becomes "a, b". A value that is not a list gives "".
        return value instanceof List<?> list ? String.join(", ", list.stream().map(String::valueOf).toList()) : "";
    }

    /**
     * Splits on commas and the spaces around them, trims each part and drops blank parts: " a , ,b
     * " gives [a, b]. Blank input gives an immutable empty list.
     */
    private static List<String> parseList(String value) {
        if (value.isBlank()) return List.of();
        List<String> result = new ArrayList<>();
        for (String entry : value.split("\\s*,\\s*")) if (!entry.isBlank()) result.add(entry.trim());
        return result;
    }

    private static String format(Object value) {
        // Rounds to four decimals, then strips trailing zeros and a trailing point: 2.5 gives
        // "2.5000" and then "2.5", and 10.0 gives "10.0000", then "10.", then "10". A committed
        // field therefore holds the rounded value.
        if (value instanceof Double number) return String.format(Locale.ROOT, "%.4f", number)
                .replaceAll("0+$", "").replaceAll("\\.$", "");
        return String.valueOf(value);
    }

    private static String label(String value) {
        // "hud_scale" becomes "Hud Scale" and then "HUD Scale". The replacements match anywhere in
        // the text, not only whole words.
        return title(value).replace("Hud", "HUD").replace("Epicfight", "Epic Fight").replace("Parcool", "ParCool");
    }

    /**
     * Turns underscores into spaces and upper-cases only the first letter of each word:
     * "light_armor_mobility" gives "Light Armor Mobility".
     */
    private static String title(String value) {
        StringBuilder result = new StringBuilder();
        for (String word : value.replace('_', ' ').split("\\s+")) {
            if (word.isBlank()) continue;
            if (!result.isEmpty()) result.append(' ');
            result.append(word.substring(0, 1).toUpperCase(Locale.ROOT)).append(word.substring(1));
        }
        return result.toString();
    }

    private record ConfigSource(Class<?> type, ForgeConfigSpec spec) {
    }

    private record Category(String title, List<Entry> entries) {
    }

    private record Entry(ForgeConfigSpec.ConfigValue<?> value, ForgeConfigSpec spec, String label) {
    }

    private record NumericRange(double min, double max) {
    }

    /**
     * Fills its full bounds with its own color before the standard button drawing runs on top.
     */
    private static final class PanelButton extends Button {
        private final int color;

        private PanelButton(int x, int y, int width, int height, Component text, OnPress action, int color) {
            super(x, y, width, height, text, action, f_252438_);
            this.color = color;
        }

        @Override
        protected void m_87963_(GuiGraphics graphics, int mouseX, int mouseY, float partialTick) {
            graphics.m_280509_(this.m_252754_(), this.m_252907_(), this.m_252754_() + this.f_93618_,
                    this.m_252907_() + this.f_93619_, color);
            super.m_87963_(graphics, mouseX, mouseY, partialTick);
        }
    }
}
