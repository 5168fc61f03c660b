/*
 * Holds the online search URL template and a small config map with "am" and "mc" values, starting
 * from built-in defaults. loadAsync fetches both over HTTP on a background thread. A fetch that
 * returns null keeps the current value, and getSearchUrl falls back to a language-dependent
 * default until a URL arrives.
 */
package unnamed;

import com.zalmeno.ibook.BookApp;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;

/**
 * 联网下载部分配置
 */

public final class SearchSettings {

    BookApp app;
    Map config;

    String searchUrl;

    public SearchSettings(BookApp app) {
        this.app = app;
        // Hashtable is synchronized, so reads from the UI thread can overlap the background
        // thread's writes.
        config = new Hashtable(5);
        config.put("am", 100);
        config.put("mc", 0);
    }

    public void loadAsync() {
        new Thread(new ConfigLoadTask(this)).start();
    }

    public final void load() {
        // Any error is printed and swallowed; if the search engine fetch throws, the ad config
        // fetch is skipped.
        try {
            loadSearchEngine();
            loadAdConfig();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }

    private void loadSearchEngine() {
        // load search engine url
        String lang = Locale.getDefault().getLanguage();
        // Only Chinese gets its own file; every other language uses the English one.
        if (!"zh".equalsIgnoreCase(lang)) {
            lang = "en";
        }
        String url = "http://files.reader-data.example/a/sb/data/se-" + lang + ".txt";
        String searchUrl = HttpUtils.fetchText(url);
        if (searchUrl != null) {
            this.searchUrl = searchUrl;
        }
    }

    private void loadAdConfig() {
        String url = "http://files.reader-data.example/a/sb/data/ad.txt";
        String adConfig = HttpUtils.fetchText(url);
        if (adConfig != null) {
            // {"am":100,"mc":0}
            JsonPrefs prefs = new JsonPrefs(adConfig);
            int am = prefs.getInt("am", 100);
            int mc = prefs.getInt("mc", 0);
            config.put("am", am);
            config.put("mc", mc);
        }
    }

    public String getSearchUrl() {
        if (searchUrl != null) {
            return searchUrl;
        }
        String lang = Locale.getDefault().getLanguage();
        if (lang.startsWith("zh")) {
            return "http://www.shucang.org/s/search.php?query={searchTerms}";
        }
        return "http://www.feedbooks.com/search.atom?query={searchTerms}";
    }

    public Map getConfig() {
        return config;
    }
}
