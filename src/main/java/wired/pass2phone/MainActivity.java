/*
 * Shows the main layout and sets its toolbar as the support action bar; AccountActivity opens it
 * after a successful login.
 */
package wired.pass2phone;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.Toolbar;

public class MainActivity extends ActionBarActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		setSupportActionBar((Toolbar)findViewById(R.id.toolbar));
	}
}
