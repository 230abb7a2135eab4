/*
 * Builds and immediately shows Android dialogs with the app's dialog themes and default button
 * labels. Most public show methods pick or inflate a content view and hand an AlertDialog.Builder
 * to one of two private builders: buildTitledDialog fills a header and a body TextView inside the
 * view, and buildViewDialog uses the view as given. Both apply the same rules: a button is added
 * only when its listener is non-null, blank button text falls back to the ok/cancel string
 * resources, and the dialog is cancelable only when a cancel listener is supplied.
 */
package app.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import hk.braderix.m6.R;

import org.apache.commons.lang3.StringUtils;

public class DialogHelper {

    /**
     * private methods for build dialog
     */

    private static Dialog buildViewDialog(AlertDialog.Builder builder,
                                          Activity activity,
                                          View view,
                                          String positiveButtonText,
                                          String negativeButtonText,
                                          DialogInterface.OnClickListener positiveListener,
                                          DialogInterface.OnClickListener negativeListener,
                                          DialogInterface.OnCancelListener cancelListener) {
        // The resource defaults apply when the caller's text is null, empty or whitespace only,
        // since isNotBlank rejects all three.
        final String defaultPositive = activity.getString(R.string.ok_btn);
        final String defaultNegative = activity.getString(R.string.cancel_btn);

        String positiveText = StringUtils.isNotBlank(positiveButtonText) ?
                positiveButtonText : defaultPositive;
        String negativeText = StringUtils.isNotBlank(negativeButtonText) ?
                negativeButtonText : defaultNegative;

        builder.setView(view);
        // Without a cancel listener the back key and outside touches do not close the dialog. If
        // both click listeners are also null, no button is added and the dialog closes only when
        // dismiss is called on the returned object.
        builder.setCancelable(cancelListener != null);
        // A null listener omits the button entirely rather than adding a no-op button, so the
        // matching button text is ignored in that case.
        if (positiveListener != null) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        if (negativeListener != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        if (cancelListener != null) {
            builder.setOnCancelListener(cancelListener);
        }
        // The dialog is already on screen when returned, which needs the activity's window to
        // still be alive.
        Dialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    private static Dialog buildTitledDialog(AlertDialog.Builder builder,
                                            Activity activity,
                                            View view,
                                            String title,
                                            String message,
                                            String positiveButtonText,
                                            String negativeButtonText,
                                            DialogInterface.OnClickListener positiveListener,
                                            DialogInterface.OnClickListener negativeListener,
                                            DialogInterface.OnCancelListener cancelListener) {
        final String defaultPositive = activity.getString(R.string.ok_btn);
        final String defaultNegative = activity.getString(R.string.cancel_btn);

        String positiveText = StringUtils.isNotBlank(positiveButtonText) ?
                positiveButtonText : defaultPositive;
        String negativeText = StringUtils.isNotBlank(negativeButtonText) ?
                negativeButtonText : defaultNegative;

        // The view must contain TextViews with the ids headerText and bodyText; otherwise
        // findViewById returns null and the calls below throw a NullPointerException.
        TextView titleText = view.findViewById(R.id.headerText);
        TextView messageText = view.findViewById(R.id.bodyText);
        // A blank title or message hides its TextView with GONE so it takes no space; for example,
        // a message-only dialog shows just the body text above the buttons.
        if (StringUtils.isBlank(title)) {
            titleText.setVisibility(View.GONE);
        } else {
            titleText.setText(title);
            // Setting VISIBLE explicitly undoes a GONE left by an earlier call if the same view is
            // passed again.
            titleText.setVisibility(View.VISIBLE);
        }

        if (StringUtils.isBlank(message)) {
            messageText.setVisibility(View.GONE);
        } else {
            messageText.setText(message);
            messageText.setVisibility(View.VISIBLE);
        }

        builder.setView(view);
        builder.setCancelable(cancelListener != null);
        if (positiveListener != null) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        if (negativeListener != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        if (cancelListener != null) {
            builder.setOnCancelListener(cancelListener);
        }
        Dialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * Shows an indeterminate spinner with the message under ProgressDialogTheme. The caller owns
     * the returned dialog and must dismiss it, and with cancelable false the back key cannot close
     * it.
     */
    public static ProgressDialog showProgressDialog(Activity activity,
                                                    String message,
                                                    boolean cancelable) {
        ProgressDialog progressDialog = new ProgressDialog(activity, R.style.ProgressDialogTheme);
        progressDialog.setMessage(message);
        progressDialog.setIndeterminate(true);
        progressDialog.setCancelable(cancelable);
        progressDialog.show();
        return progressDialog;
    }

    /**
     * The caller's view goes to buildTitledDialog, so it must carry the headerText and bodyText
     * ids.
     */
    public static Dialog showCustomDialog(Activity activity,
                                          View view,
                                          String title,
                                          String message,
                                          String positiveButtonText,
                                          String negativeButtonText,
                                          DialogInterface.OnClickListener positiveListener,
                                          DialogInterface.OnClickListener negativeListener,
                                          DialogInterface.OnCancelListener cancelListener) {

        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_AlertDialog);
        return buildTitledDialog(builder, activity, view, title, message, positiveButtonText, negativeButtonText,
                positiveListener, negativeListener, cancelListener);
    }

    public static Dialog showSimpleDialog(Activity activity,
                                          String title,
                                          String message,
                                          String positiveButtonText,
                                          String negativeButtonText) {
        // The no-op positive listener exists so that the positive button gets added; clicking it
        // still dismisses the dialog through the standard AlertDialog button handling.
        DialogInterface.OnClickListener positiveListener = new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // do nothing
            }
        };
        // Passing a non-null cancel listener is what lets the back key or an outside touch close
        // this dialog.
        DialogInterface.OnCancelListener cancelListener = new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                // do nothing
            }
        };
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.layout_dialog_default, null);
        // The negative listener is passed as null, so no negative button appears and
        // negativeButtonText has no effect here.
        return showCustomDialog(activity, view, title, message, positiveButtonText, negativeButtonText,
                positiveListener, null, cancelListener);
    }

    public static Dialog showDefaultDialog(Activity activity,
                                           String title,
                                           String message,
                                           String positiveButtonText,
                                           String negativeButtonText,
                                           DialogInterface.OnClickListener positiveListener,
                                           DialogInterface.OnClickListener negativeListener,
                                           DialogInterface.OnCancelListener cancelListener) {
        // The layout is inflated with a null parent, so its root layout params are not applied;
        // the AlertDialog supplies the container.
        LayoutInflater inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(R.layout.layout_dialog_default, null);
        return showCustomDialog(activity, view, title, message, positiveButtonText, negativeButtonText,
                positiveListener, negativeListener, cancelListener);
    }

    /**
     * Takes the same arguments as showCustomDialog and builds the same themed, titled dialog.
     */
    public static Dialog showStyledDialog(Activity activity,
                                          View view,
                                          String title,
                                          String message,
                                          String positiveButtonText,
                                          String negativeButtonText,
                                          DialogInterface.OnClickListener positiveListener,
                                          DialogInterface.OnClickListener negativeListener,
                                          DialogInterface.OnCancelListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_AlertDialog);
        return buildTitledDialog(builder, activity, view, title, message, positiveButtonText, negativeButtonText,
                positiveListener, negativeListener, cancelListener);
    }

    /**
     * The caller's view is the whole content, with no title or body handling, so any layout works
     * here.
     */
    public static Dialog showButtonViewDialog(final Activity activity,
                                              View view,
                                              String positiveButtonText,
                                              String negativeButtonText,
                                              DialogInterface.OnClickListener positiveListener,
                                              DialogInterface.OnClickListener negativeListener,
                                              DialogInterface.OnCancelListener cancelListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_AlertDialog);
        return buildViewDialog(builder, activity, view, positiveButtonText, negativeButtonText,
                positiveListener, negativeListener, cancelListener);
    }

    /**
     * The listener receives the tapped item's index into items as which, and tapping an item
     * dismisses the list.
     */
    public static Dialog showListDialog(final Activity activity,
                                        DialogInterface.OnClickListener listener,
                                        final String[] items) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_AlertDialog);
        builder.setItems(items, listener);
        Dialog dialog = builder.create();
        dialog.show();
        return dialog;
    }

    /**
     * Unlike showListDialog this returns nothing, and tapping a choice does not close the dialog,
     * so the listener must dismiss it through its DialogInterface argument. A selectedIndex of -1
     * starts with no item checked.
     */
    public static void showSingleChoiceDialog(Activity activity,
                                              DialogInterface.OnClickListener listener,
                                              final String[] items,
                                              int selectedIndex) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity, R.style.Theme_AlertDialog);
        builder.setSingleChoiceItems(items, selectedIndex, listener);
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
