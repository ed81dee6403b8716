/*
 * Contract for fetching a riddle's answer and handing it to a RiddleAnswerCallback.
 */
package com.taltevan.miyucai.ui.datatype;

public interface RiddleDetailHandler {

    void getRiddleAnswer(RiddleAnswerCallback callback);
}
