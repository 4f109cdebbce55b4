package com.calvanex.tech.ui.widget.datepick;

import java.util.Date;

/**
 * Called each time a picker column changes, before the choice is confirmed.
 */
public interface DatePickCallback {
    void onChange(Date date);
}
