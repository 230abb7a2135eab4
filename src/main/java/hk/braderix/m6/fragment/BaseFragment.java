/*
 * Common base for the app's fragments: it gives each subclass a shared ResourceLookup and two ways
 * to send plain text to other apps. showEditDialog lets the user edit a subject and body first,
 * then hands the edited values to shareContent, which builds the send intent.
 */
package hk.braderix.m6.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.util.DialogHelper;
import app.bingo.calc.util.ResourceLookup;

import hk.braderix.m6.R;

public abstract class BaseFragment extends Fragment {

    /**
     * Resolves resource ids from names at run time; the calendar fragment uses it to find views
     * whose ids are built as strings.
     */
    protected ResourceLookup helper = new ResourceLookup();

    /**
     * Wraps an ACTION_SEND intent in a chooser, so the user picks the target app each time;
     * subject and text go in as the standard extras.
     */
    public void shareContent(String subject, String text) {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_SUBJECT, subject);
        shareIntent.putExtra(Intent.EXTRA_TEXT, text);
        startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.share_to)));
    }

    public void showEditDialog(String subject, String text) {
        View dialogView = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_edittext, null);
        TextView tv_title = (TextView) dialogView.findViewById(R.id.tv_title);
        final EditText et_title = (EditText) dialogView.findViewById(R.id.et_title);
        final EditText et_message = (EditText) dialogView.findViewById(R.id.et_message);

        tv_title.setText(getResources().getString(R.string.share_package_edit));
        et_title.setText(subject);
        et_message.setText(text);

        DialogInterface.OnClickListener buttonOKListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // Reads the fields when OK is pressed, not when the dialog opens, so the user's
                // edits are what gets shared.
                shareContent(et_title.getText().toString(), et_message.getText().toString());
            }
        };

        DialogInterface.OnClickListener buttonCancelListener = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                //do nothing
            }
        };
        DialogHelper.showButtonViewDialog(getActivity(), dialogView, null, null, buttonOKListener, buttonCancelListener, null);
    }

}
