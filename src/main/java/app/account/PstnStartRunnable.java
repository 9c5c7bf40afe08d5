/*
 * Starts a PSTN call on the main thread once PstnCallTask has an SDP. It refuses to start while
 * the phone's call state is not idle. Otherwise it stores the record option under the call id,
 * normalises the context message, builds the location JSON and calls customEngine.startCall with
 * "pstn" and the polled SDP.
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

class PstnStartRunnable implements Runnable {
	final PstnCallTask task;
	final String sdp;

	PstnStartRunnable(PstnCallTask task, String sdp) {
		this.task = task;
		this.sdp = sdp;
	}

	public final void run() {
	// PstnCallTask does not look at the phone state, so this is the only such check on the
	// background PSTN path.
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
			// Only RECORD and DONTRECORD are stored. A task from dialPstnInBackground always
			// carries DONTRECORD.
			if(task.recordOption==RecordOption.RECORD)
			{	
			AppState.recordOptions.put(task.callId, task.recordOption.toString());
			}
			else if(task.recordOption==RecordOption.DONTRECORD)
			{
			AppState.recordOptions.put(task.callId, task.recordOption.toString());
			}
			
			String callercontextmessage = "";
			if (task.contextMessage == null)
				callercontextmessage = "";
			else
				callercontextmessage = task.contextMessage;
			
			String locationString = "";
			// Gives, for example, {"lat":12.5,"lon":77.6,"address":"Main St"}. A null location or
			// coordinate throws here, leaving "", and the call still starts.
			try {
				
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
			// Passes AppState.brandPin as it currently stands and an empty own-number argument,
			// where placePstnCall passes the PSTN number it was given.
			task.controller.customEngine.startCall(false, task.number, "pstn", sdp,
					task.callId, null, null, null, null, AppState.brandPin, null, null, null, null, false, null,
					"",callercontextmessage,locationString);
		}
	}
}
