/*
 * Callback that receives the newly chosen date each time it changes.
 */
package app.picker;

import java.util.Date;

public interface DateCallback {

    void onDateChanged(Date date);

}
