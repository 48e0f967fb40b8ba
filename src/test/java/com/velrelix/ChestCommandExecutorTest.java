/*
 * Drives the plugin's commands on a fresh test server for each test, then checks chat replies,
 * console output, the saved config and tab completions. The language tests show three things:
 * English and Turkish command names hide each other, a language change is saved to config.yml and
 * survives a restart, and reloadPluginConfig rereads edited message text.
 */
package com.velrelix;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.standin.StandInPlayer;
import org.bukkit.standin.StandInServer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChestCommandExecutorTest {
    /**
     * Compared whole with assertEquals, colour code included, to show that a command name does not
     * exist in the current language.
     */
    private static final String UNKNOWN = "§cUnknown command. Type \"/help\" for help.";

    @TempDir
    File plugins;
    private StandInServer server;
    private StandInPlayer alice;

    @BeforeEach
    void start() throws Exception {
        // Each test gets a new server over its own temporary folder, so the config.yml one test
        // writes never reaches another.
        server = new StandInServer();
        server.start(plugins);
        alice = server.join("Alice");
    }

    /**
     * Judges a command by the last chat line the player holds; get(size - 1) throws
     * IndexOutOfBoundsException if the player has no messages yet.
     */
    private String send(final StandInPlayer player, final String line) {
        server.dispatchCommand(player, line);
        return player.getMessages().get(player.getMessages().size() - 1);
    }

    /**
     * Asks the plugin's registered command directly, always as Alice, so the plugin must already
     * have been enabled by start.
     */
    private List<String> complete(final String command, final String... args) {
        return VelreLix.getInstance().getCommand(command).tabComplete(alice, command, args);
    }

    @Test
    void velrelixFromTheConsoleGivesItsUsage() {
        final ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The console reply is read from System.out, which is restored in finally so that a
        // failing dispatch cannot leave later tests writing into this buffer.
        final PrintStream stdout = System.out;
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        try {
            server.dispatchCommand(server.getConsoleSender(), "velrelix");
        } finally {
            System.setOut(stdout);
        }
        assertEquals("/velrelix language <english/turkish>", out.toString(StandardCharsets.UTF_8).strip());
    }

    @Test
    void languageChangeAnswersInTheNewLanguageAndSurvivesARestart() throws Exception {
        alice.addPermission("velrelix.admin");
        assertTrue(send(alice, "velrelix language turkish").endsWith("Dil artık Turkish."));
        final File config = new File(plugins, "VelreLix/config.yml");
        // The word turkish is saved as the code tr.
        assertEquals("tr", FileConfiguration.load(config).getString("default-language"));

        // Restarting over the same folder shows that the language is read back from the saved
        // file.
        server.stop();
        server = new StandInServer();
        server.start(plugins);
        assertEquals("tr", VelreLix.getInstance().getMessageManager().getLanguage());
        // The short code en is accepted as well as the full name.
        assertTrue(send(alice, "velrelix language en").endsWith("The language is now English."));
    }

    @Test
    void languageNeedsTheAdminPermissionAndAKnownLanguage() {
        assertTrue(send(alice, "velrelix language turkish").endsWith("You do not have permission to do that."));
        alice.addPermission("velrelix.admin");
        assertTrue(send(alice, "velrelix language klingon").endsWith("Unknown language. Choose english or turkish."));
        assertEquals("en", VelreLix.getInstance().getMessageManager().getLanguage());
    }

    @Test
    void eachLanguageHidesTheOtherLanguagesCommands() {
        assertEquals(UNKNOWN, send(alice, "oyuncu ekle Bob"));
        assertEquals(UNKNOWN, send(alice, "kilidi kaldır"));
        assertEquals(List.of(), complete("oyuncu", ""));
        assertEquals(List.of(), complete("kilidi", ""));

        final CommandSender console = server.getConsoleSender();
        // The console switches language without any permission being added.
        server.dispatchCommand(console, "velrelix language turkish");
        assertEquals(UNKNOWN, send(alice, "player add Bob"));
        assertEquals(UNKNOWN, send(alice, "lock remove"));
        assertEquals(List.of(), complete("player", ""));
        assertEquals(List.of(), complete("lock", ""));
        // Under Turkish the command reaches its executor, which replies that no chest is selected.
        assertTrue(send(alice, "kilidi kaldır").endsWith("Seçili sandık yok: önce kilitli sandığına çubukla sağ tıkla."));
    }

    @Test
    void tabCompletionGivesSubCommandsThenOnlineNames() {
        server.join("Bob");
        // Bert joins and then quits, so he is known but offline and must not be offered.
        server.quit(server.join("Bert"));
        assertEquals(List.of("language"), complete("velrelix", ""));
        assertEquals(List.of("english", "turkish"), complete("velrelix", "language", ""));
        assertEquals(List.of("add", "remove"), complete("player", ""));
        // The prefix b matches Bob regardless of case and leaves out offline Bert.
        assertEquals(List.of("Bob"), complete("player", "add", "b"));
        assertEquals(List.of("remove"), complete("lock", ""));

        VelreLix.getInstance().setLanguage("tr");
        assertEquals(List.of("ekle", "kaldır"), complete("oyuncu", ""));
        // An empty prefix offers every online name, the sender included.
        assertEquals(List.of("Alice", "Bob"), complete("oyuncu", "kaldır", ""));
        assertEquals(List.of("kaldır"), complete("kilidi", ""));
    }

    @Test
    void reloadPluginConfigReadsTheEditedFile() throws Exception {
        final Path config = new File(plugins, "VelreLix/config.yml").toPath();
        // The generated config on disk is edited, then reloadPluginConfig must pick up the new
        // message text.
        Files.writeString(config, Files.readString(config).replace("No chest selected", "Pick a chest"));
        VelreLix.getInstance().reloadPluginConfig();
        assertTrue(send(alice, "lock remove").contains("Pick a chest: right-click"));
    }
}
