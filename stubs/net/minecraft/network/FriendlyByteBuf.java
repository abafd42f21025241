// Stand-in for Minecraft's FriendlyByteBuf, not part of the mod.
package net.minecraft.network;

import java.nio.ByteBuffer;
import java.util.UUID;

public class FriendlyByteBuf {
    /**
     * This buffer is fixed at 256 bytes and writing past that throws, whereas Netty's buffer
     * grows.
     */
    private final ByteBuffer bytes = ByteBuffer.allocate(256);
    private int read;

    public FriendlyByteBuf writeByte(int value) {
        bytes.put((byte) value);
        return this;
    }

    public byte readByte() {
        return bytes.get(read++);
    }

    public FriendlyByteBuf writeFloat(float value) {
        bytes.putFloat(value);
        return this;
    }

    public float readFloat() {
        read += 4;
        return bytes.getFloat(read - 4);
    }

    public FriendlyByteBuf m_130077_(UUID id) {
        bytes.putLong(id.getMostSignificantBits()).putLong(id.getLeastSignificantBits());
        return this;
    }

    public UUID m_130259_() {
        read += 16;
        return new UUID(bytes.getLong(read - 16), bytes.getLong(read - 8));
    }
}
