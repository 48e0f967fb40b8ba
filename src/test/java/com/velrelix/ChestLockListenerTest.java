/*
 * Checks chest locking end to end. Events are fired through the test server's plugin manager, and
 * the tests then read the cancelled flag, the trimmed block lists and the owner and trust data
 * reported by ChestLockListener's static helpers. A right-click with a stick locks an unlocked
 * chest or selects a locked one. The player and lock commands then act on that per-player
 * selection, which the plugin keeps in getLastInteractedChests keyed by player UUID.
 */
package com.velrelix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.velrelix.listener.ChestLockListener;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Chest;
import org.bukkit.block.DoubleChest;
import org.bukkit.block.data.type.Chest.Type;
import org.bukkit.event.Event;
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
import org.bukkit.inventory.ItemStack;
import org.bukkit.standin.StandInChestData;
import org.bukkit.standin.StandInInventory;
import org.bukkit.standin.StandInPlayer;
import org.bukkit.standin.StandInServer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChestLockListenerTest {
    @TempDir
    File plugins;
    private StandInServer server;
    private StandInPlayer alice;
    private StandInPlayer bob;
    /**
     * A single chest at x 0 that most tests lock first.
     */
    private Block chest;

    @BeforeEach
    void start() throws Exception {
        server = new StandInServer();
        server.start(plugins);
        alice = server.join("Alice");
        bob = server.join("Bob");
        chest = chestAt(0, Material.CHEST);
    }

    /**
     * chestAt puts every chest at y 64 and z 0, so chests one apart in x touch.
     */
    private Block chestAt(final int x, final Material type) {
        final Block block = server.getWorld().getBlockAt(x, 64, 0);
        block.setType(type);
        return block;
    }

    /**
     * Returns the same event so the test can read isCancelled or the block list the listeners left
     * behind.
     */
    private <E extends Event> E call(final E event) {
        server.getPluginManager().callEvent(event);
        return event;
    }

    private PlayerInteractEvent click(final StandInPlayer player, final Block block, final Material inHand) {
        // The listener decides by the main-hand item, so it is set before the event fires; AIR is
        // used as an empty hand.
        player.getInventory().setItemInMainHand(new ItemStack(inHand));
        return call(new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK, block));
    }

    private static String last(final StandInPlayer player) {
        return player.getMessages().get(player.getMessages().size() - 1);
    }

    private String send(final StandInPlayer player, final String line) {
        server.dispatchCommand(player, line);
        return last(player);
    }

    private Inventory inventory(final Block block) {
        return ((Chest) block.getState()).getInventory();
    }

    @Test
    void stickLocksAnUnlockedChestAndSelectsIt() {
        // Cancelling the right-click keeps the chest from opening, while the chest is locked to
        // Alice and becomes her selection.
        assertTrue(click(alice, chest, Material.STICK).isCancelled());
        assertEquals(alice.getUniqueId(), ChestLockListener.getChestOwner(chest));
        assertTrue(last(alice).endsWith("The chest is locked."));
        assertEquals(chest.getLocation(), VelreLix.getInstance().getLastInteractedChests().get(alice.getUniqueId()));
    }

    @Test
    void stickOnALockedChestShowsTheOwnerTheMenuAndOthersTheOwner() {
        click(alice, chest, Material.STICK);
        // With the selection cleared, a second stick click on her own chest must select it again.
        VelreLix.getInstance().getLastInteractedChests().clear();
        click(alice, chest, Material.STICK);
        // Five messages in all across the two clicks, the last being the lock remove line of the
        // owner's menu.
        assertEquals(5, alice.getMessages().size());
        assertTrue(last(alice).endsWith("/lock remove §7- unlock this chest"));
        assertEquals(chest.getLocation(), VelreLix.getInstance().getLastInteractedChests().get(alice.getUniqueId()));

        assertTrue(click(bob, chest, Material.STICK).isCancelled());
        assertTrue(last(bob).endsWith("This chest is locked by Alice."));
        assertEquals(alice.getUniqueId(), ChestLockListener.getChestOwner(chest));
    }

    @Test
    void onlyTheOwnerTrustedAndBypassPlayersOpenALockedChest() {
        click(alice, chest, Material.STICK);
        assertTrue(click(bob, chest, Material.AIR).isCancelled());
        assertTrue(last(bob).endsWith("This chest is locked by Alice."));
        // The owner opens the chest with an empty hand; only other players are refused.
        assertFalse(click(alice, chest, Material.AIR).isCancelled());

        // This works because Alice's first click selected this chest.
        send(alice, "player add Bob");
        assertFalse(click(bob, chest, Material.AIR).isCancelled());
        final StandInPlayer admin = server.join("Admin");
        admin.addPermission("velrelix.bypass");
        assertFalse(click(admin, chest, Material.AIR).isCancelled());

        bob.getInventory().setItemInMainHand(new ItemStack(Material.STICK));
        // A left click with the stick is ignored, as is a stick used on a block that was never
        // made a chest.
        assertFalse(call(new PlayerInteractEvent(bob, Action.LEFT_CLICK_BLOCK, chest)).isCancelled());
        assertFalse(click(bob, chest.getRelative(BlockFace.EAST), Material.STICK).isCancelled());
    }

    @Test
    void trustAddsAndRemovesOnlineAndReturningPlayers() {
        // Carol joins and quits, so she is an offline player who has played before.
        server.quit(server.join("Carol"));
        click(alice, chest, Material.STICK);
        assertTrue(send(alice, "player add Bob").endsWith("Bob can now use this chest."));
        // bob matches Bob regardless of case, and the reply uses the stored name.
        assertTrue(send(alice, "player add bob").endsWith("Bob is already trusted with this chest."));
        assertTrue(send(alice, "player add Carol").endsWith("Carol can now use this chest."));
        // Trust is kept by UUID, which is how an offline player is checked.
        assertTrue(ChestLockListener.isPlayerTrusted(chest, server.getOfflinePlayer("Carol").getUniqueId()));
        assertTrue(send(alice, "player remove Bob").endsWith("Bob can no longer use this chest."));
        assertTrue(send(alice, "player remove Bob").endsWith("Bob is not trusted with this chest."));
        assertFalse(ChestLockListener.isPlayerTrusted(chest, bob.getUniqueId()));

        VelreLix.getInstance().setLanguage("tr");
        assertTrue(send(alice, "oyuncu ekle Bob").endsWith("Bob artık bu sandığı kullanabilir."));
        assertTrue(send(alice, "oyuncu kaldır Bob").endsWith("Bob artık bu sandığı kullanamaz."));
    }

    @Test
    void trustRefusesUnknownPlayersYourselfAndBadUsage() {
        click(alice, chest, Material.STICK);
        assertTrue(send(alice, "player add Zed").endsWith("That player was not found."));
        // These replies are compared whole, so the colour code at the start is part of the
        // expected text.
        assertEquals("§cYou cannot trust yourself!", send(alice, "player add Alice"));
        assertEquals("§cUsage: /player [add/remove] [player]", send(alice, "player add"));
        // An unknown subcommand gets the same usage line as a missing name.
        assertEquals("§cUsage: /player [add/remove] [player]", send(alice, "player give Bob"));
        assertFalse(ChestLockListener.isPlayerTrusted(chest, bob.getUniqueId()));
    }

    @Test
    void commandsWorkOnlyOnTheOwnersSelectedChest() {
        assertTrue(send(bob, "player add Alice").contains("No chest selected"));
        click(alice, chest, Material.STICK);
        // Setting the type again gives a fresh chest without the lock, so Bob's stick locks it as
        // his while it is still Alice's selection.
        chest.setType(Material.CHEST);
        click(bob, chest, Material.STICK);
        assertTrue(send(alice, "player add Carol").endsWith("You do not own this chest."));
        assertTrue(send(alice, "lock remove").endsWith("You do not own this chest."));

        // Once the block is air the selection is reported gone and then forgotten, so the next
        // command finds none.
        chest.setType(Material.AIR);
        assertTrue(send(bob, "player add Alice").endsWith("The selected chest is gone."));
        assertTrue(send(bob, "player add Alice").contains("No chest selected"));
    }

    @Test
    void unlockClosesViewersAndClearsOwnerAndTrust() {
        click(alice, chest, Material.STICK);
        send(alice, "player add Bob");
        // Bob, who is trusted, has the chest open when Alice unlocks it.
        bob.openInventory(inventory(chest));
        assertEquals("§cUsage: /lock remove", send(alice, "lock"));
        assertTrue(send(alice, "lock remove").endsWith("The chest is unlocked."));
        // Unlocking closed Bob's view of the chest.
        assertEquals(List.of(), inventory(chest).getViewers());
        assertFalse(ChestLockListener.isChestLocked(chest));
        assertFalse(ChestLockListener.isPlayerTrusted(chest, bob.getUniqueId()));
        // Unlocking also dropped Alice's selection.
        assertTrue(send(alice, "lock remove").contains("No chest selected"));
    }

    @Test
    void onlyTheOwnerOrABypassPlayerBreaksALockedChest() {
        click(alice, chest, Material.STICK);
        assertTrue(call(new BlockBreakEvent(chest, bob)).isCancelled());
        assertTrue(last(bob).endsWith("This chest is locked by Alice."));
        // The owner may break it, and the break clears both the lock and her selection.
        assertFalse(call(new BlockBreakEvent(chest, alice)).isCancelled());
        assertFalse(ChestLockListener.isChestLocked(chest));
        assertNull(VelreLix.getInstance().getLastInteractedChests().get(alice.getUniqueId()));

        click(alice, chest, Material.STICK);
        bob.addPermission("velrelix.bypass");
        assertFalse(call(new BlockBreakEvent(chest, bob)).isCancelled());
        assertFalse(ChestLockListener.isChestLocked(chest));
    }

    @Test
    void onlyTheOwnerExtendsALockedChest() {
        click(alice, chest, Material.STICK);
        // chestAt places the block before the event fires, as the game does. A chest set beside
        // Alice's locked one would join it, so Bob is refused.
        assertTrue(call(new BlockPlaceEvent(chestAt(1, Material.CHEST), bob)).isCancelled());
        assertTrue(last(bob).endsWith("You cannot extend a chest locked by Alice."));
        // A trapped chest never joins a plain chest, so Bob may place it beside the locked one.
        assertFalse(call(new BlockPlaceEvent(chestAt(-1, Material.TRAPPED_CHEST), bob)).isCancelled());
        assertFalse(call(new BlockPlaceEvent(chestAt(1, Material.CHEST), alice)).isCancelled());
    }

    @Test
    void lockedChestsAreKeptFromHoppersPistonsExplosionsFireAndMobs() {
        // Only open, at x 5, stays unlocked; the stone and the piston above it matter only as
        // members of the moved block lists.
        final Block open = chestAt(5, Material.CHEST);
        final Block stone = server.getWorld().getBlockAt(9, 64, 0);
        final Block piston = server.getWorld().getBlockAt(9, 65, 0);
        click(alice, chest, Material.STICK);
        // An inventory with no holder acts as the hopper on the other side of each move.
        final Inventory hopper = new StandInInventory(null);
        // Items may move neither out of nor into a locked chest.
        assertTrue(call(new InventoryMoveItemEvent(inventory(chest), hopper)).isCancelled());
        assertTrue(call(new InventoryMoveItemEvent(hopper, inventory(chest))).isCancelled());
        assertFalse(call(new InventoryMoveItemEvent(inventory(open), hopper)).isCancelled());
        final Chest locked = (Chest) chest.getState();
        final Chest unlocked = (Chest) open.getState();
        // A double chest inventory is refused when either half is locked, and allowed when both
        // halves are the unlocked chest.
        assertTrue(call(new InventoryMoveItemEvent(new DoubleChest(unlocked, locked).getInventory(), hopper)).isCancelled());
        assertFalse(call(new InventoryMoveItemEvent(new DoubleChest(unlocked, unlocked).getInventory(), hopper)).isCancelled());

        // Any piston move whose block list holds the locked chest is cancelled.
        assertTrue(call(new BlockPistonExtendEvent(piston, List.of(stone, chest))).isCancelled());
        assertTrue(call(new BlockPistonRetractEvent(piston, List.of(chest))).isCancelled());
        assertFalse(call(new BlockPistonExtendEvent(piston, List.of(stone, open))).isCancelled());

        // Explosions are not cancelled; instead the locked chest is taken out of the list, which
        // must be mutable, and the rest keep their order.
        assertEquals(List.of(stone, open), call(new BlockExplodeEvent(new ArrayList<>(List.of(stone, chest, open)))).blockList());
        assertEquals(List.of(open), call(new EntityExplodeEvent(new ArrayList<>(List.of(chest, open)))).blockList());

        // Fire, and mobs changing the block, are stopped only for the locked chest.
        assertTrue(call(new BlockBurnEvent(chest)).isCancelled());
        assertFalse(call(new BlockBurnEvent(open)).isCancelled());
        assertTrue(call(new EntityChangeBlockEvent(chest)).isCancelled());
        assertFalse(call(new EntityChangeBlockEvent(open)).isCancelled());
    }

    @Test
    void bothHalvesOfADoubleChestShareTheLockAndTrust() {
        // Chests at x 0 and 1 form one north-facing double chest, x 2 and 3 form another, and x -1
        // is single.
        final Block right = chestAt(1, Material.CHEST);
        chest.setBlockData(new StandInChestData(Type.LEFT, BlockFace.NORTH));
        right.setBlockData(new StandInChestData(Type.RIGHT, BlockFace.NORTH));
        final Block single = chestAt(-1, Material.CHEST);
        final Block next = chestAt(2, Material.CHEST);
        next.setBlockData(new StandInChestData(Type.LEFT, BlockFace.NORTH));
        chestAt(3, Material.CHEST).setBlockData(new StandInChestData(Type.RIGHT, BlockFace.NORTH));
        // Bob locks the pair at x 2 and 3; the x 1 half beside it must not be taken in, although
        // the blocks touch.
        click(bob, next, Material.STICK);
        assertFalse(ChestLockListener.isChestLocked(right));

        click(alice, chest, Material.STICK);
        // Locking the left half gives the right half the same owner.
        assertEquals(alice.getUniqueId(), ChestLockListener.getChestOwner(right));
        assertFalse(ChestLockListener.isChestLocked(single));
        // Even as a south-facing right half, the chest at x -1 does not pair with Alice's
        // north-facing chest.
        single.setBlockData(new StandInChestData(Type.RIGHT, BlockFace.SOUTH));
        assertFalse(ChestLockListener.isChestLocked(single));
        // Selecting the right half and trusting Bob there lets him open the left half.
        click(alice, right, Material.STICK);
        send(alice, "player add Bob");
        assertFalse(click(bob, chest, Material.AIR).isCancelled());
        assertTrue(ChestLockListener.isPlayerTrusted(chest, bob.getUniqueId()));

        // Unlocking from the right half unlocks the left one too.
        assertTrue(send(alice, "lock remove").endsWith("The chest is unlocked."));
        assertFalse(ChestLockListener.isChestLocked(chest));
    }

    @Test
    void breakingOneHalfOfALockedDoubleChestKeepsTheOtherLocked() {
        click(alice, chest, Material.STICK);
        send(alice, "player add Bob");
        // Alice extends her locked chest, then breaks the half she locked
        final Block right = chestAt(1, Material.CHEST);
        chest.setBlockData(new StandInChestData(Type.LEFT, BlockFace.NORTH));
        right.setBlockData(new StandInChestData(Type.RIGHT, BlockFace.NORTH));
        // The event allows the break but does not carry it out, so the block is cleared by hand.
        assertFalse(call(new BlockBreakEvent(chest, alice)).isCancelled());
        chest.setType(Material.AIR);
        // The remaining right half still holds Alice's lock and Bob's trust.
        assertEquals(alice.getUniqueId(), ChestLockListener.getChestOwner(right));
        assertTrue(ChestLockListener.isPlayerTrusted(right, bob.getUniqueId()));
    }
}
