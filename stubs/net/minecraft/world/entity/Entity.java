// Stand-in for net.minecraft.world.entity.Entity (Minecraft 1.20.1): position, movement, flags, air,
// persistent data and the capabilities Forge attaches when it is made.
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.Capability;
import net.minecraftforge.common.capabilities.CapabilityDispatcher;
import net.minecraftforge.common.util.LazyOptional;
import net.minecraftforge.event.AttachCapabilitiesEvent;

public class Entity {
    private final EntityType<?> type;
    private final Level level;
    private UUID uuid = UUID.randomUUID();
    private double x, y, z;
    private Vec3 deltaMovement = Vec3.ZERO;
    public int f_19797_;
    public float f_19789_;
    private boolean sprinting, shiftKeyDown, swimming;
    public boolean inWater, inRain, onFire;
    private Pose pose = Pose.STANDING;
    private int airSupply = 300;
    private Entity vehicle;
    private boolean removed;
    private CompoundTag persistentData = new CompoundTag();
    private final CapabilityDispatcher capabilities;
    private final RandomSource random = RandomSource.create();

    public Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        AttachCapabilitiesEvent<Entity> event = new AttachCapabilitiesEvent<>(Entity.class, this);
        MinecraftForge.EVENT_BUS.post(event);
        this.capabilities = new CapabilityDispatcher(event.getCapabilities());
    }

    public EntityType<?> m_6095_() { return type; }
    public Level m_9236_() { return level; }
    public UUID m_20148_() { return uuid; }
    public RandomSource m_217043_() { return random; }
    public void setUUID(UUID uuid) { this.uuid = uuid; }

    public double m_20185_() { return x; }
    public double m_20186_() { return y; }
    public double m_20189_() { return z; }
    public Vec3 position() { return new Vec3(x, y, z); }
    public BlockPos m_20183_() { return BlockPos.containing(x, y, z); }
    public void setPos(double x, double y, double z) { this.x = x; this.y = y; this.z = z; }
    public double m_20275_(double ox, double oy, double oz) { return (x - ox) * (x - ox) + (y - oy) * (y - oy) + (z - oz) * (z - oz); }
    /**
     * The same height for every entity and pose; in Minecraft it comes from the entity's
     * dimensions, which for players shrink when crouching or swimming.
     */
    public float m_20206_() { return 1.8f; }

    public Vec3 m_20184_() { return deltaMovement; }
    public void m_20256_(Vec3 motion) { deltaMovement = motion; }
    public void m_20334_(double dx, double dy, double dz) { deltaMovement = new Vec3(dx, dy, dz); }

    public boolean m_20142_() { return sprinting; }
    public void m_6858_(boolean sprinting) { this.sprinting = sprinting; }
    public boolean m_6047_() { return shiftKeyDown; }
    public void m_20260_(boolean down) { shiftKeyDown = down; }
    public boolean isSwimming() { return swimming; }
    public void m_20282_(boolean swimming) { this.swimming = swimming; }
    public Pose getPose() { return pose; }
    public void m_20124_(Pose pose) { this.pose = pose; }
    /**
     * Reads a field set by hand; Minecraft updates isInWater from fluid contact each tick.
     */
    public boolean m_20069_() { return inWater; }
    public boolean m_20070_() { return inWater || inRain; }
    public boolean m_6060_() { return onFire; }
    public boolean m_5833_() { return false; }
    public int m_20146_() { return airSupply; }
    public void m_20301_(int air) { airSupply = air; }
    public Entity m_20202_() { return vehicle; }
    public void startRiding(Entity vehicle) { this.vehicle = vehicle; }

    public boolean m_6084_() { return !removed; }
    public void discard() { removed = true; }

    public DamageSources m_269291_() { return new DamageSources(); }
    public boolean m_6469_(DamageSource source, float amount) { return false; }
    public void m_213846_(Component message) { }

    public CompoundTag getPersistentData() { return persistentData; }
    public void setPersistentData(CompoundTag data) { persistentData = data; }
    public CapabilityDispatcher getCapabilities() { return capabilities; }

    public <T> LazyOptional<T> getCapability(Capability<T> cap) { return capabilities.getCapability(cap, null); }

    /** One game tick (the world has counted it in tickCount first): the entity moves across the ground by its motion,
     *  which friction then slows (a jump lands at once). */
    public void tick() {
        // Minecraft's Entity.tick does not move the entity. There, movement, gravity and block
        // friction come from move and travel, and vertical motion is kept rather than dropped.
        setPos(x + deltaMovement.f_82479_, y, z + deltaMovement.f_82481_);
        deltaMovement = new Vec3(deltaMovement.f_82479_ * 0.5, 0, deltaMovement.f_82481_ * 0.5);
        if (deltaMovement.m_165925_() < 1.0E-6) deltaMovement = Vec3.ZERO;
    }
}
