// Stands in for the Minecraft server API, which no registry here serves.
package org.bukkit.standin;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.PlayerInventory;

/** A player known to the server; it keeps the messages it was sent. */
public final class StandInPlayer implements Player {
    private final UUID id;
    private final String name;
    boolean online;
    boolean playedBefore;
    private final Set<String> permissions = new HashSet<>();
    private final List<String> messages = new ArrayList<>();
    private final PlayerInventory inventory = new StandInPlayerInventory(this);
    private Inventory openInventory;

    StandInPlayer(final UUID id, final String name) {
        this.id = id;
        this.name = name;
    }

    @Override
    public UUID getUniqueId() {
        return id;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public boolean hasPlayedBefore() {
        return playedBefore;
    }

    @Override
    public boolean isOnline() {
        return online;
    }

    public void addPermission(final String permission) {
        permissions.add(permission);
    }

    /**
     * Only exact strings added through addPermission count, with no permission defaults or
     * operator status as Bukkit applies.
     */
    @Override
    public boolean hasPermission(final String permission) {
        return permissions.contains(permission);
    }

    @Override
    public void sendMessage(final String message) {
        messages.add(message);
    }

    public List<String> getMessages() {
        return messages;
    }

    @Override
    public PlayerInventory getInventory() {
        return inventory;
    }

    /**
     * Returns nothing and fires no open event, unlike Bukkit's, which returns the opened view.
     */
    public void openInventory(final Inventory inventory) {
        closeInventory();
        inventory.getViewers().add(this);
        openInventory = inventory;
    }

    @Override
    public void closeInventory() {
        if (openInventory != null) {
            openInventory.getViewers().remove(this);
            openInventory = null;
        }
    }
}
