/*
 * The Convert button's click handler runs on the start screen. It reads the screen's selectedPath
 * and selectedExtension at click time and returns early, with a message dialog, when the path is
 * empty, missing or names a zero-length file. After that it writes into the object returned by
 * DataAll.getInstance(): first inputFilePath, then the three target fields picked by an exact
 * string match on the extension key. Only then does it start viewConvert, so that screen finds the
 * shared fields already filled. The order of these steps matters: validation, then the writes,
 * then the screen switch.
 */
package com.seldetra.ebookconverter;

import android.content.Intent;
import android.view.View;

/**
 * Convert button on the start screen: checks the chosen source file, copies the target settings
 * for the selected extension into DataAll, then opens viewConvert.
 */
final class ConvertSelectedFileClickListener implements View.OnClickListener 
{
	/**
	 * The start screen that built this listener. Its selectedPath and selectedExtension are read
	 * on each click rather than copied here, so a selection changed after construction is still
	 * seen.
	 */
	final viewStart activity;

	/**
	 * The reference is stored unchecked. A null start screen would only fail at the first click,
	 * when onClick dereferences its fields.
	 */
	ConvertSelectedFileClickListener(viewStart start) {
		activity = start;
	}

	/**
	 * Each failed check shows a dialog and returns before DataAll is touched, so a refused click
	 * leaves the shared settings as they were.
	 */
	@Override
	public final void onClick(View view) {
		// An empty path means nothing has been chosen yet. selectedPath must not be null, or
		// equals throws.
		if (activity.selectedPath.equals("")) {
			// The start screen is the dialog's context. The return just below runs right after
			// this call, so this click does nothing more.
			AppUtils.showMessageDialog(activity,
					"Error",
					"You first need to select a source file.");
			// Leaving here skips the file checks, so FileUtils is never asked about an empty path.
			return;
		}
		// Missing and zero-length files are both refused, so an empty file never reaches
		// conversion.
		if (!(FileUtils.fileExists(activity.selectedPath))
				|| (FileUtils
						.getFileLength(activity.selectedPath) == 0L)) {
			// Reached when fileExists is false, or when it is true and getFileLength returns 0.
			// Because || short-circuits, getFileLength is only called for a path that fileExists
			// accepted. Both cases share one message, so the user is not told which check failed.
			AppUtils.showMessageDialog(
					activity,
					"Error",
					"The selected source file couldn't be loaded. Maybe it has been deleted, try another file.");
			// As with the empty-path case, nothing has been written to the shared settings yet.
			// inputFilePath is only stored after this point.
			return;
		}

		// Stored before the extension chain, so the path is updated even when no branch below
		// matches.
		DataAll.getInstance().inputFilePath = activity.selectedPath;

		// Matching is exact and case-sensitive, and the first equal key wins. Each branch sets
		// outputName, outputExtension and sourceTitle together. A key with no branch leaves all
		// three at their earlier values, and viewConvert still opens. selectedExtension must not
		// be null.
		if (activity.selectedExtension.equals("7z")) {
			// Example: for the key "7z" this branch sets outputName to "convert-to-7z",
			// outputExtension to ".7z" and sourceTitle to "7Z". In that case all three values
			// follow the key directly.
			DataAll.getInstance().outputName =  "convert-to-7z";
			DataAll.getInstance().outputExtension = ".7z";
			// sourceTitle here is the key in capitals. Later branches show that this is not a rule
			// the code relies on.
			DataAll.getInstance().sourceTitle =  "7Z"; } 
		else
				if (activity.selectedExtension.equals("bz2")) {
					// The bz2 and gz keys are the first cases where outputExtension does not
					// repeat the key. Both get ".tar".
					DataAll.getInstance().outputName = "convert-to-bz2";
					// For the key "bz2" the stored extension is ".tar", not ".bz2", so code that
					// reads outputExtension sees ".tar" for this selection.
					DataAll.getInstance().outputExtension = ".tar";
					DataAll.getInstance().sourceTitle = "TAR BZ2"; } 
				else
						if (activity.selectedExtension.equals("gz")) {
							// The gz branch shares ".tar" with bz2. Only outputName
							// ("convert-to-gz" vs "convert-to-bz2") and sourceTitle ("TAR GZ" vs
							// "TAR BZ2") tell the two selections apart once stored.
							DataAll.getInstance().outputName = "convert-to-gz";
							DataAll.getInstance().outputExtension = ".tar";
							DataAll.getInstance().sourceTitle = "TAR GZ"; } 
						else
								if (activity.selectedExtension.equals("zip")) {
									// The zip key follows the plain pattern again: "convert-to-"
									// plus the key, a dot plus the key, and the key in capitals.
									DataAll.getInstance().outputName =  "convert-to-zip";
									DataAll.getInstance().outputExtension = ".zip";
									DataAll.getInstance().sourceTitle = "ZIP"; } 
								else
										if (activity.selectedExtension.equals("epub")) {
											// The epub branch follows the same plain pattern, with
											// the extension written with its leading dot as every
											// branch here does.
											DataAll.getInstance().outputName = "convert-to-epub";
											DataAll.getInstance().outputExtension = ".epub";
											DataAll.getInstance().sourceTitle =  "EPUB"; } 
										else
												if (activity.selectedExtension.equals("azw")) {
													// For the key "azw" both outputName and
													// outputExtension use "azw3" while sourceTitle stays
													// "AZW". The three fields need not repeat the same
													// text, so none of them can be rebuilt from another.
													DataAll.getInstance().outputName = "convert-to-azw3";
													DataAll.getInstance().outputExtension = ".azw3";
													DataAll.getInstance().sourceTitle = "AZW"; } 
												else
														if (activity.selectedExtension.equals("fb2")) {
															// The fb2 branch is plain again: "convert-to-fb2",
															// ".fb2" and "FB2".
															DataAll.getInstance().outputName = "convert-to-fb2";
															DataAll.getInstance().outputExtension = ".fb2";
															DataAll.getInstance().sourceTitle = "FB2"; } 
														else
																if (activity.selectedExtension.equals("lit")) {
																	DataAll.getInstance().outputName =  "convert-to-lit";
																	DataAll.getInstance().outputExtension = ".lit";
																	DataAll.getInstance().sourceTitle =  "LIT"; } 
																else
																		if (activity.selectedExtension.equals("lrf")) {
																			// The lrf key keeps the plain pattern. Each branch
																			// writes all three fields even when they follow the
																			// key, so no value from an earlier click survives a
																			// matched key.
																			DataAll.getInstance().outputName =  "convert-to-lrf";
																			DataAll.getInstance().outputExtension = ".lrf";
																			DataAll.getInstance().sourceTitle = "LRF"; } 
																		else
																				if (activity.selectedExtension.equals("mobi")) {
																					DataAll.getInstance().outputName =  "convert-to-mobi";
																					DataAll.getInstance().outputExtension = ".mobi";
																					DataAll.getInstance().sourceTitle =  "MOBI"; } 
																				else
																						if (activity.selectedExtension.equals("pdb")) {
																							DataAll.getInstance().outputName =  "convert-to-pdb";
																							DataAll.getInstance().outputExtension = ".pdb";
																							DataAll.getInstance().sourceTitle =  "PDB"; } 
																						else
																								if (activity.selectedExtension.equals("pdf")) {
																									// The pdf key is matched here, so this branch
																									// supplies its values: "convert-to-pdf", ".pdf" and
																									// "PDF".
																									DataAll.getInstance().outputName =  "convert-to-pdf";
																									DataAll.getInstance().outputExtension = ".pdf";
																									DataAll.getInstance().sourceTitle = "PDF"; } 
																								else
																										if (activity.selectedExtension.equals("tcr")) {
																											DataAll.getInstance().outputName =  "convert-to-tcr";
																											DataAll.getInstance().outputExtension = ".tcr";
																											DataAll.getInstance().sourceTitle =  "TCR"; } 
																										else
																												if (activity.selectedExtension.equals("3g2")) {
																													// The key "3g2" starts with a digit. That makes no
																													// difference to equals, which compares the whole
																													// string.
																													DataAll.getInstance().outputName = "convert-to-3g2";
																													DataAll.getInstance().outputExtension = ".3g2";
																													DataAll.getInstance().sourceTitle =  "3G2"; } 
																												else
																														if (activity.selectedExtension.equals("3gp")) {
																															DataAll.getInstance().outputName =  "convert-to-3gp";
																															DataAll.getInstance().outputExtension = ".3gp";
																															DataAll.getInstance().sourceTitle = "3GP"; } 
																														else
																																if (activity.selectedExtension.equals("avi")) {
																																	// The avi branch keeps the plain pattern. The keys
																																	// are compared in the order written, so a selection
																																	// near the end of the chain goes through every
																																	// equals call above it first.
																																	DataAll.getInstance().outputName = "convert-to-avi";
																																	DataAll.getInstance().outputExtension = ".avi";
																																	DataAll.getInstance().sourceTitle =  "AVI"; } 
																																else
																																		if (activity.selectedExtension.equals("flv")) {
																																			DataAll.getInstance().outputName =  "convert-to-flv";
																																			DataAll.getInstance().outputExtension = ".flv";
																																			DataAll.getInstance().sourceTitle =  "FLV"; } 
																																		else
																																				if (activity.selectedExtension.equals("mkv")) {
																																					DataAll.getInstance().outputName =  "convert-to-mkv";
																																					DataAll.getInstance().outputExtension =  ".mkv";
																																					DataAll.getInstance().sourceTitle =  "MKV"; } 
																																				else
																																						if (activity.selectedExtension.equals("mov")) {
																																							DataAll.getInstance().outputName =  "convert-to-mov";
																																							DataAll.getInstance().outputExtension = ".mov";
																																							DataAll.getInstance().sourceTitle =  "MOV"; } 
																																						else
																																								if (activity.selectedExtension.equals("mp4")) {
																																									DataAll.getInstance().outputName =  "convert-to-mp4";
																																									DataAll.getInstance().outputExtension = ".mp4";
																																									DataAll.getInstance().sourceTitle =  "MP4"; } 
																																								else
																																										if (activity.selectedExtension.equals("mpg1")) {
																																											// The keys "mpg1" and "mpg2" both store ".mpeg".
																																											// outputName ("convert-to-mpeg-1" vs
																																											// "convert-to-mpeg-2") and sourceTitle ("MPEG-1" vs
																																											// "MPEG-2") are what keep them distinct.
																																											DataAll.getInstance().outputName =  "convert-to-mpeg-1";
																																											DataAll.getInstance().outputExtension =  ".mpeg";
																																											DataAll.getInstance().sourceTitle = "MPEG-1"; } 
																																										else
																																												if (activity.selectedExtension.equals("mpg2")) {
																																													// The outputName here adds a hyphen and expands the
																																													// key, "mpg2" to "mpeg-2", so the key and the stored
																																													// name differ in text.
																																													DataAll.getInstance().outputName =  "convert-to-mpeg-2";
																																													DataAll.getInstance().outputExtension =  ".mpeg";
																																													DataAll.getInstance().sourceTitle = "MPEG-2"; } 
																																												else
																																														if (activity.selectedExtension.equals("ogg")) {
																																															// This branch handles the key "ogg": outputName
																																															// "convert-to-ogg", outputExtension ".ogg",
																																															// sourceTitle "OGG".
																																															DataAll.getInstance().outputName =  "convert-to-ogg";
																																															DataAll.getInstance().outputExtension =  ".ogg";
																																															DataAll.getInstance().sourceTitle =  "OGG"; } 
																																														else
																																																if (activity.selectedExtension.equals("webm")) {
																																																	DataAll.getInstance().outputName =  "convert-to-webm";
																																																	DataAll.getInstance().outputExtension = ".webm";
																																																	DataAll.getInstance().sourceTitle =  "WEBM"; } 
																																																else
																																																		if (activity.selectedExtension.equals("wmv")) {
																																																			DataAll.getInstance().outputName =  "convert-to-wmv";
																																																			DataAll.getInstance().outputExtension = ".wmv";
																																																			DataAll.getInstance().sourceTitle =  "WMV"; } 
																																																		else
																																																				if (activity.selectedExtension.equals("android")) {
																																																					// From this key on, outputName uses the prefix
																																																					// "convert-video-for-" instead of "convert-to-".
																																																					// Most of these branches store the same literal
																																																					// extension string, so outputExtension alone does
																																																					// not say which key was chosen here.
																																																					DataAll.getInstance().outputName =  "convert-video-for-android";
																																																					DataAll.getInstance().outputExtension = ".unkown";
																																																					DataAll.getInstance().sourceTitle =  "ANDROID"; } 
																																																				else
																																																						if (activity.selectedExtension.equals("blackberry")) {
																																																							DataAll.getInstance().outputName =  "convert-video-for-blackberry";
																																																							DataAll.getInstance().outputExtension = ".unkown";
																																																							DataAll.getInstance().sourceTitle =  "BLACKBERRY"; } 
																																																						else
																																																								if (activity.selectedExtension.equals("ipad")) {
																																																									// sourceTitle is stored exactly as written, with
																																																									// mixed case ("iPAD"), so it is not always the key
																																																									// in capitals.
																																																									DataAll.getInstance().outputName =  "convert-video-for-ipad";
																																																									DataAll.getInstance().outputExtension = ".unkown";
																																																									DataAll.getInstance().sourceTitle =  "iPAD"; } 
																																																								else
																																																										if (activity.selectedExtension.equals("iphone")) {
																																																											// The iphone branch uses the same prefix and
																																																											// extension literal as the branches around it. Only
																																																											// outputName and sourceTitle change.
																																																											DataAll.getInstance().outputName =  "convert-video-for-iphone";
																																																											DataAll.getInstance().outputExtension = ".unkown";
																																																											DataAll.getInstance().sourceTitle =  "iPHONE"; } 
																																																										else
																																																												if (activity.selectedExtension.equals("ipod")) {
																																																													DataAll.getInstance().outputName =  "convert-video-for-ipod";
																																																													DataAll.getInstance().outputExtension = ".unkown";
																																																													DataAll.getInstance().sourceTitle =  "iPOD"; } 
																																																												else
																																																														if (activity.selectedExtension.equals("nintendods")) {
																																																															// The key "nintendods" becomes "nintendo-ds" in
																																																															// outputName and "NINTENDO DS" in sourceTitle. The
																																																															// link between key and stored text exists only in
																																																															// this branch.
																																																															DataAll.getInstance().outputName =  "convert-video-for-nintendo-ds";
																																																															DataAll.getInstance().outputExtension =  ".unkown";
																																																															DataAll.getInstance().sourceTitle =  "NINTENDO DS"; } 
																																																														else
																																																																if (activity.selectedExtension.equals("ps3")) {
																																																																	// The ps3 branch has a key with a trailing digit and
																																																																	// keeps it unchanged in both outputName and
																																																																	// sourceTitle.
																																																																	DataAll.getInstance().outputName =  "convert-video-for-ps3";
																																																																	DataAll.getInstance().outputExtension = ".unkown";
																																																																	DataAll.getInstance().sourceTitle =  "PS3"; } 
																																																																else
																																																																		if (activity.selectedExtension.equals("psp")) {
																																																																			DataAll.getInstance().outputName =  "convert-video-for-psp";
																																																																			DataAll.getInstance().outputExtension = ".unkown";
																																																																			DataAll.getInstance().sourceTitle =  "PSP"; } 
																																																																		else
																																																																				if (activity.selectedExtension.equals("nintendowii")) {
																																																																					// Here the key "nintendowii" is shortened to "wii"
																																																																					// in outputName and "WII" in sourceTitle. This
																																																																					// branch also stores a different extension from its
																																																																					// neighbours.
																																																																					DataAll.getInstance().outputName =  "convert-video-for-wii";
																																																																					DataAll.getInstance().outputExtension = ".webp";
																																																																					DataAll.getInstance().sourceTitle =  "WII"; } 
																																																																				else
																																																																						if (activity.selectedExtension.equals("xbox")) {
																																																																							// The xbox key is the last with the
																																																																							// "convert-video-for-" prefix. The branches after it
																																																																							// return to "convert-to-".
																																																																							DataAll.getInstance().outputName =  "convert-video-for-xbox";
																																																																							DataAll.getInstance().outputExtension = ".unkown";
																																																																							DataAll.getInstance().sourceTitle =  "XBOX"; } 
																																																																						else
																																																																								if (activity.selectedExtension.equals("bmp")) {
																																																																									// The bmp branch is plain: "convert-to-bmp", ".bmp"
																																																																									// and "BMP".
																																																																									DataAll.getInstance().outputName =  "convert-to-bmp";
																																																																									DataAll.getInstance().outputExtension = ".bmp";
																																																																									DataAll.getInstance().sourceTitle = "BMP"; } 
																																																																								else
																																																																										if (activity.selectedExtension.equals("eps")) {
																																																																											DataAll.getInstance().outputName =  "convert-to-eps";
																																																																											DataAll.getInstance().outputExtension = ".eps";
																																																																											DataAll.getInstance().sourceTitle = "EPS"; } 
																																																																										else
																																																																												if (activity.selectedExtension.equals("gif")) {
																																																																													DataAll.getInstance().outputName =  "convert-to-gif";
																																																																													DataAll.getInstance().outputExtension = ".gif";
																																																																													DataAll.getInstance().sourceTitle = "GIF"; } 
																																																																												else
																																																																														if (activity.selectedExtension.equals("exr")) {
																																																																															// For the key "exr" the outputName is
																																																																															// "convert-hdr-exr", which does not start with
																																																																															// "convert-to-". A lookup that built names from a
																																																																															// fixed prefix would break on this key.
																																																																															DataAll.getInstance().outputName =  "convert-hdr-exr";
																																																																															DataAll.getInstance().outputExtension = ".exr";
																																																																															DataAll.getInstance().sourceTitle = "EXR"; } 
																																																																														else
																																																																																if (activity.selectedExtension.equals("ico")) {
																																																																																	DataAll.getInstance().outputName =  "convert-to-ico";
																																																																																	DataAll.getInstance().outputExtension = ".ico";
																																																																																	DataAll.getInstance().sourceTitle = "ICO"; } 
																																																																																else
																																																																																		if (activity.selectedExtension.equals("jpg")) {
																																																																																			// For the key "jpg", the extension ".jpg" is stored
																																																																																			// as given. No other spelling such as "jpeg" is
																																																																																			// matched, because equals is exact.
																																																																																			DataAll.getInstance().outputName =  "convert-to-jpg";
																																																																																			DataAll.getInstance().outputExtension = ".jpg";
																																																																																			DataAll.getInstance().sourceTitle = "JPG"; } 
																																																																																		else
																																																																																				if (activity.selectedExtension.equals("png")) {
																																																																																					DataAll.getInstance().outputName =  "convert-to-png";
																																																																																					DataAll.getInstance().outputExtension = ".png";
																																																																																					DataAll.getInstance().sourceTitle = "PNG"; } 
																																																																																				else
																																																																																						if (activity.selectedExtension.equals("svg")) {
																																																																																							DataAll.getInstance().outputName =  "convert-to-svg";
																																																																																							DataAll.getInstance().outputExtension = ".svg";
																																																																																							DataAll.getInstance().sourceTitle = "SVG"; } 
																																																																																						else
																																																																																								if (activity.selectedExtension.equals("tga")) {
																																																																																									DataAll.getInstance().outputName =  "convert-to-tga";
																																																																																									DataAll.getInstance().outputExtension = ".tga";
																																																																																									DataAll.getInstance().sourceTitle = "TGA"; } 
																																																																																								else
																																																																																										if (activity.selectedExtension.equals("tiff")) {
																																																																																											// The tiff key is four letters and its extension is
																																																																																											// ".tiff". A selection of "tif" matches no branch.
																																																																																											DataAll.getInstance().outputName =  "convert-to-tiff";
																																																																																											DataAll.getInstance().outputExtension = ".tiff";
																																																																																											DataAll.getInstance().sourceTitle = "TIFF"; } 
																																																																																										else
																																																																																												if (activity.selectedExtension.equals("wbmp")) {
																																																																																													DataAll.getInstance().outputName =  "convert-to-wbmp";
																																																																																													DataAll.getInstance().outputExtension = ".wbmp";
																																																																																													DataAll.getInstance().sourceTitle = "WBMP"; } 
																																																																																												else
																																																																																														if (activity.selectedExtension.equals("webp")) {
																																																																																															// The key "webp" stores ".webp", "convert-to-webp"
																																																																																															// and "WEBP".
																																																																																															DataAll.getInstance().outputName =  "convert-to-webp";
																																																																																															DataAll.getInstance().outputExtension = ".webp";
																																																																																															DataAll.getInstance().sourceTitle = "WEBP"; } 
																																																																																														else
																																																																																																if (activity.selectedExtension.equals("doc")) {
																																																																																																	// The keys "doc" and "docx" are separate exact
																																																																																																	// matches. "docx" cannot be caught by the "doc"
																																																																																																	// test, since equals compares the whole string, not
																																																																																																	// a prefix.
																																																																																																	DataAll.getInstance().outputName =  "convert-to-doc";
																																																																																																	DataAll.getInstance().outputExtension = ".doc";
																																																																																																	DataAll.getInstance().sourceTitle = "DOC"; } 
																																																																																																else
																																																																																																		if (activity.selectedExtension.equals("docx")) {
																																																																																																			DataAll.getInstance().outputName =  "convert-to-docx";
																																																																																																			DataAll.getInstance().outputExtension = ".docx";
																																																																																																			DataAll.getInstance().sourceTitle = "DOCX"; } 
																																																																																																		else
																																																																																																				if (activity.selectedExtension.equals("swf")) {
																																																																																																					// For the key "swf" the outputName is
																																																																																																					// "convert-to-flash" while the extension is ".swf"
																																																																																																					// and the title "SWF". This is another place where
																																																																																																					// the name does not repeat the key.
																																																																																																					DataAll.getInstance().outputName =  "convert-to-flash";
																																																																																																					DataAll.getInstance().outputExtension = ".swf";
																																																																																																					DataAll.getInstance().sourceTitle = "SWF"; } 
																																																																																																				else
																																																																																																						if (activity.selectedExtension.equals("html")) {
																																																																																																							// The html branch is plain: "convert-to-html",
																																																																																																							// ".html" and "HTML".
																																																																																																							DataAll.getInstance().outputName =  "convert-to-html";
																																																																																																							DataAll.getInstance().outputExtension = ".html";
																																																																																																							DataAll.getInstance().sourceTitle = "HTML"; } 
																																																																																																						else
																																																																																																								if (activity.selectedExtension.equals("odt")) {
																																																																																																									DataAll.getInstance().outputName =  "convert-to-odt";
																																																																																																									DataAll.getInstance().outputExtension = ".odt";
																																																																																																									DataAll.getInstance().sourceTitle = "ODT"; } 
																																																																																																								else
																																																																																																										if (activity.selectedExtension.equals("pdf")) {
																																																																																																											DataAll.getInstance().outputName =  "convert-to-pdf";
																																																																																																											DataAll.getInstance().outputExtension = ".pdf";
																																																																																																											DataAll.getInstance().sourceTitle = "PDF"; } 
																																																																																																										else
																																																																																																												if (activity.selectedExtension.equals("txt")) {
																																																																																																													// The txt branch is plain: "convert-to-txt", ".txt"
																																																																																																													// and "TXT".
																																																																																																													DataAll.getInstance().outputName =  "convert-to-txt";
																																																																																																													DataAll.getInstance().outputExtension = ".txt";
																																																																																																													DataAll.getInstance().sourceTitle = "TXT"; } 
																																																																																																												else
																																																																																																														if (activity.selectedExtension.equals("aac")) {
																																																																																																															// The aac branch is plain and is followed by more
																																																																																																															// keys of the same form. Each of them still costs
																																																																																																															// one equals call per earlier branch.
																																																																																																															DataAll.getInstance().outputName =  "convert-to-aac";
																																																																																																															DataAll.getInstance().outputExtension = ".aac";
																																																																																																															DataAll.getInstance().sourceTitle = "AAC"; } 
																																																																																																														else
																																																																																																																if (activity.selectedExtension.equals("aiff")) {
																																																																																																																	DataAll.getInstance().outputName =  "convert-to-aiff";
																																																																																																																	DataAll.getInstance().outputExtension = ".aiff";
																																																																																																																	DataAll.getInstance().sourceTitle = "AIFF"; } 
																																																																																																																else
																																																																																																																		if (activity.selectedExtension.equals("flac")) {
																																																																																																																			DataAll.getInstance().outputName =  "convert-to-flac";
																																																																																																																			DataAll.getInstance().outputExtension = ".flac";
																																																																																																																			DataAll.getInstance().sourceTitle = "FLAC"; } 
																																																																																																																		else
																																																																																																																				if (activity.selectedExtension.equals("m4a")) {
																																																																																																																					// The m4a branch keeps the plain pattern:
																																																																																																																					// "convert-to-m4a", ".m4a" and "M4A".
																																																																																																																					DataAll.getInstance().outputName =  "convert-to-m4a";
																																																																																																																					DataAll.getInstance().outputExtension = ".m4a";
																																																																																																																					DataAll.getInstance().sourceTitle = "M4A"; } 
																																																																																																																				else
																																																																																																																						if (activity.selectedExtension.equals("mp3")) {
																																																																																																																							DataAll.getInstance().outputName =  "convert-to-mp3";
																																																																																																																							DataAll.getInstance().outputExtension = ".mp3";
																																																																																																																							DataAll.getInstance().sourceTitle = "MP3"; } 
																																																																																																																						else
																																																																																																																								if (activity.selectedExtension.equals("ogg")) {
																																																																																																																									DataAll.getInstance().outputName =  "convert-to-ogg";
																																																																																																																									DataAll.getInstance().outputExtension = ".ogg";
																																																																																																																									DataAll.getInstance().sourceTitle = "OGG"; } 
																																																																																																																								else
																																																																																																																										if (activity.selectedExtension.equals("opus")) {
																																																																																																																											// The opus branch is plain: "convert-to-opus",
																																																																																																																											// ".opus" and "OPUS".
																																																																																																																											DataAll.getInstance().outputName =  "convert-to-opus";
																																																																																																																											DataAll.getInstance().outputExtension = ".opus";
																																																																																																																											DataAll.getInstance().sourceTitle = "OPUS"; } 
																																																																																																																										else
																																																																																																																												if (activity.selectedExtension.equals("wav")) {
																																																																																																																													DataAll.getInstance().outputName =  "convert-to-wav";
																																																																																																																													DataAll.getInstance().outputExtension = ".wav";
																																																																																																																													DataAll.getInstance().sourceTitle = "WAV"; } 
																																																																																																																												else
																																																																																																																														if (activity.selectedExtension.equals("wma")) {
																																																																																																																															// This is the last key tested. A key matching no
																																																																																																																															// branch, such as "rar", ends the chain here with
																																																																																																																															// inputFilePath updated but outputName,
																																																																																																																															// outputExtension and sourceTitle unchanged from the
																																																																																																																															// previous conversion or their initial values.
																																																																																																																															DataAll.getInstance().outputName =  "convert-to-wma";
																																																																																																																															DataAll.getInstance().outputExtension = ".wma";
																																																																																																																															DataAll.getInstance().sourceTitle = "WMA"; 
																																																																																																																														}


		// Started only after DataAll is filled, so anything viewConvert reads there reflects this
		// selection. The start screen is not finished and stays underneath.
		Intent intent = new Intent(activity,
				viewConvert.class);
		// The explicit Intent names viewConvert and carries no extras. Everything that screen
		// needs from this click travels through the shared DataAll fields written above.
		activity.startActivity(intent);
	}
}
