// Stand-in for Minecraft's Attributes: the entity stats the code reads.
package net.minecraft.world.entity.ai.attributes;

import net.minecraft.core.Holder;

public final class Attributes {
    public static final Holder<Attribute> MAX_HEALTH = of("max_health", 20);
    public static final Holder<Attribute> ATTACK_DAMAGE = of("attack_damage", 2);
    public static final Holder<Attribute> ATTACK_SPEED = of("attack_speed", 4);
    public static final Holder<Attribute> MOVEMENT_SPEED = of("movement_speed", 0.7);
    public static final Holder<Attribute> ARMOR = of("armor", 0);

    private Attributes() {
    }

    private static Holder<Attribute> of(String id, double defaultValue) {
        // These are direct holders that are never registered, so registry lookups will not find
        // them, unlike Minecraft's attributes.
        return Holder.direct(new Attribute("attribute.name." + id, defaultValue));
    }
}
