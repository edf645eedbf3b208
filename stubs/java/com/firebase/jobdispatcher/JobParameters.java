/*
 * Stand-in for the Firebase job dispatcher's JobParameters (not served by any registry here).
 */
package com.firebase.jobdispatcher;

public interface JobParameters {

    String getTag();
}
