// Stand-in for Forge's ViewportEvent, not part of the mod.
package net.minecraftforge.client.event;

public class ViewportEvent {
    public static class ComputeCameraAngles extends ViewportEvent {
        private final double partialTick;
        private float roll;

        /**
         * Only roll is carried and settable here; Forge's event also holds the camera, the
         * renderer, and a yaw and pitch that handlers can set.
         */
        public ComputeCameraAngles(double partialTick, float roll) {
            this.partialTick = partialTick;
            this.roll = roll;
        }

        public double getPartialTick() {
            return partialTick;
        }

        public float getRoll() {
            return roll;
        }

        public void setRoll(float roll) {
            this.roll = roll;
        }
    }
}
