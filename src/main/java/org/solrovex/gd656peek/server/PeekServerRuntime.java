/*
 * Keeps one easing state per player, keyed by UUID in a concurrent map. handleClientInput clamps
 * and stores requested targets, and the end phase of each server tick steps the current angle and
 * offset toward them and broadcasts the result. A broadcast goes out when the values moved, and
 * otherwise every tenth tick. States are dropped on logout, when a player is no longer found or
 * fails either check, or after 80 consecutive ticks at rest at zero.
 */
package org.solrovex.gd656peek.server;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.solrovex.gd656peek.network.PeekNetworking;

/**
 * Authoritative server-side peek state.
 */
@Mod.EventBusSubscriber(modid = "gd656peek", bus = Mod.EventBusSubscriber.Bus.FORGE)
public final class PeekServerRuntime {
    /**
     * These upper bounds match the highest angle and offset the config command allows, but here
     * they apply in both signs.
     */
    private static final float MAX_ANGLE_DEG = 30.0f;
    private static final float MAX_OFFSET = 3.0f;
    private static final float EASING = 0.34f;
    private static final Map<UUID, ServerPeekState> STATES = new ConcurrentHashMap<>();

    private PeekServerRuntime() {
    }

    public static void handleClientInput(ServerPlayer player, float targetAngleDeg, float targetOffset) {
        if (player == null) {
            return;
        }

        // A player's first input creates their state, and later inputs only overwrite the targets,
        // so the current values keep easing from where they are.
        ServerPeekState state = STATES.computeIfAbsent(player.m_20148_(), ignored -> new ServerPeekState());
        state.targetAngleDeg = Mth.m_14036_(targetAngleDeg, -MAX_ANGLE_DEG, MAX_ANGLE_DEG);
        state.targetOffset = Mth.m_14036_(targetOffset, -MAX_OFFSET, MAX_OFFSET);
        // Each input restarts the 80-tick removal count.
        state.idleTicks = 0;
    }

    @SubscribeEvent
    public static void onPlayerLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (event.getEntity() != null) {
            STATES.remove(event.getEntity().m_20148_());
        }
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Only the end phase runs, and an empty map skips the server lookup entirely.
        if (event.phase != TickEvent.Phase.END || STATES.isEmpty()) {
            return;
        }

        MinecraftServer server = event.getServer();
        if (server == null) {
            return;
        }

        // ConcurrentHashMap iteration tolerates removal inside the loop, so entries are dropped in
        // place without ConcurrentModificationException.
        for (Map.Entry<UUID, ServerPeekState> entry : STATES.entrySet()) {
            UUID uuid = entry.getKey();
            ServerPeekState state = entry.getValue();
            ServerPlayer player = server.m_6846_().m_11259_(uuid);
            // A state whose player is missing or fails either check is discarded without a final
            // broadcast.
            if (player == null || player.m_213877_() || !player.m_6084_()) {
                STATES.remove(uuid);
                continue;
            }

            updatePlayerState(player, state);
            if (state.shouldRemove()) {
                STATES.remove(uuid);
            }
        }
    }

    private static void updatePlayerState(ServerPlayer player, ServerPeekState state) {
        float prevAngle = state.currentAngleDeg;
        float prevOffset = state.currentOffset;

        state.currentAngleDeg = approach(state.currentAngleDeg, state.targetAngleDeg);
        state.currentOffset = approach(state.currentOffset, state.targetOffset);

        // Steps under 0.0005 do not count as change, so settled values only go out on the 10-tick
        // cadence.
        if (Math.abs(state.currentAngleDeg - prevAngle) > 0.0005f || Math.abs(state.currentOffset - prevOffset) > 0.0005f) {
            state.changed = true;
        }

        // All four values must be within 0.001 of zero for the tick to count as idle, and any
        // larger value resets the count.
        if (Math.abs(state.targetAngleDeg) < 0.001f && Math.abs(state.currentAngleDeg) < 0.001f
            && Math.abs(state.targetOffset) < 0.001f && Math.abs(state.currentOffset) < 0.001f) {
            state.idleTicks++;
        } else {
            state.idleTicks = 0;
        }

        state.broadcastTicks++;
        // While easing, the values move every tick, so each tick broadcasts; once they settle, one
        // packet goes out each time broadcastTicks reaches 10.
        if (state.changed || state.broadcastTicks >= 10) {
            PeekNetworking.broadcastPeekState(player, state.currentAngleDeg, state.currentOffset);
            state.broadcastTicks = 0;
            state.changed = false;
        }
    }

    private static float approach(float current, float target) {
        float next = Mth.m_14179_(EASING, current, target);
        // Once within 0.0005 the value snaps to the target exactly, so later steps are zero and
        // stop marking the state changed.
        if (Math.abs(next - target) < 0.0005f) {
            return target;
        }
        return next;
    }

    private static final class ServerPeekState {
        private float targetAngleDeg;
        private float targetOffset;
        private float currentAngleDeg;
        private float currentOffset;
        private boolean changed;
        private int broadcastTicks;
        private int idleTicks;

        /**
         * Removal comes after 80 idle ticks, which at the standard 20 ticks per second is four
         * seconds.
         */
        private boolean shouldRemove() {
            return idleTicks >= 80;
        }
    }
}
