// Stands in for the Facebook SDK 3.x Response: the outcome of a stand-in request, which the app's callbacks take
// but do not read.
package com.facebook;

/**
 * This Response holds nothing, unlike the SDK's Response, which offers getError and
 * getGraphObject.
 */
public class Response {
}
