/*
 * Callback that receives an int action code, the SavedFave it applies to and an int position.
 */
package com.brilevio.ui.retrofit;

import com.brilevio.ui.retrofit.fave.SavedFave;

public interface onSavedFaveActionListener {
 void onSavedFaveAction(int action, SavedFave savedFave, int position);
}
