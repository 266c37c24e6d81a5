/*
 * Declares an empty interface with no methods, so it only marks a type.
 */
package com.miretix;

public interface MarkerInterface {
}
