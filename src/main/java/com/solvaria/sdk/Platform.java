/*
 * Declares an empty interface with no methods, constants or nested types.
 */
package com.solvaria.sdk;

public interface Platform {
}
