package com.cyvalio.sdk.window;

import android.app.Dialog;

import com.cyvalio.sdk.core.dialog.DialogController;
import com.cyvalio.sdk.core.window.WindowRequest;

import java.util.ArrayList;
import java.util.List;

/**
 * Queues WindowRequests and shows their dialogs one at a time: addWindow only queues (higher
 * priority first, in order of adding among equals), showWindows shows the first one, and each
 * window that closes brings up the next.
 */
public class WindowManager2 {
    private static WindowManager2 instance;
    private final List<WindowRequest> queue = new ArrayList<>();
    private WindowRequest current;

    public static synchronized WindowManager2 getInstance() {
        if (instance == null) {
            instance = new WindowManager2();
        }
        return instance;
    }

    public void addWindow(WindowRequest request) {
        int i = 0;
        while (i < queue.size() && queue.get(i).getPriority() >= request.getPriority()) {
            i++;
        }
        queue.add(i, request);
    }

    /**
     * Shows the first queued window unless one is already on screen.
     */
    public void showWindows() {
        if (current != null || queue.isEmpty()) {
            return;
        }
        final WindowRequest shown = queue.remove(0);
        current = shown;
        Dialog dialog = shown.getDialog();
        if (dialog instanceof DialogController) {
            ((DialogController) dialog).setOnWindowDismissListener(() -> onWindowClosed(shown));
        } else {
            dialog.setOnDismissListener(d -> onWindowClosed(shown));
        }
        dialog.show();
    }

    /**
     * Queues the request and shows the queue at once.
     */
    public void show(WindowRequest request) {
        addWindow(request);
        showWindows();
    }

    /**
     * Drops every queued window and closes the one on screen.
     */
    public void removeAll() {
        queue.clear();
        WindowRequest shown = current;
        current = null;
        if (shown != null) {
            shown.getDialog().dismiss();
        }
    }

    private void onWindowClosed(WindowRequest request) {
        if (current != request) {
            return;
        }
        current = null;
        showWindows();
    }
}
