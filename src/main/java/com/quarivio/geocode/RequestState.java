/*
 * Lifecycle values HttpRequest records in its state field, from construction to completion.
 */
package com.quarivio.geocode;

enum RequestState {
    kMOQRequestStateNotReady,
    kMOQRequestStateReady,
    kMOQRequestStateLoading,
    kMOQRequestStateComplete,
    kMOQRequestStateError;
}
