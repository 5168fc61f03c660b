/*
 * Runnable that lets SearchSettings.loadAsync run its load method on a separate thread.
 */
package unnamed;

class ConfigLoadTask implements Runnable {

    final SearchSettings owner;

    ConfigLoadTask(SearchSettings searchsettings) {
        super();
        this.owner = searchsettings;
    }

    public void run() {
        owner.load();
    }
}
