package dev.lumina.client.build;

import net.minecraft.client.Minecraft;
import net.minecraft.util.Util;

/**
 * Smooth zoom: while the key is held, the rendered factor chases a target that scrolling scales
 * multiplicatively between MIN and MAX.
 */
public final class Zoom {
	private static final float MIN = 2f, MAX = 30f;

	private static boolean held;
	private static float target = 4f;
	private static float current = 1f;
	private static long lastFrame;

	private Zoom() {}

	/** Key state; ignored while a screen is open or no player exists. */
	public static void setHeld(boolean down) {
		var mc = Minecraft.getInstance();
		held = down && mc.gui.screen() == null && mc.player != null;
	}

	public static boolean active() {
		return held;
	}

	/** Smoothed zoom factor for this frame; 1.0 while released. */
	public static float factor() {
		long now = Util.getMillis();
		// The first frame assumes 16 ms. Gaps are capped at 0.1 s so a stall cannot jump the zoom.
		float dt = lastFrame == 0L ? 0.016f : Math.min(0.1f, (now - lastFrame) / 1000f);
		lastFrame = now;
		float goal = held ? target : 1f;
		// Exponential approach at a fixed frame-rate-independent rate.
		current += (goal - current) * Math.min(1f, dt * 14f);
		if (Math.abs(current - goal) < 0.001f) current = goal;
		return current;
	}

	/** The latest smoothed factor for overlays, without advancing the clock. */
	public static float currentFactor() {
		return current;
	}

	public static float target() {
		return target;
	}

	/** Scroll steps while held: multiplicative, so equal scrolls equal visual steps. */
	public static void scroll(double amount) {
		// Since 1.25 × 0.8 = 1, one step up then one down returns to the same target. An amount of
		// 0 counts as zooming out.
		target = Math.max(MIN, Math.min(MAX, target * (amount > 0 ? 1.25f : 0.8f)));
	}
}
