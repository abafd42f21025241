/*
 * Sets up one SimpleChannel with two packets: client-to-server input carrying a target angle and
 * offset, and server-to-client state carrying a player's current angle and offset. Input is handed
 * on the main thread to PeekServerRuntime.handleClientInput. The runtime in turn calls
 * broadcastPeekState to push eased values to players. State packets arriving on a client are
 * forwarded by reflection to the client handler, so this class holds no compile-time reference to
 * it.
 */
package org.solrovex.gd656peek.network;

import java.lang.reflect.Method;
import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

import org.solrovex.gd656peek.server.PeekServerRuntime;

/**
 * Thin networking entry point that owns packet registration and shared send helpers.
 */
public final class PeekNetworking {
    /**
     * Both sides send "1" and accept only an exact match, so peers with a different protocol
     * string refuse the channel.
     */
    private static final String PROTOCOL = "1";
    private static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
        new ResourceLocation("gd656peek", "main"),
        () -> PROTOCOL,
        PROTOCOL::equals,
        PROTOCOL::equals
    );

    /**
     * Ids are handed out in registration order, input getting 0 and state 1; both sides run the
     * same register code, so the ids line up.
     */
    private static int nextId = 0;
    /**
     * Cached after the first lookup so reflection resolves the method once rather than on every
     * packet.
     */
    private static Method clientUpdateMethod;

    private PeekNetworking() {
    }

    public static void register() {
        // consumerMainThread runs the handler on the main thread, so runtime state is only touched
        // there, alongside the server tick.
        CHANNEL.messageBuilder(PeekInputPacket.class, nextId++, NetworkDirection.PLAY_TO_SERVER)
            .encoder(PeekInputPacket::encode)
            .decoder(PeekInputPacket::decode)
            .consumerMainThread(PeekNetworking::handleInput)
            .add();

        CHANNEL.messageBuilder(PeekStatePacket.class, nextId++, NetworkDirection.PLAY_TO_CLIENT)
            .encoder(PeekStatePacket::encode)
            .decoder(PeekStatePacket::decode)
            .consumerMainThread(PeekNetworking::handleState)
            .add();
    }

    public static void sendPeekInput(float targetAngleDeg, float targetOffset) {
        CHANNEL.sendToServer(new PeekInputPacket(targetAngleDeg, targetOffset));
    }

    public static void broadcastPeekState(ServerPlayer source, float currentAngleDeg, float currentOffset) {
        PeekStatePacket packet = new PeekStatePacket(source.m_20148_(), currentAngleDeg, currentOffset);
        // Sends to every client tracking the source player's entity and to the source player too,
        // so the leaning player also receives the server's eased values.
        CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> source), packet);
    }

    private static void handleInput(PeekInputPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context ctx = contextSupplier.get();
        ServerPlayer sender = ctx.getSender();
        // A null sender means no player connection is attached, and the packet is marked handled
        // without effect.
        if (sender != null) {
            PeekServerRuntime.handleClientInput(sender, packet.targetAngleDeg, packet.targetOffset);
        }
        ctx.setPacketHandled(true);
    }

    private static void handleState(PeekStatePacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context ctx = contextSupplier.get();
        // The dist check keeps a dedicated server from trying to load the client class.
        if (FMLEnvironment.dist.isClient()) {
            invokeClientUpdate(packet.playerId, packet.currentAngleDeg, packet.currentOffset);
        }
        ctx.setPacketHandled(true);
    }

    private static void invokeClientUpdate(UUID playerId, float angleDeg, float offset) {
        try {
            if (clientUpdateMethod == null) {
                Class<?> clazz = Class.forName("org.solrovex.gd656peek.client.PeekHandler");
                clientUpdateMethod = clazz.getMethod(
                    "updateRemotePeekState",
                    UUID.class,
                    float.class,
                    float.class
                );
            }
            // Any exception from the lookup or the call is caught, so that single update is
            // dropped.
            clientUpdateMethod.invoke(null, playerId, angleDeg, offset);
        } catch (Exception ignored) {
        }
    }

    /**
     * Fields go over the wire in angle-then-offset order, and encode and decode must keep that
     * same order.
     */
    private static final class PeekInputPacket {
        private final float targetAngleDeg;
        private final float targetOffset;

        private PeekInputPacket(float targetAngleDeg, float targetOffset) {
            this.targetAngleDeg = targetAngleDeg;
            this.targetOffset = targetOffset;
        }

        private static PeekInputPacket decode(FriendlyByteBuf buffer) {
            return new PeekInputPacket(buffer.readFloat(), buffer.readFloat());
        }

        private void encode(FriendlyByteBuf buffer) {
            buffer.writeFloat(targetAngleDeg);
            buffer.writeFloat(targetOffset);
        }
    }

    /**
     * The wire layout is the player UUID followed by the two floats, and decode reads them in
     * exactly the order encode writes them.
     */
    private static final class PeekStatePacket {
        private final UUID playerId;
        private final float currentAngleDeg;
        private final float currentOffset;

        private PeekStatePacket(UUID playerId, float currentAngleDeg, float currentOffset) {
            this.playerId = playerId;
            this.currentAngleDeg = currentAngleDeg;
            this.currentOffset = currentOffset;
        }

        private static PeekStatePacket decode(FriendlyByteBuf buffer) {
            return new PeekStatePacket(buffer.m_130259_(), buffer.readFloat(), buffer.readFloat());
        }

        private void encode(FriendlyByteBuf buffer) {
            buffer.m_130077_(playerId);
            buffer.writeFloat(currentAngleDeg);
            buffer.writeFloat(currentOffset);
        }
    }
}
