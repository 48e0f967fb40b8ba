// Stands in for the Minecraft server API, which no registry here serves.
package org.bukkit;

import java.util.Collection;
import java.util.UUID;

import org.bukkit.entity.Player;

public final class Bukkit {
    private static Server server;

    private Bukkit() {
    }

    /**
     * Unlike Bukkit, which refuses to redefine the server, this stub replaces any earlier one.
     */
    public static void setServer(final Server server) {
        Bukkit.server = server;
    }

    public static Player getPlayer(final String name) {
        return server.getPlayer(name);
    }

    public static OfflinePlayer getOfflinePlayer(final String name) {
        return server.getOfflinePlayer(name);
    }

    public static OfflinePlayer getOfflinePlayer(final UUID id) {
        return server.getOfflinePlayer(id);
    }

    public static Collection<? extends Player> getOnlinePlayers() {
        return server.getOnlinePlayers();
    }
}
