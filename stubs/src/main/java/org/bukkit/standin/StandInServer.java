// Stands in for the Minecraft server API, which no registry here serves.
package org.bukkit.standin;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

/** The server and its plugin manager: loads the plug-in that plugin.yml names, delivers its events and runs its commands. */
public final class StandInServer implements Server, PluginManager {
    private record Handler(Listener listener, Method method, EventHandler options) {
    }

    private final World world = new StandInWorld();
    // every player that has joined, by lower-case name
    private final Map<String, StandInPlayer> players = new LinkedHashMap<>();
    private final List<Handler> handlers = new ArrayList<>();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(final String message) {
            System.out.println(message.replaceAll("§.", ""));
        }

        @Override
        public boolean hasPermission(final String name) {
            return true;
        }
    };
    private JavaPlugin plugin;

    /** Starts the plug-in on the class path with its data folder in pluginsFolder. */
    @SuppressWarnings("unchecked")
    public void start(final File pluginsFolder) throws IOException, ReflectiveOperationException {
        final Map<String, Object> description;
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        final String name = (String) description.get("name");
        plugin = (JavaPlugin) Class.forName((String) description.get("main")).getDeclaredConstructor().newInstance();
        plugin.init(this, name, new File(pluginsFolder, name), ((Map<String, Object>) description.get("commands")).keySet());
        Bukkit.setServer(this);
        plugin.onEnable();
    }

    public void stop() {
        plugin.onDisable();
    }

    public World getWorld() {
        return world;
    }

    /** Brings a player online; a returning one keeps its UUID. */
    public StandInPlayer join(final String name) {
        final StandInPlayer player = players.computeIfAbsent(name.toLowerCase(), key -> new StandInPlayer(offlineId(name), name));
        player.online = true;
        return player;
    }

    public void quit(final StandInPlayer player) {
        player.online = false;
        player.playedBefore = true;
    }

    // as an offline-mode server makes it
    private static UUID offlineId(final String name) {
        return UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
    }

    @Override
    public PluginManager getPluginManager() {
        return this;
    }

    @Override
    public Player getPlayer(final String name) {
        // Matches the whole name only, ignoring case; Bukkit's getPlayer also falls back to the
        // best name-prefix match among online players.
        final StandInPlayer player = players.get(name.toLowerCase());
        return player != null && player.online ? player : null;
    }

    @Override
    public OfflinePlayer getOfflinePlayer(final String name) {
        return players.getOrDefault(name.toLowerCase(), new StandInPlayer(offlineId(name), name));
    }

    @Override
    public OfflinePlayer getOfflinePlayer(final UUID id) {
        return players.values().stream().filter(player -> player.getUniqueId().equals(id)).findFirst().orElse(new StandInPlayer(id, null));
    }

    @Override
    public Collection<? extends Player> getOnlinePlayers() {
        return players.values().stream().filter(player -> player.online).toList();
    }

    @Override
    public CommandSender getConsoleSender() {
        return console;
    }

    @Override
    public boolean dispatchCommand(final CommandSender sender, final String commandLine) {
        final String[] words = commandLine.strip().split("\\s+");
        // Only the plug-in's own commands are known here, with no server commands such as help.
        final PluginCommand command = plugin.getCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command. Type \"/help\" for help.");
            return false;
        }
        // Bukkit's dispatchCommand returns true once the command is found, whatever execute gives;
        // here a false result also sends a failure line and returns false.
        if (!command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length))) {
            sender.sendMessage("/" + commandLine + " failed");
            return false;
        }
        return true;
    }

    @Override
    public void registerEvents(final Listener listener, final Plugin plugin) {
        // Only public methods are scanned; Bukkit also registers a listener's own non-public
        // @EventHandler methods.
        for (final Method method : listener.getClass().getMethods()) {
            final EventHandler options = method.getAnnotation(EventHandler.class);
            if (options != null) {
                handlers.add(new Handler(listener, method, options));
            }
        }
        handlers.sort(Comparator.comparing(handler -> handler.options().priority()));
    }

    /** Calls each handler that takes this event, by priority, passing over the ignoreCancelled ones once it is cancelled. */
    @Override
    public void callEvent(final Event event) {
        for (final Handler handler : handlers) {
            final boolean cancelled = event instanceof Cancellable cancellable && cancellable.isCancelled();
            if (handler.method().getParameterTypes()[0].isInstance(event) && !(cancelled && handler.options().ignoreCancelled())) {
                try {
                    handler.method().invoke(handler.listener(), event);
                } catch (final ReflectiveOperationException e) {
                    // A failing handler stops delivery and throws here, while Bukkit logs the
                    // error and goes on to the other handlers.
                    throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName(), e);
                }
            }
        }
    }

    /** The start: each line typed is a command from the console; "stop" or the end of the input ends it. */
    public static void main(final String[] args) throws IOException, ReflectiveOperationException {
        final StandInServer server = new StandInServer();
        server.start(new File("plugins"));
        final BufferedReader input = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = input.readLine(); line != null && !line.strip().equals("stop"); line = input.readLine()) {
            if (!line.isBlank()) {
                server.dispatchCommand(server.console, line);
            }
        }
        server.stop();
    }
}
