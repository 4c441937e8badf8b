// Stand-in for Minecraft's TranslatableContents: only what this mod calls; not Mojang's code.
package net.minecraft.network.chat.contents;

import java.util.IllegalFormatException;
import java.util.Locale;
import net.minecraft.client.resources.language.ClientLanguage;
import net.minecraft.network.chat.ComponentContents;
import net.minecraft.network.chat.FormattedText;

public class TranslatableContents implements ComponentContents {
    private final String key;
    private final Object[] args;

    public TranslatableContents(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    public String m_237508_() {
        return key;
    }

    public Object[] m_237523_() {
        return args;
    }

    @Override
    public String resolve() {
        String template = ClientLanguage.getInstance().getOrDefault(key);
        Object[] resolved = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            resolved[i] = args[i] instanceof FormattedText text ? text.getString() : String.valueOf(args[i]);
        }
        try {
            return String.format(Locale.ROOT, template, resolved);
        } catch (IllegalFormatException malformed) {
            // A template that is not a valid %s/%1$s pattern is shown as it stands.
            return template;
        }
    }
}
