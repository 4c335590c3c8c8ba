/*
 * Declares an empty ad manager class with no fields or methods.
 */
package com.evtanor.boilerplate.ads;

public class StartAppAdManager {
}
