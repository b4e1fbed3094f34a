/*
 * Builds popup windows that dim their host Activity while shown. Each of the three kinds has one
 * overload that sizes the view from its own measurement and one that takes an explicit size. All
 * of them make the view focusable and go through getInitialPopupWindow, which dims the Activity to
 * alpha 0.2 as soon as the window is created. On dismiss it restores alpha 1 before calling the
 * caller's listener. Modal windows close on the back key, normal windows get a transparent
 * background, and force windows get neither.
 */
package com.calbedor.hezhou_android.Upgrade;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class PopupWindowUtil {
    public static PopupWindow createModalWindow(final Context ctx, final View view, PopupWindow.OnDismissListener listener) {
        // measure(0,0) passes two UNSPECIFIED specs, so the measured size is the view's natural
        // content size, not one limited by a parent.
        view.measure(0,0);
        return  createModalWindow(ctx, view, view.getMeasuredWidth(), view.getMeasuredHeight(), listener);
    }

    public static PopupWindow createModalWindow(final Context ctx, final View view, int width, int height, PopupWindow.OnDismissListener listener) {
        // The view must be focusable in touch mode to receive key events, which the back-key
        // listener below depends on.
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        final PopupWindow window = getInitialPopupWindow(ctx, view, width, height, listener);
        view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Consuming back closes only the popup; other keys return false and go on to
                // normal handling.
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    window.dismiss();
                    return true;
                }
                return false;
            }
        });
        return window;
    }

    public static PopupWindow createForceWindow(final Context ctx, final View view, PopupWindow.OnDismissListener listener) {
        view.measure(0,0);
        return createForceWindow(ctx, view, view.getMeasuredWidth(), view.getMeasuredHeight(), listener);
    }

    public static PopupWindow createForceWindow(final Context ctx, final View view, int width, int height, PopupWindow.OnDismissListener listener) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        // Same setup as the modal window, but with no back-key listener and no background drawable
        // set here.
        return getInitialPopupWindow(ctx, view, width, height, listener);
    }

    public static PopupWindow createNormalWindow(final Context ctx, final View view, PopupWindow.OnDismissListener listener) {
        view.measure(0,0);
        return createNormalWindow(ctx, view, view.getMeasuredWidth(), view.getMeasuredHeight(), listener);
    }

    public static PopupWindow createNormalWindow(final Context ctx, final View view, int width, int height, PopupWindow.OnDismissListener listener) {
        view.setFocusable(true);
        view.setFocusableInTouchMode(true);
        PopupWindow window = getInitialPopupWindow(ctx, view, width, height, listener);
        window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
        return window;
    }

    private static PopupWindow getInitialPopupWindow(final Context ctx, final View view, int width, int height, final PopupWindow.OnDismissListener listener) {
        // The final true makes the window focusable, so it takes key input from the Activity
        // underneath.
        final PopupWindow window = new PopupWindow(view, width, height, true);
        window.setFocusable(true);
        window.setOutsideTouchable(false);
        window.setTouchable(true);

        // Dimming happens at creation, not when the window is shown; a non-Activity context throws
        // IllegalArgumentException before any window is returned.
        if(ctx instanceof Activity) {
            darkenBackground((Activity)ctx, 0.2f);
        }
        else {
            throw new IllegalArgumentException("Context is not Activity, can't darken background!!");
        }

        // This listener is what undims the Activity. A caller's listener therefore has to be
        // passed in, because setting one on the window later would replace this one.
        window.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                PopupWindowUtil.darkenBackground((Activity)ctx, 1f);

                if(listener != null) {
                    listener.onDismiss();
                }
            }
        });

        return window;
    }

    private static void darkenBackground(Activity ctx, Float alpha) {
        Window window = ctx.getWindow();
        WindowManager.LayoutParams lp = ctx.getWindow().getAttributes();
        // alpha applies to the whole Activity window; for example, 0.2 leaves it 20% opaque behind
        // the popup.
        lp.alpha = alpha;
        window.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        window.setAttributes(lp);
    }
}
