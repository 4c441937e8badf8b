// Stand-in for Mojang's Window: only what this mod calls; not Mojang's code.
package com.mojang.blaze3d.platform;

public final class Window {
    private int width;
    private int height;
    private int guiScale;

    public Window(int width, int height) {
        resize(width, height);
    }

    // Automatic GUI scale: the largest whole scale that still leaves 320x240 scaled pixels.
    public void resize(int width, int height) {
        this.width = width;
        this.height = height;
        guiScale = 1;
        while (width / (guiScale + 1) >= 320 && height / (guiScale + 1) >= 240) guiScale++;
    }

    public int m_85441_() {
        return width;
    }

    public int m_85442_() {
        return height;
    }

    public int m_85445_() {
        return (width + guiScale - 1) / guiScale;
    }

    public int m_85446_() {
        return (height + guiScale - 1) / guiScale;
    }
}
