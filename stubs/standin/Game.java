// The game console: a stand-in for the Minecraft 1.20.1 client with its integrated server. It loads the bones mod
// as Forge does, puts one player in a single-player world whose folder is the working directory, and plays the
// actions typed on standard input, one a line, printing what the mod tells the player. At the end of input the
// player is saved; a player saved in this folder is loaded at start.
package standin;

import com.example.bones.bones;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.screens.inventory.InventoryScreen;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.horse.Horse;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.inventory.HorseInventoryMenu;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.biome.Biome;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraftforge.client.event.InputEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiOverlayEvent;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.client.gui.overlay.VanillaGuiOverlay;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.capabilities.RegisterCapabilitiesEvent;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.AttackEntityEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegisterEvent;

public class Game {
    static final UUID PLAYER_ID = UUID.fromString("00000000-0000-4000-8000-0000000b0e5e");
    static final String USAGE = "tick [n] | hurt <amount> <type> [dy] | heal <amount> | give <item> [count] | hold <item> [off]"
            + " | wear <item> | unwear <head|chest|legs|feet> | use [off] | attack | mine | useblock | interact | jump | chat <text>"
            + " | drop | pickup <item> [count] | set <sneak|sprint|water|fire|sleep|moving|creative> <on|off> | y <height>"
            + " | fall <distance> | fires <count> [indoors] | chest <item> <count> ... | horse <item> <count> ... | close"
            + " | mob hurt <amount> <type> [dy] | mob | key <giveup|info> | hud | inventory | die | respawn | status | /<command>";

    private final PrintStream out;
    private final Path saveFile = Path.of("world", "playerdata", PLAYER_ID + ".dat");
    final Minecraft mc = Minecraft.m_91087_();
    final Level level = new Level(false, new Biome("plains", Set.of()));
    final MinecraftServer server = new MinecraftServer();
    ServerPlayer player;
    Zombie zombie;
    Horse horse;
    ChestBlockEntity chest;

    public static void main(String[] args) throws Exception {
        Game game = new Game(System.out);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line; (line = in.readLine()) != null; ) game.play(line.trim());
        game.quit();
    }

    public Game(PrintStream out) throws IOException {
        this.out = out;
        // Minecraft's bootstrap: the vanilla items and entity types are registered before any mod loads
        Objects.requireNonNull(Items.AIR);
        Objects.requireNonNull(EntityType.PLAYER);
        loadMod();
        player = newPlayer();
        server.players.add(player);
        mc.f_91074_ = player;
        // No PlayerLoggedInEvent is posted when the player enters the world, though quit() posts
        // the logged-out one; Forge posts PlayerLoggedInEvent each time a player joins a server.
        if (Files.exists(saveFile)) load();
        zombie = spawnZombie();
        out.println("bones loaded; you stand in a plains world. Type actions, one a line (an unknown one lists them).");
    }

    /** Loads the mod as Forge does: constructs it, registers its event-bus subscribers, posts the registration events. */
    private void loadMod() throws IOException {
        FMLEnvironment.dist = Dist.CLIENT;
        FMLJavaModLoadingContext context = new FMLJavaModLoadingContext("bones");
        new bones(context);
        for (Class<?> c : modClasses()) {
            Mod.EventBusSubscriber subscriber = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (subscriber == null || !Arrays.asList(subscriber.value()).contains(FMLEnvironment.dist)) continue;
            (subscriber.bus() == Mod.EventBusSubscriber.Bus.MOD ? context.getModEventBus() : MinecraftForge.EVENT_BUS).register(c);
        }
        // Only the item registry gets a RegisterEvent, so anything deferred to ENTITY_TYPES stays
        // unregistered, and no setup events such as FMLCommonSetupEvent or FMLClientSetupEvent
        // follow; Forge posts a RegisterEvent for every registry and then those setup events.
        context.getModEventBus().post(new RegisterEvent(ForgeRegistries.ITEMS));
        context.getModEventBus().post(new RegisterCapabilitiesEvent());
        context.getModEventBus().post(new RegisterKeyMappingsEvent(mc.f_91066_));
        ModLoadingContext.get().loadConfigs(Path.of("config"));
        // RegisterCommandsEvent is posted once, at mod loading; Forge posts it whenever the server
        // builds its command set, at world start and again on each /reload.
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.dispatcher));
    }

    /** The mod's top-level classes, as Forge's scan of the mod file finds them. */
    private static List<Class<?>> modClasses() throws IOException {
        List<Class<?>> classes = new ArrayList<>();
        try {
            Path root = Path.of(bones.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            try (Stream<Path> files = Files.list(root.resolve("com/example/bones"))) {
                for (Path f : files.sorted().toList()) {
                    String name = f.getFileName().toString();
                    // Nested classes, whose file names hold '$', are skipped, so an
                    // @EventBusSubscriber on a nested class is never registered; Forge's scan
                    // registers such classes too.
                    if (name.endsWith(".class") && !name.contains("$"))
                        classes.add(Class.forName("com.example.bones." + name.substring(0, name.length() - 6)));
                }
            }
        } catch (ReflectiveOperationException | java.net.URISyntaxException e) {
            throw new IOException(e);
        }
        return classes;
    }

    private ServerPlayer newPlayer() {
        ServerPlayer p = new ServerPlayer(level);
        p.setUUID(PLAYER_ID);
        p.setPos(0.5, 64, 0.5);
        return p;
    }

    private Zombie spawnZombie() {
        Zombie z = new Zombie(level);
        z.setPos(0.5, 64, 2.5);
        level.m_7967_(z);
        return z;
    }

    // ── saving ──

    private void load() throws IOException {
        CompoundTag tag;
        try (DataInputStream in = new DataInputStream(Files.newInputStream(saveFile))) { tag = CompoundTag.read(in); }
        player.setPersistentData(tag.m_128469_("ForgeData"));
        player.getCapabilities().deserializeNBT(tag.m_128469_("ForgeCaps"));
        CompoundTag inventory = tag.m_128469_("Inventory");
        for (int i = 0; i < player.m_150109_().m_6643_(); i++)
            if (inventory.m_128441_("Slot" + i)) player.m_150109_().m_6836_(i, ItemStack.of(inventory.m_128469_("Slot" + i)));
        player.m_21153_(tag.m_128457_("Health"));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.LoadFromFile(player));
        out.println("loaded the saved player");
    }

    /** Logs the player out and saves it. The save event goes first, so what the mod stores is in this one save. */
    void quit() throws IOException {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.SaveToFile(player));
        CompoundTag tag = new CompoundTag();
        tag.m_128350_("Health", player.m_21223_());
        CompoundTag inventory = new CompoundTag();
        for (int i = 0; i < player.m_150109_().m_6643_(); i++)
            if (!player.m_150109_().m_8020_(i).m_41619_())
                inventory.m_128365_("Slot" + i, player.m_150109_().m_8020_(i).save(new CompoundTag()));
        tag.m_128365_("Inventory", inventory);
        tag.m_128365_("ForgeData", player.getPersistentData());
        tag.m_128365_("ForgeCaps", player.getCapabilities().serializeNBT());
        Files.createDirectories(saveFile.getParent());
        try (DataOutputStream o = new DataOutputStream(Files.newOutputStream(saveFile))) { tag.write(o); }
        out.println("saved the player");
    }

    // ── playing ──

    /** Plays one action and prints what the mod told the player. */
    public void play(String line) {
        if (line.isEmpty() || line.startsWith("#")) return;
        out.println("> " + line);
        String[] a = line.split("\\s+");
        try {
            act(a, line);
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            boolean own = e.getMessage() != null && e.getMessage().startsWith("usage ");
            out.println("usage: " + (own ? e.getMessage().substring(6) : USAGE));
        }
        for (String message : player.messages) out.println("  " + strip(message));
        player.messages.clear();
    }

    private void act(String[] a, String line) {
        switch (a[0]) {
            case "tick" -> { for (int i = a.length > 1 ? Integer.parseInt(a[1]) : 1; i > 0; i--) tick(); }
            case "hurt" -> {
                player.m_6469_(source(a[2], a.length > 3 ? Double.parseDouble(a[3]) : 0), Float.parseFloat(a[1]));
                out.printf("health %.1f/%.1f%n", player.m_21223_(), player.m_21233_());
            }
            case "heal" -> {
                player.heal(Float.parseFloat(a[1]));
                out.printf("health %.1f/%.1f%n", player.m_21223_(), player.m_21233_());
            }
            case "give" -> player.m_150109_().m_36054_(new ItemStack(item(a[1]), a.length > 2 ? Integer.parseInt(a[2]) : 1));
            case "hold" -> {
                EquipmentSlot slot = a.length > 2 && a[2].equals("off") ? EquipmentSlot.OFFHAND : EquipmentSlot.MAINHAND;
                ItemStack old = player.m_6844_(slot);
                player.m_8061_(slot, new ItemStack(item(a[1])));
                player.m_150109_().m_36054_(old);
            }
            case "wear" -> wear(item(a[1]));
            case "unwear" -> {
                EquipmentSlot slot = EquipmentSlot.valueOf(a[1].toUpperCase());
                ItemStack old = player.m_6844_(slot);
                player.m_8061_(slot, ItemStack.f_41583_);
                player.m_150109_().m_36054_(old);
            }
            case "use" -> use(a.length > 1 && a[1].equals("off") ? InteractionHand.OFF_HAND : InteractionHand.MAIN_HAND);
            case "attack" -> {
                if (refused(new AttackEntityEvent(player))) return;
                // The zombie takes exactly the attack-damage attribute, without the
                // attack-cooldown scaling, critical hits or enchantment bonuses that Minecraft's
                // player attack adds.
                zombie.m_6469_(new DamageSource("player", player, player), (float) player.m_21133_(Attributes.f_22281_));
                out.printf("you hit the zombie: %.1f/%.1f%n", zombie.m_21223_(), zombie.m_21233_());
            }
            case "mine" -> { if (!refused(new PlayerInteractEvent.LeftClickBlock(player))) out.println("you hit the block"); }
            case "useblock" -> { if (!refused(new PlayerInteractEvent.RightClickBlock(player, InteractionHand.MAIN_HAND))) out.println("you use the block"); }
            case "interact" -> { if (!refused(new PlayerInteractEvent.EntityInteract(player, InteractionHand.MAIN_HAND))) out.println("you interact with the zombie"); }
            case "jump" -> {
                player.jumpFromGround();
                out.printf("jump: upward speed %.2f%n", player.m_20184_().f_82480_);
            }
            case "chat" -> {
                ServerChatEvent event = new ServerChatEvent(player, net.minecraft.network.chat.Component.m_237113_(line.substring(5)));
                if (!refused(event)) out.println("<" + player.getName() + "> " + event.getMessage().getString());
            }
            case "drop" -> {
                ItemStack stack = player.m_150109_().getSelected();
                // The whole selected stack is thrown, as Ctrl+Q does; a plain Q press in Minecraft
                // drops only one item.
                player.m_150109_().f_35974_.set(player.m_150109_().f_35977_, ItemStack.f_41583_);
                player.m_36176_(stack, true);
            }
            case "pickup" -> {
                int count = a.length > 2 ? Integer.parseInt(a[2]) : 1;
                ItemEntity entity = new ItemEntity(level, player.m_20185_(), player.m_20186_(), player.m_20189_(), new ItemStack(item(a[1]), count));
                level.m_7967_(entity);
                entity.playerTouch(player);
                out.printf("picked up %d, %d left on the ground%n", count - entity.m_32055_().m_41613_(), entity.m_32055_().m_41613_());
            }
            case "set" -> set(a[1], on(a[2]));
            case "y" -> player.setPos(player.m_20185_(), Double.parseDouble(a[1]), player.m_20189_());
            case "fall" -> {
                player.f_19789_ = Float.parseFloat(a[1]);
                // Damage is ceil(distance − 3), so a fall of 5.5 gives 3 and one of 3 or less
                // gives none; Minecraft also subtracts Jump Boost levels, and Forge posts
                // LivingFallEvent before any of it, which does not happen here.
                int damage = (int) Math.ceil(player.f_19789_ - 3);
                if (damage > 0) player.m_6469_(new DamageSource("fall", null, null), damage);
                player.f_19789_ = 0;
                out.printf("health %.1f/%.1f%n", player.m_21223_(), player.m_21233_());
            }
            case "fires" -> fires(Integer.parseInt(a[1]), a.length > 2 && a[2].equals("indoors"));
            case "chest" -> {
                chest = new ChestBlockEntity(player.m_20183_().m_7918_(1, 0, 0));
                level.setBlock(chest.m_58899_(), Blocks.CHEST);
                for (int i = 1; i + 1 < a.length; i += 2) chest.m_6836_(i / 2, new ItemStack(item(a[i]), Integer.parseInt(a[i + 1])));
                player.openMenu(new ChestMenu(chest));
                out.println("the chest is open");
            }
            case "horse" -> {
                if (horse == null) { horse = new Horse(level); level.m_7967_(horse); }
                for (int i = 1; i + 1 < a.length; i += 2) horse.inventory.set(i / 2, new ItemStack(item(a[i]), Integer.parseInt(a[i + 1])));
                player.startRiding(horse);
                player.openMenu(new HorseInventoryMenu());
                out.println("you ride the horse and open its inventory");
            }
            case "close" -> {
                player.m_6915_();
                if (chest != null) {
                    List<String> held = new ArrayList<>();
                    for (int i = 0; i < chest.m_6643_(); i++) if (!chest.m_8020_(i).m_41619_()) held.add(chest.m_8020_(i).toString());
                    out.println("the chest holds: " + held + "; items on the ground: " + level.entities.stream().filter(e -> e instanceof ItemEntity).count());
                    chest = null;
                }
                if (horse != null) out.printf("horse speed %.3f%n", horse.m_21133_(Attributes.f_22279_));
            }
            case "mob" -> {
                if (a.length > 1 && a[1].equals("hurt")) {
                    if (!zombie.m_6084_()) zombie = spawnZombie();
                    double dy = a.length > 4 ? Double.parseDouble(a[4]) : Double.NaN;
                    zombie.m_6469_(Double.isNaN(dy) ? new DamageSource(a[3], null, null)
                            : new DamageSource(a[3], zombie.position().m_82520_(0, dy, 0)), Float.parseFloat(a[2]));
                }
                describe("zombie", zombie);
            }
            case "key" -> key(a[1]);
            case "hud" -> hud();
            case "inventory" -> {
                GuiGraphics g = new GuiGraphics();
                // Only ScreenEvent.Render.Post is posted; with Forge the inventory screen first
                // gets ScreenEvent.Opening and ScreenEvent.Init when it opens and Render.Pre
                // before each frame.
                MinecraftForge.EVENT_BUS.post(new ScreenEvent.Render.Post(new InventoryScreen(mc.m_91268_().m_85445_(), mc.m_91268_().m_85446_()), g));
                g.drawn.forEach(d -> out.println("  " + strip(d)));
            }
            case "die" -> {
                player.m_6469_(new DamageSource("genericKill", null, null), Float.MAX_VALUE);
                out.println(player.m_6084_() ? "you are still alive" : "you died");
            }
            case "respawn" -> respawn();
            case "status" -> status();
            default -> {
                if (!line.startsWith("/")) throw new IllegalArgumentException("usage " + USAGE);
                try {
                    server.dispatcher.execute(line.substring(1), new CommandSourceStack(server, player, 4));
                } catch (CommandSyntaxException e) {
                    out.println("command error: " + e.getMessage());
                }
            }
        }
    }

    /** One game tick: the server counts and ticks the player (inside the player tick events) and the mobs, then the client ticks. */
    void tick() {
        // PlayerTickEvent fires here only for the server player; in a single-player game Forge
        // also fires it each tick for the client's own player, and posts ServerTickEvent and
        // LevelTickEvent, which are never posted here.
        if (player.m_6084_()) {
            player.f_19797_++;
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
            player.tick();
            MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
        }
        for (var entity : List.copyOf(level.entities)) {
            if (!entity.m_6084_()) continue;
            entity.f_19797_++;
            entity.tick();
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
    }

    private DamageSource source(String type, double dy) {
        if (!List.of("mob", "player", "arrow").contains(type)) return new DamageSource(type, null, null);
        if (!zombie.m_6084_()) zombie = spawnZombie();
        zombie.setPos(player.m_20185_(), player.m_20186_() + dy, player.m_20189_() + 2);
        if (!type.equals("arrow")) return new DamageSource(type, zombie, zombie);
        Arrow arrow = new Arrow(level);
        arrow.setPos(player.m_20185_(), player.m_20186_() + dy + 1.5, player.m_20189_() + 1);
        return new DamageSource("arrow", arrow, zombie);
    }

    /** Puts the item on as a shift-click does: from the inventory into its armor slot (a new one if none is carried). */
    private void wear(Item item) {
        if (!(item instanceof ArmorItem armor)) throw new IllegalArgumentException("usage wear <armor item>");
        for (int i = 0; i < 36; i++) {
            if (player.m_150109_().m_8020_(i).m_150930_(item)) {
                player.m_150109_().m_8020_(i).m_41774_(1);
                if (player.m_150109_().m_8020_(i).m_41619_()) player.m_150109_().m_6836_(i, ItemStack.f_41583_);
                break;
            }
        }
        ItemStack old = player.m_6844_(armor.getEquipmentSlot());
        player.m_8061_(armor.getEquipmentSlot(), new ItemStack(item));
        player.m_150109_().m_36054_(old);
    }

    /** A right-click with the held item, as the server handles it: Forge's event, then the item's use. */
    private void use(InteractionHand hand) {
        ItemStack stack = player.m_21120_(hand);
        if (stack.m_41619_()) { out.println("nothing in that hand"); return; }
        // No item cooldown is checked first; Minecraft's server ignores the right-click while the
        // held item is on cooldown.
        if (refused(new PlayerInteractEvent.RightClickItem(player, hand))) return;
        InteractionResultHolder<ItemStack> result = stack.m_41720_().m_7203_(level, player, hand);
        if (result.getObject() != stack) player.m_21008_(hand, result.getObject());
        if (player.isUsingItem()) out.println("using " + player.getUseItem() + " (tick to go on)");
    }

    private boolean refused(Event event) {
        boolean cancelled = MinecraftForge.EVENT_BUS.post(event);
        if (cancelled) out.println("(refused)");
        return cancelled;
    }

    private void set(String flag, boolean on) {
        switch (flag) {
            case "sneak" -> player.m_20260_(on);
            case "sprint" -> player.m_6858_(on);
            case "water" -> player.inWater = on;
            case "fire" -> player.onFire = on;
            case "sleep" -> player.sleeping = on;
            case "moving" -> player.f_20902_ = on ? 1 : 0;
            case "creative" -> player.m_150110_().f_35937_ = on;
            default -> throw new IllegalArgumentException("usage set <sneak|sprint|water|fire|sleep|moving|creative> <on|off>");
        }
    }

    private static boolean on(String word) {
        if (!word.equals("on") && !word.equals("off")) throw new IllegalArgumentException("usage set <flag> <on|off>");
        return word.equals("on");
    }

    /** Puts count fire blocks around the player (and a roof over it when indoors); earlier ones go out. */
    private void fires(int count, boolean indoors) {
        BlockPos at = player.m_20183_();
        for (BlockPos p : BlockPos.m_121940_(at.m_7918_(-2, 0, -2), at.m_7918_(2, 3, 2))) level.setBlock(p, Blocks.AIR);
        int placed = 0;
        for (BlockPos p : BlockPos.m_121940_(at.m_7918_(-2, 0, -2), at.m_7918_(2, 0, 2)))
            if (placed < count && !p.equals(at)) { level.setBlock(p, Blocks.f_50083_); placed++; }
        if (indoors) level.setBlock(at.m_7918_(0, 3, 0), Blocks.STONE);
        out.println(placed + " fires burn around you" + (indoors ? ", under a roof" : ""));
    }

    private void key(String name) {
        KeyMapping key = mc.f_91066_.keyMappings.stream().filter(k -> k.getName().equals("key.bones." + name)).findFirst()
                .orElseThrow(() -> new IllegalArgumentException("usage key <giveup|info>"));
        key.setDown(true);
        MinecraftForge.EVENT_BUS.post(new InputEvent.Key());
        key.setDown(false);
    }

    /** Draws the HUD layer by layer, as Forge's GUI does, and prints what was drawn. */
    private void hud() {
        GuiGraphics g = new GuiGraphics();
        // Only the vanilla overlays are drawn, and no RenderGuiEvent.Pre or Post wraps them; Forge
        // also draws overlays that mods add through RegisterGuiOverlaysEvent, which is never
        // posted here.
        for (VanillaGuiOverlay overlay : VanillaGuiOverlay.values()) {
            if (!MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Pre(mc.m_91268_(), g, overlay.type())))
                MinecraftForge.EVENT_BUS.post(new RenderGuiOverlayEvent.Post(mc.m_91268_(), g, overlay.type()));
        }
        g.drawn.forEach(d -> out.println("  " + strip(d)));
    }

    /** The player comes back in a new body; Forge's clone event carries the old one over. */
    private void respawn() {
        if (player.m_6084_()) { out.println("you are alive"); return; }
        ServerPlayer old = player;
        player = newPlayer();
        server.players.set(server.players.indexOf(old), player);
        mc.f_91074_ = player;
        // No PlayerRespawnEvent follows, and the new body stands at the fixed start position;
        // Forge posts PlayerRespawnEvent after Clone once the new player is placed at its spawn
        // point.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.Clone(player, true));
        player.messages.addAll(old.messages);
        out.println("you respawn");
    }

    private void status() {
        describe("player", player);
        out.println("  hands: " + player.m_21205_() + " | off hand " + player.m_21206_());
        List<String> armor = new ArrayList<>();
        for (EquipmentSlot slot : List.of(EquipmentSlot.HEAD, EquipmentSlot.CHEST, EquipmentSlot.LEGS, EquipmentSlot.FEET))
            armor.add(slot.name().toLowerCase() + " " + player.m_6844_(slot));
        out.println("  armor: " + String.join(", ", armor));
        List<String> items = new ArrayList<>();
        for (int i = 0; i < 36; i++) if (!player.m_150109_().m_8020_(i).m_41619_()) items.add(i + ": " + player.m_150109_().m_8020_(i));
        out.println("  inventory: " + items + " selected " + player.m_150109_().f_35977_);
        out.printf("  sneaking %s, sprinting %s, swimming %s, pose %s, air %d, motion %s%n", player.m_6047_(), player.m_20142_(),
                player.isSwimming(), player.getPose(), player.m_20146_(), player.m_20184_());
        out.printf("  master volume %.2f%n", mc.m_91106_().getVolume(SoundSource.MASTER));
    }

    private void describe(String name, LivingEntity e) {
        out.printf("%s: %s, health %.1f/%.1f%n", name, e.m_6084_() ? "alive" : "dead", e.m_21223_(), e.m_21233_());
        out.printf("  speed %.4f, attack %.2f, armor %d%n", e.m_21133_(Attributes.f_22279_), e.m_21133_(Attributes.f_22281_), e.m_21230_());
        out.println("  effects: " + e.getActiveEffects());
    }

    private static Item item(String name) {
        for (String id : name.contains(":") ? List.of(name) : List.of("minecraft:" + name, "bones:" + name)) {
            Item item = ForgeRegistries.ITEMS.getValue(new ResourceLocation(id));
            if (item != null) return item;
        }
        throw new IllegalArgumentException("usage no item " + name + "; items: " + ForgeRegistries.ITEMS.getKeys());
    }

    private static String strip(String text) { return text.replaceAll("§.", ""); }
}
