// Stand-in for Forge's RenderPlayerEvent, not part of the mod.
package net.minecraftforge.client.event;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.world.entity.player.Player;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class RenderPlayerEvent {
    public static class Pre extends PlayerEvent {
        private final float partialTick;
        private final PoseStack poseStack;

        /**
         * Pre here holds only the player, partial tick and pose stack and cannot be canceled;
         * Forge's also carries the renderer, buffer source and packed light, and canceling it
         * skips drawing the player.
         */
        public Pre(Player player, float partialTick, PoseStack poseStack) {
            super(player);
            this.partialTick = partialTick;
            this.poseStack = poseStack;
        }

        public float getPartialTick() {
            return partialTick;
        }

        public PoseStack getPoseStack() {
            return poseStack;
        }
    }
}
