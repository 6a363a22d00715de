/*
 * Callback receiving a finished task's result text and integer code.
 */
package com.valrelia.datazone.httpHandler;

public interface CompleteTaskListner {
    void completeTask(String result, int resultCode);
}
