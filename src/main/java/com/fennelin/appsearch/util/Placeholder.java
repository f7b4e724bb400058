/*
 * Declares an empty final class with no fields or methods.
 */
package com.fennelin.appsearch.util;

public final class Placeholder {
}
