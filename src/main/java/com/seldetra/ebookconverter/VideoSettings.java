/*
 * Plain holder of video encoding options as public mutable fields, each with a starting default
 * that callers may overwrite.
 */
package com.seldetra.ebookconverter;

public final class VideoSettings {
	public int width = 0;
	public int height = 0;
	
	public int videoBitrate = 0;
	public String audioQuality = "0";

	public int frameRate = 25;
	public String frameSize = "4cif";
	public String codec = "msmpeg";
	public String trimFrom = "";
	public String trimTo = "";
	public int dpgVersion = 4;
	
	public int rotate = 0;
	public int flip = 0;
}
