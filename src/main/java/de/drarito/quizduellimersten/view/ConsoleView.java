package de.drarito.quizduellimersten.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Konsole zur Ausgabe von Debug-Informationen auf der mobilen Oberfläche.
 */
public class ConsoleView extends TextView {

    public ConsoleView(Context context) {
        super(context);
    }

    public ConsoleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
