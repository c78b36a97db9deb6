/*
 * Stand-in for the Facebook SDK's exception, which can't be had here. The stand-in's login never
 * fails with one.
 */
package com.facebook;

public class FacebookException extends RuntimeException {
}
