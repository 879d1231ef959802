/*
 * Declares a one-method callback interface whose method receives a single int argument.
 */
package com.welrenix.android.draftmock;

public interface RemoveListener {
    public void onRemove(int which);
}
