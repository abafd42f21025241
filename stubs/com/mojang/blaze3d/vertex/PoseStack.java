// Stand-in for Minecraft's PoseStack, not part of the mod.
package com.mojang.blaze3d.vertex;

import org.joml.Matrix4f;
import org.joml.Quaternionf;

public class PoseStack {
    public final Matrix4f pose = new Matrix4f();

    public void m_252781_(Quaternionf rotation) {
        pose.rotate(rotation);
    }

    public void m_252880_(float x, float y, float z) {
        pose.translate(x, y, z);
    }
}
