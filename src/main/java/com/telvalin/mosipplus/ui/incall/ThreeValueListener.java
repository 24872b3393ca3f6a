/*
 * Callback interface that delivers three integer values h, s and l together.
 */
package com.telvalin.mosipplus.ui.incall;

public interface ThreeValueListener {
    void onValuesChanged(int h, int s, int l);
}
