package com.solverex.crystalpos;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Holds the output path and URI of the last capture or pick request as static state, so each new
 * request overwrites what an earlier one stored.
 */
public class CameraAndGallery {
	static String mCurrentPhotoPath;
	static Uri fileUri1;

	public static File createImageFile() throws IOException {
		File storageDir;
		File image;
		// Returns null if the directory cannot be created; callers check for that before
		// building a content URI.
		storageDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),"CSGCamera");
			// Create the storage directory if it does not exist
			if (!storageDir.exists()) {
				if (!storageDir.mkdirs()) {
					Log.d("CSGCamera", "failed to create directory");
					return null;
				}
			}

			  // Create an image file name
			  String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
			  // The file name is fixed, so every capture or pick writes to the same file and
			  // replaces the previous image.
			  String imageFileName = "IMG_"+"TEMP" +".jpg";
			  image = new File(storageDir.getPath() + File.separator + imageFileName);
			  // Stored with a "file:" prefix so it can be parsed as a URI string, not used as a
			  // plain filesystem path.
			  mCurrentPhotoPath = "file:" + image.getAbsolutePath();
		return image;
	}

	private static Uri getOutputMediaFileUri(){
		return Uri.fromFile(getOutputMediaFile());
	}

	/** Create a File for saving an image */
	private static File getOutputMediaFile(){
		File mediaStorageDir = new File(Environment.getExternalStoragePublicDirectory(
				Environment.DIRECTORY_PICTURES), "MyCameraApp");

		// Create the storage directory if it does not exist
		if (! mediaStorageDir.exists()){
			if (! mediaStorageDir.mkdirs()){
				Log.d("MyCameraApp", "failed to create directory");
				return null;
			}
		}

		// Create a media file name
		File mediaFile;
		mediaFile = new File(mediaStorageDir.getPath() + File.separator +
				"IMG_"+ "Temp" +".jpg");

		return mediaFile;
	}
	public static void cameraIntent(Activity activity, int RequestCamera)
	{
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		File photoFile;
		try {
			photoFile = createImageFile();
		} catch (IOException ex) {
			// Error occurred while creating the File
			return ;
		}

		// Below API 24 a plain file URI is handed to the camera; from 24 on, a FileProvider
		// content URI is used, and its authority must match the provider declared for the app.
		if (Build.VERSION.SDK_INT<Build.VERSION_CODES.N) {
			// This branch writes to the "MyCameraApp" directory rather than the file made by
			// createImageFile, so the two paths differ on older devices.
			fileUri1 = getOutputMediaFileUri();
		}else{
			if (photoFile == null) {
				return ;
			}
			fileUri1 = FileProvider.getUriForFile(activity,"com.solverex.crystalpos.provider",photoFile);
		}
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri1);
		
		// Wrapped in a chooser so the user picks which camera app handles the request; the result
		// comes back under RequestCamera.
		ActivityCompat.startActivityForResult(activity, Intent.createChooser(intent, "Take a picture with"), RequestCamera, null);
	}
	public static void galleryIntent(Activity activity, int RequestGallery)
	{
		// The pick intent asks for cropping and a JPEG output into the shared temp file; whether
		// the extras are honoured depends on the gallery app that handles it.
		Intent intent = new Intent(Intent.ACTION_PICK,MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");

		 //set crop properties
		intent.putExtra("crop", "true");
		File photoFile = null;
		try {
			photoFile = createImageFile();
		} catch (IOException ex) {
			// Error occurred while creating the File
			return ;
		}
		if (photoFile == null) {
			return ;
		}
		// Always uses the FileProvider URI, with no check on the API level as cameraIntent has.
		fileUri1 = FileProvider.getUriForFile(activity,"com.solverex.crystalpos.provider",photoFile);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, fileUri1);
		intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
		ActivityCompat.startActivityForResult(activity, Intent.createChooser(intent, "Pick a picture with"), RequestGallery, null);
	}

	/** Closes a stream that a picked or captured photo was read from; a failed close is only logged. */
	static void closeStream(InputStream in) {
		if (in == null) return;
		try {
			in.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
