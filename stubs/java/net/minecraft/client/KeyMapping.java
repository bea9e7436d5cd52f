// Stand-in for Minecraft's KeyMapping: a named action bound to a key; counts presses and tracks the held state.
package net.minecraft.client;

import java.util.ArrayList;
import java.util.List;

import com.mojang.blaze3d.platform.InputConstants;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class KeyMapping implements Comparable<KeyMapping> {
    /** Every mapping of the game and of the mods (Fabric's registration adds to it). */
    public static final List<KeyMapping> ALL = new ArrayList<>();

    private final String name;
    private final InputConstants.Key defaultKey;
    private final Category category;
    private InputConstants.Key key;
    private boolean isDown;
    private int clickCount;

    /**
     * Unlike the game, whose constructor adds the mapping to its own table, nothing is added to
     * ALL here, so only mappings put there later get clicks and held state.
     */
    public KeyMapping(String name, int keyCode, Category category) {
        this.name = name;
        this.defaultKey = InputConstants.Type.KEYBOARD.getOrCreate(keyCode);
        this.key = defaultKey;
        this.category = category;
    }

    /** A press of {@code key}: every mapping bound to it counts a click. */
    public static void click(InputConstants.Key key) {
        for (KeyMapping m : ALL) if (m.key.equals(key)) m.clickCount++;
    }

    public static void set(InputConstants.Key key, boolean down) {
        for (KeyMapping m : ALL) if (m.key.equals(key)) m.setDown(down);
    }

    public static void releaseAll() {
        for (KeyMapping m : ALL) m.setDown(false);
    }

    /** Rebuilds the key table after keys changed; lookups here go through ALL, so there is nothing to rebuild. */
    public static void resetMapping() {
    }

    public boolean consumeClick() {
        if (clickCount == 0) return false;
        clickCount--;
        return true;
    }

    public boolean isDown() {
        return isDown;
    }

    public void setDown(boolean down) {
        isDown = down;
    }

    public String getName() {
        return name;
    }

    public Category getCategory() {
        return category;
    }

    public InputConstants.Key getDefaultKey() {
        return defaultKey;
    }

    public InputConstants.Key getKey() {
        return key;
    }

    public void setKey(InputConstants.Key key) {
        // The new key counts at once for click and set, unlike the game, whose key table sees it
        // only after resetMapping.
        this.key = key;
    }

    public boolean isDefault() {
        return key.equals(defaultKey);
    }

    public boolean isUnbound() {
        return key.equals(InputConstants.UNKNOWN);
    }

    public boolean same(KeyMapping other) {
        return key.equals(other.key);
    }

    public Component getTranslatedKeyMessage() {
        return key.getDisplayName();
    }

    /** Sorted by category (in registration order), then by the translated name. */
    @Override
    public int compareTo(KeyMapping o) {
        int c = Integer.compare(Category.ALL.indexOf(category), Category.ALL.indexOf(o.category));
        return c != 0 ? c : Component.translatable(name).getString().compareTo(Component.translatable(o.name).getString());
    }

    public record Category(Identifier id) {
        static final List<Category> ALL = new ArrayList<>();
        public static final Category MOVEMENT = register(Identifier.withDefaultNamespace("movement"));
        public static final Category INVENTORY = register(Identifier.withDefaultNamespace("inventory"));
        public static final Category MULTIPLAYER = register(Identifier.withDefaultNamespace("multiplayer"));

        public static Category register(Identifier id) {
            Category c = new Category(id);
            ALL.add(c);
            return c;
        }

        public Component label() {
            return Component.translatable("key.category." + id.getNamespace() + "." + id.getPath());
        }
    }
}
