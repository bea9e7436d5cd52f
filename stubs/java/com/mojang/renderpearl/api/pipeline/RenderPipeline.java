// Stand-in for the game's RenderPipeline: names how a draw is rendered (only passed through here).
package com.mojang.renderpearl.api.pipeline;

public record RenderPipeline(String name) {
}
