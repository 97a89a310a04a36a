package com.cyvotia.app504004.storage;

public class StorageApiWrapper {

	private static boolean isGetExternalFilesDirMethodAvailable = false;

	public static void prepare() {
		// do nothing here; calling it just triggers the static initializer.
	}

	static {
		// done in a static class constructor, so only invoked the first time

		// check availability of getExternalFilesDir
		try {
			// The method is looked up by reflection, so this class loads even where the method is
			// absent. Only NoSuchMethodException means "unavailable"; a missing Context class is
			// rethrown as fatal.
			Class.forName("android.content.Context").getDeclaredMethod(
					"getExternalFilesDir", new Class[] { String.class });
			isGetExternalFilesDirMethodAvailable = true;
		} catch (ClassNotFoundException e) {
			throw new RuntimeException(e);
		} catch (NoSuchMethodException e) {
			// not available
		}
	}

	/**
	 * Always false until prepare() or another static access has run the initializer.
	 */
	public static boolean isGetExternalFilesDirMethodAvailable() {
		return isGetExternalFilesDirMethodAvailable;
	}
}
