package com.Cyvilor.HeroHearts;

/**
 * Wrapper class for application's manifest constants. Code within library
 * project should use the following constants for all manifest entries to work
 * properly.
 */
public final class Manifest {
	/**
	 * Permissions
	 */
	public static final class permission {
		/**
		 * Same string as the copy in com.RALVONO.solution.Manifest; change both together.
		 */
		public static final String C2D_MESSAGE = "com.Cyvilor.HeroHearts.permission.C2D_MESSAGE";
	}
}
