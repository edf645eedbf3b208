/*
 * Stand-in for the Firebase job dispatcher (not served by any registry here): what runs a
 * scheduled job.
 */
package com.firebase.jobdispatcher;

public interface Driver {

    void schedule(Job job);
}
