/*
 * Stand-in for MobTech's carrier login (FlyVerify): not the real SDK; only the members this
 * project calls.
 */
package cn.fly.verify.datatype;

/**
 * The authorization page's look, shared by UiSettings.Builder and LandUiSettings.Builder. The
 * stand-in shows no page, so the values are taken and not kept.
 */
public abstract class SettingsBuilder<B extends SettingsBuilder<B>> {

    protected abstract B self();

    public B setNavCloseImgOffsetRightX(int value) {
        return self();
    }

    public B setDialogMaskBackgroundClickClose(boolean value) {
        return self();
    }

    public B setNavColorId(int value) {
        return self();
    }

    public B setNumberOffsetY(int value) {
        return self();
    }

    public B setNumberOffsetX(int value) {
        return self();
    }

    public B setSloganOffsetY(int value) {
        return self();
    }

    public B setLoginBtnOffsetY(int value) {
        return self();
    }

    public B setLoginBtnWidth(int value) {
        return self();
    }

    public B setLoginBtnImgId(int value) {
        return self();
    }

    public B setLoginBtnTextId(String value) {
        return self();
    }

    public B setLogoHidden(boolean value) {
        return self();
    }

    public B setSwitchAccHidden(boolean value) {
        return self();
    }

    public B setCheckboxHidden(boolean value) {
        return self();
    }

    public B setCheckboxDefaultState(boolean value) {
        return self();
    }

    public B setCheckboxImgId(int value) {
        return self();
    }

    public B setAgreementOffsetY(int value) {
        return self();
    }

    public B setAgreementOffsetX(int value) {
        return self();
    }

    public B setAgreementOffsetRightX(int value) {
        return self();
    }

    public B setAgreementColorId(int value) {
        return self();
    }

    public B setAgreementTextStart(String value) {
        return self();
    }

    public B setAgreementTextEnd(String value) {
        return self();
    }

    public B setAgreementCmccText(String value) {
        return self();
    }

    public B setAgreementCuccText(String value) {
        return self();
    }

    public B setAgreementCtccText(String value) {
        return self();
    }

    public B setCusAgreementNameId1(int value) {
        return self();
    }

    public B setCusAgreementUrl1(String value) {
        return self();
    }

    public B setCusAgreementPageOneTitle(String value) {
        return self();
    }

    public B setBottomTranslateAnim(boolean value) {
        return self();
    }

    public B setBackgroundImgId(int value) {
        return self();
    }

    public B setDialogTheme(boolean value) {
        return self();
    }

    public B setDialogAlignBottom(boolean value) {
        return self();
    }

    public B setDialogWidth(int value) {
        return self();
    }

    public B setDialogHeight(int value) {
        return self();
    }

    public B setDialogOffsetX(int value) {
        return self();
    }

    public B setDialogOffsetY(int value) {
        return self();
    }
}
