/*
 * Runs on mainHandler's thread, parsing the raw reply and calling onResponse, or onError on
 * failure.
 */
package org.galvovel.core.api;

final class ResponseDispatcher implements Runnable {

    final DelayedRequest parent;
    private final String body;

    ResponseDispatcher(DelayedRequest parent, String body) {
        this.parent = parent;
        this.body = body;
    }

    @Override
    public void run() {
        if (body != null) {
            try {
                parent.callback.onResponse(ApiClient.parseResponse(parent.request, body));
                return;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Reached when no host answered or parsing threw; an exception thrown inside onResponse
        // also lands here, so onError can follow a response.
        parent.callback.onError();
    }
}
