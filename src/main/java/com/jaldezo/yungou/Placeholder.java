/*
 * Declares an empty final class with no members or behavior.
 */
package com.jaldezo.yungou;

public final class Placeholder {
}
