/*
 * Callback that reports, as a single boolean, whether a download was confirmed.
 */
package com.pingan.core.manifest;

public interface ConfirmDownloadListener {
    public void onConfirmDownload(boolean isConfirm);
}
