/*
 * Runnable for the converting screen whose run method does nothing.
 */
package com.seldetra.ebookconverter;

final class NoOpRunnable implements Runnable {

    final viewConvertStart owner;

    NoOpRunnable(viewConvertStart start) {
        owner = start;
    }

    public final void run() {
    }
}
