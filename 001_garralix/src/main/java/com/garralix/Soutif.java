/*
 * Declares an empty final class with no members.
 */
package com.garralix;

public final class Soutif {
}
