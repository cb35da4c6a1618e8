/*
 * Defers launching an Intent from an androidx Fragment, so the result comes back to that
 * fragment's onActivityResult; the fields are set once in the constructor and only read by start.
 */
package app.client;

import android.content.Intent;

import androidx.fragment.app.Fragment;

final class FragmentIntentStarter extends IntentStarter {
    final Intent intent;
    final Fragment fragment;
    final int requestCode;

    /**
     * start uses the given requestCode. A null intent makes
     * start do nothing.
     */
    FragmentIntentStarter(Intent intent, Fragment fragment, int requestCode) {
        super();
        this.intent = intent;
        this.fragment = fragment;
        this.requestCode = requestCode;
    }

    @Override
    public final void start() {
        Intent intent = this.intent;
        if(intent != null) {
            this.fragment.startActivityForResult(intent, this.requestCode);
        }

    }
}
