package ua.valroto.RedstoneLamp;

import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.bukkit.plugin.java.JavaPluginLoader;
import org.junit.Before;
import org.junit.Test;

import standin.StandInServer;

public class CoreTest {
    StandInServer server = new StandInServer();
    Core core;

    @Before
    public void start() throws Exception {
        // JUnit makes a new instance for each test, so every test gets its own server and plugin.
        core = (Core) JavaPluginLoader.load(server);
    }

    String run(String... commands) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        PrintStream console = System.out;
        // UTF-8 is used both here and when decoding so the Cyrillic messages come back intact.
        System.setOut(new PrintStream(out, true, "UTF-8"));
        try {
            for (String command : commands) server.command(command);
        } finally {
            // Restored in finally so that a command which throws still leaves System.out as it
            // was.
            System.setOut(console);
        }
        return out.toString("UTF-8");
    }

    void seventeenFreeLamps() throws Exception {
        // Lamps at x 0 to 16 on y 64 must each stay a lamp, and the tests that follow expect the
        // next lamp to be cut.
        for (int x = 0; x < 17; x++) assertTrue(run("lamp " + x + " 64 0").startsWith("REDSTONE_LAMP"));
    }

    @Test
    public void detectorStartsAfter200Ticks() throws Exception {
        // Nothing is printed through tick 199, and the 200th tick starts the detector.
        assertEquals("", run("tick 199"));
        assertEquals("[RLF] Детектор лагающих ламп включается...\n[RLF] Детектор лагающих ламп включился!\n", run("tick 1"));
    }

    @Test
    public void operatorsAreTrackedUntilTheyQuit() throws Exception {
        run("join Admin 0 0 0 op", "join Helper 0 0 0 TESTPERMISSION.TESTPERMISSION", "join Guest 0 0 0", "quit Admin");
        // Names are expected in lower case. Guest has neither op nor the permission, and Admin has
        // quit.
        assertEquals("[helper]", core.opers.toString());
    }

    @Test
    public void eighteenthLampInOneSecondBecomesASign() throws Exception {
        run("tick 200");
        seventeenFreeLamps();
        // The cut lamp prints a cloud effect and becomes a sign post, and the block below it
        // becomes stone.
        assertTrue(run("lamp 20 64 0", "block 20 63 0").matches("CLOUD at 20 64 0\nSIGN_POST \\[§4Не используйте, "
                + "§cтакое большое, §4количество, §cламп\\] facing [A-Z_]+\nSTONE .*\n"));
    }

    @Test
    public void limitResetsEachSecondAndKeepsTheBlockUnderACutLamp() throws Exception {
        run("tick 200");
        seventeenFreeLamps();
        assertTrue(run("lamp 0 65 0", "block 0 64 0").endsWith("REDSTONE_LAMP_ON [, , , ]\n"));
        run("tick 20");
        seventeenFreeLamps();
    }

    @Test
    public void operatorsHearWhereLampsWereCut() throws Exception {
        // Lamp x 5 lies in chunk column 0, Near's x 40 in column 2 and Far's x 48 in column 3, and
        // only Admin and Near must be named.
        run("join Admin 0 64 0 op", "join Near 40 64 0", "join Far 48 64 0", "tick 200");
        seventeenFreeLamps();
        run("lamp 5 70 5");
        String report = run("tick 20");
        assertTrue(report, report.contains("z:5 §7(Кликни чтобы §7телепортироваться) {click /tp 5 70 5}\n[Admin]   §cВ мире "
                + "§4world\n") && report.contains("{hover §f\n§cx:§45 §cy:§470 §cz:§45\n}") && report.contains("[Admin, Near]"));
        assertFalse(report.contains("Far") || report.contains("[Near]"));
        // With no new cut lamps, the next report is empty.
        assertEquals("", run("tick 20"));
    }

    @Test
    public void permissionHoldersAreToldOfEveryCutLampAndOperatorsWhoLeftAreNot() throws Exception {
        run("join Helper 0 64 0 TESTPERMISSION.TESTPERMISSION", "join Gone 0 64 0 op", "quit Gone", "tick 200");
        seventeenFreeLamps();
        run("lamp 0 65 0", "lamp 1 65 0", "lamp 2 65 0", "lamp 3 65 0");
        String report = run("tick 20");
        assertFalse(report.contains("[Gone]"));
        for (int x = 0; x < 4; x++) assertTrue(report.contains("§cx:§4" + x + " §cy:§465"));
    }
}
