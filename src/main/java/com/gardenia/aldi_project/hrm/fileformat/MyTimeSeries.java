/*
 * Serializable class with no fields or methods.
 */
package com.gardenia.aldi_project.hrm.fileformat;

import java.io.Serializable;

public class MyTimeSeries implements Serializable {
}
