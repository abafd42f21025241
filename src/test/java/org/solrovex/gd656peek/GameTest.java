/*
 * Drives the mod through Game, built on a fresh temporary directory for each test, the way a
 * player would: by typing chat commands, holding keys, ticking and rendering. Each test then
 * checks Config's static fields, the saved TOML file, player positions, or the camera roll and
 * per-player pose in the Frame that render returns. Config values sit in static fields shared by
 * every test, so they are read through config() after the action. A second Game on the same
 * directory re-reads the saved file, which is how persistence is proven. Server state is checked
 * by reading PeekServerRuntime's private STATES map through reflection.
 */
package org.solrovex.gd656peek;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;

import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import net.minecraft.world.entity.player.Player;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.lwjgl.glfw.GLFW;
import org.solrovex.gd656peek.server.PeekServerRuntime;
import standin.Game;

/** The mod in the stand-in game, loaded as the example loads it. */
class GameTest {
    /**
     * Expected config() result with default settings, in config()'s order: leanAngle,
     * thirdPersonLeanAngle, playerLateralOffset, leanAnimationDuration.
     */
    private static final double[] DEFAULTS = { 15.0, 15.0, 0.6, 0.3 };
    /**
     * Camera roll in radians for a full first-person lean at the default 15°; the peeking tests
     * expect +FULL_ROLL for a right lean and -FULL_ROLL for a left one.
     */
    private static final float FULL_ROLL = (float) Math.toRadians(15.0) * (float) Config.FIRST_PERSON_ROLL_MULT;

    @TempDir
    Path dir;

    private static double[] config() {
        return new double[] { Config.leanAngle, Config.thirdPersonLeanAngle, Config.playerLateralOffset, Config.leanAnimationDuration };
    }

    // Loading

    @Test
    void bootsWithTheDefaultsAndTheKeysQAndE() throws Exception {
        // Every field is set to -1 first, so defaults seen afterwards must come from loading the
        // mod, not from values an earlier test left behind.
        Config.leanAngle = Config.thirdPersonLeanAngle = Config.playerLateralOffset = Config.leanAnimationDuration = -1;
        Game game = new Game(dir);
        assertArrayEquals(DEFAULTS, config());
        assertEquals("key.gd656peek.peek_left", game.key(GLFW.GLFW_KEY_Q).name);
        assertEquals("key.gd656peek.peek_right", game.key(GLFW.GLFW_KEY_E).name);
    }

    @Test
    void loadsTheConfigFileAndReloadsItsChanges() throws Exception {
        // The name follows the loader's modId-type.toml pattern, here gd656peek and client, inside
        // dir/config.
        Path file = Files.createDirectories(dir.resolve("config")).resolve("gd656peek-client.toml");
        Files.writeString(file, "leanAngle = 20.0\n");
        Game game = new Game(dir);
        assertEquals(20.0, Config.leanAngle);
        Files.writeString(file, "leanAngle = 25.0\n");
        // The file is re-read without building a new Game, so 25.0 proves the reload path rather
        // than the first load.
        game.loader.reloadConfigs();
        assertEquals(25.0, Config.leanAngle);
    }

    // The config commands

    @Test
    void listShowsConfigsValues() throws Exception {
        Game game = new Game(dir);
        Config.leanAngle = 12.5;
        List<String> shown = game.type("/gd656peek config list");
        // Only the line count and the leanAngle line are checked; the value is followed by its
        // unit, so 12.5 shows as 12.5°.
        assertEquals(6, shown.size());
        assertEquals("[GD656Peek] leanAngle: 12.5°", shown.get(1));
    }

    @Test
    void editSetsEachOptionInConfigAndTheSavedFile() throws Exception {
        Game game = new Game(dir);
        // Option names are matched regardless of case and may be quoted, but each reply uses the
        // canonical name; angles print with °, the duration with s and the offset bare.
        assertEquals(List.of("[GD656Peek] Set leanAngle to 20.0°"), game.type("/gd656peek config edit leanAngle 20"));
        assertEquals(List.of("[GD656Peek] Set thirdPersonLeanAngle to 10.0°"),
            game.type("/gd656peek config edit thirdpersonleanangle 10"));
        assertEquals(List.of("[GD656Peek] Set playerLateralOffset to 1.5"),
            game.type("/gd656peek config edit playerLateralOffset 1.5"));
        assertEquals(List.of("[GD656Peek] Set leanAnimationDuration to 0.5s"),
            game.type("/gd656peek config edit \"leanAnimationDuration\" 0.5"));
        double[] edited = { 20.0, 10.0, 1.5, 0.5 };
        assertArrayEquals(edited, config());
        // A second Game on the same directory loads the saved file, so equal values prove that
        // each edit was written out.
        new Game(dir);
        assertArrayEquals(edited, config());
    }

    @Test
    void valuesOutOfRangeAndUnknownOptionsAnswerWithErrorsAndChangeNothing() throws Exception {
        Game game = new Game(dir);
        // Allowed ranges are 0-30 for both angles, 0-3 for the offset and 0-5 for the duration;
        // 30.5, -1, 3.5 and 6 each fall outside one of them.
        assertEquals(List.of("[GD656Peek] Error: leanAngle must be between 0.0-30.0"),
            game.type("/gd656peek config edit leanAngle 30.5"));
        assertEquals(List.of("[GD656Peek] Error: thirdPersonLeanAngle must be between 0.0-30.0"),
            game.type("/gd656peek config edit thirdPersonLeanAngle -1"));
        assertEquals(List.of("[GD656Peek] Error: playerLateralOffset must be between 0.0-3.0"),
            game.type("/gd656peek config edit playerLateralOffset 3.5"));
        assertEquals(List.of("[GD656Peek] Error: leanAnimationDuration must be between 0.0-5.0"),
            game.type("/gd656peek config edit leanAnimationDuration 6"));
        // Only the first reply line is compared, so extra lines after the error do not fail the
        // test.
        assertEquals("[GD656Peek] Error: Unknown config option 'tilt'", game.type("/gd656peek config edit tilt 1").get(0));
        // A non-numeric value is rejected while the argument is parsed, so the reply is the
        // parser's bare message without the [GD656Peek] prefix.
        assertEquals(List.of("Invalid double 'abc'"), game.type("/gd656peek config edit leanAngle abc"));
        assertArrayEquals(DEFAULTS, config());
        // No file exists afterwards, which shows that none of the rejected edits saved anything.
        assertFalse(Files.exists(dir.resolve("config/gd656peek-client.toml")));
    }

    @Test
    void resetBringsBackTheDefaultsInConfigAndTheFile() throws Exception {
        Game game = new Game(dir);
        game.type("/gd656peek config edit leanAngle 20");
        game.type("/gd656peek config edit playerLateralOffset 2");
        assertEquals("[GD656Peek] Reset all config options to default values", game.type("/gd656peek config reset").get(0));
        assertArrayEquals(DEFAULTS, config());
        // Reloading from the same directory proves that reset also rewrote the file, not just the
        // fields in memory.
        new Game(dir);
        assertArrayEquals(DEFAULTS, config());
    }

    @Test
    void completesTheOptionNames() throws Exception {
        // Prefix matching: "le" picks the two options that start with it and neither
        // thirdPersonLeanAngle nor playerLateralOffset.
        assertEquals(List.of("leanAngle", "leanAnimationDuration"), new Game(dir).complete("/gd656peek config edit le"));
    }

    // Peeking

    @Test
    void holdingQMovesThePlayerLeftAndRollsTheCameraUntilReleased() throws Exception {
        Game game = new Game(dir);
        // Index 0 is the local player, whose own model pose is checked below.
        Player local = game.world.get(0);
        KeyMapping left = game.key(GLFW.GLFW_KEY_Q);
        left.down = true;
        // 40 ticks run well past the default 0.3 s animation, so the lean has finished.
        game.tick(40);
        assertEquals(0.6, game.player.z, 0.01); // it faces west: its left is +z
        assertEquals(0.0, game.player.x, 1e-6);
        Game.Frame frame = game.render(1f);
        assertEquals(-FULL_ROLL, frame.cameraRoll(), 1e-4);
        assertEquals(0f, frame.players().get(local)[0]); // its own model is not seen in first person
        game.minecraft.f_91066_.cameraType = CameraType.THIRD_PERSON_BACK;
        frame = game.render(1f);
        // Third person applies THIRD_PERSON_ROLL_MULT to the same -15° lean instead of the
        // first-person multiplier.
        assertEquals((float) Math.toRadians(-15.0) * Config.THIRD_PERSON_ROLL_MULT, frame.cameraRoll(), 1e-4);
        // The pose pair is angle then offset: -15° and -0.15, the offset growing by 0.15 for each
        // 15° of lean.
        assertArrayEquals(new float[] { -15f, -0.15f }, frame.players().get(local), 1e-4f);
        left.down = false;
        // After the key is released, the same 40 ticks bring position and roll back to zero.
        game.tick(40);
        assertEquals(0.0, game.player.z, 0.01);
        assertEquals(0f, game.render(1f).cameraRoll(), 1e-4);
    }

    @Test
    void withBothKeysDownTheLastPressedWins() throws Exception {
        Game game = new Game(dir);
        game.key(GLFW.GLFW_KEY_Q).down = true;
        // Two ticks let Q start leaning before E goes down; with both held, E, pressed last,
        // decides, ending at z = -0.6 with positive roll.
        game.tick(2);
        game.key(GLFW.GLFW_KEY_E).down = true;
        game.tick(40);
        assertEquals(-0.6, game.player.z, 0.01);
        assertEquals(FULL_ROLL, game.render(1f).cameraRoll(), 1e-4);
    }

    @Test
    void aZeroAnimationDurationLeansAtOnce() throws Exception {
        Game game = new Game(dir);
        game.type("/gd656peek config edit leanAnimationDuration 0");
        game.key(GLFW.GLFW_KEY_E).down = true;
        // With a zero duration, one tick is enough to reach the full offset and roll.
        game.tick(1);
        assertEquals(-0.6, game.player.z, 1e-6);
        assertEquals(FULL_ROLL, game.render(1f).cameraRoll(), 1e-4);
    }

    @Test
    void theServerClampsEasesAndBroadcastsAnotherClientsLeanThatTheLocalClientRenders() throws Exception {
        Game game = new Game(dir);
        Player other = game.world.get(1);
        // 45° and -4 are beyond the limits; the server clamps them to 30 and -3, as the final
        // broadcast shows.
        game.otherClientSends(45f, -4f);
        game.tick(1);
        // After one tick the angle has eased 34% of the way from 0 to 30, giving 10.2°; the offset
        // follows the angle, 0.15 × 10.2 / 15 = 0.102.
        float eased = 0.34f * 30f;
        assertArrayEquals(new float[] { eased, 0.15f * eased / 15f }, game.render(1f).players().get(other), 1e-4f);
        // At partial tick 0.5 the render interpolates between the previous 0 and 10.2, giving 5.1.
        assertEquals(eased / 2, game.render(0.5f).players().get(other)[0], 1e-4);
        game.tick(40);
        assertEquals("currentAngleDeg=30.0 currentOffset=-3.0", game.lastBroadcast(other));
        assertEquals(30f, game.render(1f).players().get(other)[0], 1e-4);
    }

    @Test
    void aPlayerWhoLogsOutIsDroppedFromTheServersPeekStates() throws Exception {
        Game game = new Game(dir);
        // STATES is private and static, so reflection reaches the live server map, keyed by player
        // UUID.
        Field field = PeekServerRuntime.class.getDeclaredField("STATES");
        field.setAccessible(true);
        Map<?, ?> states = (Map<?, ?>) field.get(null);
        game.otherClientSends(15f, -0.6f);
        assertTrue(states.containsKey(game.other.m_20148_()));
        game.logOut(game.other);
        assertFalse(states.containsKey(game.other.m_20148_()));
    }
}
