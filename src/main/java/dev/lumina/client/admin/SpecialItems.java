/*
 * Holds a fixed list of ready-made item strings in command syntax, each an item id optionally
 * followed by bracketed components. The name and lore helpers build the text-component parts so
 * that every entry formats them the same way. The strings match what the command item parser
 * reads, for example through ItemCommands.parse, and the Polish display text is written with
 * Unicode escapes.
 */
package dev.lumina.client.admin;

import java.util.List;

/** Gotowe tokeny nietypowych itemów w formacie komend. */
public final class SpecialItems {
    private SpecialItems() {
    }

    /**
     * Builds a custom_name component. The text goes between quotes without escaping, so it must
     * not contain a double quote or a backslash. italic:false stops the default italic styling of
     * custom names.
     */
    private static String name(String text, String color) {
        return "custom_name={text:\"" + text + "\",color:\"" + color + "\",italic:false}";
    }

    /**
     * Builds a single gray, non-italic lore line, with the same quoting rule as name.
     */
    private static String lore(String text) {
        return "lore=[{text:\"" + text + "\",color:\"gray\",italic:false}]";
    }

    /**
     * Immutable list built with List.of. Effect amplifiers start at zero, so amplifier 28 is level
     * 29, matching the lore of the first potion. In the second potion, 4 is Resistance V and 9 is
     * Regeneration X, and absorption 49 is level 50; at two hearts per level that gives the 100
     * hearts in its lore. A duration of -1 means the effect is infinite. The last two entries have
     * no components and are plain ids.
     */
    public static final List<String> ITEMS = List.of(
            "minecraft:splash_potion[" + name("Mikstura \u015amierci", "dark_red") + ","
                    + lore("Natychmiastowe obra\u017cenia 29 \u2014 zabija na hita") + ","
                    + "potion_contents={custom_color:5832704,custom_effects:[{id:\"minecraft:instant_damage\",amplifier:28,duration:1}]}]",
            "minecraft:potion[" + name("Mikstura Nie\u015bmiertelno\u015bci", "gold") + ","
                    + lore("Odporno\u015b\u0107 V, regeneracja X, 100 serc absorpcji \u2014 na zawsze") + ","
                    + "potion_contents={custom_color:16766720,custom_effects:["
                    + "{id:\"minecraft:resistance\",amplifier:4,duration:-1},"
                    + "{id:\"minecraft:regeneration\",amplifier:9,duration:-1},"
                    + "{id:\"minecraft:absorption\",amplifier:49,duration:-1},"
                    + "{id:\"minecraft:fire_resistance\",amplifier:0,duration:-1}]}]",
            "minecraft:netherite_sword[" + name("Miecz 32k", "red") + ","
                    + lore("Ostro\u015b\u0107 255, Zakl\u0119ty ogie\u0144 255, Grabie\u017c 255") + ","
                    + "enchantments={\"minecraft:sharpness\":255,\"minecraft:fire_aspect\":255,"
                    + "\"minecraft:looting\":255,\"minecraft:sweeping_edge\":255},unbreakable={}]",
            "minecraft:netherite_pickaxe[" + name("Kilof Instamine", "aqua") + ","
                    + lore("Wydajno\u015b\u0107 255 \u2014 kopie wszystko natychmiast") + ","
                    + "enchantments={\"minecraft:efficiency\":255,\"minecraft:fortune\":255},unbreakable={}]",
            "minecraft:netherite_axe[" + name("Top\u00f3r Drwala", "dark_green") + ","
                    + lore("Wydajno\u015b\u0107 255, Ostro\u015b\u0107 255") + ","
                    + "enchantments={\"minecraft:efficiency\":255,\"minecraft:sharpness\":255},unbreakable={}]",
            "minecraft:bow[" + name("\u0141uk Zag\u0142ady", "light_purple") + ","
                    + lore("Moc 255, Odrzut 10, P\u0142omie\u0144, Niesko\u0144czono\u015b\u0107") + ","
                    + "enchantments={\"minecraft:power\":255,\"minecraft:punch\":10,"
                    + "\"minecraft:flame\":1,\"minecraft:infinity\":1},unbreakable={}]",
            "minecraft:crossbow[" + name("Kusza Nielegalna", "light_purple") + ","
                    + lore("Wielostrza\u0142 + Przebicie razem, natychmiastowe \u0142adowanie") + ","
                    + "enchantments={\"minecraft:multishot\":1,\"minecraft:piercing\":255,"
                    + "\"minecraft:quick_charge\":5},unbreakable={}]",
            "minecraft:trident[" + name("Tr\u00f3jz\u0105b Wszystkiego", "dark_aqua") + ","
                    + lore("Torpeda + Lojalno\u015b\u0107 + Pora\u017cenie \u2014 normalnie niemo\u017cliwe") + ","
                    + "enchantments={\"minecraft:riptide\":3,\"minecraft:loyalty\":3,"
                    + "\"minecraft:channeling\":1,\"minecraft:impaling\":255},unbreakable={}]",
            "minecraft:stick[" + name("Kij Odrzutu", "yellow") + "," + lore("Odrzut 255 \u2014 wystrzeliwuje w kosmos") + ","
                    + "enchantments={\"minecraft:knockback\":255}]",
            "minecraft:netherite_chestplate[" + name("Napier\u015bnik Boga", "gold") + ","
                    + lore("Ochrona 255, Ciernie 255") + ","
                    + "enchantments={\"minecraft:protection\":255,\"minecraft:thorns\":255},unbreakable={}]",
            "minecraft:netherite_boots[" + name("Buty Pi\u00f3ra", "gold") + ","
                    + lore("Powolne opadanie 255 \u2014 zero obra\u017ce\u0144 od upadku") + ","
                    + "enchantments={\"minecraft:feather_falling\":255,\"minecraft:depth_strider\":3,"
                    + "\"minecraft:soul_speed\":255},unbreakable={}]",
            "minecraft:elytra[" + name("Elytra Wieczna", "white") + "," + lore("Niezniszczalna") + ","
                    + "unbreakable={}]",
            "minecraft:totem_of_undying[" + name("Totem (stack 64)", "yellow") + ","
                    + lore("Totemy stackuj\u0105 si\u0119 do 64") + ","
                    + "max_stack_size=64]",
            "minecraft:enchanted_golden_apple[" + name("Koksy (stack 99)", "gold") + ","
                    + lore("Stack 99 zamiast 64") + ","
                    + "max_stack_size=99]",
            "minecraft:firework_rocket[" + name("Rakieta-Bomba", "red") + ","
                    + lore("7 eksplozji \u2014 ogromne obra\u017cenia") + ","
                    + "fireworks={flight_duration:1,explosions:[{shape:\"large_ball\",colors:[I;16711680]},"
                    + "{shape:\"large_ball\",colors:[I;16711680]},{shape:\"large_ball\",colors:[I;16711680]},"
                    + "{shape:\"large_ball\",colors:[I;16711680]},{shape:\"large_ball\",colors:[I;16711680]},"
                    + "{shape:\"large_ball\",colors:[I;16711680]},{shape:\"large_ball\",colors:[I;16711680]}]}]",
            "minecraft:creeper_spawn_egg[" + name("Creeper Atomowy", "green") + ","
                    + lore("Na\u0142adowany, promie\u0144 wybuchu 20") + ","
                    + "entity_data={id:\"minecraft:creeper\",powered:1b,ExplosionRadius:20b,Fuse:30s}]",
            "minecraft:petrified_oak_slab[" + lore("Zbugowana p\u0142yta z 1.3 \u2014 wygl\u0105da jak drewno, zachowuje si\u0119 jak kamie\u0144") + "]",
            "minecraft:debug_stick",
            "minecraft:knowledge_book");
}
