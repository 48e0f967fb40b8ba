// Stands in for the Minecraft server API, which no registry here serves.
package org.bukkit.standin;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public final class StandInPlayerInventory extends StandInInventory implements PlayerInventory {
    private ItemStack itemInMainHand = new ItemStack(Material.AIR);

    StandInPlayerInventory(final HumanEntity player) {
        super(player);
    }

    @Override
    public ItemStack getItemInMainHand() {
        return itemInMainHand;
    }

    /**
     * A null item stays null here; Bukkit empties the hand instead.
     */
    @Override
    public void setItemInMainHand(final ItemStack item) {
        itemInMainHand = item;
    }
}
