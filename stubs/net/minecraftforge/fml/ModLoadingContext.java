// Stand-in for net.minecraftforge.fml.ModLoadingContext (Forge 47): the active mod, its registered configs, and loading them from TOML files.
package net.minecraftforge.fml;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();

    private final List<ModConfig> configs = new CopyOnWriteArrayList<>();
    private volatile String activeModId;

    public static ModLoadingContext get() { return INSTANCE; }

    public void setActiveModId(String modId) { this.activeModId = modId; }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        String modId = activeModId;
        if (modId == null) throw new IllegalStateException("No active mod to register a config for");
        configs.add(new ModConfig(type, spec, modId));
    }

    /** Stand-in only: opens (creating or correcting as needed) each registered config's file and loads it into its spec. */
    public void loadConfigs(Path configDir) {
        try {
            Files.createDirectories(configDir);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (ModConfig config : configs) {
            // Every type, SERVER included, is read from configDir, and no ModConfigEvent.Loading
            // is posted; Forge reads SERVER configs from the world's serverconfig folder and posts
            // that event.
            Path file = configDir.resolve(config.getFileName());
            try (CommentedFileConfig data = CommentedFileConfig.builder(file, TomlFormat.instance()).sync().build()) {
                data.load();
                if (config.getSpec().correct(data) > 0) data.save();
                config.getSpec().acceptConfig(data);
            }
        }
    }
}
