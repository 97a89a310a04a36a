/*
 * Lets the user write a text message, optionally attach one picture from the gallery or camera,
 * and post both to the url given in the starting intent. The url and the last outcome message
 * survive recreation through the saved state. Submission shows a non-cancellable progress dialog
 * and runs MessagePostageAsyncTask. Its callback clears the form on success or maps the error code
 * to a message, and the outcome dialog is built from notificationId. Picked pictures are held in
 * memory as bytes, with a file name and content type.
 */
package com.cyvotia.app504004.messagepostage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;

import com.cyvotia.app504004.IOperationCallback;
import com.cyvotia.app504004.R;
import com.cyvotia.app504004.SystemManager;
import com.cyvotia.app504004.UiExtra;
import com.cyvotia.app504004.activity.BaseActivity;
import com.cyvotia.app504004.error.ErrorHandler;
import com.cyvotia.app504004.util.ConnectionUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.InvalidParameterException;

public class MessagePostageActivity extends BaseActivity {
    /**
     * Ids for showDialog and onCreateDialog; each must differ from the others.
     */
    private static final int PROGRESS_DIALOG_ID = 0;
    private static final int OUTCOME_DIALOG_ID = 1;
    private static final int ATTACHMENT_DIALOG_ID = 2;

    /**
     * Matched against requestCode in onActivityResult to tell a gallery pick from a camera shot.
     */
    private static final int GALLERY_REQUEST_CODE = 0;
    private static final int CAMERA_REQUEST_CODE = 1;

    /**
     * The saved-state key under which notificationId survives recreation.
     */
    private static final String NOTIFICATION_ID_KEY = "com.cyvotia.app504004.messagepostage.NOTIFICATION_ID";

    private EditText textEditor;
    private View attachmentIndicator;
    private Button submissionButton;

    private String url;
    private boolean allowUntrustedSslCertificates;
    /**
     * The string resource shown by the outcome dialog. It starts as the general error message and
     * is set by showOutcome before the dialog is built.
     */
    private int notificationId = R.string.message_postage_activity_general_error_notification;

    // the attached picture; null while none is attached
    private byte[] picture;
    /**
     * Sent along with the picture and always set together with it by setPicture.
     */
    private String pictureFileName;
    private String pictureContentType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A fresh start takes the url from the intent. A recreation takes the url and the outcome
        // message from the saved state and does not read the intent again.
        if (savedInstanceState == null) {
            Intent receivedIntent = getIntent();
            if (!receivedIntent.hasExtra(UiExtra.URL)) {
                throw new InvalidParameterException();
            }

            url = receivedIntent.getStringExtra(UiExtra.URL);
        } else {
            url = savedInstanceState.getString(UiExtra.URL);
            notificationId = savedInstanceState.getInt(NOTIFICATION_ID_KEY, notificationId);
        }

        // Either source can give null or a blank url such as "  ", and both end creation with
        // InvalidParameterException.
        if (url == null) {
            throw new InvalidParameterException();
        } else if (url.trim().length() == 0) {
            throw new InvalidParameterException();
        }

        // Read once at creation and applied to every submission below.
        allowUntrustedSslCertificates = SystemManager.getInstance().getConfigSystem().getAppConfig()
                .getAllowUntrustedSslCertificates();

        setContentView(R.layout.message_postage_activity);

        textEditor = (EditText) findViewById(R.id.message_postage_activity_text_editor);
        Button attachmentButton = (Button) findViewById(R.id.message_postage_activity_attachment_button);
        attachmentIndicator = findViewById(R.id.message_postage_activity_attachment_indicator);
        submissionButton = (Button) findViewById(R.id.message_postage_activity_submission_button);

        // The button stays disabled while the editor is blank, and the watcher below keeps it in
        // step with the text.
        submissionButton.setEnabled(false);
        attachmentIndicator.setVisibility(View.GONE);

        textEditor.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                String text = textEditor.getText().toString();
                // Whitespace only, such as "  ", counts as empty.
                if ((text == null) || (text.trim().length() == 0)) {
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
        });

        attachmentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(ATTACHMENT_DIALOG_ID);
            }
        });

        submissionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IOperationCallback callback = new IOperationCallback() {
                    @Override
                    public void onOperationSucceeded() {
                        // Success clears both text and picture; that hides the indicator and,
                        // through the watcher, disables the button again.
                        textEditor.setText("");
                        setPicture(null, null, null);

                        showOutcome(R.string.message_postage_activity_success_notification);
                    }

                    @Override
                    public void onOperationFailed(int errorCode) {
                        showOutcome(convertToNotificationId(errorCode));
                    }
                };

                // The progress dialog is shown before the task starts; showOutcome removes it when
                // either callback method runs.
                showDialog(PROGRESS_DIALOG_ID);

                // The text is sent as typed, untrimmed, and the picture fields are null when
                // nothing is attached.
                String text = textEditor.getText().toString();

                MessagePostageAsyncTask task = new MessagePostageAsyncTask(url, text, picture, pictureFileName,
                        pictureContentType, callback);
                // Only when the app config allows it does the task get the client from
                // createHttpClientThatAcceptsAnySslCertificate; otherwise setClient is not called.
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
        // A managed outcome dialog that is showing is rebuilt by onCreateDialog after recreation,
        // and it reads notificationId, so that value has to be saved here.
        outState.putString(UiExtra.URL, url);
        outState.putInt(NOTIFICATION_ID_KEY, notificationId);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or shot leaves any earlier attachment as it was.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        if (requestCode == GALLERY_REQUEST_CODE) {
            Uri uri = (data == null) ? null : data.getData();
            // A missing uri and an unreadable stream both show the absence message and leave the
            // earlier picture attached.
            byte[] bytes = (uri == null) ? null : readPicture(uri);
            if (bytes == null) {
                showOutcome(R.string.message_postage_activity_attachment_picture_absense_error_notification);
            } else {
                String contentType = getContentResolver().getType(uri);
                if (contentType == null) {
                    // The resolver may not know the type; JPEG is assumed then.
                    contentType = "image/jpeg";
                }

                // For example, image/png gives "picture.png", and a type the map does not know
                // gives plain "picture".
                String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(contentType);
                setPicture(bytes, (extension == null) ? "picture" : "picture." + extension, contentType);
            }
        } else if (requestCode == CAMERA_REQUEST_CODE) {
            // Without EXTRA_OUTPUT the camera returns only a small bitmap under "data", and that
            // bitmap is what gets attached.
            Bitmap bitmap = (data == null) ? null : data.getParcelableExtra("data");
            if (bitmap == null) {
                showOutcome(R.string.message_postage_activity_attachment_picture_absense_error_notification);
            } else {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // The bitmap is re-encoded as JPEG at quality 90, which is why the file name and
                // type are fixed.
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
                setPicture(out.toByteArray(), "picture.jpg", "image/jpeg");
            }
        }
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dlg;
        AlertDialog.Builder builder;
        // showDialog builds each id once and reuses it until removeDialog is called. The progress
        // and outcome dialogs are removed after use, so they are rebuilt each time; the attachment
        // dialog is kept.
        switch (id) {
            case PROGRESS_DIALOG_ID:
                dlg = new ProgressDialog(this);
                ((ProgressDialog) dlg).setMessage(getString(R.string.message_postage_activity_progress_dialog_notification));
                ((ProgressDialog) dlg).setCancelable(false);
                ((ProgressDialog) dlg).setIndeterminate(true);
                break;

            case OUTCOME_DIALOG_ID:
                builder = new AlertDialog.Builder(this);
                // The message is read from notificationId only when the dialog is built, so
                // showOutcome sets the field before showing it.
                builder.setCancelable(false).setMessage(getString(notificationId))
                        .setNeutralButton(getString(R.string.outcome_dialog_single_button_caption), new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                                // removed rather than dismissed so the next outcome gets its own message
                                removeDialog(OUTCOME_DIALOG_ID);
                            }
                        });

                dlg = builder.create();
                break;

            case ATTACHMENT_DIALOG_ID:
                CharSequence[] items = new CharSequence[] {
                        getString(R.string.message_postage_activity_attachment_dialog_gallery_item_name),
                        getString(R.string.message_postage_activity_attachment_dialog_camera_item_name) };

                builder = new AlertDialog.Builder(this);
                builder.setTitle(getString(R.string.message_postage_activity_attachment_dialog_title))
                        .setItems(items, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                // The order follows items: 0 is the gallery and 1 the camera.
                                if (which == 0) {
                                    Intent i = new Intent(Intent.ACTION_GET_CONTENT);
                                    i.setType("image/*");
                                    startActivityForResult(i, GALLERY_REQUEST_CODE);
                                } else {
                                    startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), CAMERA_REQUEST_CODE);
                                }
                            }
                        });

                dlg = builder.create();
                break;

            default:
                // Unknown ids give no dialog.
                dlg = null;
        }

        return dlg;
    }

    private void showOutcome(int notificationId) {
        // The field is stored before showDialog because onCreateDialog builds the message from it,
        // and the progress dialog is removed so that only the outcome shows.
        this.notificationId = notificationId;

        removeDialog(PROGRESS_DIALOG_ID);
        showDialog(OUTCOME_DIALOG_ID);
    }

    private void setPicture(byte[] picture, String fileName, String contentType) {
        this.picture = picture;
        pictureFileName = fileName;
        pictureContentType = contentType;

        // The indicator follows the picture: it is visible only while bytes are attached.
        attachmentIndicator.setVisibility((picture == null) ? View.GONE : View.VISIBLE);
    }

    /**
     * Returns the picture's bytes, or null when it can't be read.
     */
    private byte[] readPicture(Uri uri) {
        // Reads the whole picture into memory in 8 KB chunks. An IOException, including a failed
        // open, goes to ErrorHandler and gives null, which the caller shows as a missing picture.
        byte[] bytes = null;
        try {
            InputStream in = getContentResolver().openInputStream(uri);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int count;
                while ((count = in.read(buffer)) != -1) {
                    out.write(buffer, 0, count);
                }
                bytes = out.toByteArray();
            } finally {
                in.close();
            }
        } catch (IOException e) {
            ErrorHandler.handleException(e);
        }

        return bytes;
    }

    private int convertToNotificationId(int errorCode) {
        int notification;

        // Any code not listed, including unknown ones, gives the general error message.
        switch (errorCode) {
            case MessagePostageAsyncTask.SERVER_ERROR_CODE:
                notification = R.string.message_postage_activity_server_error_notification;
                break;

            case MessagePostageAsyncTask.SECURE_CONNECTION_ERROR_CODE:
                notification = R.string.message_postage_activity_secure_connection_error_notification;
                break;

            case MessagePostageAsyncTask.NETWORK_ERROR_CODE:
                notification = R.string.message_postage_activity_network_error_notification;
                break;

            default:
                notification = R.string.message_postage_activity_general_error_notification;
                break;
        }

        return notification;
    }
}
