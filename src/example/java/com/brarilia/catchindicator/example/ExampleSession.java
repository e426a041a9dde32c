/*
 * Drives the mod through one scripted client session and prints what it produces. First it writes
 * a config file, builds the mod on a fresh mod bus and posts its loading events. It then sets up a
 * connection, level, player and synced Pokédex, and spawns six Pokémon into SPAWNED by label.
 * After some ticks it prints their nameplates, sends an incremental Pokédex update, renders the
 * HUD, then binds and presses the config key and toggles a setting on the screen that opens. The
 * order matters: the key mapping list is filled only by the registration event, and press() needs
 * the screen that the key event opened.
 */
package com.brarilia.catchindicator.example;

import com.brarilia.catchindicator.neoforge.CatchIndicatorNeoForge;
import com.cobblemon.mod.common.api.pokedex.PokedexEntryProgress;
import com.cobblemon.mod.common.api.pokedex.SpeciesDexRecord;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.storage.player.client.ClientPokedexManager;
import com.cobblemon.mod.common.client.CobblemonClient;
import com.cobblemon.mod.common.entity.pokemon.PokemonEntity;
import com.cobblemon.mod.common.pokemon.Gender;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;
import com.mojang.blaze3d.platform.InputConstants;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.Button;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.multiplayer.ServerData;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.EntityHitResult;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.loading.FMLPaths;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.InputEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.common.NeoForge;

/**
 * Plays the game's part for one short session: loads the mod, joins a world, spawns Pokémon, takes
 * a Pokédex update, renders the HUD and uses the config screen. Everything shown is what the mod
 * computed.
 */
public final class ExampleSession {
    /**
     * Shared by every helper; main sets its connection, level and player before spawn() reads
     * CLIENT.level.
     */
    private static final Minecraft CLIENT = Minecraft.getInstance();
    /**
     * Insertion-ordered, so nameplates print in spawn order; a repeated label would replace the
     * earlier entry in the printout.
     */
    private static final Map<String, PokemonEntity> SPAWNED = new LinkedHashMap<>();

    private ExampleSession() {
    }

    public static void main(String[] args) throws Exception {
        // The player's saved settings from an earlier session: discovery popups switched on.
        Path configFile = FMLPaths.CONFIGDIR.get().resolve("catchindicator-client.cfg");
        // Creates the config directory if it is missing so writeString cannot fail; it does
        // nothing if the directory already exists.
        Files.createDirectories(configFile.getParent());
        // Written before the mod is built, so the file is in place when the loading events run;
        // the last printout reads this same file back.
        Files.writeString(configFile, "discovery_popups=true\n");

        // The loader constructs the mod and fires its loading events on the mod bus.
        IEventBus modBus = BusBuilder.builder().build();
        new CatchIndicatorNeoForge(modBus, new ModContainer());
        // Collects whatever the registration event adds; main later takes index 0 as the config
        // key, so this list must not stay empty.
        List<KeyMapping> keyMappings = new ArrayList<>();
        modBus.post(new RegisterKeyMappingsEvent(keyMappings));
        modBus.post(new FMLClientSetupEvent());

        // Joining a server: the world, the player and the Pokédex the server syncs.
        CLIENT.connection = new ClientPacketListener(new ServerData("Example Server", "localhost"));
        CLIENT.level = new ClientLevel();
        CLIENT.player = new Player(CLIENT.level);
        // Only Pikachu and Charmander (caught) and Eevee (encountered) get records; the other
        // three species have none, and a missing record reads as UNKNOWN.
        Map<ResourceLocation, SpeciesDexRecord> records = new HashMap<>();
        records.put(species("pikachu", "Pikachu"), record(PokedexEntryProgress.CAUGHT));
        records.put(species("charmander", "Charmander"), record(PokedexEntryProgress.CAUGHT));
        records.put(species("eevee", "Eevee"), record(PokedexEntryProgress.ENCOUNTERED));
        // The id is kept so the later incremental update can give Bulbasaur a record.
        ResourceLocation bulbasaur = species("bulbasaur", "Bulbasaur");
        // Registered even without a record, because spawn() looks each species up by identifier
        // and would get nothing otherwise.
        species("squirtle", "Squirtle");
        species("vulpix", "Vulpix");
        CobblemonClient.INSTANCE.setClientPokedexData(new ClientPokedexManager(records));

        // Each label names the status and extras its nameplate is expected to show; x runs from 2
        // to 7 so each entity has its own position.
        spawn("caught, male", "pikachu", Gender.MALE, false, Set.of(), 2);
        spawn("caught, shiny", "charmander", Gender.MALE, true, Set.of(), 3);
        spawn("seen, female", "eevee", Gender.FEMALE, false, Set.of(), 4);
        spawn("unknown", "bulbasaur", Gender.MALE, false, Set.of(), 5);
        // The alpha entry gets both an "alpha" aspect and a larger scale; the final printout,
        // after the special suffix is switched on, shows how its line changes.
        spawn("unknown, alpha", "vulpix", Gender.FEMALE, false, Set.of("alpha"), 6).getPokemon().setScaleModifier(1.4F);
        spawn("unknown, tamed", "squirtle", Gender.MALE, false, Set.of(), 7).setTame(true, false);
        // Points the crosshair result at the Bulbasaur; a mistyped label would hand null to the
        // hit result.
        CLIENT.hitResult = new EntityHitResult(SPAWNED.get("unknown"));
        play(5);
        printNameplates("Nameplates after joining:");

        // The player catches the Bulbasaur: the server sends an incremental Pokédex update.
        ClientPokedexManager.Companion.runIncremental(new ClientPokedexManager(Map.of(bulbasaur, record(PokedexEntryProgress.CAUGHT))));
        play(3);
        printNameplates("Nameplates after catching Bulbasaur:");
        GuiGraphics hud = new GuiGraphics();
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(hud));
        // The HUD is drawn about 150 ms after the update, well inside the popup's 3000 ms, and
        // that time is counted from the popup's first frame.
        print("HUD:", hud.drawn);

        // The player binds the config key to O in the controls screen, then presses it.
        InputConstants.Key keyO = InputConstants.Type.KEYSYM.getOrCreate(79);
        keyMappings.get(0).setKey(keyO);
        // A registered click followed by a key event lets the mod's handler see the press; this
        // works only because a level was set while joining.
        KeyMapping.click(keyO);
        NeoForge.EVENT_BUS.post(new InputEvent.Key());
        GuiGraphics screen = new GuiGraphics();
        // Would throw if the key press had left no screen open.
        CLIENT.screen.render(screen, 0, 0, 0.0F);
        print("Config screen (" + CLIENT.screen.getClass().getSimpleName() + "):", screen.drawn);
        // Matched by prefix, because a toggle's label is followed by its current value.
        press("Alpha/Boss/Special Suffix");
        press("Done");
        // Each toggle saves at once, so the file already holds the new value after Done.
        print("Config file after the toggle (screen open: " + (CLIENT.screen != null) + "):", Files.readAllLines(configFile));
        play(3);
        printNameplates("Nameplates with the special suffix on:");
    }

    /**
     * Registers a species under "cobblemon:" plus the path and returns its id for use as a record
     * key; it must run before spawn() asks for that path.
     */
    private static ResourceLocation species(String path, String name) {
        ResourceLocation id = ResourceLocation.parse("cobblemon:" + path);
        PokemonSpecies.INSTANCE.register(new Species(id, name));
        return id;
    }

    /**
     * Knowledge is set only on the "Normal" form; the species-level status is later read from the
     * record's own knowledge.
     */
    private static SpeciesDexRecord record(PokedexEntryProgress knowledge) {
        SpeciesDexRecord record = new SpeciesDexRecord();
        record.getOrCreateFormRecord("Normal").setKnowledgeProgress(knowledge);
        return record;
    }

    /**
     * Looks up a species registered by species(), places the entity at (x, 0, 0), adds it to the
     * level and records it under the label. The entity is returned so a caller can adjust it
     * further.
     */
    private static PokemonEntity spawn(String label, String path, Gender gender, boolean shiny, Set<String> aspects, double x) {
        Pokemon pokemon = new Pokemon();
        pokemon.setSpecies(PokemonSpecies.INSTANCE.getByIdentifier(ResourceLocation.parse("cobblemon:" + path)));
        pokemon.setGender(gender);
        pokemon.setShiny(shiny);
        pokemon.setAspects(aspects);
        PokemonEntity entity = new PokemonEntity(CLIENT.level, pokemon);
        entity.setPos(x, 0, 0);
        CLIENT.level.addEntity(entity);
        SPAWNED.put(label, entity);
        return entity;
    }

    /** Game ticks, each followed by a frame that draws every nameplate. */
    private static void play(int ticks) throws InterruptedException {
        // Each pass posts a client tick, then asks every entity for its name as a nameplate frame
        // would, then sleeps 50 ms, about one game tick at 20 per second; play(5) therefore takes
        // about 250 ms.
        for (int tick = 0; tick < ticks; tick++) {
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            SPAWNED.values().forEach(PokemonEntity::getName);
            Thread.sleep(50L);
        }
    }

    private static void printNameplates(String heading) {
        List<String> lines = new ArrayList<>();
        // %-16s left-pads the label to 16 columns, so "caught, shiny" (13 characters) gets 3
        // spaces; longer labels are not cut.
        SPAWNED.forEach((label, entity) -> lines.add(String.format("%-16s %s", label, entity.getName().getString())));
        print(heading, lines);
    }

    private static void press(String label) {
        // Takes the first button whose text starts with the label, so a label must not be the
        // start of an earlier button's text.
        for (Button button : List.copyOf(CLIENT.screen.children())) {
            if (button.getMessage().getString().startsWith(label)) {
                button.onPress();
                return;
            }
        }
        // Fails loudly rather than going on without pressing anything.
        throw new IllegalStateException("No button " + label);
    }

    /**
     * Prints the heading, each line indented two spaces, then a blank line between sections.
     */
    private static void print(String heading, List<String> lines) {
        System.out.println(heading);
        lines.forEach(line -> System.out.println("  " + line));
        System.out.println();
    }
}
