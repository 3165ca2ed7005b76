// Stand-in for net.minecraft.world.level.Level (Minecraft 1.20.1): the server world, with blocks, a biome,
// entities, and the sounds and particles it accepts without playing them.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class Level {
    public final boolean f_46443_;
    public final RandomSource f_46441_ = RandomSource.create();
    public Biome biome;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    public final List<Entity> entities = new ArrayList<>();

    public Level(boolean clientSide, Biome biome) {
        this.f_46443_ = clientSide;
        this.biome = biome;
    }

    public boolean m_5776_() { return f_46443_; }

    public BlockState m_8055_(BlockPos pos) { return blocks.getOrDefault(pos, Blocks.AIR.defaultBlockState()); }

    public void setBlock(BlockPos pos, Block block) {
        if (block == Blocks.AIR) blocks.remove(pos); else blocks.put(pos, block.defaultBlockState());
    }

    public boolean m_45527_(BlockPos pos) {
        for (BlockPos p : blocks.keySet())
            if (p.m_123341_() == pos.m_123341_() && p.m_123343_() == pos.m_123343_() && p.m_123342_() > pos.m_123342_()
                    && !blocks.get(p).m_60713_(Blocks.f_50083_)) return false;
        return true;
    }

    /**
     * pos is ignored here, so every position has the one biome, unlike Minecraft, where biomes
     * vary by position.
     */
    public Holder<Biome> m_204166_(BlockPos pos) { return tag -> biome.tags().contains(tag); }

    /**
     * The entity is always added; Forge's cancelable EntityJoinLevelEvent is not posted here.
     */
    public boolean m_7967_(Entity entity) { return entities.add(entity); }

    public void m_7106_(ParticleOptions type, double x, double y, double z, double dx, double dy, double dz) { }

    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) { }
}
