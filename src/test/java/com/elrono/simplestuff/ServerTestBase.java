package com.elrono.simplestuff;

import com.elrono.simplestuff.standin.Console;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.entity.Player;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

/**
 * Starts the stand-in server in a temporary folder with SimpleStuffPlugin loaded from plugin.yml, as
 * the console loads the jar, and runs console lines against it.
 */
abstract class ServerTestBase {

    @TempDir
    File folder;
    Server server;
    SimpleStuffPlugin plugin;
    private Console console;
    private final List<String> output = new ArrayList<>();

    @BeforeEach
    void start() throws Exception {
        server = new Server(folder);
        server.out = output::add;
        console = new Console(server);
        plugin = (SimpleStuffPlugin) server.load(getClass().getClassLoader());
    }

    @AfterEach
    void stop() {
        server.stop();
    }

    void restart() throws Exception {
        stop();
        start();
    }

    /** Runs console lines and returns what the server printed since the last run. */
    List<String> run(String... lines) {
        for (String line : lines) {
            console.line(line);
        }
        List<String> printed = new ArrayList<>(output);
        output.clear();
        return printed;
    }

    /** Appends settings to config.yml (a repeated key wins) and reloads, as an admin would. */
    void configure(String yaml) throws IOException {
        Files.writeString(dataFile("config.yml").toPath(), "\n" + yaml + "\n", StandardOpenOption.APPEND);
        run("/simplestuff reload");
    }

    File dataFile(String name) {
        return new File(folder, "plugins/SimpleStuff/" + name);
    }

    Player player(String name) {
        return server.getPlayer(name);
    }
}
