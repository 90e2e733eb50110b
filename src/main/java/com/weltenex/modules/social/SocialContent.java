package com.weltenex.modules.social;

import com.weltenex.WelteNexApplication;
import com.weltenex.config.ApplicationConfiguration;

/**
 * News, gallery, groups and debate.
 */
public class SocialContent {
	public static final String CONFIG_USE_LEGACY_GROUPS_AND_DEBATE = "social.use_legacy_groups_and_debate";

	private final WelteNexApplication app;

	public SocialContent(WelteNexApplication app) {
		this.app = app;
	}

	/**
	 * Groups with debate topics (legacy), or else posts; read before any Context exists.
	 */
	public static boolean useLegacyGroupsAndDebate() {
		return ApplicationConfiguration.getBoolean(CONFIG_USE_LEGACY_GROUPS_AND_DEBATE, true);
	}
}
