/*
 * Defers launching an Intent from an Activity: the constructor captures the intent, activity and
 * request code, and start later launches it for a result when the intent is non-null.
 */
package app.client;

import android.app.Activity;
import android.content.Intent;

final class ActivityIntentStarter extends IntentStarter {
    final Intent intent;
    final Activity activity;
    final int requestCode;

    ActivityIntentStarter(Intent intent, Activity activity, int requestCode) {
        super();
        this.intent = intent;
        this.activity = activity;
        this.requestCode = requestCode;
    }

    @Override
    public final void start() {
        Intent intent = this.intent;
        if (intent != null) {
            activity.startActivityForResult(intent, this.requestCode);
        }

    }
}
