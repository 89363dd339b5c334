/*
 * Serializable holder for two raw ArrayLists, entries and tags, both starting empty.
 */
package com.seldetra.ebookconverter;

import java.io.Serializable;
import java.util.ArrayList;

public final class SerializableLists implements Serializable {

	public ArrayList entries = new ArrayList();
	public ArrayList tags = new ArrayList();

}
