/*
 * Stand-in for the UpYun upload SDK (not served by the registry): see common/ParallelUploader.
 */
package com.upyun.library.listener;

public interface UpCompleteListener {
    void onComplete(boolean isSuccess, String response, Exception error);
}
