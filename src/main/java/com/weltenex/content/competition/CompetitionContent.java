package com.weltenex.content.competition;

import com.weltenex.WelteNexApplication;

/**
 * Competitions and challenges.
 */
public class CompetitionContent {
	private final WelteNexApplication app;

	public CompetitionContent(WelteNexApplication app) {
		this.app = app;
	}
}
