package velbetor.purchase;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * Activity with a progress dialog that a flow shows while it waits and dismisses when it is done.
 */
public class BaseActivity extends Activity {
  public ProgressDialog progressDialog;

  public void showProgressDialog() {
    // Created once and reused across shows.
    if (progressDialog == null) {
      progressDialog = new ProgressDialog(this);
    }
    progressDialog.show();
  }

  public void dismissProgressDialog() {
    // Does nothing if the dialog was never shown.
    if (progressDialog != null) {
      progressDialog.dismiss();
    }
  }
}
