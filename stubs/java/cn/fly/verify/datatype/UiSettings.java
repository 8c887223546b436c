/*
 * Stand-in for MobTech's carrier login (FlyVerify): not the real SDK; only the members this
 * project calls.
 */
package cn.fly.verify.datatype;

/** The authorization page's portrait look. */
public class UiSettings {

    public static class Builder extends SettingsBuilder<Builder> {

        @Override
        protected Builder self() {
            return this;
        }

        public Builder setNumberOffsetRightX(int value) {
            return self();
        }

        public Builder setSwitchAccOffsetX(int value) {
            return self();
        }

        public Builder setSwitchAccOffsetRightX(int value) {
            return self();
        }

        public Builder setSwitchAccOffsetY(int value) {
            return self();
        }

        public UiSettings build() {
            return new UiSettings();
        }
    }
}
