/*
 * A square overlay window that holds a ball button and a MenuView of item icons, placed beside a
 * FloatBall against the nearest screen edge. The constructor builds the child views and window
 * params from a MenuConfig. On show, the code reads the ball's size and position, computes the
 * window origin and a position code with placeAtEdge, sets matching gravities with setPosition,
 * starts the menu expansion and then adds the view to the WindowManager. The attached flag keeps
 * show and hide from adding or removing the window twice. Button clicks, lift, cancel or outside
 * touches, and the back key lead into showMenu or the ball's closeMenu.
 */
package com.cyvalio.sdk.floatball.menu;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.cyvalio.sdk.core.floatwindow.WindowParamsFactory;
import com.cyvalio.sdk.core.floatmenu.MenuConfig;
import com.cyvalio.sdk.core.floatmenu.MenuItem;
import com.cyvalio.sdk.core.floatmenu.MenuView;
import com.cyvalio.sdk.floatball.FloatBall;

/**
 * FloatBallMenu
 */
public class FloatBallMenu extends FrameLayout {

    /**
     * TOP_LEFT
     */
    public static final int POSITION_TOP_LEFT = 1;

    /**
     * TOP
     */
    public static final int POSITION_TOP = 2;

    /**
     * TOP_RIGHT
     */
    public static final int POSITION_TOP_RIGHT = 3;

    /**
     * LEFT
     */
    public static final int POSITION_LEFT = 4;

    /**
     * CENTER
     */
    public static final int POSITION_CENTER = 5;

    /**
     * RIGHT
     */
    public static final int POSITION_RIGHT = 6;

    /**
     * BOTTOM_LEFT
     */
    public static final int POSITION_BOTTOM_LEFT = 7;

    /**
     * BOTTOM
     */
    public static final int POSITION_BOTTOM = 8;

    /**
     * BOTTOM_RIGHT
     */
    public static final int POSITION_BOTTOM_RIGHT = 9;
    // FloatBall instance
    private FloatBall ball;
    // MenuConfig instance
    private MenuConfig config;
    // MenuView container
    private MenuView menuView;
    // FloatBall button
    private ImageView floatButton;
    // Layout params
    private WindowManager.LayoutParams layoutParams;
    // State variables
    private int position;
    /**
     * Item size from the config, handed to MenuView; the position field beside it holds the code
     * placeAtEdge returned at show time, which showMenu passes to expand.
     */
    private int childSize;
    /**
     * Side of the square window and of the MenuView inside it.
     */
    private int menuSize;
    /**
     * Zero until show reads it from the ball, so the button is first created at 0x0; placeAtEdge
     * also uses it as the ball's diameter.
     */
    private int ballSize;
    /**
     * Delay handed to MenuView.expand by every showMenu call except the zero-delay ones in hide
     * and removeFromWindow.
     */
    private int hideDelay = 250;
    /**
     * True from show until hide or removeFromWindow; show adds the window only while this is
     * false.
     */
    private boolean attached = false;
    // Configuration flags
    private boolean keyListenEnabled = true;

    /**
     * Create FloatBallMenu
     *
     * @param context Context
     * @param ball    FloatBall instance
     * @param config  Menu configuration
     */
    public FloatBallMenu(Context context, FloatBall ball, MenuConfig config) {
        super(context);
        this.ball = ball;
        // Without a config no child views or window params are built, so menuView, floatButton and
        // layoutParams stay null and methods that touch them need a constructed config;
        // addMenuItem returns early instead.
        if (config == null) {
            return;
        }
        this.config = config;
        this.childSize = config.childSize;
        this.menuSize = config.menuSize;
        initViews(context);
        // Runs after initViews because menuView exists only once initMenuView has run.
        menuView.setChildSize(childSize);
    }

    /* --------------------- Initialization Methods --------------------- */

    /**
     * Init views including MenuView, FloatButton and layout params
     */
    private void initViews(Context context) {
        initLayoutParams(context);
        // The params must exist before their size is set, so this follows initLayoutParams; the
        // window is menuSize on each side.
        layoutParams.width = layoutParams.height = menuSize;
        initMenuView(context);
        addFloatButton(context);
        floatButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleMenu();
            }
        });
        if (keyListenEnabled) {
            setOnKeyListener(new OnKeyListener() {
                @Override
                public boolean onKey(View v, int keyCode, KeyEvent event) {
                    // Only the back key's down event is consumed and closes the menu through the
                    // ball; the up event and every other key return false and are handled as
                    // usual.
                    if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
                        ball.closeMenu();
                        return true;
                    }
                    return false;
                }
            });
            // The view has to be focusable in touch mode to receive the back key at all.
            setFocusableInTouchMode(true);
        }
    }

    /**
     * Init layout params
     *
     * @param context Context
     */
    private void initLayoutParams(Context context) {
        layoutParams = WindowParamsFactory.createLayoutParams(context, keyListenEnabled);
    }

    /**
     * Init MenuView
     *
     * @param context Context
     */
    private void initMenuView(Context context) {
        menuView = new MenuView(context);
        ViewGroup.LayoutParams mvLayoutParams = new ViewGroup.LayoutParams(menuSize, menuSize);
        // The menu fills the whole square window and starts invisible until showMenu makes it
        // visible.
        addView(menuView, mvLayoutParams);
        menuView.setVisibility(View.INVISIBLE);
    }

    /**
     * Init FloatButton
     *
     * @param context Context
     */
    private void addFloatButton(Context context) {
        floatButton = new ImageView(context);
        // Sized with ballSize, which is still 0 here; show replaces these params with the ball's
        // real size before the window is added.
        LayoutParams layoutParams = new LayoutParams(ballSize, ballSize);
        addView(floatButton, layoutParams);
    }

    /* --------------------- Touch & Layout Handling --------------------- */

    /**
     * Refresh position on the edge of screen
     *
     * @param params layout params
     * @return menu position
     */
    public int placeAtEdge(WindowManager.LayoutParams params) {
        // Works on the ball's centre height (ball.y plus half a ball) and splits the screen width
        // into thirds: the left third pins the window to x 0, the right third to width minus
        // menuSize, the middle centres it on the ball. Within half a menu of the top or bottom,
        // the window lines up with the ball's top or bottom edge instead of being centred on it.
        int offset = ballSize / 2, position, x, y;
        y = ballSize / 2;
        x = ball.x;
        int width = ball.screenWidth;
        int height = ball.screenHeight;
        y += ball.y;
        if (x <= width / 3) {
            x = 0; // 在左侧边缘
            if (y <= menuSize / 2) {
                // 在左上角
                position = POSITION_TOP_LEFT;
                y -= offset;
            } else if (y > height - menuSize / 2) {
                // 在左下角
                y = y - menuSize + offset;
                position = POSITION_BOTTOM_LEFT;
            } else {
                // 在左侧中间
                y -= menuSize / 2;
                position = POSITION_LEFT;
            }
        } else if (x >= width * 2 / 3) {
            // 在右侧边缘
            x = width - menuSize;
            // Example with ball 100, menu 400, screen 1080x1920 and ball at (900, 50): y becomes
            // 100, x is in the right third so 680, y is at most 200 so the result is TOP_RIGHT
            // with y 50, the ball's own top.
            if (y <= menuSize / 2) {
                // 在右上角
                y -= offset;
                position = POSITION_TOP_RIGHT;
            } else if (y > height - menuSize / 2) {
                // 在右下角
                y = y - menuSize + offset;
                position = POSITION_BOTTOM_RIGHT;
            } else {
                // 在右侧中间
                y -= menuSize / 2;
                position = POSITION_RIGHT;
            }
        } else {
            // 在中间: the window is centred on the ball
            x = x + offset - menuSize / 2;
            // Example: ball at (500, 800) with ball 100 and menu 400 gives x 350 and y 650, so the
            // square's centre (550, 850) is the ball's centre.
            y -= menuSize / 2;
            position = POSITION_CENTER;
        }
        // Writes the origin into the caller's params, which show then passes to
        // WindowManager.addView.
        params.x = x;
        params.y = y;
        // Only seven codes can come back; POSITION_TOP and POSITION_BOTTOM are never produced
        // here.
        return position;
    }

    /* --------------------- Menu Actions --------------------- */

    /**
     * Toggle menu action
     */
    public void toggleMenu() {
        // Calls showMenu with hideDelay only while MenuView reports it is showing; otherwise the
        // click has no effect.
        if (menuView.isShowing()) {
            showMenu(hideDelay);
        }
    }

    /**
     * Set menu position
     *
     * @param position Menu position
     */
    public void setPosition(int position) {
        // Both casts hold because FrameLayout converts the params of every child added to it into
        // its own LayoutParams type.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) menuView.getLayoutParams();
        FrameLayout.LayoutParams ballParams = (FrameLayout.LayoutParams) floatButton.getLayoutParams();
        // Menu and button get the same gravity, so the ball sits at the same corner or edge of the
        // square as the menu's anchor; each case also hands MenuView a start and end angle with
        // the position. An unknown code leaves both gravities as they were.
        switch (position) {
            case POSITION_TOP_LEFT:
                layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
                ballParams.gravity = Gravity.LEFT | Gravity.TOP;
                menuView.animateRotate(0, 90, position);
                break;
            case POSITION_TOP:
                layoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                ballParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                menuView.animateRotate(0, 180, position);
                break;
            case POSITION_TOP_RIGHT:
                layoutParams.gravity = Gravity.RIGHT | Gravity.TOP;
                ballParams.gravity = Gravity.RIGHT | Gravity.TOP;
                menuView.animateRotate(90, 180, position);
                break;
            case POSITION_LEFT:
                layoutParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                ballParams.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
                menuView.animateRotate(270, 360 + 90, position);
                break;
            case POSITION_CENTER:
                layoutParams.gravity = Gravity.CENTER;
                ballParams.gravity = Gravity.CENTER;
                menuView.animateRotate(0, 360, position);
                break;
            case POSITION_RIGHT:
                layoutParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                ballParams.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
                menuView.animateRotate(90, 270, position);
                break;
            case POSITION_BOTTOM_LEFT:
                layoutParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
                ballParams.gravity = Gravity.LEFT | Gravity.BOTTOM;
                menuView.animateRotate(270, 360, position);
                break;
            case POSITION_BOTTOM:
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                ballParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
                menuView.animateRotate(180, 360, position);
                break;
            case POSITION_BOTTOM_RIGHT:
                layoutParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                ballParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
                menuView.animateRotate(180, 270, position);
                break;
        }
        // Setting the changed params back is what requests a new layout with the new gravity.
        floatButton.setLayoutParams(ballParams);
        menuView.setLayoutParams(layoutParams);
    }

    /**
     * Show menu
     *
     * @param delay animation delay
     */
    private void showMenu(final int delay) {
        // With delay 0, as from hide and removeFromWindow, the call goes on only while the menu is
        // showing; any positive delay always goes on.
        if (!menuView.isShowing() && delay <= 0) {
            return;
        }
        menuView.setVisibility(View.VISIBLE);
        // Width 0 means no layout has happened yet, as on the first show, where this runs before
        // WindowManager.addView; expansion then waits for the first global layout.
        if (getWidth() == 0) {
            final ViewTreeObserver observer = getViewTreeObserver();
            observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    menuView.expand(position, delay);
                    // Removing the listener limits expand to one call; left in place, every later
                    // layout pass would expand again.
                    removeLayoutListener(this);
                }
            });
        } else {
            menuView.expand(position, delay);
        }
    }

    /* --------------------- Compatibility Helper --------------------- */

    @TargetApi(16)
    private void removeLayoutListenerCompat(ViewTreeObserver obs, ViewTreeObserver.OnGlobalLayoutListener listener) {
        obs.removeOnGlobalLayoutListener(listener);
    }

    /**
     * Remove OnGlobalLayoutListener from Android Version
     *
     * @param listener listener to remove
     */
    public void removeLayoutListener(ViewTreeObserver.OnGlobalLayoutListener listener) {
        // removeOnGlobalLayoutListener exists only from API 16, so older versions use the
        // deprecated removeGlobalOnLayoutListener, and the @TargetApi helper keeps the newer call
        // behind this check.
        if (Build.VERSION.SDK_INT < 16) {
            getViewTreeObserver().removeGlobalOnLayoutListener(listener);
        } else {
            removeLayoutListenerCompat(getViewTreeObserver(), listener);
        }
    }

    /* --------------------- Public API --------------------- */

    /**
     * Show FloatBallMenu
     */
    public void show(WindowManager windowManager) {
        if (!attached) {
            // Order matters: ballSize is read before placeAtEdge uses it, position is set before
            // showMenu reads it, and the view is added last, so showMenu sees width 0 and defers
            // expansion.
            ballSize = ball.getBallSize();
            floatButton.setLayoutParams(new LayoutParams(ballSize, ballSize));
            // These start values do not last, because placeAtEdge writes params.x and params.y in
            // every branch.
            layoutParams.x = ball.x;
            layoutParams.y = ball.y - menuSize / 2;
            position = placeAtEdge(layoutParams);
            setPosition(position);
            showMenu(hideDelay);
            windowManager.addView(this, layoutParams);
            attached = true;
        }
    }

    /**
     * Add menu item programmatically.
     *
     * @param menuItem item to add
     */
    public void addMenuItem(MenuItem menuItem) {
        if (config == null) {
            return;
        }
        ImageView imageView = new ImageView(getContext());
        imageView.setBackgroundDrawable(menuItem.icon);
        menuView.addView(imageView);
        // The item's action runs only when MenuView reports it is not expanded.
        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!menuView.isExpanded()) {
                    menuItem.action();
                }
            }
        });
    }

    /**
     * Hide FloatBallMenu
     */
    public void hide(WindowManager windowManager) {
        if (attached) {
            // With delay 0 showMenu does nothing unless the menu is showing; the menu is then
            // hidden before the window goes.
            showMenu(0);
            menuView.setVisibility(View.GONE);
            // removeViewImmediate detaches the view before returning; for any other context
            // removeView is used.
            if (getContext() instanceof Activity) {
                windowManager.removeViewImmediate(this);
            } else {
                windowManager.removeView(this);
            }
            // Cleared so a later show adds the window again.
            attached = false;
        }
    }

    /**
     * FloatBallMenu Expanded
     *
     * @return boolean
     */
    public boolean isExpanded() {
        return menuView.isExpanded();
    }

    /**
     * FloatBallMenu collapse
     */
    public void collapse() {
        // The ball is told first, then MenuView's expanded flag is cleared.
        ball.onMenuCollapsed();
        menuView.setExpand(false);
    }

    /**
     * Remove current View from WindowManager
     *
     * @param windowManager WindowManager
     */
    public void removeFromWindow(WindowManager windowManager) {
        // Same steps as hide without the attached check, so callers must know the view is
        // currently in the window.
        showMenu(0);
        menuView.setVisibility(View.GONE);
        if (getContext() instanceof Activity) {
            windowManager.removeViewImmediate(this);
        } else {
            windowManager.removeView(this);
        }
        attached = false;
    }

    /**
     * Clear all menu items programmatically.
     */
    public void clearMenuItems() {
        // Removes every item view added by addMenuItem.
        menuView.removeAllViews();
    }

    /**
     * Get menu size
     *
     * @return int
     */
    public int getSize() {
        return menuSize;
    }

    /**
     * onTouchEvent
     *
     * @return boolean
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        switch (action) {
            // Outside touch, cancel and lift each call showMenu with hideDelay while the menu is
            // showing; the event still goes to FrameLayout, whose result is returned.
            case MotionEvent.ACTION_OUTSIDE:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                if (menuView.isShowing()) {
                    showMenu(hideDelay);
                }
                break;
        }
        return super.onTouchEvent(event);

    }

}
