package com.fennelin.appsearch.service;

/**
 * Holds the element type of AppListManager.processers.
 */
final class AppServiceAgent {

	/** A handler of the installed package names, kept in AppListManager.processers until the list is loaded. */
	interface PackageProcesser {
	}
}
