package de.drarito.quizduellimersten.util.dialog;

/**
 * Buttons of the dialogs from DialogFactory: positive confirms, negative declines.
 */
public interface OnDialogClickListener {

    void onDialogPositiveClick();

    void onDialogNegativeClick();
}
