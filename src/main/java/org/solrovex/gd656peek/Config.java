/*
 * Declares four client settings with defaults and allowed ranges, builds them into SPEC, and
 * mirrors each one into a plain static field that the rest of the mod reads. onLoad copies the
 * stored values into those fields and onReload repeats it. updateConfig and resetConfig write both
 * the stored value and its mirror, then save SPEC. Fixed constants beside them tune camera roll
 * and the player model's shift.
 */
package org.solrovex.gd656peek;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.config.ModConfigEvent;

@Mod.EventBusSubscriber(modid = Gd656peek.MODID, bus = Mod.EventBusSubscriber.Bus.MOD)
public class Config {
    private static final ForgeConfigSpec.Builder BUILDER = new ForgeConfigSpec.Builder();

    /**
     * Every value must be defined on BUILDER before BUILDER.build() below, because SPEC holds only
     * what was defined up to that point. The defaults given here are repeated by hand in
     * resetConfig.
     */
    private static final ForgeConfigSpec.DoubleValue LEAN_ANGLE_CONFIG = BUILDER
            .comment("侧头角度")
            .defineInRange("leanAngle", 15.0, 0.0, 30.0);

    private static final ForgeConfigSpec.DoubleValue THIRD_PERSON_LEAN_ANGLE_CONFIG = BUILDER
            .comment("第三人称侧头角度（摄像机滚转）")
            .defineInRange("thirdPersonLeanAngle", 15.0, 0.0, 30.0);

    private static final ForgeConfigSpec.DoubleValue PLAYER_LATERAL_OFFSET_CONFIG = BUILDER
            .comment("玩家实体侧头偏移格数")
            .defineInRange("playerLateralOffset", 0.6, 0.0, 3.0);

    private static final ForgeConfigSpec.DoubleValue LEAN_ANIMATION_DURATION_CONFIG = BUILDER
            .comment("侧头动画总时长")
            .defineInRange("leanAnimationDuration", 0.3, 0.0, 5.0);

    public static final ForgeConfigSpec SPEC = BUILDER.build();

    /**
     * Mirrors read every tick and frame; they stay 0 until onLoad first runs.
     */
    public static double leanAngle;
    public static double thirdPersonLeanAngle;
    public static double playerLateralOffset;
    public static double leanAnimationDuration;

    /**
     * Multiplies the lean angle, converted to radians, before it is added to camera roll: 15°
     * gives about 14.4 in first person and about 0.18 in third person.
     */
    public static final double FIRST_PERSON_ROLL_MULT = 55.0;
    public static final double THIRD_PERSON_ROLL_MULT = 0.7;
    /**
     * Model shift at a lean of exactly PLAYER_LEAN_ANGLE; PeekHandler scales it linearly, so 7.5°
     * gives 0.075 and 30° gives 0.3.
     */
    public static final double THIRD_PERSON_SHIFT_BLOCKS_MAX = 0.15;

    public static final double PLAYER_LEAN_ANGLE = 15.0;

    @SubscribeEvent
    static void onLoad(final ModConfigEvent event) {
        leanAngle = LEAN_ANGLE_CONFIG.get();
        thirdPersonLeanAngle = THIRD_PERSON_LEAN_ANGLE_CONFIG.get();
        playerLateralOffset = PLAYER_LATERAL_OFFSET_CONFIG.get();
        leanAnimationDuration = LEAN_ANIMATION_DURATION_CONFIG.get();
    }

    @SubscribeEvent
    static void onReload(final ModConfigEvent.Reloading event) {
        onLoad(event);
    }

    /**
     * The option name is lowercased first, so "LeanAngle" and "leanangle" both reach the first
     * case. An unmatched name changes nothing, but SPEC is still saved.
     */
    public static void updateConfig(String option, double value) {
        switch (option.toLowerCase()) {
            case "leanangle":
                LEAN_ANGLE_CONFIG.set(value);
                leanAngle = value;
                break;
            case "thirdpersonleanangle":
                THIRD_PERSON_LEAN_ANGLE_CONFIG.set(value);
                thirdPersonLeanAngle = value;
                break;
            case "playerlateraloffset":
                PLAYER_LATERAL_OFFSET_CONFIG.set(value);
                playerLateralOffset = value;
                break;
            case "leananimationduration":
                LEAN_ANIMATION_DURATION_CONFIG.set(value);
                leanAnimationDuration = value;
                break;
        }
        SPEC.save();
    }

    /**
     * These numbers must match the defineInRange defaults above, or a reset and a freshly created
     * config file would disagree.
     */
    public static void resetConfig() {
        LEAN_ANGLE_CONFIG.set(15.0);
        THIRD_PERSON_LEAN_ANGLE_CONFIG.set(15.0);
        PLAYER_LATERAL_OFFSET_CONFIG.set(0.6);
        LEAN_ANIMATION_DURATION_CONFIG.set(0.3);
        leanAngle = 15.0;
        thirdPersonLeanAngle = 15.0;
        playerLateralOffset = 0.6;
        leanAnimationDuration = 0.3;
        SPEC.save();
    }
}
