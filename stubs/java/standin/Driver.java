// Stand-in for the keyboard, mouse, window and screen of the game: reads driver commands and prints what happens.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;

import com.mojang.blaze3d.platform.Window;
import net.fabricmc.api.ClientModInitializer;
import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.client.gui.screens.LoadingOverlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonInfo;

import org.spongepowered.asm.mixin.MixinEnvironment;

public final class Driver {
    private static final Set<String> INPUT = Set.of("key", "hold", "release", "type", "click", "drag", "scroll", "mouse");

    private Driver() {
    }

    /** Creates the client, runs the mods' client entrypoints, opens the title screen, loads the resources and runs the commands. */
    public static void run(List<String> clientEntrypoints, String[] args) throws Exception {
        BuiltInRegistries.bootStrap();
        Minecraft mc = new Minecraft();
        for (String name : clientEntrypoints) {
            Class<?> type = Class.forName(name, true, Driver.class.getClassLoader());
            ((ClientModInitializer) type.getDeclaredConstructor().newInstance()).onInitializeClient();
        }
        // Every mixin target is loaded now, so each mixin applies at start and a missing target stops it here.
        MixinEnvironment.getCurrentEnvironment().audit();
        mc.options.load();
        mc.getLanguageManager().setSelected(mc.options.languageCode);
        mc.getResourcePackRepository().reload();
        mc.getResourcePackRepository().setSelected(mc.options.resourcePacks);
        mc.gui.setScreen(new TitleScreen());
        // The game loads its resources under the loading overlay, ticking and drawing, before it takes input.
        mc.gui.setOverlay(new LoadingOverlay(mc));
        while (mc.isRunning() && mc.gui.overlay() != null) {
            mc.tick();
            mc.extractFrame();
        }
        System.out.println("ready");
        try (BufferedReader in = args.length > 0 ? Files.newBufferedReader(Path.of(args[0]))
                : new BufferedReader(new InputStreamReader(System.in))) {
            for (String line; mc.isRunning() && (line = in.readLine()) != null; ) {
                line = line.strip();
                if (line.isEmpty() || line.startsWith("#")) continue;
                try {
                    if (!command(mc, line)) System.out.println("? " + line);
                } catch (RuntimeException e) {
                    System.out.println("error " + line + ": " + e);
                    e.printStackTrace(System.out);
                }
            }
        }
        System.out.println("stopped");
    }

    /** Runs one command line; false when the command is not known or its arguments are wrong. */
    static boolean command(Minecraft mc, String line) {
        String[] a = line.split("\\s+");
        Window win = mc.getWindow();
        // The game draws continuously, and screens set up their click areas while drawing: input
        // meets the screen as last drawn, so a frame (not printed) is drawn first.
        if (INPUT.contains(a[0])) mc.extractFrame();
        try {
            switch (a[0]) {
                case "tick" -> {
                    int n = a.length > 1 ? Integer.parseInt(a[1]) : 1;
                    for (int i = 0; i < n && mc.isRunning(); i++) {
                        mc.tick();
                        mc.extractFrame();
                    }
                }
                case "size" -> {
                    win.setGuiSize(Integer.parseInt(a[1]), Integer.parseInt(a[2]));
                    Screen screen = mc.gui.screen();
                    if (screen != null) screen.resize(win.getGuiScaledWidth(), win.getGuiScaledHeight());
                }
                case "key" -> {
                    KeyEvent e = keyEvent(a);
                    mc.keyboardHandler.keyPress(0, 1, e);
                    mc.keyboardHandler.keyPress(0, 0, e);
                }
                // The key stays down until a release command, but no repeat action (2) is ever
                // sent while it is held, unlike a real GLFW keyboard.
                case "hold" -> mc.keyboardHandler.keyPress(0, 1, keyEvent(a));
                case "release" -> mc.keyboardHandler.keyPress(0, 0, keyEvent(a));
                case "type" -> line.substring(Math.min(line.length(), 5)).codePoints()
                        .forEach(c -> mc.keyboardHandler.charTyped(0, new CharacterEvent(c)));
                case "click" -> {
                    MouseButtonInfo button = new MouseButtonInfo(a.length > 3 ? Integer.parseInt(a[3]) : 1, 0);
                    moveTo(mc, Double.parseDouble(a[1]), Double.parseDouble(a[2]));
                    mc.mouseHandler.onButton(0, button, 1);
                    mc.mouseHandler.onButton(0, button, 0);
                }
                case "drag" -> {
                    MouseButtonInfo button = new MouseButtonInfo(1, 0);
                    double x0 = Double.parseDouble(a[1]), y0 = Double.parseDouble(a[2]);
                    double x1 = Double.parseDouble(a[3]), y1 = Double.parseDouble(a[4]);
                    moveTo(mc, x0, y0);
                    mc.mouseHandler.onButton(0, button, 1);
                    for (int i = 1; i <= 4; i++) moveTo(mc, x0 + (x1 - x0) * i / 4, y0 + (y1 - y0) * i / 4);
                    mc.mouseHandler.onButton(0, button, 0);
                }
                case "scroll" -> {
                    moveTo(mc, Double.parseDouble(a[1]), Double.parseDouble(a[2]));
                    mc.mouseHandler.onScroll(0, 0, Double.parseDouble(a[3]));
                }
                case "mouse" -> {
                    double x = mc.mouseHandler.getScaledXPos(win) * scale(win), y = mc.mouseHandler.getScaledYPos(win) * scale(win);
                    mc.mouseHandler.onMove(0, x + Double.parseDouble(a[1]), y + Double.parseDouble(a[2]), 0, 0);
                    mc.mouseHandler.handleAccumulatedMovement();
                }
                case "frame" -> {
                    System.out.println("frame " + win.getGuiScaledWidth() + " " + win.getGuiScaledHeight());
                    mc.extractFrame().forEach(System.out::println);
                    System.out.println("end frame");
                }
                case "sleep" -> java.util.concurrent.locks.LockSupport.parkNanos(Long.parseLong(a[1]) * 1_000_000L); // real ms pass
                case "quit" -> mc.stop();
                default -> {
                    return ServerLines.command(mc, a, line) || WorldLines.command(mc, a, line);
                }
            }
        } catch (ArrayIndexOutOfBoundsException | NumberFormatException e) {
            return false;
        }
        return true;
    }

    /** key / hold / release CODE [MODIFIERS]. */
    private static KeyEvent keyEvent(String[] a) {
        return new KeyEvent(Integer.parseInt(a[1]), 0, a.length > 2 ? Integer.parseInt(a[2]) : 0);
    }

    private static double scale(Window win) {
        return (double) win.getScreenWidth() / win.getGuiScaledWidth();
    }

    /** Moves the pointer to GUI position x, y; a frame is drawn there, so what the pointer is over knows it before a press. */
    private static void moveTo(Minecraft mc, double x, double y) {
        double s = scale(mc.getWindow());
        mc.mouseHandler.onMove(0, x * s, y * s, 0, 0);
        mc.extractFrame();
    }
}
