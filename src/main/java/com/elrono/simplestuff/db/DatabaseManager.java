/*
 * Opens one JDBC connection to an SQLite file in the constructor and shares it across every call
 * until close or reload replaces it. Writes use INSERT OR REPLACE and DELETE on a table keyed by
 * (uuid, name). All reads go through one private query helper that binds the UUID as text and maps
 * rows to immutable HomeData objects. getHomeCount is taken from the full list, not from a count
 * query.
 */
package com.elrono.simplestuff.db;

import com.elrono.simplestuff.SimpleStuffPlugin;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.logging.Level;

/**
 * Stores homes in an SQLite file in the data folder, one row per player UUID and home name. An
 * SQLException is logged and the call returns false, null, an empty list or 0.
 */
public class DatabaseManager {

    private final SimpleStuffPlugin plugin;
    /**
     * The field is not final because reload swaps in a new connection, and it stays null when the
     * first open fails.
     */
    private Connection connection;

    public DatabaseManager(SimpleStuffPlugin plugin) {
        this.plugin = plugin;
        connect();
    }

    private void connect() {
        try {
            // The JDBC URL is the jdbc:sqlite: prefix followed by the file path under the plugin's
            // data folder; DriverManager picks the driver from that prefix.
            connection = DriverManager.getConnection("jdbc:sqlite:" + new File(plugin.getDataFolder(), "homes.db").getPath());
            try (Statement statement = connection.createStatement()) {
                // IF NOT EXISTS lets this run on every connect, including each reload, without
                // touching stored rows. The composite key lets one player hold many homes but only
                // one per name.
                statement.executeUpdate("CREATE TABLE IF NOT EXISTS homes (uuid TEXT NOT NULL, name TEXT NOT NULL, "
                        + "world TEXT NOT NULL, x REAL, y REAL, z REAL, yaw REAL, pitch REAL, PRIMARY KEY (uuid, name))");
            }
        } catch (SQLException e) {
            plugin.getLogger().log(Level.SEVERE, "Failed to open the homes database", e);
        }
    }

    /**
     * Closes the connection and opens it again.
     */
    public void reload() {
        close();
        connect();
    }

    public void close() {
        try {
            if (connection != null) {
                connection.close();
            }
        } catch (SQLException e) {
            plugin.getLogger().log(Level.WARNING, "Failed to close the homes database", e);
        }
    }

    /**
     * Saving an existing name replaces that home.
     */
    public boolean saveHome(UUID uuid, String name, String world, double x, double y, double z, float yaw, float pitch) {
        // The primary key makes REPLACE drop the old row for that player and name and insert the
        // new one, so the world, coordinates and rotation all change together.
        try (PreparedStatement statement = connection.prepareStatement(
                "INSERT OR REPLACE INTO homes (uuid, name, world, x, y, z, yaw, pitch) VALUES (?, ?, ?, ?, ?, ?, ?, ?)")) {
            statement.setString(1, uuid.toString());
            statement.setString(2, name);
            statement.setString(3, world);
            statement.setDouble(4, x);
            statement.setDouble(5, y);
            statement.setDouble(6, z);
            statement.setFloat(7, yaw);
            statement.setFloat(8, pitch);
            statement.executeUpdate();
            return true;
        } catch (SQLException e) {
            plugin.getLogger().log(Level.WARNING, "Failed to save home " + name, e);
            return false;
        }
    }

    public boolean deleteHome(UUID uuid, String name) {
        try (PreparedStatement statement = connection.prepareStatement("DELETE FROM homes WHERE uuid = ? AND name = ?")) {
            statement.setString(1, uuid.toString());
            statement.setString(2, name);
            // executeUpdate returns the number of rows removed, so deleting a name that was never
            // saved gives false rather than an error.
            return statement.executeUpdate() > 0;
        } catch (SQLException e) {
            plugin.getLogger().log(Level.WARNING, "Failed to delete home " + name, e);
            return false;
        }
    }

    public HomeData getHome(UUID uuid, String name) {
        List<HomeData> homes = query("SELECT * FROM homes WHERE uuid = ? AND name = ?", uuid, name);
        // The key allows at most one matching row, so the first element is the home and an empty
        // list means there is none.
        return homes.isEmpty() ? null : homes.get(0);
    }

    /**
     * The player's homes sorted by name.
     */
    public List<HomeData> getHomes(UUID uuid) {
        // Passing null for name tells query to bind only the UUID, which matches the one
        // placeholder in this SQL.
        return query("SELECT * FROM homes WHERE uuid = ? ORDER BY name", uuid, null);
    }

    public int getHomeCount(UUID uuid) {
        // Every home is loaded and mapped to get the count, and a failed read gives 0 because
        // query then returns its empty list.
        return getHomes(uuid).size();
    }

    /**
     * Runs a select of homes with the UUID and, when not null, the name as parameters.
     */
    private List<HomeData> query(String sql, UUID uuid, String name) {
        List<HomeData> homes = new ArrayList<>();
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            statement.setString(1, uuid.toString());
            if (name != null) {
                statement.setString(2, name);
            }
            try (ResultSet result = statement.executeQuery()) {
                while (result.next()) {
                    homes.add(new HomeData(result.getString("name"), result.getString("world"), result.getDouble("x"),
                            result.getDouble("y"), result.getDouble("z"), result.getFloat("yaw"), result.getFloat("pitch")));
                }
            }
        } catch (SQLException e) {
            // Rows read before a failure stay in the list, so a partly read result is returned
            // rather than discarded.
            plugin.getLogger().log(Level.WARNING, "Failed to read homes", e);
        }
        return homes;
    }

    /**
     * One stored home.
     */
    public static class HomeData {
        private final String name;
        private final String world;
        private final double x;
        private final double y;
        private final double z;
        private final float yaw;
        private final float pitch;

        public HomeData(String name, String world, double x, double y, double z, float yaw, float pitch) {
            this.name = name;
            this.world = world;
            this.x = x;
            this.y = y;
            this.z = z;
            this.yaw = yaw;
            this.pitch = pitch;
        }

        public String getName() {
            return name;
        }

        public String getWorld() {
            return world;
        }

        public double getX() {
            return x;
        }

        public double getY() {
            return y;
        }

        public double getZ() {
            return z;
        }

        public float getYaw() {
            return yaw;
        }

        public float getPitch() {
            return pitch;
        }
    }
}
