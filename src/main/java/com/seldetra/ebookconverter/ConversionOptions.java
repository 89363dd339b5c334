package com.seldetra.ebookconverter;

/**
 * The ebook settings of the next conversion (viewEbookSettings), sent as the dest_set_* params.
 */
public final class ConversionOptions {
	public int targetValue = 0;
	public int encodingValue = 0;
	public int borderValue = 0;
	public String bookTitle = "";
	public String bookAuthor = "";
	public String asciiOutput = "false";
}
