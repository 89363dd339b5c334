/*
 * Checked exception that can be built with no message or with a detail message passed to
 * Exception. The serial version warning is suppressed.
 */
package com.seldetra.ebookconverter.error;

@SuppressWarnings("serial")
public final class ConversionException extends Exception
{

    // ===========================================================
    // Constructors
    // ===========================================================

    public ConversionException()
    {
    	
    }

    public ConversionException(String detailedMessage)
    {
        super(detailedMessage);
    }
}
