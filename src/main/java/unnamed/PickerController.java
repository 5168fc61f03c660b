/*
 * Hosts a ScreenNavigator whose first screen is an ItemPickerController. Back pops one screen, and
 * when nothing is left the activity finishes with RESULT_CANCELED.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PickerController extends BaseScreen {
    private ScreenNavigator session;
    private ItemPickerController listController;

    public PickerController(Activity activity) {
        super(activity);
    }

    public void initViews(Bundle savedInstanceState) {
        session = new ScreenNavigator(activity);
        session.initViews(null);
        rootView = session.getView();

        listController = new ItemPickerController(activity, session);
        listController.initViews(null);
        session.push(listController);
    }

    public boolean onBackPressed() {
        // Pause and destroy run on every back press, before the pop.
        onPause();
        onDestroy();
        if (session.pop() == null) {
            Intent result = new Intent();
            activity.setResult( Activity.RESULT_CANCELED, result );
            activity.finish();
        }
        return true;
    }

}
