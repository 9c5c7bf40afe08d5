/*
 * Waits on a background thread for the SDP stored under a call id, then hands the call to the main
 * thread to start as an audio call. run first needs the microphone permission, then polls
 * CacheDb.getSdp once a second. It ends with at most one outcome: a CALL_ENDED broadcast, an
 * ACTION_PERMISSION_NEEDED broadcast, or an AudioStartRunnable posted to the main looper that
 * reads this task's fields. Any exception, an interrupted sleep included, is only logged, and then
 * no broadcast goes out.
 */
package app.account;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.calbelia.db.CacheDb;
import com.calbelia.services.CACommonService;

import app.common.ChatActions;
import app.common.RecordOption;
import app.messaging.CallUtils;
import app.messaging.state.AppState;
import app.model2.LocationInfo;

 class AudioCallTask implements Runnable {
	final CallController controller;
	/**
	 * This is the key for the CacheDb SDP lookup and the call id put in every CALL_ENDED
	 * broadcast.
	 */
	final String callId;
	 final String number;
	 final RecordOption recordOption;
	 final String contextMessage;
	 final LocationInfo location;
	
	AudioCallTask(CallController controller,String callid,String dialed,RecordOption recordOption,String callercontextmessage, LocationInfo location ) {
		this.controller = controller;
		this.callId = callid;
	    this.number = dialed;
	    this.recordOption = recordOption;
	    this.contextMessage=callercontextmessage;
	    this.location = location;
	  }
	
	public final void run() {
	try
	{
	
	   if (ContextCompat.checkSelfPermission(CACommonService.appContext,android.Manifest.permission.RECORD_AUDIO)==  PackageManager.PERMISSION_GRANTED )
	   {
	   int sdpAttempts=0;
	   String sdp="";
	   // There are at most 50 reads, with a one-second sleep after each empty one, so a missing
	   // SDP gives up after about 50 seconds. The sleep also follows the 50th read.
	   while(sdpAttempts<50)
	   {
	   AppState.logger.info("get sdp attempt:"+String.valueOf(sdpAttempts));
	   
	   sdp=CacheDb.getSdp(callId);
	   
	   // The marker "CallEnded" in place of an SDP ends the wait at once and reports
	   // useralreadyendedthecall with status 500.
	   if(sdp.equals("CallEnded"))
	    {
	      Intent endIntent = new Intent(ChatActions.CALL_ENDED);
	      endIntent.putExtra("dstmumber", AppState.phoneNumber);
				endIntent.putExtra("srcnumber", number);
				endIntent.putExtra("callid", callId);
				endIntent.putExtra("endStatus",500);
				endIntent.putExtra("endReason","useralreadyendedthecall");
				LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(endIntent);
				
				AppState.logger.info("Call not answered1");
				return;
	    }
	   
	   // Any other non-empty value is taken as the SDP.
	   if(!sdp.equals("")) break;
	   
	   sdpAttempts=sdpAttempts+1;
	   Thread.sleep(1000);
	   
	   }
	                      
	   // An empty sdp here means all 50 reads came back empty. An empty number ends the call the
	   // same way, with reason unknownsdpornumber.
	   if(number.equals("")  || sdp.equals(""))
	    {
	        //sendbroadcast for unknown sdp.
	    	Intent endIntent = new Intent(ChatActions.CALL_ENDED);
			endIntent.putExtra("dstmumber", AppState.phoneNumber);
			endIntent.putExtra("srcnumber", number);
			endIntent.putExtra("callid", callId);
			endIntent.putExtra("endStatus",500);
			endIntent.putExtra("endReason","unknownsdpornumber");
			LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(endIntent);
			
	    }
	   else
	   {
							
									 	   // The start runs on the main looper. This worker thread
									 	   // ends right after posting, and AudioStartRunnable does
									 	   // the phone-state check there.
									 	   Handler mainHandler = new Handler(Looper.getMainLooper());
									 	   Runnable r =new AudioStartRunnable(this,sdp);
									 	   mainHandler.post(r);      
	   
	   
	   }
	                            }
	else
	{
	//while inviting user need to sendbroadcast for recording permission is denied
	AppState.logger.info("Permission missing: RECORD_AUDIO");
 	   Intent intent = new Intent(ChatActions.ACTION_PERMISSION_NEEDED);
 	   intent.putExtra("neededpermission", "RECORD_AUDIO");
 	   LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
	}
	}
	 catch (Exception ex)
		  {
			  CallUtils.logException(ex);
		  }
	  }
	

}
