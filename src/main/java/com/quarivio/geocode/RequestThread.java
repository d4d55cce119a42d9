/*
 * Runs one HttpRequest's blocking execute off the caller's thread, so start returns immediately.
 */
package com.quarivio.geocode;

class RequestThread extends Thread {

    final HttpRequest request;

    RequestThread(HttpRequest request) {
        super();
        this.request = request;
    }

    @Override
    public void run() {
        request.execute();
    }
}
