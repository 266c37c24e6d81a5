// Stand-in for the User Messaging Platform FormError (the stand-in forms never fail).
package com.google.android.ump;

/**
 * Empty here; the UMP FormError carries an error code and a message.
 */
public class FormError {
}
