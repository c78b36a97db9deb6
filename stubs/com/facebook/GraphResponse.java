/*
 * Stand-in for the Facebook SDK's Graph API response, which can't be had here: what came back
 * from a Graph API request. The Graph API can't be reached, so it carries nothing.
 */
package com.facebook;

public class GraphResponse {
}
