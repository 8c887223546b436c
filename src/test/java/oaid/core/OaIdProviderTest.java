/*
 * Runs OaIdProvider.init on the Robolectric application, waits up to ten seconds for its callback,
 * and expects UNKNOWN_ERROR rather than an id.
 */
package oaid.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/** Without the MSA SDK (and no system id provider) the OAID fetch reports its error. */
@RunWith(RobolectricTestRunner.class)
public class OaIdProviderTest {

    @Test
    public void withoutTheMsaSdkTheFetchReportsItsError() throws Exception {
        // Both callbacks feed one queue, so either outcome can be polled below.
        final BlockingQueue<Object> result = new ArrayBlockingQueue<>(2);
        new OaIdProvider().init(RuntimeEnvironment.getApplication(), new OaIdProvider.OaIdCallback() {
            @Override
            public void onSuccess(String oaid) {
                result.add(oaid);
            }

            @Override
            public void onFailure(ErrorCode code) {
                result.add(code);
            }
        }, true);
        // poll gives null if neither callback fires within ten seconds, which also fails this
        // assertion.
        assertEquals(ErrorCode.UNKNOWN_ERROR, result.poll(10, TimeUnit.SECONDS));
    }
}
