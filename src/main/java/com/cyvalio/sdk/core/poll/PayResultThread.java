/*
 * Polls the payment server on a background thread, sending the same PayInfo, ApiPayload and
 * optional TelecomPayInfo through ApiClient on each try. Each reply is parsed as an AccountInfo,
 * and the outcome only decides when the loop stops.
 */
package com.cyvalio.sdk.core.poll;

import android.content.Context;

import com.cyvalio.sdk.core.info.AccountInfo;
import com.cyvalio.sdk.core.payment.ApiPayload;
import com.cyvalio.sdk.core.payment.PayInfo;
import com.cyvalio.sdk.core.payment.TelecomPayInfo;
import com.cyvalio.sdk.core.api.ApiClient;
import com.cyvalio.sdk.core.json.JsonUtil;

public class PayResultThread extends Thread {
    private TelecomPayInfo data;
    private PayInfo info;
    private ApiPayload payload;
    private Context context;

    /**
     * Leaves data null, so sendPayRequest receives null for the telecom details.
     */
    public PayResultThread(Context context, PayInfo info, ApiPayload payload) {
        this.info = info;
        this.payload = payload;
        this.context = context;
    }

    public PayResultThread(Context context, PayInfo info, ApiPayload payload, TelecomPayInfo data) {
        this.info = info;
        this.payload = payload;
        this.data = data;
        this.context = context;
    }

    @Override
    public void run() {
        boolean success = false;
        int attempt = 0;
        while (!success) {
            // The field info is passed here; the local info declared on the next line is not yet
            // in scope and only holds the parsed reply.
            String statusJson = ApiClient.getInstance(context).sendPayRequest(info, payload, data);
            AccountInfo info = JsonUtil.parseObject(AccountInfo.class, statusJson);
            // Success needs a non-null parse with code 0; a null or unparsable reply counts as a
            // failure.
            if (info != null && info.code == 0) {
                success = true;
                break;
            }
            // An interrupt is only printed; the loop still goes on to count the attempt and, if
            // any remain, to the next request.
            try {
                Thread.sleep(60000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            attempt++;
            // Trace: the first failure sleeps 60 s and sets attempt to 1, and the second sleeps 60
            // s more and reaches 2. At most two requests are sent, and the thread can run about
            // two minutes.
            if (attempt==2){
                break;
            }
        }
    }
}
