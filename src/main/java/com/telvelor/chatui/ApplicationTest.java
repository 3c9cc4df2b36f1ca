/*
 * Minimal instrumentation test case that sets up the plain Android Application under test.
 */
package com.telvelor.chatui;

import android.app.Application;
import android.test.ApplicationTestCase;

public class ApplicationTest extends ApplicationTestCase<Application> {
    public ApplicationTest() {
        super(Application.class);
    }
}
