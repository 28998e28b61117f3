/*
 * Shows a dialog only when a non-null context is passed, logging rather than propagating any
 * exception show() throws.
 */
package de.drarito.quizduellimersten.util.helper;

import android.app.Dialog;
import android.content.Context;

import de.drarito.quizduellimersten.util.LOG;

public class DialogHelper
{
    private static final String TAG = DialogHelper.class.getSimpleName();

    public static void show(Context context, Dialog dialog)
    {
        if (context != null)
        {
            try
            {
                dialog.show();
            }
            catch (Exception e)
            {
                LOG.e(TAG, e);
            }
        }
    }
}
