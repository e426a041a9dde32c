/*
 * Plays the game and the loader around the mod under test. The static block runs once: it points
 * the game directory at a new temp folder, builds a mod event bus, constructs the mod's NeoForge
 * entry class with it and posts the key-mapping and client-setup events, recording what they
 * leave. reset then gives each test default config, a new level, player and connection and an
 * empty Pokédex, and spawn puts entities into that level and into the list that play reads names
 * from. The other methods build Pokédex data, post tick and HUD render events and look into
 * screens and the config file.
 */
package com.brarilia.catchindicator;

import com.brarilia.catchindicator.client.CatchIndicatorClientConfig;
import com.brarilia.catchindicator.client.PokemonNameRefreshScheduler;
import com.brarilia.catchindicator.neoforge.CatchIndicatorNeoForge;
import com.cobblemon.mod.common.api.pokedex.PokedexEntryProgress;
import com.cobblemon.mod.common.api.pokedex.SpeciesDexRecord;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.storage.player.client.ClientPokedexManager;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.common.NeoForge;

/** Plays the game's part for the tests: the mod is loaded once, as the loader does, and each test gets a fresh world. */
public final class TestGame {
    public static final Minecraft MC = Minecraft.getInstance();
    public static final ModContainer CONTAINER = new ModContainer();
    /**
     * Passed to the RegisterKeyMappingsEvent below, so it holds whatever the mod registers there.
     */
    public static final List<KeyMapping> KEY_MAPPINGS = new ArrayList<>();
    public static final Path CONFIG_FILE;
    /**
     * Whether the config file existed right after client setup, taken before any reset deletes it.
     */
    public static final boolean CONFIG_WRITTEN_AT_SETUP;
    /**
     * Entities whose names play reads after every tick; reset empties it.
     */
    private static final List<PokemonEntity> SPAWNED = new ArrayList<>();

    static {
        try {
            // Set before FMLPaths is used on the next line, so the config path is derived after
            // the temp game directory is in place.
            System.setProperty("fml.gameDir", Files.createTempDirectory("catchindicator-game").toString());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        CONFIG_FILE = FMLPaths.CONFIGDIR.get().resolve(CatchIndicatorClientConfig.FILE_NAME);
        IEventBus modBus = BusBuilder.builder().build();
        // The constructor gets the mod bus, and the two events posted next go through it in the
        // loader's order: key mappings first, then client setup.
        new CatchIndicatorNeoForge(modBus, CONTAINER);
        modBus.post(new RegisterKeyMappingsEvent(KEY_MAPPINGS));
        modBus.post(new FMLClientSetupEvent());
        CONFIG_WRITTEN_AT_SETUP = Files.exists(CONFIG_FILE);
    }

    private TestGame() {
    }

    /** Default settings, and a fresh world on a server whose Pokédex is empty. */
    public static void reset() throws IOException {
        // Clears the scheduler's state left over from the previous test.
        PokemonNameRefreshScheduler.clear();
        // With the file deleted, load starts from default settings in the config directory.
        Files.deleteIfExists(CONFIG_FILE);
        CatchIndicatorClientConfig.load(CONFIG_FILE.getParent());
        MC.screen = null;
        MC.hitResult = null;
        // A non-null connection means the client is on a server; a test sets it to null to
        // disconnect.
        MC.connection = new ClientPacketListener(new ServerData("Test", "localhost"));
        MC.level = new ClientLevel();
        MC.player = new Player(MC.level);
        SPAWNED.clear();
        // An empty Pokédex rather than null, so every species starts unknown.
        CobblemonClient.INSTANCE.setClientPokedexData(pokedex());
    }

    public static ResourceLocation species(String name) {
        // The id is lower-cased, e.g. Vulpix becomes cobblemon:vulpix, and each call registers a
        // new Species that replaces any earlier one with that id.
        ResourceLocation id = ResourceLocation.parse("cobblemon:" + name.toLowerCase(Locale.ROOT));
        PokemonSpecies.INSTANCE.register(new Species(id, name));
        return id;
    }

    public static SpeciesDexRecord record(String form, PokedexEntryProgress knowledge) {
        SpeciesDexRecord record = new SpeciesDexRecord();
        record.getOrCreateFormRecord(form).setKnowledgeProgress(knowledge);
        return record;
    }

    /** Pairs of species id and the knowledge of its Normal form. */
    public static ClientPokedexManager pokedex(Object... speciesAndKnowledge) {
        Map<ResourceLocation, SpeciesDexRecord> records = new LinkedHashMap<>();
        // Reads the arguments in pairs, e.g. (vulpix, CAUGHT) gives one species whose Normal form
        // is caught; an odd count fails on the missing knowledge, and the LinkedHashMap keeps the
        // given order.
        for (int i = 0; i < speciesAndKnowledge.length; i += 2) {
            records.put((ResourceLocation) speciesAndKnowledge[i], record("Normal", (PokedexEntryProgress) speciesAndKnowledge[i + 1]));
        }
        // The map stays mutable, so runIncremental can merge into it and tests can put records
        // into it directly.
        return new ClientPokedexManager(records);
    }

    public static PokemonEntity spawn(String speciesName, double x) {
        Pokemon pokemon = new Pokemon();
        // species() registers the species again first, so the lookup finds it even if no test
        // registered it before.
        pokemon.setSpecies(PokemonSpecies.INSTANCE.getByIdentifier(species(speciesName)));
        PokemonEntity entity = new PokemonEntity(MC.level, pokemon);
        entity.setPos(x, 0, 0);
        // The entity joins the level current at spawn time; if MC.level is replaced later, it has
        // to be added again by hand.
        MC.level.addEntity(entity);
        SPAWNED.add(entity);
        return entity;
    }

    /** Client ticks, each followed by a frame that draws every nameplate. */
    public static void play(int ticks) {
        for (int i = 0; i < ticks; i++) {
            tick();
            SPAWNED.forEach(PokemonEntity::getName);
        }
    }

    public static void tick() {
        // Only the Post phase of the client tick is posted, on the NeoForge game bus rather than
        // the mod bus.
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    public static String name(PokemonEntity entity) {
        return entity.getName().getString();
    }

    public static List<String> renderHud() {
        // Returns the lines that the test GuiGraphics recorded while the HUD render event ran.
        return NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(new GuiGraphics())).getGuiGraphics().drawn;
    }

    public static List<String> renderScreen() {
        GuiGraphics graphics = new GuiGraphics();
        // MC.screen must be set; the mouse is at 0,0 and the partial tick is 0.
        MC.screen.render(graphics, 0, 0, 0.0F);
        return graphics.drawn;
    }

    public static boolean drew(List<String> drawn, String text) {
        // Matches text lines that end in a space and the quoted text, e.g. text 3 5 "Done" for
        // Done.
        return drawn.stream().anyMatch(line -> line.startsWith("text ") && line.endsWith(" \"" + text + "\""));
    }

    public static Button button(String labelStart) {
        // Throws NoSuchElementException when no child's label starts with labelStart.
        return MC.screen.children().stream().filter(b -> b.getMessage().getString().startsWith(labelStart)).findFirst().orElseThrow();
    }

    public static String configValue(String key) throws IOException {
        // Returns what follows key= on the first line that starts with it, e.g. a=b gives b for
        // key a, or null if no line does.
        return Files.readAllLines(CONFIG_FILE).stream().filter(line -> line.startsWith(key + "=")).findFirst()
                .map(line -> line.substring(key.length() + 1)).orElse(null);
    }
}
