/*
 * Plain holder of audio encoding options, each a public mutable field with a starting default.
 */
package com.seldetra.ebookconverter;

public final class AudioSettings {
	public String bitrate = "128k";
	public int channels = 0;
	public int sampleRate = 0;
	public String normalize = "false";
	public String trimFrom = "";
	public String trimTo = "";
}
