/*
 * Places and controls outgoing audio, video and PSTN calls through a CallUtils engine and a
 * MessageGateway. The place*Call methods run on the caller's thread: they make a random UUID call
 * id, write a call-log row, check permissions and the phone call state, put the record option in
 * AppState.recordOptions, then call customEngine.startCall. The dial*InBackground methods instead
 * start a task thread that polls CacheDb for an SDP under a caller-given id and posts a start
 * runnable to the main thread, which reads customEngine from this object. The hold, video and
 * camera methods map a user to an endpoint type with CallUtils.getEndpointType and report failure
 * as false, and the remaining setters persist call settings in CacheDb.
 */
package app.account;

import android.Manifest.permission;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ca.views.CSSurfaceViewRenderer;
import com.calbelia.db.CacheDb;
import com.calbelia.services.CACommonService;

import app.common.AudioCodec;
import app.common.ChatActions;
import app.common.IceTransportType;
import app.common.RecordOption;
import app.messaging.CallUtils;
import app.messaging.MessageGateway;
import app.messaging.state.AppState;
import app.messaging.protocol.CallTypes;
import app.model2.LocationInfo;

import java.util.UUID;

import org.json.JSONObject;

public class CallController {
	 /**
	  * Only resumeCall and the two video-enable setters use it, to send hold requests and
	  * video-enable changes.
	  */
	 private MessageGateway gateway = new MessageGateway();
	 /**
	  * It is package-private so the start runnables reach this same engine instance through
	  * task.controller.
	  */
	 CallUtils customEngine = new CallUtils();
	 
	/**
	 * Maps hold to the opposite stream flag: hold true disables the local stream and false enables
	 * it. Returns false for an unknown endpoint or any exception, and true once the engine call
	 * returns.
	 */
	private boolean setLocalHold(String fromuser,boolean hold,boolean iscommon)
	{
	boolean result=false;
	try
	{
		String endpoint=CallUtils.getEndpointType(fromuser);
		if (endpoint.equals("unknown"))
			{
				return false;
			}
		
		this.customEngine.setLocalStreamEnabled(endpoint , !hold,fromuser,iscommon);
		result=true;
		
		
	}
	catch (Exception ex)
	{
		CallUtils.logException(ex);
	}
	
	return result;
	}
	
	/**
	 * Same shape as setLocalHold, but for the remote stream. resumeCall uses it only on video
	 * endpoints.
	 */
	private boolean setRemoteHold(String fromuser,boolean hold,boolean iscommon)
	{
		boolean result=false;
		try
			  {	
			
				  String endpoint=CallUtils.getEndpointType(fromuser);
					if (endpoint.equals("unknown"))
						{
							return false;
						}
				  
				this.customEngine.setRemoteStreamEnabled(endpoint , !hold,fromuser,iscommon);
				result=true;
			  }
		catch (Exception ex)
		          {
				
			CallUtils.logException(ex);
		          }
		
		return result;
		}
	
	
	/**
	 * The task polls CacheDb.getSdp with this callid, so an id with no stored SDP ends with
	 * unknownsdpornumber after about 50 seconds. The record option is always DONTRECORD, and the
	 * method returns before the task finishes.
	 */
	public void dialPstnInBackground(String dialed,String callid,String callercontextmessage,LocationInfo location ) {
		
		(new Thread(new PstnCallTask(this, callid, dialed, RecordOption.DONTRECORD, callercontextmessage, location))).start();
		
	}
	
	/**
	 * Renderer setup runs on the calling thread before the worker starts. Both layout arguments of
	 * VideoCallTask are passed as null.
	 */
	public void dialVideoInBackground(final String dialed, final String callid, final CSSurfaceViewRenderer localrender, final CSSurfaceViewRenderer videoviewremote,  String callercontextmessage, LocationInfo location) {
	

		int videocalldraggingenable=CacheDb.getIntSetting("setings_videocalldrag_enable");
		
		// A value of 1 makes both renderers draggable and registers drag listeners. Any other
		// value uses fixed renderers.
		if(videocalldraggingenable==1)
		{
			CallUtils.initDraggableRenderers(localrender, videoviewremote);
			CallUtils.registerDragListeners(localrender, videoviewremote);
		}
		else  
		{
			CallUtils.initFixedRenderers(localrender, videoviewremote);
		}
		
		(new Thread(new VideoCallTask(this, callid, dialed, RecordOption.DONTRECORD, callercontextmessage, location,localrender,videoviewremote,null,null))).start();

		
	}
	
	/**
	 * The task reports its outcome only through local broadcasts, never through a return value.
	 */
	public void dialAudioInBackground(String dialed,String callid,String callercontextmessage, LocationInfo location) {
		(new Thread(new AudioCallTask(this, callid, dialed, RecordOption.DONTRECORD, callercontextmessage, location))).start();
	}
	
	/**
	 * Unlike the stream helpers, this passes hold unchanged to setEndpointHold and sends nothing
	 * through the gateway.
	 */
	public boolean setOnHold(String fromuser,boolean hold)
	{
		
		boolean result=false;
		try
			  {	
			  
				String endpoint=CallUtils.getEndpointType(fromuser);
				if (endpoint.equals("unknown"))
					{
						return false;
					}
			
			  
				this.customEngine.setEndpointHold(endpoint , hold,fromuser);
				result=true;
				  
				  
			  }
		catch (Exception ex)
		          {
			CallUtils.logException(ex);
		          }
		
		return result;
	}
	
	public void startPstnCall(String did, String callid)
	{
		 
		try
		{
			boolean isnumber=false;
			if (did.contains("+")) isnumber=true; else isnumber=false;
			 
			    // Starts a "pstn" stream with target user 0 and an empty profile url. An exception
			    // leaves no log entry here.
			    customEngine.startStream("pstn", did, callid, 0, "");
			  }
		catch(Exception ex)
		{
			
		}
	}
	
	public void startVideoStream(String did, String callid,int targetUserdId, String profileurl)
	{

		try
		{
			customEngine.startStream("video", did, callid, targetUserdId, profileurl);
		}
		catch(Exception ex)
		{
			CallUtils.logException(ex);
		}
	}
	

	public void startAudioStream(String did, String callid,int targetUserdId, String profileurl)
	{

		try
		{
			customEngine.startStream("audio", did, callid, targetUserdId, profileurl);
		}
		catch(Exception ex)
		{
			CallUtils.logException(ex);
		}
	}
	
	
	/**
	 * Uses the current hold flags to decide whether to change local streams, then tells the peer
	 * with sendHoldRequest. It returns true only when a request is sent. Unknown, stream,
	 * screenshare and pstn endpoints always return false.
	 */
	public boolean resumeCall(String callid,String fromuser, boolean hold){			
		boolean isSuccess=false;
		

		  try
			  {	
				String endpoint=CallUtils.getEndpointType(fromuser);
					if (endpoint.equals("unknown")||endpoint.equals("stream")||endpoint.equals("screenshare")||endpoint.equals("pstn"))
						{
							return false;
						}
					
				boolean isremoteholded=CallUtils.isRemoteHeld(fromuser);
				boolean islocalholded=CallUtils.isLocalHeld(fromuser);
				
				boolean isbothendholded=false;
				if(isremoteholded && islocalholded)
				{
				isbothendholded=true;
				}
			
				
				AppState.logger.info("isremoteholded:"+String.valueOf(isremoteholded));
				AppState.logger.info("islocalholded:"+String.valueOf(islocalholded));
				AppState.logger.info("isbothendholded:"+String.valueOf(isbothendholded));
				
						// Both ends held: only hold false sends a request, and the streams are
						// left as they are. Hold true returns false.
						if(isbothendholded)
						{
							if(!hold)
							{
								if(endpoint.equals("video"))
								{
									this.gateway.sendHoldRequest(callid, CallTypes.CallType.E_VIDEOCALL, fromuser, hold);
								
								}
								else
								{
									this.gateway.sendHoldRequest(callid, CallTypes.CallType.E_VOICECALL, fromuser, hold);
								}
								isSuccess=true;
								
							}
						}
						else if(isremoteholded){
							if(hold)
							{
								if(endpoint.equals("video"))
								{
									this.gateway.sendHoldRequest(callid, CallTypes.CallType.E_VIDEOCALL, fromuser, hold);
									
									
								}
								else
								{
									this.gateway.sendHoldRequest(callid, CallTypes.CallType.E_VOICECALL, fromuser, hold);
								}
								isSuccess=true;
							
							
							}
							
						}
						else if(islocalholded){
							if(!hold)
							{
									if(endpoint.equals("video"))
									{
										// The && short-circuits: if the local change fails, the
										// remote change is skipped and no request is sent.
										if(this.setLocalHold(fromuser,hold,true) && this.setRemoteHold(fromuser,hold,true))
										{
											this.gateway.sendHoldRequest(callid, CallTypes.CallType.E_VIDEOCALL, fromuser, hold);
											isSuccess=true;
										}
										
									}
									else
									{
										if(this.setLocalHold(fromuser,hold,true))
										{
											this.gateway.sendHoldRequest(callid, CallTypes.CallType.E_VOICECALL, fromuser, hold);
											isSuccess=true;
										}
										
									}
							
							}
							
						}
						else
						{
							
								if(endpoint.equals("video"))
								{
									if(this.setLocalHold(fromuser,hold,true) && this.setRemoteHold(fromuser,hold,true))
									{
										this.gateway.sendHoldRequest(callid, CallTypes.CallType.E_VIDEOCALL, fromuser, hold);
										isSuccess=true;
									}
									
								}
								else
								{
									if(this.setLocalHold(fromuser,hold,true))
									{
										this.gateway.sendHoldRequest(callid, CallTypes.CallType.E_VOICECALL, fromuser, hold);
										isSuccess=true;
									}
									
								}
								
							
						}
						
				
			  }
		catch (Exception ex)
		          {
			CallUtils.logException(ex);
		          }
		
		return isSuccess;
		}
	
	/**
	 * Uses the fixed endpoint type "pstn" with no lookup. It returns true for any fromuser as long
	 * as the engine call does not throw.
	 */
	public boolean setPstnHold(String fromuser,boolean hold)
	{
		
		boolean result=false;
		try
			  {	
			
				
				
				this.customEngine.setEndpointHold("pstn", hold,fromuser);
				result=true;
			  }
		catch (Exception ex)
		          {
			CallUtils.logException(ex);
		          }
		
		return result;
	}
	
	/**
	 * Public counterpart of setLocalHold that always passes iscommon false.
	 */
	public boolean setLocalHoldAudio(String fromuser,boolean hold)
	{
	boolean result=false;
	try
	{
		String endpoint=CallUtils.getEndpointType(fromuser);
		if (endpoint.equals("unknown"))
			{
				return false;
			}
		
		
		this.customEngine.setLocalStreamEnabled(endpoint , !hold,fromuser,false);
		result=true;
		
		
	}
	catch (Exception ex)
	{
		CallUtils.logException(ex);
	}
	
	return result;
	}
	
	/**
	 * Public counterpart of setRemoteHold that always passes iscommon false.
	 */
	public boolean setRemoteHoldAudio(String fromuser,boolean hold)
	{
		boolean result=false;
		try
			  {	
			
				 String endpoint=CallUtils.getEndpointType(fromuser);
					if (endpoint.equals("unknown"))
						{
							return false;
						}
				  
				this.customEngine.setRemoteStreamEnabled(endpoint , !hold,fromuser,false);
				result=true;
			  }
		catch (Exception ex)
		          {
				
			CallUtils.logException(ex);
		          }
		
		return result;
		}
	
	/**
	 * Returns the gateway's own result, or false if it throws. The constant 2 here, against 1 in
	 * setRemoteVideoEnabled, is the only difference between the two methods.
	 */
	public boolean setLocalVideoEnabled(String callid, String fromuser,boolean enabled)
	{
	boolean isEnabled=false;
	try
	{
		isEnabled=this.gateway.setVideoEnabled(callid,2,fromuser, enabled);
		
	}
	catch (Exception ex)
	{
		CallUtils.logException(ex);
	}
	return isEnabled;
	}
	
	public boolean setRemoteVideoEnabled(String callid, String fromuser,boolean enabled)
	{
	boolean isEnabled=false;
	try
	{
		isEnabled=this.gateway.setVideoEnabled(callid,1,fromuser, enabled);
		
	}
	catch (Exception ex)
	{
		CallUtils.logException(ex);
	}
	return isEnabled;
	}
	

	/**
	 * Stores the enum ordinal, so reordering the IceTransportType constants changes what stored
	 * values mean. A null argument throws inside the try and returns false.
	 */
	public boolean setIceTransportType(IceTransportType iceTransportType) {
		try {
			CacheDb.putIntSetting("setings_ice_transport_type", iceTransportType.ordinal());
		} catch (Exception ex) {
			CallUtils.logException(ex);
			return false;
		}
		return true;
	}

	/**
	 * A null codec falls back to opus. The name() string is stored, so each stored value depends
	 * on the constant's exact spelling.
	 */
	public boolean setAudioCodec(AudioCodec audioCodec) {
		try {

			if (audioCodec == null)
				audioCodec = AudioCodec.opus;
			String preferredaudioCodec = audioCodec.name();

			CacheDb.putSetting("setings_preferred_audio_codec", preferredaudioCodec);

			AppState.logger.info("set audio codec:" + preferredaudioCodec);
		} catch (Exception ex) {
			CallUtils.logException(ex);
			return false;
		}
		return true;
	}
	

	/**
	 * Null or empty input returns false without writing anything. Any other string is stored as
	 * given, with no format check.
	 */
	public boolean setPtime(String audioCodecPtime) {
		try {
			if(audioCodecPtime==null || audioCodecPtime.equals(""))
				return false;
			else
			{
			CacheDb.putSetting("setings_g729_ptime", audioCodecPtime);
			AppState.logger.info("set ptime:" + audioCodecPtime);
			}
		} catch (Exception ex) {
			CallUtils.logException(ex);
			return false;
		}
		return true;
	}

	
	/**
	 * Always returns the new call id, even when PSTN calls are disabled, a permission is missing,
	 * a phone call is active or an exception is thrown. The return value never shows whether
	 * startCall ran.
	 */
	public String placePstnCall(String number,String myPstnNumber,String callcontextmessage, LocationInfo location)
	{
	String newcallid=UUID.randomUUID().toString();
	// A null own number becomes "" for both the call-log field and startCall.
	if(myPstnNumber==null)myPstnNumber="";
	try
	{
		
		

		int pstnEnabled=CacheDb.getIntSetting("setings_enable_pstn_calls"); //enable_pstn_calls
		
		// Any value other than 1 returns before anything is logged or started.
		if(pstnEnabled!=1)
			return newcallid;
		String existingdstmumber=number;
		// A row is added only when the call log has none under this fresh id.
		Cursor callloghistory=CacheDb.queryCallLog("calllog_callid",newcallid);
		if(callloghistory.getCount()<=0)
		{
			//insert in call log history
		
			
			boolean isnumber=false;
			if (number.contains("+")) isnumber=true; else isnumber=false;
			
			// A number without "+" gets one for the log and the contact lookup; for example,
			// "12345" becomes "+12345". startCall still receives the number as given.
			if(isnumber==false) existingdstmumber="+"+number;
			
			String username="";
			Cursor contactCache=CacheDb.getContactCursor(existingdstmumber);
			// When the contact cursor has rows, the first row's contact_name is used. Otherwise,
			// or when that name is empty, the row is logged as "Unknown".
			if(contactCache.getCount()>0)
			{
				contactCache.moveToNext();
				username=contactCache.getString(contactCache.getColumnIndexOrThrow("contact_name"));
				
			}
			contactCache.close();
			
			if(username.equals(""))
			{
				username="Unknown";
			}
			
			CacheDb.insertCallLog(username,existingdstmumber,"OUTGOING PSTN CALL",AppState.clock.now(),"0","",newcallid);
			CacheDb.updateCallLogField(newcallid, "callog_from_did_number", myPstnNumber);
			
			
			

		}
		callloghistory.close();
		
		
		// This check comes after the call-log write, so a row exists even when the call never
		// starts.
		if (ContextCompat.checkSelfPermission(CACommonService.appContext,permission.RECORD_AUDIO)!= PackageManager.PERMISSION_GRANTED )
				{
				
			 	   AppState.logger.info("Permission missing: RECORD_AUDIO");
			 	   Intent intent = new Intent(ChatActions.ACTION_PERMISSION_NEEDED);
			 	   intent.putExtra("neededpermission", "RECORD_AUDIO");
			 	   LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
				return newcallid;
			 	   }
			
		
		
		// A ringing or off-hook phone stops the call with a broadcast, and the id is returned.
		int callState=((TelephonyManager)CACommonService.appContext.getSystemService(Context.TELEPHONY_SERVICE)).getCallState();
		if(callState!=TelephonyManager.CALL_STATE_IDLE)
			 {
				AppState.logger.info("GSM call is in progress");
				Intent intent = new Intent(ChatActions.ACTION_GSM_CALL_IN_PROGRESS);
				LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
				return newcallid;
			 }
			else
			{
				
				boolean isnumber=false;
				if (number.contains("+")) isnumber=true; else isnumber=false;
				
				// brandPin is stored in AppState as well as passed here. PstnStartRunnable reads
				// AppState.brandPin, so on that path it carries whatever value was last stored.
				AppState.brandPin=CacheDb.getSetting("setings_brandpin");
				RecordOption recordOption = RecordOption.DONTRECORD;
				// Outgoing PSTN calls placed here are always marked DONTRECORD.
				AppState.recordOptions.put(newcallid, recordOption.toString());
				
				String callercontextmessage = "";
				if (callcontextmessage != null)
					callercontextmessage = callcontextmessage;
				
				
				// Builds {"lat":latitude,"lon":longitude,"address":address} from the location, e.g.
				// {"lat":12.5,"lon":77.6,"address":"Main St"}. A null location or coordinate throws
				// inside this try and leaves the string empty, and the call goes ahead without a
				// location.
				String locationString = "";
				try {
						
						Double latitude = location.getLatitude();
						Double longitude = location.getLongitude();
						String address = location.getAddress();
						
						JSONObject locationJsonObject = new JSONObject();
						locationJsonObject.put("lat", latitude.doubleValue());
						locationJsonObject.put("lon", longitude.doubleValue());
						locationJsonObject.put("address", address);
						
						locationString = locationJsonObject.toString();

						
					} catch (Exception ex) {
						ex.printStackTrace();
					}
					
					AppState.logger.info("Final Location before call start:" + locationString);
					// The context message and location are written to the call-log row before
					// startCall, so they stay even if startCall throws.
					CacheDb.updateCallLogField(newcallid, "callog_caller_context_message", callercontextmessage);
					CacheDb.updateCallLogField(newcallid, "callog_caller_location", locationString);
					customEngine.startCall(true, number, "pstn", "sdp",
									newcallid, null, null, null, null, AppState.brandPin, null, null, null, null, false, null, myPstnNumber,
												callercontextmessage,locationString);
			}
			
		
	}
	catch(Exception ex)
	{
		
	}
	return newcallid;
	
	}


	/**
	 * Same flow as placeAudioCall, with renderer setup first and an added CAMERA check. The id is
	 * returned whether or not the call starts, and exceptions are printed rather than thrown.
	 */
	public String placeVideoCall(String number,final CSSurfaceViewRenderer localrender, final CSSurfaceViewRenderer videoviewremote,RecordOption recordOption,String callercontextmessage, LocationInfo location)
	{
	String newcallid=UUID.randomUUID().toString();

		try
		{
			        int videocalldraggingenable=CacheDb.getIntSetting("setings_videocalldrag_enable");
					
					// Unlike dialVideoInBackground, the draggable branch here registers no drag
					// listeners.
					if(videocalldraggingenable==1)
					{
						CallUtils.initDraggableRenderers(localrender, videoviewremote);
					}
					else  
					{
						CallUtils.initFixedRenderers(localrender, videoviewremote);
					}
					String username="";
					// The number is looked up as given, without the "+" prefixing done for PSTN
					// calls.
					Cursor contactCache=CacheDb.getContactCursor(number);
					if(contactCache.getCount()>0)
					{
						contactCache.moveToNext();
						username=contactCache.getString(contactCache.getColumnIndexOrThrow("contact_name"));
					}
					contactCache.close();
					
					if(username.equals(""))
					{
						username="Unknown";
					}
					CacheDb.insertCallLog(username,number,"OUTGOING VIDEO CALL",AppState.clock.now(),"0","",newcallid);
					
					
					// A missing CAMERA sends a CAMERA request, preceded by a RECORD_AUDIO request
					// when that is missing too. With CAMERA granted, a missing RECORD_AUDIO sends
					// only its own request. No call starts in either case.
					if   (ContextCompat.checkSelfPermission(CACommonService.appContext,permission.CAMERA)!= PackageManager.PERMISSION_GRANTED) {
						if (ContextCompat.checkSelfPermission(CACommonService.appContext,permission.RECORD_AUDIO)!= PackageManager.PERMISSION_GRANTED ) {
					    AppState.logger.info("Permission missing: RECORD_AUDIO");
					    Intent intent = new Intent(ChatActions.ACTION_PERMISSION_NEEDED);
					    intent.putExtra("neededpermission", "RECORD_AUDIO");
					    LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
						}
						AppState.logger.info("Permission missing: CAMERA");
						Intent intent = new Intent(ChatActions.ACTION_PERMISSION_NEEDED);
						intent.putExtra("neededpermission", "CAMERA");
						LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
		                              }
		            else {
					
		            	if (ContextCompat.checkSelfPermission(CACommonService.appContext,permission.RECORD_AUDIO)!= PackageManager.PERMISSION_GRANTED) {
						AppState.logger.info("Permission missing: RECORD_AUDIO");
						   Intent intent = new Intent(ChatActions.ACTION_PERMISSION_NEEDED);
						   intent.putExtra("neededpermission", "RECORD_AUDIO");
						   LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);

		                         } 
		                    else {
						
						     int callState=((TelephonyManager)CACommonService.appContext.getSystemService(Context.TELEPHONY_SERVICE)).getCallState();
						     if(callState!=TelephonyManager.CALL_STATE_IDLE)
							 {
							 AppState.logger.info("GSM call is in progress");
							 Intent intent = new Intent(ChatActions.ACTION_GSM_CALL_IN_PROGRESS);
							 LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
							 return newcallid;
							 }
						      else
						        {
								// Only RECORD and DONTRECORD are stored. Any other or null option
								// leaves no entry for the id.
								if(recordOption==RecordOption.RECORD)
								{	
									AppState.recordOptions.put(newcallid, recordOption.toString());
									
								}
								else if(recordOption==RecordOption.DONTRECORD)
								{
									AppState.recordOptions.put(newcallid, recordOption.toString());
									
								}
								
								
								if(callercontextmessage==null)
								callercontextmessage="";
								
								
								
								String locationString = "";
								try {
										
										Double latitude = location.getLatitude();
										Double longitude = location.getLongitude();
										String address = location.getAddress();
										
										JSONObject locationJsonObject = new JSONObject();
										locationJsonObject.put("lat", latitude.doubleValue());
										locationJsonObject.put("lon", longitude.doubleValue());
										locationJsonObject.put("address", address);
										
										locationString = locationJsonObject.toString();

										
									} catch (Exception ex) {
										ex.printStackTrace();
									}
									
									AppState.logger.info("Final Location before call start:" + locationString);
								CacheDb.updateCallLogField(newcallid, "callog_caller_context_message", callercontextmessage);
								CacheDb.updateCallLogField(newcallid, "callog_caller_location", locationString);
								// The renderers go straight to startCall, and the layout slots are
								// null here.
								customEngine.startCall(true, number, "video", "sdp", newcallid,localrender, videoviewremote, null, null, null, null, null,null, null, false, null, "",callercontextmessage,locationString);
								
							  }
						  }				                              
			                             }
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
		}
	return newcallid;
	
	}
	
	/**
	 * Writes the call-log row first, then needs RECORD_AUDIO and an idle phone state before
	 * startCall. The new id is returned in every case, and exceptions are logged rather than
	 * thrown.
	 */
	public String placeAudioCall(String number,RecordOption recordOption,String callercontextmessage, LocationInfo location)
	{
		String newcallid=UUID.randomUUID().toString();
		try
		{
					String username="";
					Cursor contactCache=CacheDb.getContactCursor(number);
					if(contactCache.getCount()>0)
					{
						contactCache.moveToNext();
						username=contactCache.getString(contactCache.getColumnIndexOrThrow("contact_name"));
					}
					contactCache.close();
					
					if(username.equals(""))
					{
						username="Unknown";
					}
					CacheDb.insertCallLog(username,number,"OUTGOING AUDIO CALL",AppState.clock.now(),"0","",newcallid);
								
								
								if (ContextCompat.checkSelfPermission(CACommonService.appContext,permission.RECORD_AUDIO)==  PackageManager.PERMISSION_GRANTED )
								{
								int callState=((TelephonyManager)CACommonService.appContext.getSystemService(Context.TELEPHONY_SERVICE)).getCallState();
								if(callState!=TelephonyManager.CALL_STATE_IDLE)
								 {
									AppState.logger.info("GSM call is in progress");
									Intent intent = new Intent(ChatActions.ACTION_GSM_CALL_IN_PROGRESS);
									LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
								 }
								else
								{
									if(recordOption==RecordOption.RECORD)
									{
									AppState.recordOptions.put(newcallid, recordOption.toString());	
									}
									else if(recordOption==RecordOption.DONTRECORD)
									{
									AppState.recordOptions.put(newcallid, recordOption.toString());
									}
									
									// A null message becomes "" for both the call log and
									// startCall.
									if (callercontextmessage==null)
										callercontextmessage="";
									
									
									String locationString = "";
									try {
											
											Double latitude = location.getLatitude();
											Double longitude = location.getLongitude();
											String address = location.getAddress();
											
											JSONObject locationJsonObject = new JSONObject();
											locationJsonObject.put("lat", latitude.doubleValue());
											locationJsonObject.put("lon", longitude.doubleValue());
											locationJsonObject.put("address", address);
											
											locationString = locationJsonObject.toString();

											
										} catch (Exception ex) {
											ex.printStackTrace();
										}
										
										AppState.logger.info("Final Location before call start:" + locationString);
										AppState.logger.info("Final callcontextmessage before call start:" + callercontextmessage);
									CacheDb.updateCallLogField(newcallid, "callog_caller_context_message", callercontextmessage);
									CacheDb.updateCallLogField(newcallid, "callog_caller_location", locationString);
									customEngine.startCall(true, number, "audio", "sdp",newcallid, null, null, null, null, null, null, null, null, null, false, null, "",callercontextmessage,locationString);
								
								}
								 }
								else
								{
								AppState.logger.info("Permission missing: RECORD_AUDIO");
								Intent intent = new Intent(ChatActions.ACTION_PERMISSION_NEEDED);
								intent.putExtra("neededpermission", "RECORD_AUDIO");
								LocalBroadcastManager.getInstance(CACommonService.appContext).sendBroadcast(intent);
								}
									
		}
		catch(Exception ex)
		{
			CallUtils.logException(ex);
		}
		
		return newcallid;
	}
	
	/**
	 * Without CAMERA permission it returns false and sends no broadcast. An unknown endpoint also
	 * returns false.
	 */
	public boolean enableCamera(String fromuser)
	{
	boolean result=false;
	try
	{
		 if   (ContextCompat.checkSelfPermission(CACommonService.appContext,permission.CAMERA)== PackageManager.PERMISSION_GRANTED){
		String endpoint=CallUtils.getEndpointType(fromuser);
		if (endpoint.equals("unknown"))
			{
				return false;
			}
		
		this.customEngine.enableCamera(endpoint , fromuser);
		result=true;
		 }
	}
	catch (Exception ex)
	{
		CallUtils.logException(ex);
	}
	
	return result;
	} 
	
	/**
	 * Enables the camera only when neither end is held and CAMERA is granted. In every other case
	 * it returns false and changes nothing.
	 */
	public boolean startLocalVideo(String fromuser)
	{
	boolean result=false;
	try
	{
		
		 boolean islocalholded=false;
		 boolean isremoteholded=false;
		  isremoteholded=CallUtils.isRemoteHeld(fromuser);
		  islocalholded=CallUtils.isLocalHeld(fromuser);
		
		
		if(!isremoteholded && !islocalholded)
		{
		
		if(isremoteholded || islocalholded)
		{
		
		}
			else
			{
			
			if (ContextCompat.checkSelfPermission(CACommonService.appContext,permission.CAMERA)== PackageManager.PERMISSION_GRANTED)
					{
						
						String endpoint=CallUtils.getEndpointType(fromuser);
						if (endpoint.equals("unknown"))
							{
								return false;
							}
					this.customEngine.enableCamera(endpoint ,fromuser);
					result=true;
					
					}
			}
		}
	}
	catch (Exception ex)
	{
		CallUtils.logException(ex);
	}
	
	return result;
	}
	
}
