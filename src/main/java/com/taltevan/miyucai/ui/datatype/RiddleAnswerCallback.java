/*
 * Callback through which a riddle's answer, once fetched, is handed back for display.
 */
package com.taltevan.miyucai.ui.datatype;

import com.taltevan.miyucai.network.Riddle;

public interface RiddleAnswerCallback {

    void showAnswer(Riddle riddle);

}
