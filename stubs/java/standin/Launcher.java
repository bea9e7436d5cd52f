// Stand-in for Fabric Loader's launcher: applies the mods' mixin configs and starts the game stand-in.
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;

public final class Launcher {
    public static void main(String[] args) throws Exception {
        List<String> entrypoints = new ArrayList<>();
        List<String> mixinConfigs = new ArrayList<>();
        for (URL url : Collections.list(Launcher.class.getClassLoader().getResources("fabric.mod.json"))) {
            try (var in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                JsonObject mod = JsonParser.parseReader(in).getAsJsonObject();
                // Entries must be plain strings and only client entrypoints are kept; Fabric
                // Loader also takes object entries and runs main entrypoints before client ones.
                if (mod.has("entrypoints") && mod.getAsJsonObject("entrypoints").has("client")) {
                    mod.getAsJsonObject("entrypoints").getAsJsonArray("client").forEach(e -> entrypoints.add(e.getAsString()));
                }
                if (mod.has("mixins")) mod.getAsJsonArray("mixins").forEach(e -> mixinConfigs.add(e.getAsString()));
            }
        }

        System.setProperty("mixin.service", MixinService.class.getName());
        MixinBootstrap.init();
        mixinConfigs.forEach(Mixins::addConfiguration);
        MixinService.phaseConsumer.accept(MixinEnvironment.Phase.DEFAULT);
        GameClassLoader loader = new GameClassLoader(MixinService.transformerFactory.createTransformer(),
                Launcher.class.getClassLoader());
        MixinService.gameLoader = loader;
        Thread.currentThread().setContextClassLoader(loader);

        Class<?> driver = Class.forName("standin.Driver", true, loader);
        driver.getMethod("run", List.class, String[].class).invoke(null, entrypoints, args);
    }
}
