package app.client;

/**
 * An intent held for starting later: ActivityIntentStarter starts it from an activity,
 * FragmentIntentStarter from a fragment.
 */
abstract class IntentStarter {

    public abstract void start();
}
