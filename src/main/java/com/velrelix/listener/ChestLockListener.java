/*
 * Locks chests and trapped chests to an owner by storing the owner UUID and a comma-separated
 * trust list as strings in the block's persistent data container, under keys supplied by the
 * plugin. The static helpers first resolve both halves of a double chest through getChestHalves,
 * then read or write each half, so a lock stored on either half protects the whole chest.
 * Right-clicking with a stick in the main hand locks an unlocked chest or shows its owner a help
 * menu, and records that chest as the player's last interacted location. The event handlers use
 * these helpers to refuse opening, breaking, extending, item transfers, piston moves, explosions,
 * burning and entity changes for locked chests.
 */
package com.velrelix.listener;

import com.velrelix.VelreLix;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.Chest;
import org.bukkit.block.DoubleChest;
import org.bukkit.block.data.BlockData;
import org.bukkit.entity.HumanEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockBurnEvent;
import org.bukkit.event.block.BlockExplodeEvent;
import org.bukkit.event.block.BlockPistonExtendEvent;
import org.bukkit.event.block.BlockPistonRetractEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.EntityChangeBlockEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.InventoryHolder;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

/**
 * The static methods can be called without an instance, while the event handlers need the plugin
 * field.
 */
public final class ChestLockListener implements Listener {
    /**
     * Supplies the key accessors, the message manager and the map of each player's last interacted
     * chest location used by the handlers.
     */
    private final VelreLix plugin;

    public ChestLockListener(final VelreLix plugin) {
        this.plugin = plugin;
    }

    /**
     * Get both halves of a chest (for double chests)
     */
    @SuppressWarnings("deprecation")
    public static List<Chest> getChestHalves(final Block block) {
        // Null input, or any block whose state is not a chest, yields an empty list, so callers
        // such as isChestLocked treat those blocks as unlocked.
        final List<Chest> chests = new ArrayList<>();
        if (block == null) return chests;

        final BlockState state = block.getState();
        if (state instanceof Chest chest) {
            chests.add(chest);

            // Check for double chest (same facing, opposite half type)
            final BlockData data = block.getBlockData();
            if (data instanceof org.bukkit.block.data.type.Chest chestData) {
                // A SINGLE chest has no partner, so the neighbour search is skipped.
                if (chestData.getType() != org.bukkit.block.data.type.Chest.Type.SINGLE) {
                    // Search the four horizontal directions for the other half, which lies
                    // clockwise of the facing for a LEFT half and counter-clockwise for a RIGHT one
                    final BlockFace facing = chestData.getFacing();
                    final int side = chestData.getType() == org.bukkit.block.data.type.Chest.Type.LEFT ? 1 : -1;
                    final BlockFace[] faces = {BlockFace.NORTH, BlockFace.SOUTH, BlockFace.EAST, BlockFace.WEST};
                    for (final BlockFace face : faces) {
                        // Keeps only the face whose offset equals the facing offset rotated by
                        // side: for facing NORTH (modX 0, modZ -1) and a LEFT half, the face needs
                        // modX 1 and modZ 0, which is EAST, while a RIGHT half needs modX -1,
                        // giving WEST.
                        if (face.getModX() != -side * facing.getModZ() || face.getModZ() != side * facing.getModX()) continue;
                        final Block relative = block.getRelative(face);
                        // A neighbour of a different material, such as a trapped chest beside a
                        // chest, is never paired.
                        if (relative.getType() != block.getType()) continue;

                        final BlockState relState = relative.getState();
                        if (!(relState instanceof Chest relChest)) continue;

                        final BlockData relData = relative.getBlockData();
                        if (relData instanceof org.bukkit.block.data.type.Chest relChestData) {
                            // Pairs only when the facing matches and the neighbour is the opposite
                            // non-single half, for example a RIGHT half beside a LEFT one.
                            if (relChestData.getFacing() == chestData.getFacing() &&
                                    relChestData.getType() != org.bukkit.block.data.type.Chest.Type.SINGLE &&
                                    relChestData.getType() != chestData.getType()) {
                                chests.add(relChest);
                                // Once the partner is found the search stops, so the result holds
                                // one or two chests, the given block's half first.
                                break;
                            }
                        }
                    }
                }
            }
        }
        return chests;
    }

    /**
     * Check if a chest is locked
     */
    @SuppressWarnings("deprecation")
    public static boolean isChestLocked(final Block block) {
        // The helpers are static, so the plugin is reached through its instance; when that is null
        // every query reports unlocked or no owner and no data is written.
        final VelreLix instance = VelreLix.getInstance();
        if (instance == null) return false;

        final List<Chest> halves = getChestHalves(block);
        for (final Chest half : halves) {
            final PersistentDataContainer pdc = half.getPersistentDataContainer();
            // A chest counts as locked when any half carries the owner key, even if the stored
            // value is empty or not a valid UUID.
            if (pdc.has(instance.getOwnerKey(), PersistentDataType.STRING)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Get the owner UUID of a locked chest
     */
    @SuppressWarnings("deprecation")
    public static UUID getChestOwner(final Block block) {
        final VelreLix instance = VelreLix.getInstance();
        if (instance == null) return null;

        final List<Chest> halves = getChestHalves(block);
        for (final Chest half : halves) {
            final PersistentDataContainer pdc = half.getPersistentDataContainer();
            final String ownerStr = pdc.get(instance.getOwnerKey(), PersistentDataType.STRING);
            // Empty or unparsable owner values are skipped so the other half can still supply the
            // owner; null comes back when neither half has a valid one, and canAccessChest then
            // finds no owner match.
            if (ownerStr != null && !ownerStr.isEmpty()) {
                try {
                    return UUID.fromString(ownerStr);
                } catch (IllegalArgumentException ignored) {
                }
            }
        }
        return null;
    }

    /**
     * Check if a player is trusted for this chest
     */
    @SuppressWarnings("deprecation")
    public static boolean isPlayerTrusted(final Block block, final UUID playerUUID) {
        final VelreLix instance = VelreLix.getInstance();
        if (instance == null) return false;

        final List<Chest> halves = getChestHalves(block);
        for (final Chest half : halves) {
            final PersistentDataContainer pdc = half.getPersistentDataContainer();
            final String trustedStr = pdc.get(instance.getTrustedKey(), PersistentDataType.STRING);
            if (trustedStr != null && !trustedStr.isEmpty()) {
                // Entries are trimmed and compared as strings against the UUID's toString form;
                // each half's list is checked in turn, so an entry on either half is enough.
                final String[] uuids = trustedStr.split(",");
                for (final String u : uuids) {
                    if (u.trim().equals(playerUUID.toString())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Check if a player can access a locked chest
     */
    public static boolean canAccessChest(final Player player, final Block block) {
        // Order of checks: unlocked chests are open to everyone, then the owner, then holders of
        // velrelix.bypass, then the trust list.
        if (!isChestLocked(block)) return true;

        final UUID owner = getChestOwner(block);
        if (owner != null && owner.equals(player.getUniqueId())) return true;
        if (player.hasPermission("velrelix.bypass")) return true;

        return isPlayerTrusted(block, player.getUniqueId());
    }

    /**
     * Set the owner of a chest
     */
    @SuppressWarnings("deprecation")
    public static void setChestOwner(final Block block, final UUID ownerUUID) {
        final VelreLix instance = VelreLix.getInstance();
        if (instance == null) return;

        final List<Chest> halves = getChestHalves(block);
        for (final Chest half : halves) {
            final PersistentDataContainer pdc = half.getPersistentDataContainer();
            // A null owner unlocks the chest by removing both keys from each half.
            if (ownerUUID == null) {
                pdc.remove(instance.getOwnerKey());
                // Also clear trusted players when removing owner
                pdc.remove(instance.getTrustedKey());
            } else {
                pdc.set(instance.getOwnerKey(), PersistentDataType.STRING, ownerUUID.toString());
            }
            // Writes the changed state back to the world; without it the container edits would
            // stay on the state snapshot only.
            half.update();
        }
    }

    /**
     * Add a trusted player
     */
    @SuppressWarnings("deprecation")
    public static void addTrustedPlayer(final Block block, final UUID playerUUID) {
        final VelreLix instance = VelreLix.getInstance();
        if (instance == null) return;

        final List<Chest> halves = getChestHalves(block);
        // Lists from both halves are merged into one set, dropping duplicates and malformed
        // entries; with UUIDs A and B on one half and B and C on the other, A, B and C are joined
        // in set order and the same string is written to both halves.
        final Set<UUID> trustedSet = new HashSet<>();

        for (final Chest half : halves) {
            final PersistentDataContainer pdc = half.getPersistentDataContainer();
            final String trustedStr = pdc.get(instance.getTrustedKey(), PersistentDataType.STRING);
            if (trustedStr != null && !trustedStr.isEmpty()) {
                for (final String u : trustedStr.split(",")) {
                    try {
                        trustedSet.add(UUID.fromString(u.trim()));
                    } catch (IllegalArgumentException ignored) {
                    }
                }
            }
        }
        // Adding a UUID already present leaves the set unchanged but still rewrites both halves.
        trustedSet.add(playerUUID);

        final List<String> list = new ArrayList<>();
        for (final UUID u : trustedSet) list.add(u.toString());
        final String newTrustedStr = String.join(",", list);

        for (final Chest half : halves) {
            final PersistentDataContainer pdc = half.getPersistentDataContainer();
            pdc.set(instance.getTrustedKey(), PersistentDataType.STRING, newTrustedStr);
            half.update();
        }
    }

    /**
     * Remove a trusted player
     */
    @SuppressWarnings("deprecation")
    public static void removeTrustedPlayer(final Block block, final UUID playerUUID) {
        final VelreLix instance = VelreLix.getInstance();
        if (instance == null) return;

        final List<Chest> halves = getChestHalves(block);
        final Set<UUID> trustedSet = new HashSet<>();

        for (final Chest half : halves) {
            final PersistentDataContainer pdc = half.getPersistentDataContainer();
            final String trustedStr = pdc.get(instance.getTrustedKey(), PersistentDataType.STRING);
            if (trustedStr != null && !trustedStr.isEmpty()) {
                for (final String u : trustedStr.split(",")) {
                    try {
                        trustedSet.add(UUID.fromString(u.trim()));
                    } catch (IllegalArgumentException ignored) {
                    }
                }
            }
        }
        // Same merge as addTrustedPlayer; removing an absent UUID still rewrites both halves with
        // the merged list.
        trustedSet.remove(playerUUID);

        final List<String> list = new ArrayList<>();
        for (final UUID u : trustedSet) list.add(u.toString());
        final String newTrustedStr = String.join(",", list);

        for (final Chest half : halves) {
            final PersistentDataContainer pdc = half.getPersistentDataContainer();
            // An empty result removes the key instead of storing an empty string; the readers
            // treat a missing and an empty value alike.
            if (newTrustedStr.isEmpty()) {
                pdc.remove(instance.getTrustedKey());
            } else {
                pdc.set(instance.getTrustedKey(), PersistentDataType.STRING, newTrustedStr);
            }
            half.update();
        }
    }

    /**
     * Close inventory for all players viewing the chest
     */
    public static void closeChestViewers(final Block block) {
        // Viewers of each half's inventory are closed, so a double chest is cleared of viewers on
        // both sides.
        final List<Chest> halves = getChestHalves(block);
        for (final Chest half : halves) {
            final Inventory inventory = half.getInventory();
            // Use a copy of the viewers list to avoid ConcurrentModificationException
            final List<HumanEntity> viewers = new ArrayList<>(inventory.getViewers());
            for (final HumanEntity viewer : viewers) {
                viewer.closeInventory();
            }
        }
    }

    /**
     * Check if an inventory belongs to a locked chest (for double chests, checks both halves)
     */
    private boolean isInventoryLocked(final Inventory inventory) {
        if (inventory == null) return false;
        // A single chest's inventory is held by a Chest, while a double chest's combined inventory
        // is held by a DoubleChest, so both holder types are checked.
        final InventoryHolder holder = inventory.getHolder();

        if (holder instanceof Chest chest) {
            return isChestLocked(chest.getBlock());
        }

        if (holder instanceof DoubleChest doubleChest) {
            final Chest left = (Chest) doubleChest.getLeftSide();
            final Chest right = (Chest) doubleChest.getRightSide();
            // The double chest counts as locked if either side is locked, matching the any-half
            // rule of isChestLocked.
            return (left != null && isChestLocked(left.getBlock())) ||
                   (right != null && isChestLocked(right.getBlock()));
        }

        return false;
    }

    /**
     * Unlike the other handlers this one omits ignoreCancelled, so it still runs, and may cancel,
     * when an earlier handler has already cancelled the interaction.
     */
    @EventHandler(priority = EventPriority.HIGH)
    public void onPlayerInteract(final PlayerInteractEvent event) {
        if (event.getAction() != Action.RIGHT_CLICK_BLOCK) return;

        final Block clickedBlock = event.getClickedBlock();
        if (clickedBlock == null) return;
        // Only right-clicks on chests and trapped chests are handled; other blocks and actions
        // pass through unchanged.
        if (clickedBlock.getType() != Material.CHEST && clickedBlock.getType() != Material.TRAPPED_CHEST) return;

        final Player player = event.getPlayer();
        // Only the main hand is checked for the stick.
        final boolean isStick = player.getInventory().getItemInMainHand().getType() == Material.STICK;

        if (isChestLocked(clickedBlock)) {
            final UUID ownerUUID = getChestOwner(clickedBlock);
            // Falls back to "Unknown" when no valid owner is stored or the offline player's name
            // is not known.
            String ownerName = ownerUUID != null ? Bukkit.getOfflinePlayer(ownerUUID).getName() : "Unknown";
            if (ownerName == null) ownerName = "Unknown";

            // With a stick on a locked chest the event is cancelled in both branches, so players
            // on the trust list or with bypass cannot open it this way; only the owner gets the
            // help menu and has the chest recorded.
            if (isStick) {
                event.setCancelled(true);
                if (ownerUUID != null && ownerUUID.equals(player.getUniqueId())) {
                    // Remember this chest as the player's last interacted one
                    plugin.getLastInteractedChests().put(player.getUniqueId(), clickedBlock.getLocation());
                    // Show help menu
                    plugin.getMessageManager().sendMessage(player, "help-menu-title");
                    plugin.getMessageManager().sendMessage(player, "help-menu-add");
                    plugin.getMessageManager().sendMessage(player, "help-menu-remove");
                    plugin.getMessageManager().sendMessage(player, "help-menu-unlock");
                } else {
                    plugin.getMessageManager().sendMessage(player, "cannot-interact-locked", "%player%", ownerName);
                }
            } else if (!canAccessChest(player, clickedBlock)) {
                event.setCancelled(true);
                plugin.getMessageManager().sendMessage(player, "cannot-interact-locked", "%player%", ownerName);
            }
        } else if (isStick) {
            event.setCancelled(true);
            setChestOwner(clickedBlock, player.getUniqueId());
            plugin.getLastInteractedChests().put(player.getUniqueId(), clickedBlock.getLocation());
            plugin.getMessageManager().sendMessage(player, "chest-locked-success");
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockPlace(final BlockPlaceEvent event) {
        final Block placedBlock = event.getBlockPlaced();
        if (placedBlock.getType() != Material.CHEST && placedBlock.getType() != Material.TRAPPED_CHEST) return;

        // All four horizontal neighbours are checked whether or not the new chest would join them,
        // so a non-owner cannot place a chest of the same type beside any locked one.
        final BlockFace[] faces = {BlockFace.NORTH, BlockFace.SOUTH, BlockFace.EAST, BlockFace.WEST};
        for (final BlockFace face : faces) {
            final Block relative = placedBlock.getRelative(face);
            if (relative.getType() == placedBlock.getType() && isChestLocked(relative)) {
                final UUID ownerUUID = getChestOwner(relative);
                final Player player = event.getPlayer();

                // A neighbour whose owner cannot be read blocks every player. The owner may place;
                // the new half stores nothing itself but, if it joins the neighbour, counts as
                // locked because getChestHalves finds the keyed partner.
                if (ownerUUID == null || !ownerUUID.equals(player.getUniqueId())) {
                    event.setCancelled(true);
                    String ownerName = ownerUUID != null ? Bukkit.getOfflinePlayer(ownerUUID).getName() : "Unknown";
                    if (ownerName == null) ownerName = "Unknown";
                    plugin.getMessageManager().sendMessage(player, "cannot-extend-locked", "%player%", ownerName);
                    break;
                }
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockBreak(final BlockBreakEvent event) {
        final Block block = event.getBlock();
        if (block.getType() != Material.CHEST && block.getType() != Material.TRAPPED_CHEST) return;

        if (isChestLocked(block)) {
            final UUID ownerUUID = getChestOwner(block);
            final Player player = event.getPlayer();

            // Breaking needs a readable owner plus ownership or velrelix.bypass, so a locked chest
            // with an invalid owner value cannot be broken by anyone.
            if (ownerUUID != null && (ownerUUID.equals(player.getUniqueId()) || player.hasPermission("velrelix.bypass"))) {
                // Close any open views of the chest before it is destroyed
                closeChestViewers(block);
                // Clear any player's last interacted location for this block
                for (final Map.Entry<UUID, Location> entry : plugin.getLastInteractedChests().entrySet()) {
                    if (entry.getValue() != null && entry.getValue().equals(block.getLocation())) {
                        plugin.getLastInteractedChests().put(entry.getKey(), null);
                    }
                }
                // Clear only the broken half; the other half of a double chest keeps the lock and trust
                final String trustedStr = ((Chest) block.getState()).getPersistentDataContainer().get(plugin.getTrustedKey(), PersistentDataType.STRING);
                for (final Chest half : getChestHalves(block)) {
                    final PersistentDataContainer pdc = half.getPersistentDataContainer();
                    if (half.getBlock().equals(block)) {
                        pdc.remove(plugin.getOwnerKey());
                        pdc.remove(plugin.getTrustedKey());
                    } else {
                        pdc.set(plugin.getOwnerKey(), PersistentDataType.STRING, ownerUUID.toString());
                        if (trustedStr != null) pdc.set(plugin.getTrustedKey(), PersistentDataType.STRING, trustedStr);
                    }
                    half.update();
                }
            } else {
                event.setCancelled(true);
                String ownerName = ownerUUID != null ? Bukkit.getOfflinePlayer(ownerUUID).getName() : "Unknown";
                if (ownerName == null) ownerName = "Unknown";
                plugin.getMessageManager().sendMessage(player, "cannot-interact-locked", "%player%", ownerName);
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onInventoryMoveItem(final InventoryMoveItemEvent event) {
        // Transfers are cancelled when either the source or the destination is a locked chest,
        // whatever the other inventory is.
        if (isInventoryLocked(event.getSource()) || isInventoryLocked(event.getDestination())) {
            event.setCancelled(true);
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPistonExtend(final BlockPistonExtendEvent event) {
        // One locked chest among the blocks being pushed cancels the whole piston action.
        for (final Block block : event.getBlocks()) {
            if (block.getType() == Material.CHEST || block.getType() == Material.TRAPPED_CHEST) {
                if (isChestLocked(block)) {
                    event.setCancelled(true);
                    return;
                }
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onPistonRetract(final BlockPistonRetractEvent event) {
        // Same rule for the blocks being pulled back.
        for (final Block block : event.getBlocks()) {
            if (block.getType() == Material.CHEST || block.getType() == Material.TRAPPED_CHEST) {
                if (isChestLocked(block)) {
                    event.setCancelled(true);
                    return;
                }
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockExplode(final BlockExplodeEvent event) {
        // Locked chests are removed from the list of blocks to destroy while the explosion still
        // affects the rest; non-chest blocks are kept because getChestHalves gives them an empty
        // list, so isChestLocked returns false.
        event.blockList().removeIf(ChestLockListener::isChestLocked);
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onEntityExplode(final EntityExplodeEvent event) {
        // Same filtering for explosions caused by entities.
        event.blockList().removeIf(ChestLockListener::isChestLocked);
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onBlockBurn(final BlockBurnEvent event) {
        final Block block = event.getBlock();
        // Fire cannot destroy a locked chest; unlocked chests and other blocks burn as usual.
        if (block.getType() == Material.CHEST || block.getType() == Material.TRAPPED_CHEST) {
            if (isChestLocked(block)) {
                event.setCancelled(true);
            }
        }
    }

    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onEntityChangeBlock(final EntityChangeBlockEvent event) {
        final Block block = event.getBlock();
        // Any entity change to a locked chest block is cancelled, whatever the entity or the new
        // block data.
        if (block.getType() == Material.CHEST || block.getType() == Material.TRAPPED_CHEST) {
            if (isChestLocked(block)) {
                event.setCancelled(true);
            }
        }
    }
}
