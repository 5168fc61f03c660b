/*
 * Mutable holder whose constructor sets all three values; callers read and change the public
 * fields directly, and nothing checks their values.
 */
package unnamed;

/**
 * A version offered by the update server: its code, its name and where its apk is.
 */
public final class VersionInfo {
	public int versionCode;
	public String versionName;
	public String downloadUrl;

	public VersionInfo(int versionCode, String versionName, String downloadUrl) {
		this.versionCode = versionCode;
		this.versionName = versionName;
		this.downloadUrl = downloadUrl;
	}
}
