/*
 * Loads and saves java.util.Properties files kept in the app's private "casee" directory, and
 * reads Properties from bundled assets. Loading and saving the private files is synchronized on
 * the instance. Calls through one PropertiesStore therefore do not interleave, but separate
 * instances are not coordinated.
 */
package unnamed;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

public class PropertiesStore {
	
	Context context;
	AssetManager assets;

	public PropertiesStore(Context context) {
		this.context = context;
		assets = context.getAssets();
	}

	private File getCacheFile(String fileName) {
		final File dir = context.getDir("casee", Context.MODE_PRIVATE);
		return new File(dir, fileName);
	}

	public synchronized Properties loadProperties(String fileName)
			throws IOException {
		Properties result = new Properties();

		File cacheFile = getCacheFile(fileName);
		// A missing file is not an error: the caller gets an empty Properties object.
		if (cacheFile.exists()) {
			final FileInputStream fis = new FileInputStream(cacheFile);
			try {
				result.load(fis);
			} finally {
				fis.close();
			}
		}
		return result;
	}

	public synchronized void saveProperties(String fileName, Properties props)
			throws IOException {
		File cacheFile = getCacheFile(fileName);
		// The file is truncated and rewritten, so any keys left out of props are lost.
		final FileOutputStream fos = new FileOutputStream(cacheFile);
		try {
			props.store(fos, null);
		} finally {
			fos.close();
		}
	}

	public Properties loadAssetProperties(String fileName) throws IOException {
		// A missing asset throws IOException to the caller.
		InputStream fis = context.getAssets().open(fileName);
		Properties props = new Properties();
		try {
			props.load(fis);
		} finally {
			fis.close();
		}
		return props;
	}

}
