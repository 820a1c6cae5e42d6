/*
 * Stand-in for the store's purchase screen (billing). The stand-in store takes no payment, so the
 * purchase never completes: the screen finishes at once as cancelled by the user (RESULT_CANCELED,
 * RESPONSE_CODE 1).
 */
package standin.billing;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class BuyActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setResult(RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", BillingService.RESULT_USER_CANCELED));
		finish();
	}
}
