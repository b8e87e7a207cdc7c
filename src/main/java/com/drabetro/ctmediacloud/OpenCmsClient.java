package com.drabetro.ctmediacloud;

import rx.Subscription;

/**
 * A CMS request under way, kept by its caller to cancel it: after {@link #cancelRequests()} its answer is not delivered.
 */
public class OpenCmsClient {
    private final Subscription subscription;

    public OpenCmsClient(Subscription subscription) {
        this.subscription = subscription;
    }

    public void cancelRequests() {
        // Ends the subscription so the subscriber hears nothing more; a second call does nothing.
        subscription.unsubscribe();
    }
}
