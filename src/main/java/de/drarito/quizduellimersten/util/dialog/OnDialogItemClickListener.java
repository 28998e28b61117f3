package de.drarito.quizduellimersten.util.dialog;

/**
 * Entry of a list dialog from DialogFactory; which is the index into the entries array.
 */
public interface OnDialogItemClickListener {

    void onDialogItemClick(int which);
}
