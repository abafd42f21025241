// Stand-in for Forge's SimpleChannel, not part of the mod.
package net.minecraftforge.network.simple;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;

public class SimpleChannel {
    private final Map<Class<?>, MessageBuilder<?>> byType = new HashMap<>();
    private final Map<Integer, MessageBuilder<?>> byId = new HashMap<>();

    /**
     * The direction is ignored here, while Forge uses it to reject a message that arrives on the
     * wrong side.
     */
    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(type, id);
    }

    /** Sends over the sending client's connection: the server's consumer gets that client's player as sender. */
    public <M> void sendToServer(M message) {
        deliver(message, Minecraft.m_91087_().m_91403_().player);
    }

    /** Every player here is tracked by the local client, so the message goes to it, with no sender. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        ClientPacketListener client = Minecraft.m_91087_().m_91403_();
        if (client != null) {
            client.received.put(target.entity().m_20148_(), deliver(message, null));
        }
    }

    @SuppressWarnings("unchecked")
    private <M> M deliver(M message, ServerPlayer sender) {
        MessageBuilder<M> out = (MessageBuilder<M>) byType.get(message.getClass());
        FriendlyByteBuf buffer = new FriendlyByteBuf().writeByte(out.id);
        out.encoder.accept(message, buffer);
        MessageBuilder<M> in = (MessageBuilder<M>) byId.get((int) buffer.readByte());
        M decoded = in.decoder.apply(buffer);
        NetworkEvent.Context context = new NetworkEvent.Context(sender);
        // The consumer runs at once on the calling thread, while Forge's consumerMainThread hands
        // it to the receiving side's main thread.
        in.consumer.accept(decoded, () -> context);
        return decoded;
    }

    public class MessageBuilder<M> {
        private final Class<M> type;
        private final int id;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        MessageBuilder(Class<M> type, int id) {
            this.type = type;
            this.id = id;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) {
            this.encoder = encoder;
            return this;
        }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) {
            this.decoder = decoder;
            return this;
        }

        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) {
            this.consumer = consumer;
            return this;
        }

        public void add() {
            byType.put(type, this);
            byId.put(id, this);
        }
    }
}

