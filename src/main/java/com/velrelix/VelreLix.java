/*
 * Acts as the plugin's entry point and holds the state that the listener and the command executor
 * share. On enable it writes the default config, creates two plugin-namespaced keys, builds the
 * MessageManager and loads messages, registers the chest listener and binds one executor to five
 * commands. The map from player UUID to last-interacted chest location lives here, and callers
 * read and change it through a getter. Language changes go through setLanguage, which saves the
 * config before the messages are reloaded.
 */
package com.velrelix;

import com.velrelix.command.ChestCommandExecutor;
import com.velrelix.listener.ChestLockListener;
import com.velrelix.util.MessageManager;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.plugin.java.JavaPlugin;

public final class VelreLix extends JavaPlugin {

    /**
     * Set only in onEnable, so getInstance returns null before the plugin is enabled.
     */
    private static VelreLix instance;
    private MessageManager messageManager;
    private NamespacedKey ownerKey;
    private NamespacedKey trustedKey;
    
    // UUID oyuncu tarafından başlatılan etkileşim aşamasında aktif olan sandık lokasyonunu tutar
    private final Map<UUID, Location> lastInteractedChests = new HashMap<>();

    @Override
    public void onEnable() {
        instance = this;

        // Config yapısını oluştur/yükle
        saveDefaultConfig();

        // NamespacedKey anahtarlarını başlat
        ownerKey = new NamespacedKey(this, "lock_owner");
        // NamespacedKey(plugin, name) uses the plugin's name as the namespace, so these keys
        // cannot clash with keys of the same name from other plugins.
        trustedKey = new NamespacedKey(this, "lock_trusted");

        // MessageManager'ı yükle
        messageManager = new MessageManager(this);
        messageManager.loadMessages();

        // Event Listener'ı kaydet
        getServer().getPluginManager().registerEvents(new ChestLockListener(this), this);

        // Komutları kaydet
        ChestCommandExecutor executor = new ChestCommandExecutor(this);
        
        // English and Turkish names are both bound here, and the executor itself hides the pair
        // that does not match the active language.
        String[] commands = {"velrelix", "player", "lock", "oyuncu", "kilidi"};
        for (String cmd : commands) {
            // getCommand returns null for a name missing from plugin.yml, so that command is
            // skipped rather than causing a NullPointerException.
            if (getCommand(cmd) != null) {
                getCommand(cmd).setExecutor(executor);
                getCommand(cmd).setTabCompleter(executor);
            }
        }

        getLogger().info("VelreLix eklentisi başarıyla aktif edildi!");
    }

    @Override
    public void onDisable() {
        // Drops every remembered chest selection, so none survives a disable and re-enable.
        lastInteractedChests.clear();
        getLogger().info("VelreLix eklentisi devre dışı bırakıldı!");
    }

    public static VelreLix getInstance() {
        return instance;
    }

    public MessageManager getMessageManager() {
        return messageManager;
    }

    public NamespacedKey getOwnerKey() {
        return ownerKey;
    }

    public NamespacedKey getTrustedKey() {
        return trustedKey;
    }

    /**
     * Returns the live map rather than a copy; the executor writes null values into it directly.
     */
    public Map<UUID, Location> getLastInteractedChests() {
        return lastInteractedChests;
    }

    /**
     * Eklentiyi yeniden yükler ve dil dosyasını güncelle
     */
    public void reloadPluginConfig() {
        reloadConfig();
        if (messageManager != null) {
            messageManager.loadMessages();
        }
    }

    /**
     * Sistemsel dil değişimini yapar
     * @param lang Seçilen kod (en / tr)
     */
    public void setLanguage(String lang) {
        // The value is stored as given, and the executor only ever passes "en" or "tr"; the
        // messages are reloaded after saving so the new language takes effect at once.
        getConfig().set("default-language", lang);
        saveConfig();
        if (messageManager != null) {
            messageManager.loadMessages();
        }
    }
}
