package gameutil;

/**
 * A resource registered with ImageLoader and not loaded yet: its key, its type and its path.
 */
public final class LoadInfo {
	private String key;

	private int type;

	private String path;

	/**
	 * Stores the three values as given, with no check for null or for a known type.
	 */
	public LoadInfo(String key, int type, String path) {
		this.key = key;
		this.type = type;
		this.path = path;
	}

	public final String getKey() {
		return key;
	}

	public final int getType() {
		return type;
	}

	public final String getPath() {
		return path;
	}
}
