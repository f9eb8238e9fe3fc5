/*
 * Declares an empty Utils class with no fields or methods.
 */
package com.mimedex.quickpayuser.extras;

public class Utils {

}
