/*
 * Runs the plugin's five commands and their tab completion. Every call first reads the active
 * language and answers commands from the other language with an imitation of the server's
 * unknown-command reply. /velrelix lets admins switch the language. The lock and player commands
 * act on the chest the sender last interacted with, looked up in the plugin's shared map through
 * getInteractedChest. They require the sender to be the owner that ChestLockListener reports, and
 * all ownership and trust reads and writes go through that class's static methods.
 */
package com.velrelix.command;

import com.velrelix.VelreLix;
import com.velrelix.listener.ChestLockListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.OfflinePlayer;
import org.bukkit.block.Block;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.util.StringUtil;

public final class ChestCommandExecutor implements CommandExecutor, TabCompleter {

    private final VelreLix plugin;

    public ChestCommandExecutor(VelreLix plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Read once per call; a language value other than "en" or "tr" passes both gates below, so
        // all five commands then work.
        String activeLang = plugin.getMessageManager().getLanguage();

        // İngilizce modda /oyuncu, /kilidi komutlarının çalışmasını yasakla
        if (activeLang.equals("en")) {
            if (command.getName().equalsIgnoreCase("oyuncu") || command.getName().equalsIgnoreCase("kilidi")) {
                // Returning true stops Bukkit from also printing the command's usage text, so the
                // reply looks like a real unknown command.
                sender.sendMessage(ChatColor.RED + "Unknown command. Type \"/help\" for help.");
                return true;
            }
        }

        // Türkçe modda /player, /lock komutlarının çalışmasını yasakla
        if (activeLang.equals("tr")) {
            if (command.getName().equalsIgnoreCase("player") || command.getName().equalsIgnoreCase("lock")) {
                sender.sendMessage(ChatColor.RED + "Unknown command. Type \"/help\" for help.");
                return true;
            }
        }

        // /velrelix ana komutunu işliyoruz
        if (command.getName().equalsIgnoreCase("velrelix")) {
            // The permission is checked before any argument parsing, so non-admins do not even see
            // the usage line.
            if (!sender.hasPermission("velrelix.admin")) {
                plugin.getMessageManager().sendMessage(sender, "no-permission");
                return true;
            }

            // Both the full name and the code are accepted in any case; for example "/velrelix
            // language TR" lowercases to "tr" and calls setLanguage("tr"). Any arguments after the
            // second are ignored.
            if (args.length >= 2 && args[0].equalsIgnoreCase("language")) {
                String targetLang = args[1].toLowerCase();
                if (targetLang.equals("english") || targetLang.equals("en")) {
                    plugin.setLanguage("en");
                    plugin.getMessageManager().sendMessage(sender, "language-changed", "%lang%", "English");
                } else if (targetLang.equals("turkish") || targetLang.equals("tr")) {
                    plugin.setLanguage("tr");
                    plugin.getMessageManager().sendMessage(sender, "language-changed", "%lang%", "Turkish");
                } else {
                    plugin.getMessageManager().sendMessage(sender, "language-invalid");
                }
                return true;
            }

            // Reached with no arguments, a single argument, or a first argument other than
            // "language".
            sender.sendMessage(ChatColor.GOLD + "/velrelix language <english/turkish>");
            return true;
        }

        // Diğer komutlar yalnızca oyuncu içindir
        if (!(sender instanceof Player player)) {
            plugin.getMessageManager().sendMessage(sender, "only-players");
            return true;
        }

        // /lock veya /kilidi [remove / kaldır]
        if (command.getName().equalsIgnoreCase("lock") || command.getName().equalsIgnoreCase("kilidi")) {
            // The subcommand word of either language is accepted under either command name, so
            // "/lock kaldır" also removes the lock.
            if (args.length < 1 || (!args[0].equalsIgnoreCase("remove") && !args[0].equalsIgnoreCase("kaldır"))) {
                String usage = activeLang.equals("tr") ? "/kilidi kaldır" : "/lock remove";
                player.sendMessage(ChatColor.RED + "Usage: " + usage);
                return true;
            }

            // A null result means getInteractedChest has already told the player why.
            Block chestBlock = getInteractedChest(player);
            if (chestBlock == null) return true;

            UUID owner = ChestLockListener.getChestOwner(chestBlock);
            // An unlocked chest has a null owner and therefore gets not-owner as well.
            if (owner != null && owner.equals(player.getUniqueId())) {
                // Kilidi kaldır ve mevcut izleyicileri güvenli bir şekilde kapat
                ChestLockListener.closeChestViewers(chestBlock);
                ChestLockListener.setChestOwner(chestBlock, null);
                // Storing null works like forgetting the selection: getInteractedChest rejects it,
                // so the player must interact with a chest again before the next command.
                plugin.getLastInteractedChests().put(player.getUniqueId(), null);

                plugin.getMessageManager().sendMessage(player, "lock-removed");
            } else {
                plugin.getMessageManager().sendMessage(player, "not-owner");
            }
            return true;
        }

        // /player [add / ekle / remove / kaldır] [target]
        if (command.getName().equalsIgnoreCase("player") || command.getName().equalsIgnoreCase("oyuncu")) {
            if (args.length < 2) {
                String usage = activeLang.equals("tr") ? "/oyuncu [ekle/kaldır] [isim]" : "/player [add/remove] [player]";
                player.sendMessage(ChatColor.RED + "Usage: " + usage);
                return true;
            }

            // Only the subcommand is lowercased; the name keeps its typed case for lookup and as
            // the fallback display name.
            String subCommand = args[0].toLowerCase();
            String targetName = args[1];

            Block chestBlock = getInteractedChest(player);
            if (chestBlock == null) return true;

            UUID owner = ChestLockListener.getChestOwner(chestBlock);
            // Trust changes need the same ownership as unlocking, so unlocked chests are refused.
            if (owner == null || !owner.equals(player.getUniqueId())) {
                plugin.getMessageManager().sendMessage(player, "not-owner");
                return true;
            }

            OfflinePlayer targetPlayer = null;
            // Online players are tried first; an offline name is accepted only if that player has
            // joined before, so names that never joined give player-not-found.
            Player onlineTarget = Bukkit.getPlayer(targetName);
            if (onlineTarget != null) {
                targetPlayer = onlineTarget;
            } else {
                OfflinePlayer offlineTarget = Bukkit.getOfflinePlayer(targetName);
                if (offlineTarget.hasPlayedBefore() || offlineTarget.isOnline()) {
                    targetPlayer = offlineTarget;
                }
            }

            if (targetPlayer == null) {
                plugin.getMessageManager().sendMessage(player, "player-not-found");
                return true;
            }

            UUID targetUUID = targetPlayer.getUniqueId();
            // An offline profile may have no stored name, so the typed name is shown instead.
            String displayTargetName = targetPlayer.getName() != null ? targetPlayer.getName() : targetName;

            // This check happens before the subcommand is examined, so it blocks removing yourself
            // as well as adding.
            if (targetUUID.equals(player.getUniqueId())) {
                player.sendMessage(ChatColor.RED + (activeLang.equals("tr") ? "Kendinizi ekleyemezsiniz!" : "You cannot trust yourself!"));
                return true;
            }

            // Each branch checks the current trust state first and reports already-trusted or
            // not-trusted instead of writing when nothing would change.
            if (subCommand.equals("add") || subCommand.equals("ekle")) {
                if (ChestLockListener.isPlayerTrusted(chestBlock, targetUUID)) {
                    plugin.getMessageManager().sendMessage(player, "already-trusted", "%player%", displayTargetName);
                } else {
                    ChestLockListener.addTrustedPlayer(chestBlock, targetUUID);
                    plugin.getMessageManager().sendMessage(player, "trusted-added", "%player%", displayTargetName);
                }
            } else if (subCommand.equals("remove") || subCommand.equals("kaldır")) {
                if (!ChestLockListener.isPlayerTrusted(chestBlock, targetUUID)) {
                    plugin.getMessageManager().sendMessage(player, "not-trusted", "%player%", displayTargetName);
                } else {
                    ChestLockListener.removeTrustedPlayer(chestBlock, targetUUID);
                    plugin.getMessageManager().sendMessage(player, "trusted-removed", "%player%", displayTargetName);
                }
            } else {
                // An unknown subcommand only reaches this usage line after the chest lookup and
                // ownership checks, so a non-owner sees not-owner instead.
                String usage = activeLang.equals("tr") ? "/oyuncu [ekle/kaldır] [isim]" : "/player [add/remove] [player]";
                player.sendMessage(ChatColor.RED + "Usage: " + usage);
            }
            return true;
        }

        // Returning false for an unhandled command name makes Bukkit print that command's usage.
        return false;
    }

    /**
     * Oyuncunun en son etkileşimde olduğu sandığı getirir.
     */
    private Block getInteractedChest(Player player) {
        // A missing entry and a null entry both count as no selection.
        Location loc = plugin.getLastInteractedChests().get(player.getUniqueId());
        if (loc == null) {
            plugin.getMessageManager().sendMessage(player, "no-interacted-chest");
            return null;
        }

        Block block = loc.getBlock();
        // The block at the stored location must still be a chest or a trapped chest; if it was
        // broken and is now air, the player is told and the selection is cleared.
        if (block.getType() != Material.CHEST && block.getType() != Material.TRAPPED_CHEST) {
            plugin.getMessageManager().sendMessage(player, "interacted-chest-not-found");
            plugin.getLastInteractedChests().put(player.getUniqueId(), null);
            return null;
        }
        return block;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Uses the same language gate as onCommand, so hidden commands offer no completions.
        String activeLang = plugin.getMessageManager().getLanguage();

        // İngilizce modda /oyuncu ve /kilidi tab komutlarını sekmede gösterme
        if (activeLang.equals("en")) {
            if (command.getName().equalsIgnoreCase("oyuncu") || command.getName().equalsIgnoreCase("kilidi")) {
                return Collections.emptyList();
            }
        }

        // Türkçe modda /player ve /lock tab komutlarını sekmede gösterme
        if (activeLang.equals("tr")) {
            if (command.getName().equalsIgnoreCase("player") || command.getName().equalsIgnoreCase("lock")) {
                return Collections.emptyList();
            }
        }

        // Subcommand suggestions are not filtered by what has been typed; only player names are.
        List<String> completions = new ArrayList<>();

        if (command.getName().equalsIgnoreCase("velrelix")) {
            if (args.length == 1) {
                completions.add("language");
            } else if (args.length == 2 && args[0].equalsIgnoreCase("language")) {
                completions.add("english");
                completions.add("turkish");
            }
            return completions;
        }

        // Each command name suggests only its own language's subcommands, even though onCommand
        // accepts both.
        if (command.getName().equalsIgnoreCase("player")) {
            if (args.length == 1) {
                completions.add("add");
                completions.add("remove");
            } else if (args.length == 2) {
                List<String> playerNames = new ArrayList<>();
                for (Player p : Bukkit.getOnlinePlayers()) {
                    playerNames.add(p.getName());
                }
                // copyPartialMatches keeps the names that start with the typed text, ignoring
                // case; for example "st" keeps "Steve" but drops "Alex".
                StringUtil.copyPartialMatches(args[1], playerNames, completions);
            }
            return completions;
        }

        if (command.getName().equalsIgnoreCase("oyuncu")) {
            if (args.length == 1) {
                completions.add("ekle");
                completions.add("kaldır");
            } else if (args.length == 2) {
                List<String> playerNames = new ArrayList<>();
                for (Player p : Bukkit.getOnlinePlayers()) {
                    playerNames.add(p.getName());
                }
                StringUtil.copyPartialMatches(args[1], playerNames, completions);
            }
            return completions;
        }

        // Only the first argument is completed; later positions get an empty list.
        if (command.getName().equalsIgnoreCase("lock")) {
            if (args.length == 1) {
                completions.add("remove");
            }
            return completions;
        }

        if (command.getName().equalsIgnoreCase("kilidi")) {
            if (args.length == 1) {
                completions.add("kaldır");
            }
            return completions;
        }

        // A command name not listed above gets an empty list.
        return completions;
    }
}
