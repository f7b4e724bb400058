package com.fennelin.appsearch.service;

/**
 * Holds the element type of AppListManager.processers.
 */
final class AppServiceAgent {

	/** Handler of the installed package names; nothing registers one yet. */
	interface PackageProcesser {
	}
}
