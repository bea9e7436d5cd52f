// Stand-in for Minecraft's EditBox: a one-line text field with a cursor, a length limit, a filter and a responder.
package net.minecraft.client.gui.components;

import java.util.function.Consumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.gui.narration.NarrationElementOutput;
import net.minecraft.client.input.CharacterEvent;
import net.minecraft.client.input.KeyEvent;
import net.minecraft.client.input.MouseButtonEvent;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

public class EditBox extends AbstractWidget {
    private final Font font;
    private String value = "";
    private int maxLength = 32;
    private int cursor;
    private int displayPos;
    private boolean bordered = true;
    private int textColor = 0xFFE0E0E0;
    private Component hint;
    private Consumer<String> responder;

    public EditBox(Font font, int x, int y, int width, int height, Component message) {
        super(x, y, width, height, message);
        this.font = font;
    }

    public void setValue(String text) {
        value = text.length() > maxLength ? text.substring(0, maxLength) : text;
        cursor = value.length();
        changed();
    }

    public String getValue() {
        return value;
    }

    public void setMaxLength(int max) {
        maxLength = max;
        if (value.length() > max) {
            value = value.substring(0, max);
            cursor = Math.min(cursor, max);
            changed();
        }
    }

    public void setBordered(boolean bordered) {
        this.bordered = bordered;
    }

    public void setTextColor(int argb) {
        textColor = argb;
    }

    public void setHint(Component hint) {
        this.hint = hint;
    }

    public void setResponder(Consumer<String> responder) {
        this.responder = responder;
    }

    public void setCursorPosition(int pos) {
        cursor = Math.clamp(pos, 0, value.length());
    }

    public void insertText(String text) {
        // No filter predicate is checked before the value changes, unlike Minecraft's EditBox,
        // which refuses any new value its filter rejects.
        StringBuilder clean = new StringBuilder();
        text.codePoints().filter(c -> c >= 32 && c != 127).forEach(clean::appendCodePoint);
        String add = clean.toString();
        int room = maxLength - value.length();
        if (add.length() > room) add = add.substring(0, Math.max(0, room));
        value = value.substring(0, cursor) + add + value.substring(cursor);
        cursor += add.length();
        changed();
    }

    public void deleteChars(int n) {
        int from = Math.max(0, Math.min(cursor, cursor + n)), to = Math.min(value.length(), Math.max(cursor, cursor + n));
        if (from == to) return;
        value = value.substring(0, from) + value.substring(to);
        cursor = from;
        changed();
    }

    private void changed() {
        if (responder != null) responder.accept(value);
    }

    private boolean canConsumeInput() {
        return visible && isFocused();
    }

    @Override
    public boolean keyPressed(KeyEvent event) {
        if (!canConsumeInput()) return false;
        // No selection, clipboard or word-wise keys are handled here, unlike Minecraft's EditBox,
        // which also selects, copies, cuts and pastes text.
        switch (event.key()) {
            case 42 -> deleteChars(-1);
            case 76 -> deleteChars(1);
            case 79 -> setCursorPosition(cursor + 1);
            case 80 -> setCursorPosition(cursor - 1);
            case 74 -> cursor = 0;
            case 77 -> cursor = value.length();
            default -> {
                return false;
            }
        }
        return true;
    }

    @Override
    public boolean charTyped(CharacterEvent event) {
        if (!canConsumeInput() || event.codepoint() < 32 || event.codepoint() == 127) return false;
        insertText(event.codepointAsString());
        return true;
    }

    @Override
    public void onClick(MouseButtonEvent event, boolean doubleClick) {
        int rel = (int) event.x() - textX();
        setCursorPosition(displayPos + font.plainSubstrByWidth(value.substring(displayPos), Math.max(0, rel)).length());
    }

    private int textX() {
        return bordered ? getX() + 4 : getX();
    }

    private int innerWidth() {
        return bordered ? width - 8 : width;
    }

    @Override
    protected void extractWidgetRenderState(GuiGraphicsExtractor g, int mouseX, int mouseY, float partialTick) {
        if (bordered) {
            String s = isFocused() ? "widget/text_field_highlighted" : "widget/text_field";
            g.blitSprite(RenderPipelines.GUI_TEXTURED, Identifier.withDefaultNamespace(s), getX(), getY(), width, height);
        }
        int tx = textX(), ty = bordered ? getY() + (height - 8) / 2 : getY();
        displayPos = Math.min(displayPos, cursor);
        while (font.width(Component.literal(value.substring(displayPos, cursor))) > innerWidth()) displayPos++;
        String shown = font.plainSubstrByWidth(value.substring(displayPos), innerWidth());
        if (value.isEmpty() && hint != null && !isFocused()) {
            g.text(font, hint, tx, ty, 0xFF808080, true);
        } else if (!shown.isEmpty()) {
            g.text(font, Component.literal(shown), tx, ty, textColor, true);
        }
        if (isFocused()) {
            int cx = tx + font.width(Component.literal(value.substring(displayPos, cursor)));
            g.fill(cx, ty - 1, cx + 1, ty + 9, 0xFFD0D0D0);
        }
    }

    /**
     * Empty here, unlike Minecraft's EditBox, which narrates its current value.
     */
    @Override
    protected void updateWidgetNarration(NarrationElementOutput output) {
    }
}
