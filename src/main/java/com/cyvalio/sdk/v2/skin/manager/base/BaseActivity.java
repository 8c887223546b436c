package com.cyvalio.sdk.v2.skin.manager.base;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.cyvalio.sdk.core.skinview.SkinView;
import com.cyvalio.sdk.core.skinlistener.Skinnable;
import com.cyvalio.sdk.core.skinfactory.SkinLayoutFactory;
import com.cyvalio.sdk.v2.skin.manager.loader.SkinLoader;

import java.util.List;

/**
 * Activity whose inflated views are tracked by a SkinLayoutFactory and re-skinned whenever
 * SkinLoader calls onSkinUpdate.
 */
public class BaseActivity extends Activity implements Skinnable {

    private SkinLayoutFactory skinFactory;
    private boolean skinEnabled = true;

    @Override
    public void onSkinUpdate() {
        if (!skinEnabled) {
            // 关闭换肤，不执行后面的操作
            return;
        }
        // skinFactory is only assigned in onCreate, so this must not run before onCreate.
        skinFactory.applySkin();
    }


    /**
     * Apply skin to the view.
     * @param view  view which should apply skin.
     * @param attrName attribute name which should apply skin
     * @param attrValueResId the attribute resId which should apply skin
     */
    public void applySkinToView(View view, String attrName, int attrValueResId) {
        skinFactory.addSkinView(this,view, attrName, attrValueResId);
    }

    /**
     * Apply skin to the view for multi view.
     * @param view the parent view will apply skin
     * @param skinViews the sub view of parent view will apply skin
     */
    public void applySkinToViews(View view, List<SkinView> skinViews) {
        skinFactory.addSkinViews(this,view, skinViews);
    }

    /**
     * Enable or disable the skin loading.
     * @param enabled true mean enable, otherwise disable.
     */
    public final void setSkinEnabled(boolean enabled) {
        skinEnabled = enabled;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        skinFactory = new SkinLayoutFactory();
        // Installed right after super.onCreate so views from a later setContentView pass through
        // the factory. LayoutInflater accepts a factory only once, and views inflated before this
        // point are not tracked.
        getLayoutInflater().setFactory(skinFactory);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        SkinLoader.getInstance().detach(this);
        // Runs after detach, so no skin update can reach the factory once its tracked views are
        // cleared.
        skinFactory.clean();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registration happens on every resume but is removed only in onDestroy.
        SkinLoader.getInstance().attach(this);
    }

}
