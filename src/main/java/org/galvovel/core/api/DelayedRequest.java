/*
 * Runnable that optionally sleeps, sends a request through postToHosts, and passes the raw reply
 * to ResponseDispatcher on mainHandler.
 */
package org.galvovel.core.api;

final class DelayedRequest implements Runnable {

    final ApiRequest request;
    final ResponseCallback callback;
    final long delayMillis;

    DelayedRequest(long delayMillis, ApiRequest request, ResponseCallback callback) {
        this.delayMillis = delayMillis;
        this.request = request;
        this.callback = callback;
    }

    @Override
    public void run() {
        // An interrupt only ends the wait early; the request is still sent afterwards.
        if (delayMillis > 0) {
            try {
                Thread.sleep(delayMillis);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        String data = ApiClient.postToHosts(request);
        if (callback != null) {
            ApiClient.mainHandler.post(new ResponseDispatcher(this, data));
        }
    }
}
