/*
 * Keeps one float ball per activity: getInstance replaces the held instance, hiding the old ball,
 * whenever a different activity asks. show builds the ball's ImageView and window params on first
 * use and adds the ball at the saved x/y; hide takes down both the menu and the ball. A tap calls
 * openMenu, which builds the menu once, removes the ball from the window and shows the menu in its
 * place; when the menu collapses, onMenuCollapsed hides the menu and adds the ball back at x/y in
 * a task posted to the UI thread. The shown flag stays true while the menu stands in for the ball.
 */
package com.cyvalio.sdk.floatball;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;
import com.cyvalio.sdk.core.config.Config;
import com.cyvalio.sdk.core.floatmenu.MenuConfig;
import com.cyvalio.sdk.core.floatmenu.MenuItem;
import com.cyvalio.sdk.core.floatwindow.WindowParamsFactory;
import com.cyvalio.sdk.floatball.menu.FloatBallMenu;
import com.cyvalio.sdk.managementCenter.ManagementCenterActivity;

/**
 * The float ball over the game's activity once the player is logged in: a small button in its own
 * window that the player can drag along the screen edge. A tap opens its menu (FloatBallMenu),
 * whose item opens the user centre; x/y is the ball's top-left corner on the screen.
 */
public class FloatBall {

    /**
     * Held statically, so the ball and its activity stay referenced until getInstance is called
     * with another activity.
     */
    private static FloatBall instance;

    /**
     * The resting position, changed only when a drag ends; during a drag the live position is kept
     * in params instead.
     */
    public int x;
    public int y;
    /**
     * Read once from the display metrics at construction and not re-read by this class.
     */
    public int screenWidth;
    public int screenHeight;

    private final Activity activity;
    private final WindowManager windowManager;
    private final int ballSize;
    private ImageView ballView;
    private WindowManager.LayoutParams params;
    private FloatBallMenu menu;
    /**
     * True from show until hide, including while the menu replaces the ball; openMenu and
     * onMenuCollapsed do nothing when it is false.
     */
    private boolean shown;

    private FloatBall(Activity activity) {
        this.activity = activity;
        this.windowManager = activity.getWindowManager();
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        screenWidth = dm.widthPixels;
        screenHeight = dm.heightPixels;
        // 48 dp in pixels; at density 2.0 the ball is 96 px square.
        ballSize = (int) (48 * dm.density);
        x = 0;
        // Starts at the left edge a third of the way down; a 1920 px high screen gives y 640.
        y = screenHeight / 3;
    }

    /** The ball of this activity; another activity gets its own (the old one is taken down). */
    public static synchronized FloatBall getInstance(Context context) {
        // A reference comparison: only the very same Activity object reuses the existing ball.
        if (instance == null || instance.activity != context) {
            if (instance != null) {
                instance.hide();
            }
            // The cast means the context passed in must be an Activity.
            instance = new FloatBall((Activity) context);
        }
        return instance;
    }

    public int getBallSize() {
        return ballSize;
    }

    public boolean isShown() {
        return shown;
    }

    /** Puts up the ball, unless the player turned it off in the user centre's settings (Config.floatSwitch). */
    public void show() {
        // Returning when already shown keeps the view from being added to the window twice.
        if (shown || activity.isFinishing() || !Config.floatSwitch) {
            return;
        }
        if (ballView == null) {
            createBall();
        }
        // params is reused across shows, so its coordinates are reset from the saved x/y each
        // time.
        params.x = x;
        params.y = y;
        windowManager.addView(ballView, params);
        shown = true;
    }

    public void hide() {
        if (!shown) {
            return;
        }
        shown = false;
        if (menu != null) {
            menu.hide(windowManager);
        }
        // The parent check is needed because the ball is already off the window while the menu is
        // open.
        if (ballView.getParent() != null) {
            windowManager.removeViewImmediate(ballView);
        }
    }

    /** Opens the menu in place of the ball. */
    public void openMenu() {
        if (!shown) {
            return;
        }
        if (menu == null) {
            // Menu items are 40 dp; at density 2.0 with a 96 px ball the second MenuConfig value
            // is 96*2 + 80*2 = 352.
            int childSize = (int) (40 * activity.getResources().getDisplayMetrics().density);
            menu = new FloatBallMenu(activity, this, new MenuConfig(childSize, ballSize * 2 + childSize * 2));
            menu.addMenuItem(new MenuItem(activity.getResources().getDrawable(
                    ResUtil.getDrawableId(activity, "mqaw_float_user_center"))) {
                @Override
                public void action() {
                    closeMenu();
                    ManagementCenterActivity.openUserManagementCenterFromButton(activity);
                }
            });
        }
        // The ball leaves the window while the menu is up; onMenuCollapsed puts it back.
        windowManager.removeViewImmediate(ballView);
        menu.show(windowManager);
    }

    public void closeMenu() {
        if (menu != null && menu.isShown()) {
            menu.collapse();
        }
    }

    /** The menu has closed: it leaves the screen and the ball comes back. */
    public void onMenuCollapsed() {
        if (!shown) {
            return;
        }
        // Posted so the menu's removal and the ball's return run later on the UI thread, after the
        // current call has returned.
        ballView.post(new Runnable() {
            @Override
            public void run() {
                menu.hide(windowManager);
                // Checks shown again because hide may run before this task, and the parent check
                // keeps the ball from being added twice.
                if (shown && ballView.getParent() == null) {
                    params.x = x;
                    params.y = y;
                    windowManager.addView(ballView, params);
                }
            }
        });
    }

    @SuppressLint("ClickableViewAccessibility")
    private void createBall() {
        // Window params come from the factory and are then sized to a ballSize square.
        params = WindowParamsFactory.createLayoutParams(activity, false);
        params.width = ballSize;
        params.height = ballSize;
        ballView = new ImageView(activity);
        ballView.setImageResource(ResUtil.getDrawableId(activity, "mqaw_float_ball"));
        ballView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openMenu();
            }
        });
        ballView.setOnTouchListener(new View.OnTouchListener() {
            private float downX;
            private float downY;
            private boolean dragged;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downX = event.getRawX();
                        downY = event.getRawY();
                        dragged = false;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float dx = event.getRawX() - downX;
                        float dy = event.getRawY() - downY;
                        // A move counts as a drag only after passing a quarter of the ball size on
                        // either axis, more than 24 px for a 96 px ball; once dragged, each later
                        // move follows the finger.
                        if (dragged || Math.abs(dx) > ballSize / 4f || Math.abs(dy) > ballSize / 4f) {
                            dragged = true;
                            // Subtracting half the size keeps the ball centred under the finger.
                            params.x = (int) event.getRawX() - ballSize / 2;
                            params.y = (int) event.getRawY() - ballSize / 2;
                            windowManager.updateViewLayout(ballView, params);
                        }
                        // Move events are consumed so the view's own click handling never sees
                        // them.
                        return true;
                    case MotionEvent.ACTION_UP:
                        // Snap rule: a centre left of mid-screen goes to x 0, otherwise to
                        // screenWidth - ballSize; with width 1080, ball 96 and params.x 600 the
                        // centre is 648, not below 540, so x becomes 984.
                        if (dragged) {
                            // Dropped: the ball goes to the nearer side of the screen.
                            x = params.x + ballSize / 2 < screenWidth / 2 ? 0 : screenWidth - ballSize;
                            // Clamps y into the screen; with height 1920 and ball 96, a params.y
                            // of 1900 becomes 1824 and a negative one becomes 0.
                            y = Math.max(0, Math.min(params.y, screenHeight - ballSize));
                            params.x = x;
                            params.y = y;
                            windowManager.updateViewLayout(ballView, params);
                            // Consuming the up event after a drag keeps the drop from also firing
                            // the tap that opens the menu.
                            return true;
                        }
                        break;
                }
                // Returning false for an undragged touch lets the view turn it into a click, which
                // opens the menu.
                return false;
            }
        });
    }
}
