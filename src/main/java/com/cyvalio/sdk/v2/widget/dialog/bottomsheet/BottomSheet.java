/*
 * Builder collects item views; build inflates the sheet layout, adds the items to its row in the
 * order they were added, and wires clicks. An item click reports the sheet and the clicked item
 * but leaves the sheet open. Cancel dismisses the sheet first, then notifies. The window is pinned
 * to the bottom at full width and content height.
 */
package com.cyvalio.sdk.v2.widget.dialog.bottomsheet;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.cyvalio.sdk.basecommon.common.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * A sheet at the bottom of the screen with one row of items and a cancel button. Cancelling
 * closes the sheet and calls the cancel listener.
 */
public class BottomSheet extends Dialog {

    public interface OnSheetItemClickListener {
        void onClick(BottomSheet dialog, BottomSheetItemView itemView);
    }

    /**
     * Private, so sheets come only from Builder.build.
     */
    private BottomSheet(Activity activity) {
        super(activity, ResUtil.getStyleId(activity, "mqaw_app_dialog"));
    }

    public static class Builder {
        private final Activity activity;
        /**
         * Item views are created in addItem with the builder's activity, not at build time.
         */
        private final List<BottomSheetItemView> items = new ArrayList<>();
        private OnSheetItemClickListener itemClickListener;
        private View.OnClickListener cancelListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setOnItemClickListener(OnSheetItemClickListener listener) {
            this.itemClickListener = listener;
            return this;
        }

        public Builder setOnCancelListener(View.OnClickListener listener) {
            this.cancelListener = listener;
            return this;
        }

        /**
         * @param line the row of the item; the sheet has one row, so it is not used
         */
        public Builder addItem(int drawableId, String text, Object tag, int line) {
            items.add(new BottomSheetItemView(activity, drawableId, text, tag));
            return this;
        }

        public BottomSheet build() {
            final BottomSheet sheet = new BottomSheet(activity);
            View root = LayoutInflater.from(activity).inflate(ResUtil.getLayoutId(activity, "mqaw_bottom_sheet"), null);
            ViewGroup row = root.findViewById(ResUtil.getId(activity, "mqaw_bottom_sheet_items"));
            for (final BottomSheetItemView item : items) {
                row.addView(item);
                // The listener field is read when the click happens, so a listener set on the
                // builder after build is still used.
                item.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (itemClickListener != null) {
                            itemClickListener.onClick(sheet, item);
                        }
                    }
                });
            }
            root.findViewById(ResUtil.getId(activity, "mqaw_bottom_sheet_cancel")).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Dismiss runs before the cancel listener, which receives the cancel view as
                    // its argument.
                    sheet.dismiss();
                    if (cancelListener != null) {
                        cancelListener.onClick(v);
                    }
                }
            });
            sheet.setContentView(root);
            // Bottom gravity with MATCH_PARENT width and WRAP_CONTENT height makes the sheet span
            // the screen width and only as tall as its content.
            sheet.getWindow().setGravity(Gravity.BOTTOM);
            sheet.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
            return sheet;
        }
    }
}
