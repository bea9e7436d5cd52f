// Stand-in for Minecraft's ToastManager: prints each new toast and shows it for five seconds.
package net.minecraft.client.gui.components.toasts;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;

public class ToastManager {
    private static final int SHOWN_TICKS = 100;

    private static final class Shown {
        final Toast toast;
        int age;

        Shown(Toast toast) {
            this.toast = toast;
        }
    }

    private final List<Shown> shown = new ArrayList<>();

    public void addToast(Toast toast) {
        System.out.println("toast " + toast.title().getString() + " | " + (toast.message() == null ? "" : toast.message().getString()));
        // Every toast is shown at once, stacked downward. Minecraft's manager queues extra toasts
        // and slides each in and out.
        shown.add(new Shown(toast));
    }

    public void tick() {
        shown.removeIf(s -> ++s.age > SHOWN_TICKS);
    }

    public void extractRenderState(GuiGraphicsExtractor g) {
        int y = 0;
        for (Shown s : shown) {
            g.pose().pushMatrix();
            g.pose().translate(g.guiWidth() - s.toast.width(), y);
            s.toast.extractRenderState(g, Minecraft.getInstance().font, s.age * 50L);
            g.pose().popMatrix();
            y += s.toast.height();
        }
    }
}
