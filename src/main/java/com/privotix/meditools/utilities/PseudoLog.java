package com.privotix.meditools.utilities;

/**
 * Pseudo-logarithmic scale for the value axis of the game analysis: linear near zero and
 * logarithmic (base 2) for large values, so that zero and negative values can be drawn.
 * The linear part reaches up to the given width.
 */
public class PseudoLog
{
	private double _linear;

	public PseudoLog(double linear)
	{
		_linear = linear;
	}

	public double log(double x)
	{
		return Math.signum(x) * Math.log(1 + Math.abs(x) / _linear) / Math.log(2);
	}

	/**
	 * Inverse of log.
	 */
	public double exp(double y)
	{
		return Math.signum(y) * _linear * (Math.pow(2, Math.abs(y)) - 1);
	}
}
