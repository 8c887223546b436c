/*
 * Stand-in for the TapTap SDK's share builder (kept under the obfuscated name TapImpl imports):
 * not the real SDK; only the members this project calls. f(title), b(contents), c(media); a(game
 * id) and e/d(texts) mean nothing outside the TapTap app; g() builds; the built share's b(Activity)
 * sends it.
 */
package d.e;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

public class b_2 {

    private String title = "";
    private String contents = "";
    private ArrayList<Uri> media = new ArrayList<>();

    public b_2 f(String title) {
        this.title = title;
        return this;
    }

    public b_2 b(String contents) {
        this.contents = contents;
        return this;
    }

    public b_2 e(String text) {
        return this;
    }

    public b_2 a(String appId) {
        return this;
    }

    public b_2 d(String text) {
        return this;
    }

    public b_2 c(ArrayList<Uri> media) {
        this.media = media;
        return this;
    }

    public Share g() {
        return new Share(this);
    }

    /** A built share. The TapTap app is not here, so it goes to the system's share sheet. */
    public static class Share {
        private final b_2 builder;

        Share(b_2 builder) {
            this.builder = builder;
        }

        public void b(Activity activity) {
            Intent send = new Intent(Intent.ACTION_SEND);
            send.putExtra(Intent.EXTRA_SUBJECT, builder.title);
            send.putExtra(Intent.EXTRA_TEXT, builder.contents);
            if (builder.media.isEmpty()) {
                send.setType("text/plain");
            } else {
                send.setType("image/*");
                send.putExtra(Intent.EXTRA_STREAM, builder.media.get(0));
            }
            activity.startActivity(Intent.createChooser(send, builder.title));
        }
    }
}
