/*
 * Unit checks of HUD rules against an in-memory game: TPS colour bands, the mapping between a
 * module's stored fractions and screen pixels, the piston analysis of the aimed-at block, and the
 * TNT list and fuse text. The piston and TNT checks change one level step by step and call the
 * analysis after each change, so every step depends on the blocks the earlier steps left.
 */
package dev.lumina.client.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.lumina.client.LuminaClient;
import dev.lumina.client.config.LuminaConfig;
import dev.lumina.client.hud.modules.PistonModule;
import dev.lumina.client.hud.modules.TntModule;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.piston.PistonBaseBlock;
import net.minecraft.world.level.block.piston.PistonHeadBlock;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class HudRulesTest {
    @Test
    void tpsColourBands() {
        // A negative reading gets its own colour; 19 and up is the top band, 15 up to just under
        // 19 the middle one, and below 15 the lowest, each boundary checked on both sides.
        assertEquals(0xFF9A9AB0, TpsTracker.color(-1));
        assertEquals(0xFF86EFAC, TpsTracker.color(20));
        assertEquals(0xFF86EFAC, TpsTracker.color(19));
        assertEquals(0xFFFDE68A, TpsTracker.color(18.9));
        assertEquals(0xFFFDE68A, TpsTracker.color(15));
        assertEquals(0xFFFCA5A5, TpsTracker.color(14.9));
    }

    @Test
    void modulePositionToScreenAndBack() throws Exception {
        // The static config field is set by reflection to a fresh LuminaConfig before the module
        // is built.
        var field = LuminaClient.class.getDeclaredField("config");
        field.setAccessible(true);
        field.set(null, new LuminaConfig());
        HudModule m = new HudModule("rules_test", true, 0.5f, 2f) {
            public int width() { return 100; }
            public int height() { return 20; }
            public void render(GuiGraphicsExtractor g, int x, int y, boolean editing) {}
        };
        // The fraction scales the free space; out-of-range values are pulled back to 0..1.
        assertEquals(150, m.screenX(400));
        assertEquals(280, m.screenY(300));
        assertEquals(0, m.screenX(80), "wider than the screen pins to 0");
        // Back the other way, 75 / (400 - 100) = 0.25 and 70 / (300 - 20) = 0.25, which map to the
        // same pixels again.
        m.setScreenPos(75, 70, 400, 300);
        assertEquals(0.25f, m.state().x);
        assertEquals(75, m.screenX(400));
        assertEquals(70, m.screenY(300));
        m.setScreenPos(-20, 900, 400, 300);
        assertEquals(0f, m.state().x);
        assertEquals(1f, m.state().y);
    }

    @Test
    void pistonAndTntCounts() {
        Minecraft mc = new Minecraft();
        mc.joinWorld(new ServerData("s", "play.example.net", ServerData.Type.OTHER), null);
        BlockPos piston = new BlockPos(0, 64, 0);
        mc.level.setBlock(piston, Blocks.PISTON.defaultBlockState().setValue(PistonBaseBlock.FACING, Direction.EAST), 3);
        // analyze is given only mc, so the piston it inspects is picked through hitResult.
        mc.hitResult = new BlockHitResult(Vec3.atCenterOf(piston), Direction.UP, piston, false);
        for (int x = 1; x <= 3; x++) mc.level.setBlock(new BlockPos(x, 64, 0), Blocks.STONE.defaultBlockState(), 3);
        PistonModule.Analysis a = PistonModule.analyze(mc);
        assertTrue(a.movable() && !a.powered());
        assertEquals(3, a.push().size());
        // Obsidian at x 4 ends the line, so the push fails and that block is the blocker, while
        // the count stays under the limit.
        mc.level.setBlock(new BlockPos(4, 64, 0), Blocks.OBSIDIAN.defaultBlockState(), 3);
        a = PistonModule.analyze(mc);
        assertFalse(a.movable() || a.tooMany());
        assertEquals(new BlockPos(4, 64, 0), a.blocker());
        // Stone from x 1 to 13 is 13 blocks, one over the limit of 12, so tooMany is set and no
        // blocker is named; the redstone block behind the piston at x -1 powers it.
        for (int x = 4; x <= 13; x++) mc.level.setBlock(new BlockPos(x, 64, 0), Blocks.STONE.defaultBlockState(), 3);
        mc.level.setBlock(new BlockPos(-1, 64, 0), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        a = PistonModule.analyze(mc);
        assertTrue(a.tooMany() && a.powered());
        assertNull(a.blocker());
        // The poppy at x 4 is broken rather than pushed, so it is in the destroy list.
        mc.level.setBlock(new BlockPos(4, 64, 0), Blocks.POPPY.defaultBlockState(), 3);
        a = PistonModule.analyze(mc);
        assertEquals(List.of(new BlockPos(4, 64, 0)), a.destroy());
        // Extended with its head out, a sticky piston pulls the block past the head (the head is back in place after);
        // a block above the piston is powered from any side but the piston's.
        mc.level.setBlock(piston, Blocks.STICKY_PISTON.defaultBlockState().setValue(PistonBaseBlock.FACING, Direction.EAST)
                .setValue(PistonBaseBlock.EXTENDED, true), 3);
        BlockPos head = new BlockPos(1, 64, 0);
        mc.level.setBlock(head, Blocks.PISTON_HEAD.defaultBlockState().setValue(PistonHeadBlock.FACING, Direction.EAST), 3);
        mc.level.setBlock(new BlockPos(-1, 64, 0), Blocks.AIR.defaultBlockState(), 3);
        // The redstone block at (1, 65, 0) is diagonal to the piston and does not touch it, which
        // is why powered stays false while quasiPowered is true.
        mc.level.setBlock(new BlockPos(1, 65, 0), Blocks.REDSTONE_BLOCK.defaultBlockState(), 3);
        a = PistonModule.analyze(mc);
        assertTrue(a.movable() && !a.powered() && a.quasiPowered());
        assertEquals(List.of(new BlockPos(2, 64, 0)), a.push());
        // analyze must leave the level as it found it, with the head still in place.
        assertTrue(mc.level.getBlockState(head).is(Blocks.PISTON_HEAD));

        mc.player.setPos(0, 64, 0);
        // From the origin, the minecart at 5 blocks sorts before the TNT at 90, and the TNT at 120
        // lies beyond 96.
        Entity far = tnt(mc, EntityType.TNT, 0, 64, 90), near = tnt(mc, EntityType.TNT_MINECART, 5, 64, 0);
        tnt(mc, EntityType.TNT, 0, 64, 120);
        tnt(mc, EntityType.ZOMBIE, 1, 64, 0);
        assertEquals(List.of(near, far), TntModule.nearby(mc), "nearest first, within 96 blocks, TNT only");
        // 24 ticks at 20 per second is 1.2 seconds, printed with one decimal and an " s" suffix.
        assertEquals("1.2 s", TntModule.seconds(24));
    }

    /**
     * Returns the very entity added, so the list can be compared against these exact objects.
     */
    private static Entity tnt(Minecraft mc, EntityType<?> type, double x, double y, double z) {
        Entity e = type.create(mc.level);
        e.setPos(x, y, z);
        mc.level.addEntity(e);
        return e;
    }
}
