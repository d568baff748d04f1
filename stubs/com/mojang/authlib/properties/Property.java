// Stand-in for Mojang authlib's Property: one named value of a profile, such as its skin; x_x only hands them on.
package com.mojang.authlib.properties;

/**
 * Holds nothing, unlike authlib's name, value and signature.
 */
public class Property {
}
