/*
 * Static helpers that read colors, booleans, ints, floats, dimensions, drawables, strings and
 * alignment from the current theme or resources, each with a fallback when the attribute is
 * missing. Most readers fetch a one-slot TypedArray for a single attribute, read index 0, and
 * recycle it in a finally block so the array is returned even if the read throws. Color helpers
 * derive disabled/enabled ColorStateLists and alpha-adjusted colors. A few methods cover API-level
 * differences for night mode, backgrounds and color-state-list loading.
 */
package com.cyvalio.sdk.v2.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.ArrayRes;
import androidx.annotation.AttrRes;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.core.content.ContextCompat;

import com.cyvalio.sdk.common.enums.Gravity;
import com.cyvalio.sdk.common.utils.DensityUtils;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public final class ThemeUtils {
  /**
   * Throws so the class, which only holds static helpers, is never instantiated, even through
   * reflection.
   */
  private ThemeUtils() {
    throw new UnsupportedOperationException("u can't instantiate me...");
  }

  // Resource ids are looked up by name at runtime.
  public static int getAccentColor(@NonNull Context context) {
    // Uses the theme's colorAccent if set, otherwise the SDK's main-theme color resource.
    return getThemeColor(context, DensityUtils.getResId(context, "R.attr.colorAccent"),
        getColorCompat(context, DensityUtils.getResId(context, "R.color.mqaw_config_color_main_theme")));
  }

  /**
   * A hintColor of 0 is replaced by the theme's textColorPrimary, which may itself be 0 if unset.
   */
  public static ColorStateList buildTextColorStateList(@NonNull Context context, int hintColor) {
    final int promptColor = ThemeUtils.getThemeColorOrZero(context, android.R.attr.textColorPrimary);
    if (hintColor == 0) hintColor = promptColor;
    // The disabled state comes first because a ColorStateList picks the first matching entry and
    // the empty set matches everything. Reversing them would make the disabled color unreachable.
    final int[][] states =
        new int[][] {new int[] {-android.R.attr.state_enabled}, new int[] {}};
    // The disabled color keeps 40% of the alpha: an opaque 0xFF color becomes round(255 × 0.4) =
    // 102.
    final int[] colors = new int[] {adjustAlpha(hintColor, 0.4f), hintColor};
    return new ColorStateList(states, colors);
  }

  public static int getColorCompat(@NonNull Context context, @ColorRes int color) {
    return ContextCompat.getColor(context, color);
  }

  public static int[] getColorArray(@NonNull Context context, @ArrayRes int array) {
    // Resource id 0 means "no array" and yields null rather than an empty array.
    if (array == 0) return null;
    TypedArray ta = context.getResources().obtainTypedArray(array);
    int[] colors = new int[ta.length()];
    for (int i = 0; i < ta.length(); i++) {
      // Entries that are not colors come back as 0, which is transparent black.
      colors[i] = ta.getColor(i, 0);
    }
    ta.recycle();
    return colors;
  }

  public static boolean getThemeBooleanOrFalse(@NonNull Context context,
      @AttrRes int attr) {
    return getThemeBoolean(context, attr, false);
  }

  public static boolean getThemeBoolean(@NonNull Context context,
      @AttrRes int attr,
      boolean defaultValue) {
    boolean value;
    TypedArray a = context.getTheme().obtainStyledAttributes(new int[] {attr});
    try {
      value = a.getBoolean(0, defaultValue);
    } finally {
      a.recycle();
    }
    return value;
  }

  public static int getStyledColor(@AttrRes int attr, int fallBack, Context context) {
    TypedArray a = context.obtainStyledAttributes(new int[]{attr});
    try {
      return a.getColor(0, fallBack);
    } finally {
      a.recycle();
    }
  }

  public static int getThemeIntOrZero(@NonNull Context context, @AttrRes int attr) {
    return getThemeInt(context, attr, 0);
  }

  public static int getThemeInt(@NonNull Context context, @AttrRes int attr, int defaultValue) {
    int value;
    TypedArray a = context.obtainStyledAttributes(new int[]{attr});
    try {
      value = a.getInt(0, defaultValue);
    } finally {
      a.recycle();
    }
    return value;
  }

  public static int adjustAlpha(int color, float factor) {
    // Only alpha is scaled; RGB is kept. Factors above 1 can push alpha past 255.
    int alpha = Math.round(Color.alpha(color) * factor);
    int red = Color.red(color);
    int green = Color.green(color);
    int blue = Color.blue(color);
    return Color.argb(alpha, red, green, blue);
  }

  private static Drawable getThemeDrawable(@NonNull Context context,
      @AttrRes int attr,
      Drawable fallBack) {
    TypedArray a = context.getTheme().obtainStyledAttributes(new int[] {attr});
    Drawable themeDrawable;
    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
        themeDrawable = a.getDrawable(0);
      } else {
        // Before Lollipop the drawable is resolved from the resource id through
        // AppCompatResources, with -1 meaning the attribute holds no resource.
        int resource = a.getResourceId(0, -1);
        if (resource != -1) {
          themeDrawable = AppCompatResources.getDrawable(context, resource);
        } else {
          themeDrawable = null;
        }
      }
    } finally {
      a.recycle();
    }
    // Returns the theme drawable whenever it exists; the fallback is used only when the theme
    // gives null.
    return themeDrawable != null || fallBack == null ? themeDrawable : fallBack;
  }

  public static Drawable getThemeDrawableOrNull(@NonNull Context context,
      @AttrRes int attr) {
    return getThemeDrawable(context, attr, null);
  }

  public static Gravity getThemeAlignment(Context context, int key,
      Gravity defaultGravity) {
    TypedArray array = context.getTheme().obtainStyledAttributes(new int[] {key});
    try {
      // The default gravity is turned into its int code so a missing attribute falls through the
      // same switch. Codes: 0 START, 1 CENTER, 2 END. Any other value also maps to START.
      final int position = array.getInt(0, toAlignmentValue(defaultGravity));
      switch (position) {
        case 1:
          return Gravity.CENTER;
        case 2:
          return Gravity.END;
        case 0:
        default:
          return Gravity.START;
      }
    } finally {
      array.recycle();
    }
  }

  private static int toAlignmentValue(Gravity alignment) {
    switch (alignment) {
      case CENTER:
        return 1;
      case END:
        return 2;
      case START:
      default:
        return 0;
    }
  }

  public static int getThemeColorOrZero(@NonNull Context context, @AttrRes int attr) {
    return getThemeColor(context, attr, 0);
  }

  public static int getThemeColor(@NonNull Context context, @AttrRes int attr, int defaultValue) {
    int value;
    TypedArray a = context.getTheme().obtainStyledAttributes(new int[] {attr});
    try {
      value = a.getColor(0, defaultValue);
    } finally {
      a.recycle();
    }
    return value;
  }

  public static int getThemeDimensionPixelSize(@NonNull Context context,
      @AttrRes int attr,
      int defaultValue) {
    int value;
    TypedArray a = context.getTheme().obtainStyledAttributes(new int[] {attr});
    try {
      value = a.getDimensionPixelSize(0, defaultValue);
    } finally {
      a.recycle();
    }
    return value;
  }

  public static int getThemeDimensionOrDefault(@NonNull Context context,
      @AttrRes int attr) {
    // Returns -1 when the attribute is unset, which lets callers tell "absent" apart from a real
    // size of 0.
    return getThemeDimensionPixelSize(context, attr, -1);
  }

  public static boolean isDarkColor(int color) {
    // Uses luma weights 0.299/0.587/0.114. Pure red gives 1 − 76.245/255 ≈ 0.70, which counts as
    // dark. White gives 0, so it is not dark.
    final double darkness = 1
        - (0.299 * Color.red(color) + 0.587 * Color.green(color) + 0.114 * Color.blue(color))
        / 255;
    return darkness >= 0.5;
  }

  public static int getHintColor(@NonNull Context context) {
    final int promptColor = getThemeColorOrZero(context, android.R.attr.textColorPrimary);
    // A dark primary text color gives a black hint at 30% alpha, otherwise a white one: round(255
    // × 0.3) = 77.
    return adjustAlpha(isDarkColor(promptColor) ? Color.BLACK : Color.WHITE, 0.3f);
  }

  public static ColorStateList getColorStateList2(Context ctx, @ColorRes int colorRes) {
    TypedValue value = new TypedValue();
    ctx.getResources().getValue(colorRes, value, true);
    // A resource holding a plain color int is expanded into a disabled/enabled pair through
    // buildTextColorStateList instead of a single-color list.
    if (value.type >= TypedValue.TYPE_FIRST_COLOR_INT
        && value.type <= TypedValue.TYPE_LAST_COLOR_INT) {
      return buildTextColorStateList(ctx, value.data);
    }

    // Context.getColorStateList exists only from API 23, so older versions go through Resources.
    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
      return ctx.getResources().getColorStateList(colorRes);
    } else {
      return ctx.getColorStateList(colorRes);
    }
  }

  @Nullable
  public static ColorStateList getThemeColorStateList(Context context, @AttrRes int attr, ColorStateList fallBack) {
    ColorStateList colorStateList = null;
    TypedArray a = context.getTheme().obtainStyledAttributes(new int[]{attr});
    try {
      TypedValue tv = a.peekValue(0);
      // A null peeked value means the attribute is absent, which leaves colorStateList null so the
      // fallback is returned.
      if (tv != null) {
        if (tv.type >= TypedValue.TYPE_FIRST_COLOR_INT &&
            tv.type <= TypedValue.TYPE_LAST_COLOR_INT) {
          colorStateList = ThemeUtils.buildTextColorStateList(context, tv.data);
        } else {
          colorStateList = a.getColorStateList(0);
        }
      }
    } finally {
      a.recycle();
    }
    return colorStateList != null ? colorStateList : fallBack;
  }

  public static float getThemeFloat(@NonNull Context context, @AttrRes int attr, float defaultValue) {
    float value;
    TypedArray a = context.obtainStyledAttributes(new int[]{attr});
    try {
      value = a.getFloat(0, defaultValue);
    } finally {
      a.recycle();
    }
    return value;
  }

  public static float resolveThemeFloat(@NonNull Context context, @AttrRes int attr) {
    final TypedValue outValue = new TypedValue();
    context.getTheme().resolveAttribute(attr, outValue, true);
    // getFloat reads the TypedValue's data bits as a float whatever the resolved type is.
    return outValue.getFloat();
  }

  public static String getThemeString(Resources.Theme theme, int resId) {
    final TypedValue outValue = new TypedValue();
    theme.resolveAttribute(resId, outValue, true);
    // The cast yields null when the attribute resolves to no string.
    return (String) outValue.string;
  }

  public static String resolveThemeString(@NonNull Context context, @AttrRes int attr) {
    final TypedValue outValue = new TypedValue();
    context.getTheme().resolveAttribute(attr, outValue, true);
    return (String) outValue.string;
  }

  /**
   * Values accepted by setNightMode. Other ints fall through the switch and leave the mode
   * unchanged.
   */
  public static final int NIGHT_MODE_AUTO = 0;

  public static final int NIGHT_MODE_OFF = 1;

  public static final int NIGHT_MODE_ON = 2;

  @Retention(RetentionPolicy.SOURCE)
  public @interface NightModeFlag {
  }

  public static boolean isDarkModeSupported() {
    return false;
  }

  @SuppressLint("WrongConstant")
  public static void setNightMode(@NightModeFlag int mode) {
    switch (mode) {
      case NIGHT_MODE_AUTO:
        // Following the system setting is used from API 29; earlier versions switch by
        // battery-saver state instead.
        AppCompatDelegate.setDefaultNightMode((Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q)
                ? AppCompatDelegate.MODE_NIGHT_FOLLOW_SYSTEM
                : AppCompatDelegate.MODE_NIGHT_AUTO_BATTERY);
        break;
      case NIGHT_MODE_OFF:
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_NO);
        break;
      case NIGHT_MODE_ON:
        AppCompatDelegate.setDefaultNightMode(AppCompatDelegate.MODE_NIGHT_YES);
        break;
    }
  }

  public static <T> boolean arrayContains(T needle, T[] haystack) {
    // A null or empty haystack yields false. Otherwise each element's equals is called with the
    // needle.
    if (haystack == null || haystack.length == 0) return false;
    for (T straw : haystack) {
      if (straw.equals(needle)) return true;
    }
    return false;
  }

  @SuppressWarnings("deprecation")
  public static void setBackgroundCompat(@NonNull View view, @Nullable Drawable drawable) {
    // setBackground exists only from API 16; older devices use the deprecated
    // setBackgroundDrawable.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
      view.setBackgroundDrawable(drawable);
    } else {
      view.setBackground(drawable);
    }
  }
}
