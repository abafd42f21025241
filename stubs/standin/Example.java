// The start, not part of the mod: loads the mod as Forge would, types stdin into the chat (a tab at the end: Tab), then peeks.
package standin;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Path;

import net.minecraft.client.CameraType;
import net.minecraft.client.KeyMapping;
import org.lwjgl.glfw.GLFW;
import org.solrovex.gd656peek.Config;

public class Example {
    public static void main(String[] args) throws Exception {
        System.setProperty("org.slf4j.simpleLogger.defaultLogLevel", "info"); // the game's log, whatever mvn -q set
        Game game = new Game(Path.of(args.length > 0 ? args[0] : "run"));
        System.out.printf("Config: leanAngle=%s thirdPersonLeanAngle=%s playerLateralOffset=%s leanAnimationDuration=%s%n",
            Config.leanAngle, Config.thirdPersonLeanAngle, Config.playerLateralOffset, Config.leanAnimationDuration);
        for (KeyMapping key : game.keys) {
            System.out.println("Key " + key.name + ": key code " + key.key + " (" + key.category + ")");
        }
        BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
        for (String line = input.readLine(); line != null; line = input.readLine()) {
            System.out.println("> " + line);
            if (line.endsWith("\t")) { // the Tab key
                System.out.println("  Tab offers " + game.complete(line.substring(0, line.length() - 1)));
                continue;
            }
            game.type(line).forEach(shown -> System.out.println("  " + shown));
        }

        KeyMapping left = game.key(GLFW.GLFW_KEY_Q), right = game.key(GLFW.GLFW_KEY_E);
        game.otherClientSends(15f, -0.6f); // the other player peeks right from its client
        left.down = true;
        show(game, "Q held (peek left)");
        left.down = false;
        right.down = true;
        show(game, "E held (peek right)");
        left.down = true;
        show(game, "E held, then Q pressed too (the last pressed wins)");
        left.down = right.down = false;
        show(game, "neither held");
    }

    private static void show(Game game, String phase) throws Exception {
        game.tick(20);
        System.out.printf("%n%s, 20 ticks: local player x=%.3f z=%.3f%n", phase, game.player.x, game.player.z);
        String[] names = { "local player", "other player" };
        for (CameraType camera : CameraType.values()) {
            game.minecraft.f_91066_.cameraType = camera;
            Game.Frame frame = game.render(1f);
            System.out.printf("  %s: camera roll %.2f°", camera, frame.cameraRoll());
            int i = 0;
            for (float[] pose : frame.players().values()) {
                System.out.printf(", %s rendered roll %.2f° shift %.3f", names[i++], pose[0], pose[1]);
            }
            System.out.println();
        }
        game.minecraft.f_91066_.cameraType = CameraType.FIRST_PERSON;
        for (int i = 0; i < names.length; i++) {
            System.out.println("  server's last broadcast for the " + names[i] + ": " + game.lastBroadcast(game.world.get(i)));
        }
    }
}
