/*
 * Starts an audio call on the main thread, using the SDP that AudioCallTask polled and the number,
 * call id, record option, context message and location that task holds. A non-idle phone call
 * state stops it with an ACTION_GSM_CALL_IN_PROGRESS broadcast. Otherwise it stores the record
 * option, normalises the message, builds a location JSON string and calls customEngine.startCall.
 */
package app.account;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calbelia.services.CACommonService;

import app.common.ChatActions;
import app.common.RecordOption;
import app.messaging.state.AppState;

import org.json.JSONObject;

 class AudioStartRunnable implements Runnable {
	final AudioCallTask task;
	final String sdp;
	
	AudioStartRunnable(AudioCallTask task,String sdp ) {
		this.task = task;
		this.sdp=sdp;
	}
	
	public final void run() {
	// AudioCallTask does not look at the phone state, so this is the only such check on the
	// background audio path.
	int callState=((TelephonyManager)CACommonService.appContext.getSystemService(Context.TELEPHONY_SERVICE)).getCallState();
	if(callState!=TelephonyManager.CALL_STATE_IDLE)
	 {
	 AppState.logger.info("GSM call is in progress");
	 Intent intent = new Intent(ChatActions.ACTION_GSM_CALL_IN_PROGRESS);
	 LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
	 return;
	 }
	else
	{
	
							// Only RECORD and DONTRECORD are stored, keyed by call id. A null or
							// other option leaves recordOptions without an entry for this call.
							if(task.recordOption==RecordOption.RECORD)
							{
							AppState.recordOptions.put(task.callId, task.recordOption.toString());
							
							
							}
							else if(task.recordOption==RecordOption.DONTRECORD)
							{
							
							AppState.recordOptions.put(task.callId, task.recordOption.toString());
							}
							
							// A null message becomes "", so startCall always receives a string.
							String callercontextmessage = "";
							if (task.contextMessage == null)
								callercontextmessage = "";
							else
								callercontextmessage = task.contextMessage;
							
							String locationString = "";
							try {
								
								// A null location or coordinate throws inside this try and leaves the
								// location empty; the call still starts.
								Double latitude = task.location.getLatitude();
								Double longitude = task.location.getLongitude();
								String address = task.location.getAddress();
								JSONObject locationJsonObject = new JSONObject();
								locationJsonObject.put("lat", latitude.doubleValue());
								locationJsonObject.put("lon", longitude.doubleValue());
								locationJsonObject.put("address", address);
							
								locationString = locationJsonObject.toString();
							
							} catch (Exception ex) {
								ex.printStackTrace();
							}
						
							AppState.logger.info("Final Location before call start:" + locationString);
							
							// Unlike placeAudioCall, which passes true and the literal "sdp", this
							// passes false and the SDP that was read from CacheDb.
							task.controller.customEngine.startCall(false, task.number, "audio", sdp,task.callId, null, null, null, null, null, null, null, null, null, false, null, "",callercontextmessage,locationString);
		
	}
	
	
	
	
	}

}
