/*
 * Sends a user event to the server off the main thread and turns the tips in the response into
 * windows. loadTips builds an EventRequest, doInBackground sends it through ApiClient, and
 * onResult passes each returned tip to GuideTipManager.showTip, which queues a window for it.
 * After that, WindowManager2 is asked once to show the queue.
 */
package com.cyvalio.sdk.v2.manager;

import android.app.Activity;

import com.cyvalio.sdk.common.enums.EventSource;
import com.cyvalio.sdk.common.utils.AsyncCallback;
import com.cyvalio.sdk.core.event.EventRequest;
import com.cyvalio.sdk.core.event.EventResponse;
import com.cyvalio.sdk.core.api.ApiClient;
import com.cyvalio.sdk.core.info.TipDialogInfo;
import com.cyvalio.sdk.window.WindowManager2;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 管理器，用户执行事件后，应该显示的对话框
 */
public class GuideTipLoader {
    /**
     * Created lazily by getInstance, which has no locking; reset clears it, so the next
     * getInstance builds a fresh loader.
     */
    public static GuideTipLoader instance;
    private List<TipDialogInfo> tips;
    private Activity activity;

    public static GuideTipLoader getInstance(){
        if(instance == null){
            instance = new GuideTipLoader();
        }
        return instance;
    }

    public void reset(){
        instance = null;
    }

    public void loadTips(final Activity activity, final String gameId, final String userId, final EventSource source, final String eventName, final String eventValue) {
        // Stored on the loader, so getActivity reports the activity from the latest call, which
        // may differ from the one captured for this request.
        this.activity = activity;
        final EventRequest eventRequest = new EventRequest(source.name(), gameId, userId, eventName, eventValue);
        new AsyncCallback<EventResponse>() {
            @Override
            public Activity getActivity() {
                return GuideTipLoader.this.activity;
            }

            @Override
            public void onResult(EventResponse eventResponse) {
                if (eventResponse != null) {
                    ArrayList<TipDialogInfo> tips = eventResponse.tips;
                    if (tips != null) {
                        for (TipDialogInfo info : tips) {
                            GuideTipManager.getInstance().showTip(activity , info);
                        }
                        // Runs only after every tip in a non-null list has been queued, so the
                        // windows from one response are shown together.
                        WindowManager2.getInstance().showWindows();
                    }
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public EventResponse doInBackground() {
                return ApiClient.getInstance(activity).sendEvent(eventRequest);
            }
        }.execute();
    }
}
