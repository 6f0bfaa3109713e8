/*
 * Callback interface that passes one boolean download choice to whoever implements it.
 */
package com.garnonia.ccore.manifest;

public interface ConfirmDownloadListener {
	public void onConfirmDownload(boolean isDownload);
	
}
