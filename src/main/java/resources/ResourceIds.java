package resources;

// Auto Generated Id Constants
public final class ResourceIds {
	/**
	 * Compile-time constant: callers inline this value, so changing it requires recompiling them.
	 */
	public static final int resourceId = 2131231126;
}
