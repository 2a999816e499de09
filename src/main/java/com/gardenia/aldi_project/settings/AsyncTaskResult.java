/*
 * A callback that hands a finished task's result of type T back to its caller.
 */
package com.gardenia.aldi_project.settings;

public interface AsyncTaskResult<T> {
	void taskFinish(T output);
}
