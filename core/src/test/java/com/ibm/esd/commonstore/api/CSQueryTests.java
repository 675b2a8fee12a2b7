package com.ibm.esd.commonstore.api;

import org.junit.runner.RunWith;
import org.junit.runners.Suite;

/**
 * Runs api.CSQueryTest, the query parser's JUnit 3 test kept with the main code, in the build.
 */
@RunWith(Suite.class)
@Suite.SuiteClasses(CSQueryTest.class)
public class CSQueryTests {
}
