/*
 * Declares an empty final class with no fields or methods.
 */
package com.vallenor.library;

public final class f0_2 {
}
