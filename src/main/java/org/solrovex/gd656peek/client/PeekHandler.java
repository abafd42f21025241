/*
 * Drives a lean ("peek") on the client. At the end of each client tick it reads the two peek keys
 * and picks a target angle and sideways offset. It eases the current values toward that target and
 * moves the local player by each tick's change in offset. It sends the target through
 * PeekNetworking when it changes, and every 10 ticks regardless. Render hooks then add the
 * interpolated angle to camera roll and tilt and shift player models. Angles for other players
 * come from REMOTE_STATES, filled by updateRemotePeekState and pruned after 4 seconds without an
 * update.
 */
package org.solrovex.gd656peek.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.Minecraft;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterClientCommandsEvent;
import net.minecraftforge.client.event.RenderPlayerEvent;
import net.minecraftforge.client.event.ViewportEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

import org.solrovex.gd656peek.Config;
import org.solrovex.gd656peek.Gd656peek;
import org.solrovex.gd656peek.client.keybinding.KeyBindings;
import org.solrovex.gd656peek.commands.ConfigCommand;
import org.solrovex.gd656peek.network.PeekNetworking;

@Mod.EventBusSubscriber(modid = Gd656peek.MODID, value = Dist.CLIENT)
public class PeekHandler {

    /**
     * Tick state shared by the tick and render handlers: current* is the eased value, target* is
     * the key-driven goal, and last* is where the running ease started.
     */
    private static float currentLateralOffset = 0.0f;
    private static float targetLateralOffset = 0.0f;
    private static float targetAngleDeg = 0.0f;
    private static float currentAngleDeg = 0.0f;
    /**
     * Value of currentAngleDeg one tick earlier, so render hooks can interpolate by partial tick.
     */
    private static float prevAngleDeg = 0.0f;
    private static boolean isAnimating = false;
    private static float animationTime = 0.0f;
    private static float lastAngleDeg = 0.0f;
    private static float lastLateralOffset = 0.0f;

    // 按键状态追踪
    private static boolean leftPressed = false;
    private static boolean rightPressed = false;
    private static boolean wasLeftPressed = false;
    private static boolean wasRightPressed = false;
    /**
     * Decides which side wins while both keys are held: the key pressed most recently.
     */
    private static int lastDirection = 0; // -1 for left, 1 for right, 0 for none

    /**
     * NaN makes shouldSendState report true on the first call.
     */
    private static float lastSentAngleDeg = Float.NaN;
    private static float lastSentLateralOffset = Float.NaN;
    private static int clientTicks = 0;
    private static final Map<UUID, RemotePeekState> REMOTE_STATES = new ConcurrentHashMap<>();

    @SubscribeEvent
    public static void onRegisterClientCommands(RegisterClientCommandsEvent evt) {
        ConfigCommand.register(evt.getDispatcher());
    }

    @SubscribeEvent
    public static void onClientTick(TickEvent.ClientTickEvent evt) {
        // Runs once per tick, in the END phase only.
        if (evt.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        LocalPlayer player = mc.f_91074_;
        clientTicks++;
        // With no live player the target is zeroed and sent before reset, so others see this
        // client stop leaning. lastSent* survive reset.
        if (player == null || !player.m_6084_()) {
            targetAngleDeg = 0.0f;
            targetLateralOffset = 0.0f;
            sendPeekStateIfNeeded();
            reset();
            return;
        }

        // Captured before updateAnimation changes currentAngleDeg.
        prevAngleDeg = currentAngleDeg;

        // 更新按键状态
        wasLeftPressed = leftPressed;
        wasRightPressed = rightPressed;
        leftPressed = KeyBindings.PEEK_LEFT.m_90857_();
        rightPressed = KeyBindings.PEEK_RIGHT.m_90857_();
        // The "just pressed" checks compare with the previous tick. Example: holding left and then
        // pressing right makes rightJustPressed true, lastDirection becomes 1, and the both-held
        // branch leans right.
        boolean keyChanged = leftPressed != wasLeftPressed || rightPressed != wasRightPressed;
        boolean leftJustPressed = leftPressed && !wasLeftPressed;
        boolean rightJustPressed = rightPressed && !wasRightPressed;
        if (rightJustPressed && !leftJustPressed) {
            lastDirection = 1; // 刚刚按下右键，切换到右侧模式
        } else if (leftJustPressed && !rightJustPressed) {
            lastDirection = -1; // 刚刚按下左键，切换到左侧模式
        }

        // 当两个键都按下时，使用最后按下方向的状态
        float desired = 0.0f;
        float desiredOffset = 0.0f;
        // Left lean uses a negative angle and a positive offset; right lean uses the opposite
        // signs. If both keys are pressed on the same tick, lastDirection keeps its old value, and
        // if that is 0 the result is no lean.
        if (leftPressed && rightPressed) {
            if (lastDirection < 0){
                desired = (float) -Config.leanAngle;
                desiredOffset = (float) Config.playerLateralOffset;
            }else if (lastDirection > 0){
                desired = (float) Config.leanAngle;
                desiredOffset = -(float) Config.playerLateralOffset;
            }
        } else if (leftPressed) {
            desired = (float) -Config.leanAngle;
            desiredOffset = (float) Config.playerLateralOffset;
        } else if (rightPressed) {
            desired = (float) Config.leanAngle;
            desiredOffset = -(float) Config.playerLateralOffset;
        } else {
            lastDirection = 0; // 没有按下时重置方向
        }

        targetAngleDeg = desired;
        targetLateralOffset = desiredOffset;

        // 如果按键状态发生变化或目标与当前值有差距，立即开始动画
        if (keyChanged || Math.abs(targetAngleDeg - currentAngleDeg) > 0.1f || Math.abs(targetLateralOffset - currentLateralOffset) > 0.001f) {
            isAnimating = true;
            animationTime = 0.0f;
            lastAngleDeg = currentAngleDeg;
            lastLateralOffset = currentLateralOffset;
        }

        // Kept so applyLocalLateralOffset moves the player by only this tick's change, not the
        // whole offset.
        float previousLateralOffset = currentLateralOffset;
        updateAnimation();
        applyLocalLateralOffset(player, previousLateralOffset);
        sendPeekStateIfNeeded();
        pruneRemoteStates();
    }

    private static void reset() {
        targetAngleDeg = 0.0f;
        currentAngleDeg = 0.0f;
        prevAngleDeg = 0.0f;
        currentLateralOffset = 0.0f;
        targetLateralOffset = 0.0f;
        isAnimating = false;
        animationTime = 0.0f;
        leftPressed = false;
        rightPressed = false;
        wasLeftPressed = false;
        wasRightPressed = false;
        lastDirection = 0;
    }

    private static void sendPeekStateIfNeeded() {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.m_91403_() == null) return;
        if (shouldSendState()) {
            PeekNetworking.sendPeekInput(targetAngleDeg, targetLateralOffset);
            lastSentAngleDeg = targetAngleDeg;
            lastSentLateralOffset = targetLateralOffset;
        }
    }

    /**
     * Resends when the target moves more than 0.05° or 0.002, and on every 10th tick otherwise, so
     * receivers keep getting updates while the value is steady.
     */
    private static boolean shouldSendState() {
        if (Float.isNaN(lastSentAngleDeg) || Float.isNaN(lastSentLateralOffset)) return true;
        if (Math.abs(lastSentAngleDeg - targetAngleDeg) > 0.05f) return true;
        if (Math.abs(lastSentLateralOffset - targetLateralOffset) > 0.002f) return true;
        return clientTicks % 10 == 0;
    }

    /**
     * Runs on every 40th tick only; drops players whose last update is more than 4000 ms old.
     */
    private static void pruneRemoteStates() {
        if (REMOTE_STATES.isEmpty() || clientTicks % 40 != 0) return;
        long now = System.currentTimeMillis();
        REMOTE_STATES.entrySet().removeIf(entry -> now - entry.getValue().lastUpdateMs > 4000L);
    }

    /**
     * Changes of 0.0005 or less are skipped. Otherwise the vector (cos yaw, sin yaw) scaled by the
     * change is passed to m_6478_. At yaw 0 a left lean moving 0 to 0.6 pushes +0.6 along X in
     * total across ticks, and releasing the key pushes it back.
     */
    private static void applyLocalLateralOffset(LocalPlayer player, float previousLateralOffset) {
        float offsetDelta = currentLateralOffset - previousLateralOffset;
        if (Math.abs(offsetDelta) <= 0.0005f) return;
        float yaw = player.m_146908_();
        double yawRad = Math.toRadians(yaw);
        double rightX = Math.cos(yawRad);
        double rightZ = Math.sin(yawRad);
        // The flag read before the move is written back afterward through m_6853_.
        boolean wasOnGround = player.m_20096_();
        player.m_6478_(MoverType.SELF, new Vec3(rightX * offsetDelta, 0.0, rightZ * offsetDelta));
        player.m_6853_(wasOnGround);
    }

    /**
     * A duration of 0 or less snaps straight to the target.
     */
    private static void updateAnimation() {
        if (!isAnimating) return;

        float duration = (float) Config.leanAnimationDuration;
        if (duration <= 0.0f) {
            // 如果动画时间为0，立即完成
            currentAngleDeg = targetAngleDeg;
            currentLateralOffset = targetLateralOffset;
            isAnimating = false;
            return;
        }

        // A fixed 0.05 per tick, so duration is in seconds at 20 ticks per second; 0.3 takes about
        // six ticks.
        animationTime += 0.05f; // 每tick增加时间
        float progress = Math.min(animationTime / duration, 1.0f);

        // 使用缓出曲线让动画更自然
        float easedProgress = easeOutCubic(progress);

        // Example: the first tick of 0 to 15° at a 0.3 duration gives progress 0.167, an eased
        // value of 1 − 0.833³ ≈ 0.421, and an angle of about 6.3°.
        currentAngleDeg = Mth.m_14179_(easedProgress, lastAngleDeg, targetAngleDeg);
        currentLateralOffset = Mth.m_14179_(easedProgress, lastLateralOffset, targetLateralOffset);

        if (progress >= 1.0f) {
            currentAngleDeg = targetAngleDeg;
            currentLateralOffset = targetLateralOffset;
            isAnimating = false;
        }
    }

    /**
     * Fast at the start and slowing toward t = 1; t = 0 gives 0 and t = 1 gives 1.
     */
    private static float easeOutCubic(float t) {
        return 1 - (float)Math.pow(1 - t, 3);
    }

    @SubscribeEvent
    public static void onComputeCameraAngles(ViewportEvent.ComputeCameraAngles evt) {
        Minecraft mc = Minecraft.m_91087_();
        // The multiplier differs by view, since the same angle in radians is scaled by 55 in one
        // view and by 0.7 in the other.
        boolean firstPerson = mc.f_91066_.m_92176_().m_90612_();
        float mult = firstPerson ? (float) Config.FIRST_PERSON_ROLL_MULT : (float) Config.THIRD_PERSON_ROLL_MULT;
        float partial = (float) evt.getPartialTick();
        // The result is added to whatever roll is already set, rather than replacing it.
        float interpolatedAngle = Mth.m_14179_(partial, prevAngleDeg, currentAngleDeg);
        float rollRad = (float)Math.toRadians(interpolatedAngle) * mult;
        evt.setRoll(evt.getRoll() + rollRad);
    }

    @SubscribeEvent
    public static void onRenderPlayerPre(RenderPlayerEvent.Pre evt) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91074_ == null) return;
        // The local player is skipped when firstPerson holds; in other views it is tilted like any
        // other player.
        if (mc.f_91066_.m_92176_().m_90612_() && evt.getEntity() == mc.f_91074_) {
            return;
        }
        float partial = evt.getPartialTick();
        float bodyYaw = Mth.m_14179_(partial, evt.getEntity().f_20884_, evt.getEntity().f_20883_);
        float interpolatedAngle = resolveRenderAngle(evt.getEntity().m_20148_(), evt.getEntity() == mc.f_91074_, partial);
        PoseStack pose = evt.getPoseStack();
        // Rotating by −bodyYaw, then tilting and shifting, then rotating back by bodyYaw applies
        // the tilt and shift in a frame turned with the body.
        pose.m_252781_(Axis.f_252436_.m_252977_(-bodyYaw));
        pose.m_252781_(Axis.f_252403_.m_252977_(interpolatedAngle));
        float maxAbs = (float) Config.PLAYER_LEAN_ANGLE;
        // Shift scales linearly with the angle over PLAYER_LEAN_ANGLE and is not clamped; the zero
        // check guards the division.
        float ratio = (maxAbs == 0f) ? 0f : (interpolatedAngle / maxAbs);
        float shift = (float) Config.THIRD_PERSON_SHIFT_BLOCKS_MAX * ratio;
        pose.m_252880_(shift, 0.0f, 0.0f);
        pose.m_252781_(Axis.f_252436_.m_252977_(bodyYaw));
    }

    /**
     * Each call moves the stored current values into prev*, so rendering interpolates between the
     * last two updates. An unknown UUID gets a zeroed entry.
     */
    public static void updateRemotePeekState(UUID playerId, float angleDeg, float lateralOffset) {
        RemotePeekState state = REMOTE_STATES.computeIfAbsent(playerId, ignored -> new RemotePeekState());
        state.prevAngleDeg = state.currentAngleDeg;
        state.prevLateralOffset = state.currentLateralOffset;
        state.currentAngleDeg = angleDeg;
        state.currentLateralOffset = lateralOffset;
        state.lastUpdateMs = System.currentTimeMillis();
    }

    /**
     * The local player uses its own tick state; a remote player with no entry renders with no
     * tilt.
     */
    private static float resolveRenderAngle(UUID uuid, boolean localPlayer, float partialTick) {
        if (localPlayer) {
            return Mth.m_14179_(partialTick, prevAngleDeg, currentAngleDeg);
        }
        RemotePeekState state = REMOTE_STATES.get(uuid);
        if (state == null) return 0.0f;
        return Mth.m_14179_(partialTick, state.prevAngleDeg, state.currentAngleDeg);
    }

    /**
     * Per-player values from the last two updates, plus the receive time that pruneRemoteStates
     * checks.
     */
    private static final class RemotePeekState {
        private float prevAngleDeg;
        private float currentAngleDeg;
        private float prevLateralOffset;
        private float currentLateralOffset;
        private long lastUpdateMs;
    }
}
