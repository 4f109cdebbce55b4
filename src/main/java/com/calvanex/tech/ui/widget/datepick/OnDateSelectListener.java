package com.calvanex.tech.ui.widget.datepick;

import java.util.Date;

/**
 * Called once with the picked date when the dialog's confirm button is pressed.
 */
public interface OnDateSelectListener {
    void onDateSelect(Date date);
}
