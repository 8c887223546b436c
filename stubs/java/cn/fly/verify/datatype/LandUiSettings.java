/*
 * Stand-in for MobTech's carrier login (FlyVerify): not the real SDK; only the members this
 * project calls.
 */
package cn.fly.verify.datatype;

/** The authorization page's landscape look. */
public class LandUiSettings {

    public static class Builder extends SettingsBuilder<Builder> {

        @Override
        protected Builder self() {
            return this;
        }

        public LandUiSettings build() {
            return new LandUiSettings();
        }
    }
}
