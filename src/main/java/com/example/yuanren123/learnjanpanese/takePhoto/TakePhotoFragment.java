/*
 * Helper fragment without a view that gets a picture for its host activity. initEvents shows a
 * three-item dialog and starts the camera or gallery for a result; onActivityResult writes the
 * result to a new file in the app cache and passes its path and the stored flag to the host's
 * TpCallBack. It must be attached before initEvents, and changeFlag should be called before the
 * pick, because the flag is read only when the result arrives.
 */
package com.example.yuanren123.learnjanpanese.takePhoto;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.example.yuanren123.learnjanpanese.util.ToastUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Viewless helper fragment: initEvents() offers 拍照 / 从相册选择; the picture taken or picked is
 * saved to a file in the cache folder and handed, with the flag set by changeFlag, to the host
 * activity's TpCallBack.
 */
public class TakePhotoFragment extends Fragment {
    /**
     * Request codes sent with each launch so onActivityResult can tell a camera result from a
     * gallery result.
     */
    private static final int REQUEST_CAMERA = 1, REQUEST_ALBUM = 2;
    /**
     * Passed back unchanged with the path; null if changeFlag was never called.
     */
    private String flag;
    /**
     * Set only when the host implements TpCallBack; otherwise it stays null and every result is
     * dropped.
     */
    private TpCallBack callBack;

    public interface TpCallBack {
        void callBack(String imagePath, String flag);
    }

    public static TakePhotoFragment newInstance() {
        return new TakePhotoFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Only a host context that implements the interface is kept; any other host gets no
        // callbacks.
        if (context instanceof TpCallBack) callBack = (TpCallBack) context;
    }

    public void changeFlag(String flag) {
        this.flag = flag;
    }

    /**
     * requireActivity throws IllegalStateException if the fragment is not attached, so call this
     * only after it has been added.
     */
    public void initEvents() {
        new AlertDialog.Builder(requireActivity())
                .setItems(new String[]{"拍照", "从相册选择", "取消"}, (dialog, which) -> {
                    Intent intent = null;
                    // Item index maps to action: 0 camera, 1 gallery, 2 cancel, which leaves
                    // intent null and does nothing.
                    if (which == 0) {
                        intent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);
                    } else if (which == 1) {
                        intent = new Intent(Intent.ACTION_PICK).setType("image/*");
                    }
                    if (intent == null) return;
                    // resolveActivity returns null when no installed app handles the intent; a
                    // toast is shown instead of starting it.
                    if (intent.resolveActivity(requireActivity().getPackageManager()) == null) {
                        ToastUtil.showShortToast(which == 0 ? "没有可用的相机" : "没有可用的相册");
                        return;
                    }
                    // Started from the fragment, not the activity, so the result is delivered to
                    // this fragment's onActivityResult.
                    startActivityForResult(intent, which == 0 ? REQUEST_CAMERA : REQUEST_ALBUM);
                })
                .show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancel, an empty result or a host without the callback ends handling here with no toast.
        if (resultCode != Activity.RESULT_OK || data == null || callBack == null) return;
        // A new timestamped file in the internal cache for each result, so earlier pictures are
        // kept.
        File file = new File(requireContext().getCacheDir(), "photo_" + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            // Without EXTRA_OUTPUT the camera returns only a small thumbnail Bitmap in the "data"
            // extra, which is saved as JPEG at quality 90.
            if (requestCode == REQUEST_CAMERA) {
                Bitmap bitmap = data.getExtras() == null ? null : (Bitmap) data.getExtras().get("data");
                // With no bitmap, the callback is skipped.
                if (bitmap == null) return;
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            } else {
                // The picked image is copied byte for byte, in whatever format the gallery
                // supplies, not re-encoded.
                Uri uri = data.getData();
                if (uri == null) return;
                try (InputStream in = requireContext().getContentResolver().openInputStream(uri)) {
                    // Copies in 8192-byte chunks: a 20000-byte image takes reads of 8192, 8192 and
                    // 3616, then -1 ends the loop.
                    byte[] buf = new byte[8192];
                    int len;
                    while ((len = in.read(buf)) != -1) out.write(buf, 0, len);
                }
            }
        } catch (Exception e) {
            // Any read or write failure shows a toast and skips the callback.
            ToastUtil.showShortToast("图片读取失败");
            return;
        }
        // Runs after both streams have been closed, so the file is fully written when the host
        // reads it.
        callBack.callBack(file.getPath(), flag);
    }
}
