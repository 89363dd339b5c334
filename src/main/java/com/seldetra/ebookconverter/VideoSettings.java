package com.seldetra.ebookconverter;

/**
 * Mutable holder for video options. Every field is public and starts at the default shown.
 */
public final class VideoSettings {
	public int width = 0;
	public int height = 0;
	
	public int bitrateIndex = 0;
	public String quality = "0";

	public int frameRate = 25;
	public String frameSize = "4cif";
	public String codec = "msmpeg";
	public String extraOptions = "";
	public String customArgs = "";
	public int threads = 4;
	
	public int startTime = 0;
	public int duration = 0;
}
