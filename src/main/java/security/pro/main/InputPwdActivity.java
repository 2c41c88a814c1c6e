/*
 * The OK button compares the typed text with ConfigManager's stored password and finishes only on
 * an exact match. Back is swallowed, so the prompt stays until the right text is typed.
 */
package security.pro.main;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.pelvalix.unlock.mt.core.ConfigManager;
import com.pelvalix.unlock.mt.robot.R;

/**
 * The unlock password prompt: only the stored password closes it.
 */
public class InputPwdActivity extends Activity {

	private EditText mPwdInput;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.input_pwd_activity);

		mPwdInput = findViewById(R.id.pwdInput);
		findViewById(R.id.pwdOk).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String password = mPwdInput.getText().toString();
				// Empty input is refused before any comparison, so it can never match.
				if (password.length() > 0
						&& password.equals(ConfigManager.getInstance().getPassword(InputPwdActivity.this))) {
					finish();
				} else {
					Toast.makeText(InputPwdActivity.this, R.string.password_wrong, Toast.LENGTH_SHORT).show();
					// A wrong entry is cleared, so the next try starts blank.
					mPwdInput.setText("");
				}
			}
		});
	}

	/**
	 * Back does not get past the prompt.
	 */
	@Override
	public void onBackPressed() {
	}
}
