/*
 * Tag placed in request extras so Geocoder can route callbacks by operation.
 */
package com.quarivio.geocode;

enum GeocodeMethod {
    METHOD_REVERSE_GEOCODE;
}
