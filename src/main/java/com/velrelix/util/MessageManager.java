/*
 * Serves chat messages in one configured language, English or Turkish, taken from the config
 * section "messages-en" or "messages-tr". loadMessages picks the language and caches that
 * section's top-level strings. Before it runs, the language is "en" and every lookup falls back to
 * reading the config directly. sendMessage resolves a key through getMessage, fills placeholders
 * and prepends the "prefix" message.
 */
package com.velrelix.util;

import com.velrelix.VelreLix;

import java.util.HashMap;
import java.util.Map;

import org.bukkit.ChatColor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.ConfigurationSection;

/**
 * Manages the loading and retrieval of translation keys for bilingual support (Turkish & English).
 */
public final class MessageManager {
    private final VelreLix plugin;
    private String language = "en";
    private final Map<String, String> messages = new HashMap<>();

    public MessageManager(VelreLix plugin) {
        this.plugin = plugin;
    }

    /**
     * Loads translations from the plugin config based on the default-language setting.
     */
    public void loadMessages() {
        // The setting is lowercased first, so "TR" or "Turkish" also select Turkish. Any other or
        // missing value selects English.
        String langSetting = plugin.getConfig().getString("default-language", "en").toLowerCase();
        if (langSetting.equals("tr") || langSetting.equals("turkish")) {
            this.language = "tr";
        } else {
            this.language = "en";
        }

        // Clearing first stops keys from the previously loaded language from surviving a reload.
        messages.clear();

        ConfigurationSection section = plugin.getConfig().getConfigurationSection("messages-" + language);
        if (section != null) {
            for (String key : section.getKeys(false)) {
                String val = section.getString(key);
                if (val != null) {
                    messages.put(key, val);
                }
            }
        }
    }

    public String getLanguage() {
        return language;
    }

    /**
     * Retrieves a formatted chat message by key.
     */
    public String getMessage(String key) {
        String msg = messages.get(key);
        if (msg == null) {
            // Reading the full dotted path lets nested keys resolve even though the cache holds
            // only top-level ones. A missing key yields "".
            msg = plugin.getConfig().getString("messages-" + language + "." + key, "");
        }
        return ChatColor.translateAlternateColorCodes('&', msg);
    }

    /**
     * Directly sends a chat message by key to a CommandSender with optional placeholders.
     */
    public void sendMessage(CommandSender sender, String key, String... placeholders) {
        String msg = getMessage(key);
        if (msg == null || msg.isEmpty()) {
            return; // Disabled or missing message key
        }

        if (placeholders != null && placeholders.length > 0) {
            // Arguments are target/replacement pairs. For example, ("%player%", "Steve") replaces
            // every "%player%". An odd trailing target is ignored.
            for (int i = 0; i < placeholders.length; i += 2) {
                if (i + 1 < placeholders.length) {
                    String target = placeholders[i];
                    String replacement = placeholders[i + 1];
                    if (target != null && replacement != null) {
                        msg = msg.replace(target, replacement);
                    }
                }
            }
        }

        // Replacement text is added after color codes are translated, so "&" codes inside it stay
        // literal.
        String prefix = getMessage("prefix");
        sender.sendMessage(prefix + msg);
    }
}
