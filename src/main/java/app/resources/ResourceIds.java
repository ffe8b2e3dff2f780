/*
 * Holds one drawable resource identifier as a compile-time int constant.
 */
package app.resources;

public final class ResourceIds {
    public static final int drawableId = 2131231127;
}
