/*
 * Rewrites a tooltip element list in place, replacing only a text line that passes
 * isSafeWeightLine: a translatable weight line with an empty m_7360_ list and no Component
 * arguments. Relocation works on the line's resolved string. It finds the first icon code point
 * together with any § formatting codes directly before it, takes both out, strips the remaining §
 * codes and collapses whitespace. The result is rebuilt as the icon, a space, and then the
 * remainder in the original style. Lines that have no icon, already start with one, or would have
 * no text left are kept as they are.
 */
package com.obvilin.endurance.client;

import com.mojang.datafixers.util.Either;

import java.util.List;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.FormattedText;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.chat.contents.TranslatableContents;
import net.minecraft.world.inventory.tooltip.TooltipComponent;
import net.minecraftforge.fml.ModList;

/**
 * When icon_leading_tooltip is loaded, moves the first icon glyph of the
 * weight tooltip line to the front of that line.
 */
public final class EnduranceTooltipIconCompatibility {
    static final String ICON_LEADING_TOOLTIP_MOD_ID = "icon_leading_tooltip";

    private static final String WEIGHT_KEY = "tooltip.endurance_and_stamina.weight";
    /**
     * Evaluated once at class initialisation. A null ModList counts as not loaded, and the flag
     * then stays false.
     */
    private static final boolean ENABLED = isOptionalModLoaded();

    private EnduranceTooltipIconCompatibility() {
    }

    private static boolean isOptionalModLoaded() {
        ModList modList = ModList.get();
        return modList != null && modList.isLoaded(ICON_LEADING_TOOLTIP_MOD_ID);
    }

    /**
     * Only left-side elements that are Components are examined. An element is replaced only when
     * relocation returns a different object (an identity comparison).
     */
    public static void relocateWeightLine(List<Either<FormattedText, TooltipComponent>> elements) {
        if (!ENABLED || elements == null || elements.isEmpty()) return;
        for (int index = 0; index < elements.size(); index++) {
            Either<FormattedText, TooltipComponent> element = elements.get(index);
            FormattedText formatted = element.left().orElse(null);
            if (!(formatted instanceof Component component)) continue;
            Component relocated = relocateComponent(component, true);
            if (relocated != component) elements.set(index, Either.left(relocated));
        }
    }

    /**
     * The enabled argument is separate from ENABLED; relocateWeightLine passes true only after its
     * own ENABLED check.
     */
    static Component relocateComponent(Component original, boolean enabled) {
        if (!enabled || !isSafeWeightLine(original)) return original;
        // getString flattens the translation to plain text, so the result no longer carries the
        // translation key.
        return relocateResolvedComponent(original, original.getString());
    }

    static Component relocateResolvedComponent(Component original, String resolvedText) {
        RelocatedText relocation = relocateText(resolvedText);
        if (relocation == null) return original;
        MutableComponent text = Component.m_237113_(relocation.remainder()).m_6270_(original.m_7383_());
        // The icon piece has no style of its own, and the remainder takes the original's top-level
        // style.
        return Component.m_237119_().m_7220_(Component.m_237113_(relocation.icon() + " ")).m_7220_(text);
    }

    static boolean isSafeWeightLine(Component component) {
        return component != null
                && component.m_7360_().isEmpty()
                && component.m_214077_() instanceof TranslatableContents translated
                && WEIGHT_KEY.equals(translated.m_237508_())
                && !hasNestedComponentArgument(translated);
    }

    private static boolean hasNestedComponentArgument(TranslatableContents translated) {
        for (Object argument : translated.m_237523_()) {
            if (argument instanceof Component) return true;
        }
        return false;
    }

    /**
     * Example: "Weight: §e<icon> 3.5" gives the span 8 to 11, so the icon is "§e<icon>", keeping
     * its color code, and the remainder is "Weight: 3.5" after the double space is collapsed.
     */
    static RelocatedText relocateText(String text) {
        if (text == null || text.isEmpty()) return null;
        int[] span = firstIconSpan(text);
        if (span[0] < 0) return null;

        String prefix = stripSectionCodes(text.substring(0, span[0]));
        // A line that already starts with the icon is left untouched.
        if (prefix.trim().isEmpty()) return null;

        String icon = text.substring(span[0], span[1]);
        String remainder = stripSectionCodes(text.substring(0, span[0]) + text.substring(span[1]))
                .replaceAll("\\s+", " ").trim();
        return remainder.isEmpty() ? null : new RelocatedText(icon, remainder);
    }

    /**
     * Returns a start and end index pair, or -1 and -1 when there is no icon. The start moves back
     * to the first code in an unbroken run of § codes just before the icon, and any other
     * character breaks that run. The walk goes by code points, so a supplementary-plane icon is
     * covered in full.
     */
    private static int[] firstIconSpan(String text) {
        int formattingStart = -1;
        int index = 0;
        while (index < text.length()) {
            int codePoint = text.codePointAt(index);
            int length = Character.charCount(codePoint);
            if (codePoint == '\u00a7') {
                if (formattingStart < 0) formattingStart = index;
                index = skipSectionCode(text, index);
                continue;
            }
            if (isIconGlyph(codePoint)) {
                return new int[]{formattingStart >= 0 ? formattingStart : index, index + length};
            }
            formattingStart = -1;
            index += length;
        }
        return new int[]{-1, -1};
    }

    private static int skipSectionCode(String text, int index) {
        // Returns the index just after the code, and index + 1 for a lone § at the end. For x or X
        // it also skips up to six "§" pairs, so "§x§a§b§c§d§e§f" is skipped whole (14 characters).
        if (index + 1 >= text.length()) return index + 1;
        char format = text.charAt(index + 1);
        int next = index + 2;
        if (format == 'x' || format == 'X') {
            for (int digit = 0; digit < 6 && next + 1 < text.length() && text.charAt(next) == '\u00a7'; digit++) {
                next += 2;
            }
        }
        return next;
    }

    private static boolean isIconGlyph(int codePoint) {
        // Covers the three Unicode private-use areas and a few symbol blocks.
        return (codePoint >= 0xE000 && codePoint <= 0xF8FF)
                || (codePoint >= 0xF900 && codePoint <= 0xFAFF)
                || (codePoint >= 0x1CC00 && codePoint <= 0x1CCFF)
                || (codePoint >= 0x1FA00 && codePoint <= 0x1FBFF)
                || (codePoint >= 0xF0000 && codePoint <= 0xFFFFD)
                || (codePoint >= 0x100000 && codePoint <= 0x10FFFD);
    }

    /**
     * A trailing lone § is removed as well.
     */
    private static String stripSectionCodes(String text) {
        StringBuilder clean = new StringBuilder(text.length());
        int index = 0;
        while (index < text.length()) {
            int codePoint = text.codePointAt(index);
            if (codePoint == '\u00a7') {
                index = skipSectionCode(text, index);
                continue;
            }
            clean.appendCodePoint(codePoint);
            index += Character.charCount(codePoint);
        }
        return clean.toString();
    }

    record RelocatedText(String icon, String remainder) {
    }
}
