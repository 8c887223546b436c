package com.cyvalio.sdk.core.view;

import android.app.Dialog;

/**
 * Hosts a stack of BaseView pages with a title bar, a waiting dialog and toasts.
 */
public interface ViewHost {
    void cancelWaitingDialog();

    void popDialogFromStack();

    void popViewFromStack();

    void popViewFromStackWithUpdatedContent();

    void pushDialogToStack(Dialog dialog);

    void pushViewToStack(BaseView view);

    void setTitleDesc(int visibility, String titleText);

    void setTitleStep1Content(String content);

    void setTitleStep2Content(String content);

    void showLogoBar(int visibility);

    void showTitleBar(boolean titleBarEnabled);

    void showTitleSteps(int visibility, int step);

    void showToastMsg(String msg);

    void showWaitingDialog();
}
