// Stand-in for Minecraft's PrimedTnt: lit TNT whose fuse burns down one tick at a time, then it is gone.
package net.minecraft.world.entity.item;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

public class PrimedTnt extends Entity {
    private int fuse = 80;

    public PrimedTnt(EntityType<? extends PrimedTnt> type, Level level) {
        super(type, level);
    }

    public int getFuse() {
        return fuse;
    }

    public void setFuse(int fuse) {
        this.fuse = fuse;
    }

    @Override
    public void tick() {
        super.tick();
        // Burns out without exploding; in Minecraft the server side also explodes the TNT.
        if (--fuse <= 0) discard();
    }
}
