// Stand-in for appcompat-v7's android.support.v7.app.AlertDialog and its Builder: the framework's
// android.app.AlertDialog, which the Builder fills.
package android.support.v7.app;

import android.content.Context;
import android.content.DialogInterface;

public class AlertDialog extends android.app.AlertDialog
{
    protected AlertDialog(Context context)
    {
        super(context);
    }

    public static class Builder
    {
        private final AlertDialog mDialog;

        public Builder(Context context)
        {
            mDialog = new AlertDialog(context);
        }

        public Builder setTitle(CharSequence title)
        {
            mDialog.setTitle(title);
            return this;
        }

        public Builder setTitle(int titleId)
        {
            return setTitle(mDialog.getContext().getText(titleId));
        }

        public Builder setMessage(CharSequence message)
        {
            mDialog.setMessage(message);
            return this;
        }

        public Builder setMessage(int messageId)
        {
            return setMessage(mDialog.getContext().getText(messageId));
        }

        public Builder setPositiveButton(CharSequence text, DialogInterface.OnClickListener listener)
        {
            mDialog.setButton(BUTTON_POSITIVE, text, listener);
            return this;
        }

        public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener)
        {
            return setPositiveButton(mDialog.getContext().getText(textId), listener);
        }

        public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener)
        {
            mDialog.setButton(BUTTON_NEGATIVE, mDialog.getContext().getText(textId), listener);
            return this;
        }

        /**
         * Every call returns the one dialog made in the constructor, unlike the support library,
         * whose create builds a new dialog each time.
         */
        public AlertDialog create()
        {
            return mDialog;
        }

        public AlertDialog show()
        {
            mDialog.show();
            return mDialog;
        }
    }
}
