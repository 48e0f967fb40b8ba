// Stands in for the Minecraft server API, which no registry here serves.
package org.bukkit.command;

import java.util.List;

public final class PluginCommand extends Command {
    private CommandExecutor executor;
    private TabCompleter completer;

    public PluginCommand(final String name) {
        super(name);
    }

    public void setExecutor(final CommandExecutor executor) {
        this.executor = executor;
    }

    public void setTabCompleter(final TabCompleter completer) {
        this.completer = completer;
    }

    public boolean execute(final CommandSender sender, final String label, final String[] args) {
        return executor.onCommand(sender, this, label, args);
    }

    /**
     * Unlike Bukkit, this stub has no fallback to player names when the completer is absent or
     * returns null.
     */
    public List<String> tabComplete(final CommandSender sender, final String alias, final String[] args) {
        return completer.onTabComplete(sender, this, alias, args);
    }
}
