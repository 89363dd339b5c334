/*
 * Holds one ViewFactory, created with each instance. The constructor does nothing else.
 */
package com.seldetra.ebookconverter;

public final class ViewFactoryHolder
{

    ViewFactory viewFactory = new ViewFactory();

    public ViewFactoryHolder()
    {
        
    }
    
}
