/*
 * A plain request record that DownloadService queues and DownloadThread consumes.
 */
package unnamed;

/**
 * One download request of DownloadService: what to fetch (url), under which id it is known
 * (entryId), its title, the file type ("epub" unless the request names one) and, for an apk, its
 * version.
 */
public class DownloadTask {
	public String entryId;
	public String url;
	public String title;
	/**
	 * Defaults to "epub", which DownloadThread imports; only "apk" is handled differently.
	 */
	public String format = "epub";
	/**
	 * Read only for apk tasks, where DownloadThread writes its versionCode and versionName beside
	 * the file.
	 */
	public VersionInfo info;

	public DownloadTask(String entryId, String url, String title) {
		this.entryId = entryId;
		this.url = url;
		this.title = title;
	}
}
