/*
 * Declares an empty final class that has no fields, no methods and holds no state.
 */
package com.ixderen.ixderen;

public final class ArticlesActivity$$ExternalSyntheticApiModelOutline0 {}
