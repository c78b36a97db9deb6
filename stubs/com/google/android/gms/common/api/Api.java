/*
 * Stand-in for the Google Play services API key type, which can't be had here: names an API a
 * client is built with, and the type of the options it takes.
 */
package com.google.android.gms.common.api;

public final class Api<O> {
}
