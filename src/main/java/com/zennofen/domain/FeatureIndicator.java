/*
 * Marker interface with no methods, whose empty nested classes serve only as distinct types. The
 * nested HashEncoding class is separate from the HashEncoding enum in this package, so code that
 * uses both must qualify it.
 */
package com.zennofen.domain;

public interface FeatureIndicator
{
	public static class FeatureNone implements FeatureIndicator
	{

	}

	public static class OnlineBackup implements FeatureIndicator
	{

	}

	public static class Support implements FeatureIndicator
	{

	}

	public static class Updates implements FeatureIndicator
	{

	}

	public static class UniqueId implements FeatureIndicator
	{

	}

	public static class AppendHash implements FeatureIndicator
	{

	}

	/**
	 * HEX / BASE64
	 */
	public static class HashEncoding implements FeatureIndicator
	{

	}

	public static class Reconciliation implements FeatureIndicator
	{

	}

	public static class MultiCurrency implements FeatureIndicator
	{

	}
}
