package com.gardenia.aldi_project.application;

import static org.junit.Assert.assertTrue;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Test
	public void applicationIsTheManifestOne() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof Aldi_application);
	}
}
