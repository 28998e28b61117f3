/*
 * Builds the app's AlertDialogs and returns them unshown, so the caller still has to call show().
 * The resource-id overloads resolve their strings through the context. They and the String
 * overload all end in one private builder, which adds a negative button only when a negative label
 * is given. Button clicks go to an OnDialogClickListener, and list entries go to an
 * OnDialogItemClickListener with the entry's position. createQuestionDialog writes a question
 * summary as plain text with check, cross and arrow markers, and gives it a single OK button.
 */
package de.drarito.quizduellimersten.util.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import de.drarito.quizduellimersten.R;
import de.drarito.quizduellimersten.model.Question;
import de.drarito.quizduellimersten.model.QuestionResult;

/**
 * Erzeugt die Dialoge der App. Titel und Listener dürfen null sein.
 */
public class DialogFactory {

    /**
     * One-button form: passing null as the negative label makes the private builder skip
     * setNegativeButton.
     */
    public static Dialog createDialog(Context context, int titleResId, int messageResId, int positiveResId, OnDialogClickListener listener) {
        return createDialog(context, context.getString(titleResId), context.getString(messageResId),
                context.getString(positiveResId), null, listener);
    }

    /**
     * Two-button form: all four resource ids must exist, since getString resolves each of them
     * before the dialog is built.
     */
    public static Dialog createDialog(Context context, int titleResId, int messageResId, int positiveResId, int negativeResId, OnDialogClickListener listener) {
        return createDialog(context, context.getString(titleResId), context.getString(messageResId),
                context.getString(positiveResId), context.getString(negativeResId), listener);
    }

    public static Dialog createDialog(Context context, String title, String message, String positive, OnDialogClickListener listener) {
        return createDialog(context, title, message, positive, null, listener);
    }

    /**
     * All public button variants end here; the listener may be null, and then a click only closes
     * the dialog.
     */
    private static Dialog createDialog(Context context, String title, String message, String positive, String negative,
                                       final OnDialogClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setPositiveButton(positive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The null check lets callers pass no listener; AlertDialog dismisses itself after
                // the click either way.
                if (listener != null) {
                    listener.onDialogPositiveClick();
                }
            }
        });
        // A null negative label adds no second button, so onDialogNegativeClick can never fire for
        // one-button dialogs.
        if (negative != null) {
            builder.setNegativeButton(negative, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (listener != null) {
                        listener.onDialogNegativeClick();
                    }
                }
            });
        }
        return builder.create();
    }

    public static Dialog createListDialog(Context context, int titleResId, int arrayResId, final OnDialogItemClickListener listener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(titleResId);
        // which is the position of the tapped entry in the string array; the dialog closes after
        // the tap.
        builder.setItems(arrayResId, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onDialogItemClick(which);
                }
            }
        });
        return builder.create();
    }

    /**
     * Shows the question with its four answers. The correct answer (0-based correct index of the
     * result, i.e. answer position index + 1) is marked, and so is the user's answer: answerUser is
     * -1 for none, 0 for missed, otherwise the answer position 1..4.
     */
    public static Dialog createQuestionDialog(Context context, String title, Question question, QuestionResult questionResult,
                                              String username, int answerUser) {
        StringBuilder message = new StringBuilder(question.getText());
        message.append("\n");
        for (Question.Answer answer : question.getAnswers()) {
            // Null slots in the answers array are skipped, so a question with fewer answers shows
            // fewer lines.
            if (answer == null) {
                continue;
            }
            // getAnswerCorrect is 0-based and answer indices are 1-based, so a result of 2 marks
            // the answer with index 3.
            boolean isCorrect = answer.getIndex() == questionResult.getAnswerCorrect() + 1;
            // With answerUser -1 or 0, no answer with index 1..4 matches, so no line gets the user
            // marker.
            boolean isUser = answer.getIndex() == answerUser;
            // A wrong user answer gets a cross, and unmarked lines get an em space to stay
            // aligned. Example: correct 3 and user 2 gives a check plus the correct label on 3,
            // and a cross plus an arrow with the username on 2.
            message.append("\n").append(isCorrect ? "\u2714 " : (isUser ? "\u2718 " : "\u2003 ")).append(answer.getText());
            if (isCorrect) {
                message.append(" (").append(context.getString(R.string.dialog_question_correct)).append(")");
            }
            if (isUser) {
                message.append(" \u2190 ").append(username);
            }
        }
        // A missed answer (0) adds a separate line naming the user, since no answer line is marked
        // for it.
        if (answerUser == 0) {
            message.append("\n\n").append(context.getString(R.string.dialog_question_missed, username));
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(title);
        builder.setMessage(message.toString());
        // A null listener makes OK only close the dialog.
        builder.setPositiveButton(R.string.dialog_ok, null);
        return builder.create();
    }
}
