// Stand-in for the Minecraft client and its integrated server, not part of the mod.
package standin;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.lang.reflect.Field;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.player.RemotePlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.common.Mod.EventBusSubscriber.Bus;
import org.joml.Matrix4f;
import org.solrovex.gd656peek.network.PeekNetworking;

public class Game {
    public final Minecraft minecraft = new Minecraft();
    public final List<KeyMapping> keys = new ArrayList<>();
    public final ForgeLoader loader;
    private final List<String> chat = new ArrayList<>();
    private final CommandSourceStack source = new CommandSourceStack(chat);
    private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    private final MinecraftServer server = new MinecraftServer();
    /** The players in the local client's world: the local player first. */
    public final List<Player> world = new ArrayList<>();
    public final LocalPlayer player;
    public final ServerPlayer other;
    private final ClientPacketListener otherConnection;

    public Game(Path folder) throws Exception {
        loader = new ForgeLoader(folder, keys);
        keys.forEach(key -> key.down = false);
        loader.post(Bus.FORGE, new RegisterClientCommandsEvent(commands));
        tick(1); // the title screen, before the local player joins
        ServerPlayer self = new ServerPlayer(UUID.randomUUID());
        player = new LocalPlayer(self.m_20148_());
        player.yRot = player.f_20883_ = player.f_20884_ = 90f; // facing west: its left is +z
        other = new ServerPlayer(UUID.randomUUID());
        server.m_6846_().players.addAll(List.of(self, other));
        otherConnection = new ClientPacketListener(other);
        minecraft.connection = new ClientPacketListener(self);
        minecraft.f_91074_ = player;
        world.addAll(List.of(player, new RemotePlayer(other.m_20148_())));
    }

    public KeyMapping key(int keyCode) {
        return keys.stream().filter(key -> key.key == keyCode).findFirst().orElseThrow();
    }

    public void tick(int count) {
        for (int i = 0; i < count; i++) {
            for (TickEvent.Phase phase : TickEvent.Phase.values()) {
                loader.post(Bus.FORGE, new TickEvent.ClientTickEvent(phase));
            }
            for (TickEvent.Phase phase : TickEvent.Phase.values()) {
                loader.post(Bus.FORGE, new TickEvent.ServerTickEvent(phase, server));
            }
        }
    }

    /** A typed chat line, one that starts with '/' runs as a command; gives the lines that the chat shows for it. */
    public List<String> type(String line) {
        int shown = chat.size();
        try {
            if (line.startsWith("/")) {
                commands.execute(line.substring(1), source);
            } else {
                chat.add(line);
            }
        } catch (CommandSyntaxException e) {
            chat.add(e.getMessage());
        }
        return List.copyOf(chat.subList(shown, chat.size()));
    }

    /** What the Tab key offers for a partial command: nothing where the part before it is no command. */
    public List<String> complete(String partial) {
        try {
            return commands.getCompletionSuggestions(partial.substring(1), source).list();
        } catch (CommandSyntaxException e) {
            return List.of();
        }
    }

    /** Stands in for the other client, whose PeekHandler sends its input over that client's connection. */
    public void otherClientSends(float targetAngleDeg, float targetOffset) {
        ClientPacketListener own = minecraft.connection;
        minecraft.connection = otherConnection;
        PeekNetworking.sendPeekInput(targetAngleDeg, targetOffset);
        minecraft.connection = own;
    }

    /** The last message that the server sent the local client about a player, field by field. */
    public String lastBroadcast(Player about) throws IllegalAccessException {
        Object message = minecraft.connection.received.get(about.m_20148_());
        StringBuilder text = new StringBuilder();
        for (Field field : message == null ? new Field[0] : message.getClass().getDeclaredFields()) {
            field.setAccessible(true);
            if (field.getType() != UUID.class) {
                text.append(field.getName()).append('=').append(field.get(message)).append(' ');
            }
        }
        return text.toString().trim();
    }

    public void logOut(ServerPlayer leaving) {
        loader.post(Bus.FORGE, new PlayerEvent.PlayerLoggedOutEvent(leaving));
        server.m_6846_().players.remove(leaving);
        world.removeIf(seen -> seen.m_20148_().equals(leaving.m_20148_()));
    }

    /** A rendered frame: the camera's roll, and each player's roll and sideways shift in its body's frame, in degrees and blocks. */
    public record Frame(float cameraRoll, Map<Player, float[]> players) {
    }

    public Frame render(float partialTick) {
        ViewportEvent.ComputeCameraAngles angles = new ViewportEvent.ComputeCameraAngles(partialTick, 0f);
        loader.post(Bus.FORGE, angles);
        Map<Player, float[]> players = new LinkedHashMap<>();
        for (Player seen : world) {
            PoseStack pose = new PoseStack();
            loader.post(Bus.FORGE, new RenderPlayerEvent.Pre(seen, partialTick, pose));
            float bodyYaw = (float) Math.toRadians(Mth.m_14179_(partialTick, seen.f_20884_, seen.f_20883_));
            Matrix4f body = new Matrix4f().rotateY(bodyYaw).mul(pose.pose).rotateY(-bodyYaw);
            float roll = (float) Math.toDegrees(Math.atan2(body.m01(), body.m00()));
            players.put(seen, new float[] { roll, body.m30() * body.m00() + body.m31() * body.m01() });
        }
        return new Frame(angles.getRoll(), players);
    }
}
