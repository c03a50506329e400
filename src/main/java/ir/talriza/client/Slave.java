package ir.talriza.client;

import android.content.Context;
import android.util.AttributeSet;

/** A view whose client takes orders from the master's client. */
abstract class Slave extends AdView {
    Slave(Context context) {
        super(context);
    }

    Slave(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    Slave(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
