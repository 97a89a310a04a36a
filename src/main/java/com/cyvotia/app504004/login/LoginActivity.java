/*
 * Login screen that collects a username and password, posts them to a URL passed in by the
 * launching intent, and then opens MainActivity or shows an error. The submit button is enabled
 * only while both fields hold non-blank text. A click shows a non-cancelable progress dialog and
 * runs LoginAsyncTask. The task's callback, run on the UI thread, either replaces this activity or
 * stores the error code and shows a failure dialog built from it.
 */
package com.cyvotia.app504004.login;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.cyvotia.app504004.IOperationCallback;
import com.cyvotia.app504004.R;
import com.cyvotia.app504004.SystemManager;
import com.cyvotia.app504004.UiExtra;
import com.cyvotia.app504004.activity.BaseActivity;
import com.cyvotia.app504004.activity.MainActivity;
import com.cyvotia.app504004.util.ConnectionUtils;

import java.security.InvalidParameterException;

public class LoginActivity extends BaseActivity {
    /**
     * Ids for the managed dialogs created in onCreateDialog.
     */
    private static final int PROGRESS_DIALOG_ID = 0;
    private static final int FAILURE_OUTCOME_DIALOG_ID = 1;

    private EditText usernameField;
    private EditText passwordField;
    private Button submissionButton;

    private String url;
    private boolean allowUntrustedSslCertificates;
    /**
     * Last failure code from the task; it must be set before the failure dialog is shown, because
     * onCreateDialog reads it to build the message.
     */
    private int errorCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On first launch the URL comes from the intent; after recreation it comes from the bundle
        // written by onSaveInstanceState.
        if (savedInstanceState == null) {
            Intent receivedIntent = getIntent();
            if (!receivedIntent.hasExtra(UiExtra.URL)) {
                throw new InvalidParameterException();
            }

            url = receivedIntent.getStringExtra(UiExtra.URL);
        } else {
            url = savedInstanceState.getString(UiExtra.URL);
        }

        // A null or blank URL from either source ends creation with an exception, so url is
        // non-blank for the rest of the activity's life.
        if (url == null) {
            throw new InvalidParameterException();
        } else if (url.trim().length() == 0) {
            throw new InvalidParameterException();
        }

        // Read once per creation and used on every submit to decide which HTTP client the task
        // gets.
        allowUntrustedSslCertificates = SystemManager.getInstance().getConfigSystem().getAppConfig()
                .getAllowUntrustedSslCertificates();

        setContentView(R.layout.login_activity);

        usernameField = (EditText) findViewById(R.id.login_activity_username_field);
        passwordField = (EditText) findViewById(R.id.login_activity_password_field);
        submissionButton = (Button) findViewById(R.id.login_activity_submission_button);

        // Rechecks both fields after any edit, using trimmed length. For example, username "bob"
        // with password "  " keeps the button disabled, which also keeps LoginAsyncTask's
        // constructor checks from throwing.
        TextWatcher watcher = new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String username = usernameField.getText().toString();
                String password = passwordField.getText().toString();
                if ((username == null) || (username.trim().length() == 0) || (password == null)
                        || (password.trim().length() == 0)) {
                    submissionButton.setEnabled(false);
                } else {
                    submissionButton.setEnabled(true);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Do nothing
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Do nothing
            }
        };

        // The same watcher is attached to both fields, so editing either one re-evaluates the
        // pair.
        usernameField.addTextChangedListener(watcher);
        passwordField.addTextChangedListener(watcher);

        submissionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Invoked from the task's onPostExecute, so these methods run on the UI thread and
                // can touch views and dialogs.
                IOperationCallback callback = new IOperationCallback() {
                    @Override
                    public void onOperationSucceeded() {
                        Intent i = new Intent(LoginActivity.this, MainActivity.class);
                        // The no-animation flag here, together with overridePendingTransition(0,
                        // 0) after finish, suppresses the transition both ways.
                        i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);

                        startActivity(i);

                        // Finishing removes the login screen from the back stack, so pressing Back
                        // from MainActivity does not return here.
                        finish();

                        overridePendingTransition(0, 0);
                    }

                    @Override
                    public void onOperationFailed(int errorCode) {
                        // Only rejected credentials clear the password; server, secure-connection
                        // and network failures keep both fields for a retry.
                        if (errorCode == LoginAsyncTask.INVALID_CREDENTIALS_ERROR_CODE) {
                            passwordField.setText("");
                        }

                        LoginActivity.this.errorCode = errorCode;

                        // Removing the progress dialog, rather than just dismissing it, lets a
                        // later submit show it again from a fresh instance.
                        removeDialog(PROGRESS_DIALOG_ID);
                        showDialog(FAILURE_OUTCOME_DIALOG_ID);
                    }
                };

                // Shown before the task starts; it cannot be cancelled, so the user waits for one
                // of the two callbacks.
                showDialog(PROGRESS_DIALOG_ID);

                String username = usernameField.getText().toString();
                String password = passwordField.getText().toString();

                LoginAsyncTask task = new LoginAsyncTask(url, username, password, callback);
                // The default client in LoginAsyncTask is replaced only when the app config allows
                // untrusted SSL certificates.
                if (allowUntrustedSslCertificates) {
                    task.setClient(ConnectionUtils.createHttpClientThatAcceptsAnySslCertificate());
                }

                task.execute();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saves the URL so that the savedInstanceState branch of onCreate can restore it.
        outState.putString(UiExtra.URL, url);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dlg;
        switch (id) {
            case PROGRESS_DIALOG_ID:
                dlg = new ProgressDialog(this);
                ((ProgressDialog) dlg).setMessage(getString(R.string.login_activity_progress_dialog_notification));
                ((ProgressDialog) dlg).setCancelable(false);
                ((ProgressDialog) dlg).setIndeterminate(true);
                break;

            case FAILURE_OUTCOME_DIALOG_ID:
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                // The message is fixed when the dialog is created, from the errorCode stored just
                // before showDialog.
                builder.setCancelable(false).setMessage(convertToNotification(errorCode))
                        .setNeutralButton(getString(R.string.outcome_dialog_single_button_caption), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // Removing the dialog instead of only dismissing it forces
                                // onCreateDialog to build it again next time, so a later failure
                                // shows its own message.
                                removeDialog(FAILURE_OUTCOME_DIALOG_ID);
                            }
                        });

                dlg = builder.create();
                break;

            default:
                dlg = null;
        }

        return dlg;
    }

    /**
     * Maps LoginAsyncTask's error codes to user strings; any other value, such as 0, gets the
     * general error text.
     */
    private String convertToNotification(int errorCode) {
        String notification;

        switch (errorCode) {
            case LoginAsyncTask.INVALID_CREDENTIALS_ERROR_CODE:
                notification = getString(R.string.login_activity_invalid_credentials_error_notification);
                break;

            case LoginAsyncTask.SERVER_ERROR_CODE:
                notification = getString(R.string.login_activity_server_error_notification);
                break;

            case LoginAsyncTask.SECURE_CONNECTION_ERROR_CODE:
                notification = getString(R.string.login_activity_secure_connection_error_notification);
                break;

            case LoginAsyncTask.NETWORK_ERROR_CODE:
                notification = getString(R.string.login_activity_network_error_notification);
                break;

            default:
                notification = getString(R.string.login_activity_general_error_notification);
                break;
        }

        return notification;
    }
}
