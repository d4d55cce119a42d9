/*
 * Stages an ApiRequest moves through, from not ready to complete or error.
 */
package com.quarivio.minWage.api;

enum RequestState {
  kMWRequestStateNotReady, kMWRequestStateReady, kMWRequestStateLoading, kMWRequestStateComplete, kMWRequestStateError
}
