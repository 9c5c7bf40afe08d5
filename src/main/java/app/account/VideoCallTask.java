/*
 * Waits on a background thread for the SDP of a video call, then posts a VideoStartRunnable to the
 * main thread. run needs both CAMERA and RECORD_AUDIO and polls CacheDb.getSdp for the call id
 * once a second, up to 50 times. It ends with a CALL_ENDED broadcast, the posted runnable, or one
 * permission broadcast per missing permission. The renderers and layouts are stored only for
 * VideoStartRunnable, which passes them to startCall.
 */
package app.account;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ca.views.CSPercentFrameLayout;
import com.ca.views.CSSurfaceViewRenderer;
import com.calbelia.db.CacheDb;
import com.calbelia.services.CACommonService;

import app.common.ChatActions;
import app.common.RecordOption;
import app.messaging.CallUtils;
import app.messaging.state.AppState;
import app.model2.LocationInfo;

class VideoCallTask implements Runnable {
	final CallController controller;
	/**
	 * This is the CacheDb key polled for the SDP and the callid extra in each CALL_ENDED
	 * broadcast.
	 */
	final String callId;
	final String number;
	final RecordOption recordOption;
	final String contextMessage;
	final LocationInfo location;

	final CSSurfaceViewRenderer localRenderer;
	final CSSurfaceViewRenderer remoteRenderer;
	/**
	 * Both layouts are null when the task comes from dialVideoInBackground.
	 */
	final CSPercentFrameLayout localLayout;
	final CSPercentFrameLayout remoteLayout;

	/**
	 * dialVideoInBackground initialises the renderers on its own thread before it constructs this
	 * task.
	 */
	VideoCallTask(CallController controller,String callid, String dialed, RecordOption recordOption,String contextMessage
			, LocationInfo location,
			CSSurfaceViewRenderer localRenderer, CSSurfaceViewRenderer remoteRenderer ,CSPercentFrameLayout localLayout,CSPercentFrameLayout remoteLayout ) {
		this.controller = controller;
		this.callId = callid;
		
		this.number = dialed;
		this.recordOption = recordOption;
		this.contextMessage = contextMessage;
		this.location = location;
		this.remoteRenderer = remoteRenderer;
		this.localRenderer = localRenderer;
		this.remoteLayout=remoteLayout;
		this.localLayout=localLayout;
	}

	public final void run() {
		try {
			// Both permissions are checked up front. If either is missing, nothing is polled.
			if (ContextCompat.checkSelfPermission(
					CACommonService.appContext,
					Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED
					&& ContextCompat.checkSelfPermission(
							CACommonService.appContext,
							Manifest.permission.RECORD_AUDIO) == PackageManager.PERMISSION_GRANTED) {
				int sdpAttempts = 0;
				String sdp = "";
				// Each empty read is followed by a one-second sleep, so 50 empty reads end the
				// wait after about 50 seconds.
				while (sdpAttempts < 50) {
					AppState.logger.info("get sdp attempt:" + String.valueOf(sdpAttempts));

					sdp = CacheDb.getSdp( callId);

					// The "CallEnded" marker ends the wait immediately, with reason
					// useralreadyendedthecall and status 500.
					if (sdp.equals("CallEnded")) {
						Intent endIntent = new Intent(ChatActions.CALL_ENDED);
						endIntent.putExtra("dstmumber", AppState.phoneNumber);
						endIntent.putExtra("srcnumber", number);
						endIntent.putExtra("callid", callId);
						endIntent.putExtra("endStatus", 500);
						endIntent.putExtra("endReason", "useralreadyendedthecall");
						LocalBroadcastManager.getInstance(CACommonService.appContext)
								.sendBroadcast(endIntent);

						AppState.logger.info("Call not answered1");
						return;
					}

					if (!sdp.equals(""))
						break;

					sdpAttempts = sdpAttempts + 1;
					Thread.sleep(1000);

				}

				// An empty number, or an SDP still empty after every read, ends the call with
				// reason unknownsdpornumber and status 500.
				if (number.equals("") || sdp.equals("")) {
					AppState.logger.info("Call not answered");
					// sendbroadcast for unknown sdp.
					Intent endIntent = new Intent(ChatActions.CALL_ENDED);
					endIntent.putExtra("dstmumber", AppState.phoneNumber);
					endIntent.putExtra("srcnumber", number);
					endIntent.putExtra("callid", callId);
					endIntent.putExtra("endStatus", 500);
					endIntent.putExtra("endReason", "unknownsdpornumber");
					AppState.logger.info("Call not answered1");
					LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(
							endIntent);
				} else {
					// The start runs on the main looper, and this worker thread ends after
					// posting.
					Handler mainHandler = new Handler(Looper.getMainLooper());
					Runnable r = new VideoStartRunnable(this,sdp);
					mainHandler.post(r);
				}
			} else {
				// while inviting user need to sendbroadcast for recording permission is denied
				if (ContextCompat.checkSelfPermission(
						CACommonService.appContext,
						Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
					AppState.logger.info("Permission missing: RECORD_AUDIO");
					Intent intent = new Intent(ChatActions.ACTION_PERMISSION_NEEDED);
					intent.putExtra("neededpermission", "RECORD_AUDIO");
					LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(
							intent);
				}
				if (ContextCompat.checkSelfPermission(CACommonService.appContext, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
					AppState.logger.info("Permission missing: CAMERA");
					Intent intent = new Intent(ChatActions.ACTION_PERMISSION_NEEDED);
					intent.putExtra("neededpermission", "CAMERA");
					LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(
							intent);

				}
				
			}
		} catch (Exception ex) {
			CallUtils.logException(ex);
		}
	}

}
