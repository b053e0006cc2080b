/*
 * Shows a login dialog with user name and password fields. Pressing OK logs the current account
 * out and then logs in again with the typed credentials, with a progress dialog shown while the
 * requests run. The fragment registers connection and authentication listeners with the shared
 * Smarty instance, and adds a voter to its autologin voting, only between onStart and onStop, so
 * those fields hold values only in that window. A successful login sets the voter's vote to true
 * and closes the dialog. A failed login keeps the dialog open and shows the error in a toast,
 * while a failed logout or a lost connection closes it.
 */
package com.brasavo.smarty.sdk;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.brasavo.smarty.sdk.internal.utils.DialogPresenter;
import com.brasavo.smarty.sdk.internal.utils.UnanimousVoting;

/**
 * @exclude
 */
public class LoginDialogFragment extends DialogFragment {

    /**
     * Bound in inflateView, so both stay null until onCreateDialog has run; getLogin and
     * getPassword read them as they are at the moment of the call.
     */
    private EditText inputUserName;
    private EditText inputPassword;

    private Smarty smarty;
    /**
     * Set in onStart and cleared in onStop; logoutAndLogin copies it into a local first.
     */
    private UserAccountManager userAccountManager;
    private ErrorPrinter errorPrinter;

    /**
     * Created in onCreateDialog; the progress dialog is shown and dismissed through it, including
     * from the connection-lost callback.
     */
    private DialogPresenter dialogPresenter;
    private ProgressDialog progressDialog;
    private AlertDialog errorDialog;

    private ConnectionListener connectionListener;
    private AuthenticationListener authenticationListener;

    /**
     * Both are set in onStart and cleared in onStop; the voter is added to this voting only while
     * the fragment is started.
     */
    private UnanimousVoting autologinVoting;
    private UnanimousVoting.ImpatientVoter loginDialogVoter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        smarty = SmartyProvider.getInstance().getSmarty();

        errorPrinter = new ErrorPrinter(getActivity());

        // Built once so that onStart and onStop add and remove the very same listener instances.
        connectionListener = createConnectionListener();
        authenticationListener = createAuthenticationListener();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The content view is inflated with the builder's context, so the login layout takes on
        // the dialog's theme rather than the activity's.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), getTheme());
        builder.setTitle(getString(R.string.smarty__login__text_title));

        // The FrameLayout acts as the parent during inflation, so the layout's own layout
        // parameters are resolved before the view is added to it.
        FrameLayout container = new FrameLayout(builder.getContext());
        View inflatedView = inflateView(LayoutInflater.from(builder.getContext()), container);
        container.addView(inflatedView);
        builder.setView(container);

        final AlertDialog dialog = builder.create();

        // Empty listeners here only make the dialog create its buttons; getButton returns them
        // only once the dialog is shown, which is why the real handlers are attached in onShow.
        dialog.setButton(AlertDialog.BUTTON_POSITIVE, getString(android.R.string.ok),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        dialog.setButton(AlertDialog.BUTTON_NEGATIVE, getString(android.R.string.cancel),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });

        // Replace the default handlers so that the dialog is not dismissed automatically on click
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Button okButton = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                okButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onOKClick();
                    }
                });

                Button cancelButton = dialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                cancelButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onCancelClick();
                    }
                });
            }
        });

        dialogPresenter = new DialogPresenter();

        // Not cancelable, so the progress dialog stays up until one of the request callbacks
        // dismisses it through dialogPresenter.
        progressDialog = new ProgressDialog(getActivity());
        progressDialog.setMessage(getString(R.string.smarty__common__dialog__text_sending));
        progressDialog.setCancelable(false);

        AlertDialog.Builder errorDialogBuilder = new AlertDialog.Builder(getActivity());
        errorDialogBuilder.setTitle(getString(R.string.smarty__common__dialog__title_error));
        errorDialogBuilder.setPositiveButton(android.R.string.ok, null);
        errorDialog = errorDialogBuilder.create();

        return dialog;
    }

    private View inflateView(LayoutInflater inflater, ViewGroup container) {
        // attachToRoot is false because onCreateDialog adds the view to the container itself.
        View view = inflater.inflate(R.layout.smarty_dialog_login, container, false);

        inputUserName = (EditText) view.findViewById(R.id.smarty__dialog_login__input_user_name);
        inputPassword = (EditText) view.findViewById(R.id.smarty__dialog_login__input_password);

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        userAccountManager = smarty.getUserAccountManager();

        autologinVoting = smarty.getAutologinVoting();
        // A new voter is made on each start, bound to this voting with the argument false; its
        // vote is set to true only after a successful login.
        loginDialogVoter = autologinVoting.new ImpatientVoter(false);
        autologinVoting.addVoter(loginDialogVoter);

        smarty.addConnectionListener(connectionListener);
        smarty.addAuthenticationListener(authenticationListener);
    }

    @Override
    public void onStop() {
        smarty.removeConnectionListener(connectionListener);
        smarty.removeAuthenticationListener(authenticationListener);

        // The voter is removed before the fields are cleared, because removeVoter needs the
        // current voting and voter.
        autologinVoting.removeVoter(loginDialogVoter);
        loginDialogVoter = null;

        userAccountManager = null;
        autologinVoting = null;

        super.onStop();
    }

    private ConnectionListener createConnectionListener() {
        return new ConnectionListener() {
            @Override
            public void onConnection(Smarty smarty) {

            }

            @Override
            public void onConnectionLost(Smarty smarty) {
                // The progress dialog is dismissed as well, since it is a separate window and
                // would otherwise outlive this fragment's dialog.
                dialogPresenter.dismiss();
                dismiss();
            }

            @Override
            public void onConnectionFailed(Smarty smarty) {

            }
        };
    }

    private AuthenticationListener createAuthenticationListener() {
        return new AuthenticationListener() {
            @Override
            public void onLogin(Smarty smarty) {

            }

            @Override
            public void onLoginError(Smarty smarty, Error smartError) {

            }

            @Override
            public void onLogout(Smarty smarty) {

            }
        };
    }

    private void onOKClick() {
        logoutAndLogin();
    }

    private void onCancelClick() {
        dismiss();
    }

    /**
     * The steps run in order: show progress, log out, and only on logout success log in. The
     * credentials are read when the logout completes, not when OK was pressed.
     */
    private void logoutAndLogin() {
        // The callbacks keep what is set now, as onStop clears the fields while a request is pending.
        final UserAccountManager userAccountManager = this.userAccountManager;
        final UnanimousVoting.ImpatientVoter loginDialogVoter = this.loginDialogVoter;
        dialogPresenter.show(progressDialog);
        userAccountManager.logout(new LogoutRequest.OnLogoutListener() {
            @Override
            public void onLogoutSuccess() {
                // The zone name is taken from the Smarty instance; user name and password come
                // straight from the fields without trimming, so an empty field is sent as an empty
                // string.
                userAccountManager.login(getLogin(), getPassword(), smarty.getZoneName(),
                        new LoginRequest.OnLoginListener() {
                            @Override
                            public void onLoginSuccess(String sessionId) {
                                loginDialogVoter.setVote(true);
                                dialogPresenter.dismiss();
                                // The callback can arrive after the host has saved its state,
                                // where a plain dismiss would throw.
                                dismissAllowingStateLoss();
                            }

                            @Override
                            public void onLoginFailed(final Error smartError) {
                                dialogPresenter.dismiss();

                                // The dialog stays open after a failed login, so the user can
                                // correct the input and press OK again, which repeats logout then
                                // login.
                                Toast.makeText(getActivity(), errorPrinter.print(smartError), Toast.LENGTH_LONG).show();
                            }
                        });
            }

            // When logout fails, no login is tried and the dialog closes.
            @Override
            public void onLogoutFailed() {
                dialogPresenter.dismiss();
                dismissAllowingStateLoss();
            }
        });
    }

    private String getLogin() {
        return inputUserName.getText().toString();
    }

    private String getPassword() {
        return inputPassword.getText().toString();
    }
}
