// Stand-in for org.bukkit.Server of the Paper API: worlds, players, plug-ins, commands, permissions, ticks.
package org.bukkit;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.PriorityQueue;
import java.util.Set;
import java.util.UUID;
import java.util.function.Consumer;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class Server {
    private record Task(long due, Runnable runnable) {
    }

    private final File folder;
    private final PluginManager pluginManager = new PluginManager();
    private final Map<String, World> worlds = new LinkedHashMap<>();
    private final Map<String, Player> players = new LinkedHashMap<>();
    private final Map<String, PluginCommand> commands = new HashMap<>();
    private final Map<String, String> permissionDefaults = new HashMap<>();
    private final Map<String, Map<String, Boolean>> granted = new HashMap<>();
    private final Set<String> operators = new HashSet<>();
    private final List<JavaPlugin> plugins = new ArrayList<>();
    private final PriorityQueue<Task> tasks = new PriorityQueue<>(Comparator.comparingLong(Task::due));
    private long currentTick;
    // Where the server's output lines go; tests collect them. Not part of the Paper API.
    public Consumer<String> out = System.out::println;

    // A server whose folder holds plugins/; the three worlds are created at start.
    public Server(File folder) {
        this.folder = folder;
        for (World world : List.of(new World("world", World.Environment.NORMAL),
                new World("world_nether", World.Environment.NETHER), new World("world_the_end", World.Environment.THE_END))) {
            worlds.put(world.getName(), world);
        }
        Bukkit.setServer(this);
    }

    // Loads a plug-in as the server loads a jar: plugin.yml from the class loader, its commands and
    // permission defaults, the main class, the data folder plugins/NAME; then enables it.
    @SuppressWarnings("unchecked")
    public JavaPlugin load(ClassLoader loader) throws Exception {
        Map<String, Object> description;
        try (InputStream in = loader.getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        ((Map<String, Map<String, Object>>) description.getOrDefault("commands", Map.of())).forEach((name, command) ->
                commands.put(name, new PluginCommand(name, command == null ? null : (String) command.get("usage"))));
        ((Map<String, Map<String, Object>>) description.getOrDefault("permissions", Map.of())).forEach((node, permission) ->
                permissionDefaults.put(node, permission == null ? "op" : String.valueOf(permission.getOrDefault("default", "op"))));
        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).getDeclaredConstructor().newInstance();
        String name = (String) description.get("name");
        plugin.init(this, name, String.valueOf(description.get("version")), loader, new File(folder, "plugins/" + name));
        plugins.add(plugin);
        plugin.onEnable();
        return plugin;
    }

    // Disables the plug-ins.
    public void stop() {
        plugins.forEach(JavaPlugin::onDisable);
        plugins.clear();
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name.toLowerCase());
    }

    public World getWorld(String name) {
        return worlds.get(name);
    }

    public List<World> getWorlds() {
        return new ArrayList<>(worlds.values());
    }

    // The player of that name, online or not, created at the first world's spawn when new.
    public Player player(String name) {
        return players.computeIfAbsent(name.toLowerCase(), key -> new Player(this, name, getWorlds().get(0).getSpawnLocation()));
    }

    public Player getPlayer(String name) {
        Player player = players.get(name.toLowerCase());
        return player != null && player.isOnline() ? player : null;
    }

    public Player getPlayer(UUID id) {
        return getOnlinePlayers().stream().filter(player -> player.getUniqueId().equals(id)).findFirst().orElse(null);
    }

    public Collection<Player> getOnlinePlayers() {
        return players.values().stream().filter(Player::isOnline).toList();
    }

    public int broadcast(Component message) {
        print("[broadcast] " + PlainTextComponentSerializer.plainText().serialize(message));
        return getOnlinePlayers().size();
    }

    public void setOp(String name) {
        operators.add(name.toLowerCase());
    }

    // Sets a permission for the player, as a permissions plug-in would.
    public void setPermission(String name, String node, boolean value) {
        granted.computeIfAbsent(name.toLowerCase(), key -> new HashMap<>()).put(node, value);
    }

    // A node set for the player, else the plugin.yml default; an undeclared node is held by operators only.
    public boolean hasPermission(Player player, String node) {
        boolean op = operators.contains(player.getName().toLowerCase());
        Boolean set = granted.getOrDefault(player.getName().toLowerCase(), Map.of()).get(node);
        if (set != null) {
            return set;
        }
        return switch (permissionDefaults.getOrDefault(node, "op")) {
            case "true" -> true;
            case "false" -> false;
            case "not op" -> !op;
            default -> op;
        };
    }

    public void schedule(Runnable runnable, long delay) {
        tasks.add(new Task(currentTick + delay, runnable));
    }

    // One server tick (20 a second): runs the tasks that are due.
    public void tick() {
        currentTick++;
        while (!tasks.isEmpty() && tasks.peek().due() <= currentTick) {
            tasks.poll().runnable().run();
        }
    }

    public void print(String line) {
        out.accept(line);
    }
}
