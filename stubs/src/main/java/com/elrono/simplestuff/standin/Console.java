// Stand-in for a Paper server's console: plays the server and its players from standard input.
package com.elrono.simplestuff.standin;

import io.papermc.paper.event.player.AsyncChatEvent;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.Arrays;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.Damageable;

public class Console {
    private final Server server;
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(Component message) {
            sendMessage(plain(message));
        }

        @Override
        public void sendMessage(String message) {
            server.print("[console] " + message);
        }

        @Override
        public boolean hasPermission(String node) {
            return true;
        }

        @Override
        public String getName() {
            return "CONSOLE";
        }
    };

    public Console(Server server) {
        this.server = server;
    }

    public static void main(String[] args) throws Exception {
        System.setProperty("java.util.logging.SimpleFormatter.format", "[%3$s] %5$s%6$s%n");
        Server server = new Server(new File("."));
        for (String jar : args) {
            server.load(new URLClassLoader(new URL[] {new File(jar).toURI().toURL()}, Console.class.getClassLoader()));
        }
        Thread ticker = new Thread(() -> {
            while (true) {
                try {
                    Thread.sleep(50);
                } catch (InterruptedException e) {
                    return;
                }
                synchronized (server) {
                    server.tick();
                }
            }
        });
        ticker.setDaemon(true);
        ticker.start();
        Console console = new Console(server);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            synchronized (server) {
                try {
                    console.line(line);
                } catch (RuntimeException e) {
                    e.printStackTrace();
                }
            }
        }
        synchronized (server) {
            server.stop();
        }
        System.exit(0);
    }

    // Runs one console line.
    public void line(String line) {
        String[] words = line.trim().split(" ");
        String rest = line.trim().substring(words[0].length()).trim();
        switch (words[0]) {
            case "" -> {
            }
            case "join" -> {
                Player player = server.player(words[1]);
                player.setOnline(true);
                PlayerJoinEvent event = new PlayerJoinEvent(player, Component.text(player.getName() + " joined the game"));
                server.getPluginManager().callEvent(event);
                announce(event.joinMessage());
            }
            case "quit" -> {
                Player player = online(words[1]);
                PlayerQuitEvent event = new PlayerQuitEvent(player, Component.text(player.getName() + " left the game"));
                server.getPluginManager().callEvent(event);
                player.setOnline(false);
                announce(event.quitMessage());
            }
            case "op" -> server.setOp(words[1]);
            case "perm" -> server.setPermission(words[1], words[2], words.length < 4 || Boolean.parseBoolean(words[3]));
            case "tab" -> {
                String[] typed = line.substring(line.indexOf('/') + 1).split(" ", -1);
                PluginCommand command = server.getCommand(typed[0]);
                server.print("[tab] " + (command == null ? "[]"
                        : command.tabComplete(online(words[1]), typed[0], Arrays.copyOfRange(typed, 1, typed.length))));
            }
            case "hit" -> {
                Player victim = online(words[2]);
                // Every hit deals a fixed 2 damage and, unless cancelled, is taken straight off
                // health; a real server also applies armour and other damage modifiers.
                EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(online(words[1]), victim, 2);
                server.getPluginManager().callEvent(event);
                if (!event.isCancelled()) {
                    victim.setHealth(Math.max(0, victim.getHealth() - event.getDamage()));
                }
            }
            case "die" -> online(words[1]).setHealth(0);
            case "tp" -> online(words[1]).teleport(new Location(server.getWorld(words[2]), Double.parseDouble(words[3]),
                    Double.parseDouble(words[4]), Double.parseDouble(words[5])));
            case "give" -> {
                ItemStack item = new ItemStack(Material.valueOf(words[2].toUpperCase()));
                if (words.length > 3) {
                    Damageable meta = (Damageable) item.getItemMeta();
                    meta.setDamage(Integer.parseInt(words[3]));
                    item.setItemMeta(meta);
                }
                online(words[1]).getInventory().addItem(item);
            }
            case "info" -> {
                Player player = online(words[1]);
                server.print("[info] " + player.getName() + " " + player.getLocation() + " health " + player.getHealth()
                        + " food " + player.getFoodLevel() + " allow-flight " + player.getAllowFlight() + " flying "
                        + player.isFlying() + " hand " + player.getInventory().getItemInMainHand() + " " + player.getInventory());
            }
            default -> {
                if (words[0].startsWith("/")) {
                    dispatch(console, line.trim().substring(1));
                } else if (rest.startsWith("/")) {
                    dispatch(online(words[0]), rest.substring(1));
                } else {
                    Player player = online(words[0]);
                    AsyncChatEvent event = new AsyncChatEvent(player, Component.text(rest));
                    server.getPluginManager().callEvent(event);
                    if (!event.isCancelled()) {
                        server.print("<" + player.getName() + "> " + plain(event.message()));
                    }
                }
            }
        }
    }

    private void dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ");
        PluginCommand command = server.getCommand(words[0]);
        if (command == null) {
            sender.sendMessage("Unknown command: /" + words[0]);
        } else {
            command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
        }
    }

    private Player online(String name) {
        Player player = server.getPlayer(name);
        if (player == null) {
            throw new IllegalArgumentException(name + " is not online");
        }
        return player;
    }

    private void announce(Component message) {
        if (!plain(message).isEmpty()) {
            server.print("[server] " + plain(message));
        }
    }

    private static String plain(Component message) {
        return PlainTextComponentSerializer.plainText().serialize(message);
    }
}
