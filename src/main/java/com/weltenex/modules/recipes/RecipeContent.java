package com.weltenex.modules.recipes;

import com.weltenex.WelteNexApplication;

/**
 * Recipes.
 */
public class RecipeContent {
	private final WelteNexApplication app;

	public RecipeContent(WelteNexApplication app) {
		this.app = app;
	}
}
