// Stand-in for Minecraft's Entity, not part of the mod.
package net.minecraft.world.entity;

import java.util.UUID;

import net.minecraft.world.phys.Vec3;

public class Entity {
    private final UUID uuid;
    public double x, y, z;
    public float yRot;
    public boolean onGround = true, alive = true, removed;

    /**
     * Entities here are built from a UUID alone and start on the ground; Minecraft's Entity
     * constructor takes an entity type and a level, picks a random UUID itself, and its ground
     * flag starts false.
     */
    public Entity(UUID uuid) {
        this.uuid = uuid;
    }

    public UUID m_20148_() {
        return uuid;
    }

    public boolean m_6084_() {
        return alive;
    }

    public boolean m_213877_() {
        return removed;
    }

    public float m_146908_() {
        return yRot;
    }

    public boolean m_20096_() {
        return onGround;
    }

    public void m_6853_(boolean onGround) {
        this.onGround = onGround;
    }

    public void m_6478_(MoverType type, Vec3 delta) {
        x += delta.f_82479_;
        y += delta.f_82480_;
        z += delta.f_82481_;
    }
}
