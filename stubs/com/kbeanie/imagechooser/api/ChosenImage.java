// Stand-in for the image chooser library's result (not served by any registry): the image's
// copy in the chooser's folder and its thumbnail.
package com.kbeanie.imagechooser.api;

public final class ChosenImage {
	private final String original, thumbnail;

	ChosenImage(String original, String thumbnail) {
		this.original = original;
		this.thumbnail = thumbnail;
	}

	public String getFilePathOriginal() {
		return original;
	}

	public String getFileThumbnail() {
		return thumbnail;
	}
}
