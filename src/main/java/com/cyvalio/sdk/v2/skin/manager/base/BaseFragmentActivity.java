package com.cyvalio.sdk.v2.skin.manager.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.cyvalio.sdk.core.skinview.SkinView;
import com.cyvalio.sdk.core.skinlistener.Skinnable;
import com.cyvalio.sdk.core.skinfactory.SkinLayoutFactory;
import com.cyvalio.sdk.v2.skin.manager.loader.SkinLoader;

import java.lang.reflect.Field;
import java.util.List;

/**
 * FragmentActivity variant of BaseActivity. Its inflater already carries a factory, so installing
 * the skin factory needs the workaround in onCreate.
 */
public class BaseFragmentActivity extends FragmentActivity implements Skinnable {

    private SkinLayoutFactory skinFactory;
    private boolean skinEnabled = true;

    @Override
    public void onSkinUpdate() {
        if (!skinEnabled) {
            // when the skin loading is disabled, return directly
            return;
        }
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
        // Created first, so if the field lookup or write fails the factory is only left out of
        // the inflater, and onSkinUpdate and applySkinToView(s) still have it.
        skinFactory = new SkinLayoutFactory();
        try {
            // allow the factory to be replaced on an inflater that already has one
            Field field = LayoutInflater.class.getDeclaredField("mFactorySet");
            field.setAccessible(true);
            // Resetting the private mFactorySet flag is what lets the next setFactory call succeed
            // instead of throwing IllegalStateException.
            field.setBoolean(getLayoutInflater(), false);
            getLayoutInflater().setFactory(skinFactory);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the attach in onResume.
        SkinLoader.getInstance().detach(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        SkinLoader.getInstance().attach(this);
    }

}
