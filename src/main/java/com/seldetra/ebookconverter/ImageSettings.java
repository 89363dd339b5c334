package com.seldetra.ebookconverter;

/**
 * Image settings sent with each conversion; the defaults are the ones viewConvert resets to.
 */
public final class ImageSettings {
	public int quality = 85;
	public int width = 0;
	public int height = 0;
	public int dpi = 0;
	public int color = 1;
	public int antialias = 0;
	public int despeckle = 0;
	public int enhance = 0;
	public int equalize = 0;
	public int normalize = 0;
	public int sharpen = 0;
}
