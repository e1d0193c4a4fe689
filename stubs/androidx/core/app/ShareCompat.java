// Stand-in for AndroidX Core's ShareCompat (served only as an AAR outside the registries here).
package androidx.core.app;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

public class ShareCompat {
    /**
     * Builds ACTION_SEND with one stream or ACTION_SEND_MULTIPLE with several; the streams also go
     * into the ClipData with the read grant, so the receiver may open them.
     */
    public static class IntentBuilder {
        private final Activity activity;
        private final ArrayList<Uri> streams = new ArrayList<>();
        private CharSequence title;
        private String type;

        private IntentBuilder(Activity activity) {
            this.activity = activity;
        }

        public static IntentBuilder from(Activity activity) {
            return new IntentBuilder(activity);
        }

        /** Sets the chooser title. */
        public IntentBuilder setChooserTitle(CharSequence title) {
            this.title = title;
            return this;
        }

        /** Sets the MIME type. */
        public IntentBuilder setType(String type) {
            this.type = type;
            return this;
        }

        /** Sets the one stream, replacing any added before. */
        public IntentBuilder setStream(Uri stream) {
            streams.clear();
            streams.add(stream);
            return this;
        }

        /** Adds a stream. */
        public IntentBuilder addStream(Uri stream) {
            streams.add(stream);
            return this;
        }

        /** The share intent. */
        public Intent getIntent() {
            Intent intent = new Intent(streams.size() > 1 ? Intent.ACTION_SEND_MULTIPLE : Intent.ACTION_SEND);
            if (type != null) {
                intent.setType(type);
            }
            if (streams.size() == 1) {
                intent.putExtra(Intent.EXTRA_STREAM, streams.get(0));
            } else if (streams.size() > 1) {
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, new ArrayList<>(streams));
            }
            if (!streams.isEmpty()) {
                ClipData clip = new ClipData(null, new String[] {type != null ? type : "*/*"}, new ClipData.Item(streams.get(0)));
                for (int i = 1; i < streams.size(); i++) {
                    clip.addItem(new ClipData.Item(streams.get(i)));
                }
                intent.setClipData(clip);
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
            return intent;
        }

        /** Starts the chooser with the share intent. */
        public void startChooser() {
            activity.startActivity(Intent.createChooser(getIntent(), title));
        }
    }
}
