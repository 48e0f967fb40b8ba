// Stands in for the Minecraft server API, which no registry here serves.
package org.bukkit.standin;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.BlockState;
import org.bukkit.block.data.BlockData;
import org.bukkit.block.data.type.Chest;

/** A block of the world; a chest block holds one chest state and chest block data. */
public final class StandInBlock implements Block {
    private static final BlockData PLAIN = new BlockData() { };

    private final Location location;
    private Material type = Material.AIR;
    private BlockState state = new StandInState(this);
    private BlockData data = PLAIN;

    StandInBlock(final Location location) {
        this.location = location;
    }

    @Override
    public Material getType() {
        return type;
    }

    @Override
    public void setType(final Material type) {
        final boolean chest = type == Material.CHEST || type == Material.TRAPPED_CHEST;
        this.type = type;
        state = chest ? new StandInChest(this) : new StandInState(this);
        data = chest ? new StandInChestData(Chest.Type.SINGLE, BlockFace.NORTH) : PLAIN;
    }

    /**
     * Gives the same live object on each call, while Bukkit's getState gives a new snapshot each
     * time.
     */
    @Override
    public BlockState getState() {
        return state;
    }

    @Override
    public BlockData getBlockData() {
        return data;
    }

    @Override
    public void setBlockData(final BlockData data) {
        this.data = data;
    }

    @Override
    public Block getRelative(final BlockFace face) {
        // Ignores the face's Y offset, so UP and DOWN give this block's own position; Bukkit moves
        // along all three axes.
        return location.world().getBlockAt(location.x() + face.getModX(), location.y(), location.z() + face.getModZ());
    }

    @Override
    public Location getLocation() {
        return location;
    }
}
