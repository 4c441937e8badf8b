// Stand-in for Minecraft's Minecraft: only what this mod calls; not Mojang's code.
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.texture.TextureManager;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.ResourceManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.HitResult;

// The client. The host sets the player, level and aim as the game runs.
public class Minecraft {
    private static Minecraft instance;

    public LocalPlayer f_91074_;
    public Level f_91073_;
    public HitResult f_91077_;
    public Screen f_91080_;
    public final Options f_91066_ = new Options();
    public final Font f_91062_ = new Font();
    private final Window window = new Window(854, 480);
    private final TextureManager textureManager = new TextureManager();
    private final RenderTarget mainRenderTarget = new RenderTarget();
    // Client resources are the assets/ folders of the classpath (the mod's own resources).
    private final ResourceManager resourceManager = new MultiPackResourceManager("assets", classpathRoots());

    public Minecraft() {
        instance = this;
    }

    public static Minecraft m_91087_() {
        if (instance == null) new Minecraft();
        return instance;
    }

    // A new screen is laid out at the window's scaled size; null closes the open screen.
    public void m_91152_(Screen screen) {
        f_91080_ = screen;
        if (screen != null) screen.m_6575_(this, window.m_85445_(), window.m_85446_());
    }

    public Window m_91268_() {
        return window;
    }

    public TextureManager m_91097_() {
        return textureManager;
    }

    public ResourceManager m_91098_() {
        return resourceManager;
    }

    public RenderTarget m_91385_() {
        return mainRenderTarget;
    }

    // Each classpath entry holding an assets/ folder is one pack; earlier entries take precedence.
    private static List<Path> classpathRoots() {
        List<Path> roots = new ArrayList<>();
        try {
            for (URL url : Collections.list(Minecraft.class.getClassLoader().getResources("assets"))) {
                if (url.getProtocol().equals("file")) {
                    roots.add(Path.of(url.toURI()).getParent());
                } else if (url.openConnection() instanceof JarURLConnection jar) {
                    roots.add(FileSystems.newFileSystem(Path.of(jar.getJarFileURL().toURI())).getPath("/"));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        Collections.reverse(roots);
        return roots;
    }
}
