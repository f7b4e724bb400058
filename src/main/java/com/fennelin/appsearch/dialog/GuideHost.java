/*
 * Empty marker interface that GuideBaseDialog checks its activity against.
 */
package com.fennelin.appsearch.dialog;

public interface GuideHost
{
}
