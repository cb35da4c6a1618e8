package app.config;

/**
 * Kept by the delivery screen alongside its other scan helpers; the screen uses no member of it.
 */
public class PostalCleaner {

    public PostalCleaner() {
    }
}
