package com.cyvalio.sdk.core.skinfactory;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import com.cyvalio.sdk.core.skinview.SkinView;

import java.util.ArrayList;
import java.util.List;

/**
 * Inflater factory of the skinned activities; it keeps the skinned attributes of their views and
 * applies them again on applySkin. Views themselves are created by the inflater as usual.
 */
public class SkinLayoutFactory implements LayoutInflater.Factory {
    private final List<SkinView> skinViews = new ArrayList<>();

    @Override
    public View onCreateView(String name, Context context, AttributeSet attrs) {
        return null;
    }

    public void addSkinView(Context context, View view, String attrName, int attrValueResId) {
        SkinView skinView = new SkinView(view, attrName, attrValueResId);
        skinViews.add(skinView);
        skinView.apply();
    }

    public void addSkinViews(Context context, View view, List<SkinView> views) {
        for (SkinView skinView : views) {
            skinViews.add(skinView);
            skinView.apply();
        }
    }

    public void applySkin() {
        for (SkinView skinView : skinViews) {
            skinView.apply();
        }
    }

    public void clean() {
        skinViews.clear();
    }
}
