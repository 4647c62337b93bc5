package com.hyphenate.menchuangmaster;

import org.junit.After;

/** A test of the app: the screens it opened are closed at its end, so that none of them is laid out during the next test's start. */
public abstract class AppTest {

    @After
    public void closeScreens() {
        AppDriver.closeScreens();
    }
}
