/*
 * Lists device cameras through android.hardware.Camera. One method picks a default camera id,
 * preferring a front-facing one. The other builds id and display-name pairs with front cameras
 * first, then the rest. Names come from string resources and are numbered only when more than one
 * camera shares a facing.
 */
package com.lorvonix.mirror;

import android.content.Context;
import android.hardware.Camera;

public class CameraTools {

	/**
	 * A non-static inner class, so each instance needs an enclosing CameraTools, which
	 * getCameraDescriptionList supplies.
	 */
	public class CameraDescription {
		public int cameraId;
		public String cameraName;
	}
	
	/**
	 * Returns the highest-index front camera. If there is none it returns 0 when any camera
	 * exists, and -1 when the device reports no cameras.
	 */
	public int chooseDefaultCamera() {
		Camera.CameraInfo info = new Camera.CameraInfo();
		int cameraCount = Camera.getNumberOfCameras();
		int camId;
		
		camId = -1;
		for (int i = 0; i < cameraCount; i++) {
			Camera.getCameraInfo(i, info);				
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				camId = i;	
			}
		}
		if(camId == -1 && cameraCount > 0)
			camId = 0;
		
		return camId;
	}
	
	/**
	 * Example with back id 0, front id 1 and back id 2: the result is [front (id 1, unnumbered),
	 * back 1 (id 0), back 2 (id 2)].
	 */
	public CameraDescription[] getCameraDescriptionList(Context context) {
		int cameraCount = Camera.getNumberOfCameras();
		int camNr;
		CameraDescription[] camInfo = new CameraDescription[cameraCount];
		Camera.CameraInfo info = new Camera.CameraInfo();
			
		// count all cameras
		int countFront = 0;
		int countBack = 0;
		// Counting comes first so the naming step knows whether a facing has more than one camera
		// and needs numbers.
		for (int i = 0; i < cameraCount; i++) {
			Camera.getCameraInfo(i, info);				
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT)
				countFront++;
			else
				countBack++;
		}	

		camNr = 1;
		int index = 0;
		// fill Front cameras
		for (int i = 0; i < cameraCount; i++) {
			Camera.getCameraInfo(i, info);				
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				camInfo[index] = new CameraDescription();
				fillCamInfoWithValues(camInfo[index], i, camNr, countFront, info, context);
				index++;
				camNr++;
			}
		}
		
		// Numbering restarts for back cameras while index carries on after the front ones. Each
		// camera falls into exactly one of the two passes, so every array slot is filled.
		camNr = 1;
		// fill Back cameras
		for (int i = 0; i < cameraCount; i++) {
			Camera.getCameraInfo(i, info);				
			if (info.facing != Camera.CameraInfo.CAMERA_FACING_FRONT) {
				camInfo[index] = new CameraDescription();
				fillCamInfoWithValues(camInfo[index], i, camNr, countBack, info, context);
				index++;
				camNr++;
			}			
		}
		
		return camInfo;
	}
	
	/**
	 * A lone camera of a facing gets the plain name, while several get the numbered format filled
	 * with camNr.
	 */
	private void fillCamInfoWithValues(CameraDescription camInfo, int camId, int camNr, int count, Camera.CameraInfo info, Context context) {
		camInfo.cameraId = camId;
		if(info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
			if(count == 1)
				camInfo.cameraName = context.getResources().getString(R.string.pref_camera_front);
			else
				camInfo.cameraName = String.format(context.getResources().getString(R.string.pref_camera_front_number),camNr);
		} else {
			if(count == 1)
				camInfo.cameraName = context.getResources().getString(R.string.pref_camera_back);
			else
				camInfo.cameraName = String.format(context.getResources().getString(R.string.pref_camera_back_number),camNr);				
		}
	}
}
