/*
 * Runs one audio/video call at a time as a state machine and moves call events between the UI,
 * network requests and the JMedia engine. Local calls (invite, end, audio or video toggle) and
 * network pushes or responses each wrap their data in a MediaChatEntry with a Status and pass it
 * to handleCmd on mCurrentStatus. The four state objects share that field and switch the machine
 * by reassigning it. Requests that need context when their reply arrives store it in params under
 * the request sequence number, and the matching InjectHandle handler reads it back. A call moves
 * from init to inviting or invited, then to talking, and back to init on reject or hangup.
 */
package com.dravivan.basePro.service.impl;

import android.content.Context;
import android.util.Pair;
import android.view.SurfaceView;

import com.sollazo.jmedia.JMedia;
import com.dravivan.basePro.service.BaseService;
import com.dravivan.basePro.service.ErrorCode;
import com.dravivan.basePro.service.Interface.IMediaChatService;
import com.dravivan.basePro.service.JBusiCallback;
import com.dravivan.basePro.service.JBusiService;
import com.dravivan.basePro.service.entity.mediachat.MediaChatEntry;
import com.dravivan.basePro.service.entity.mediachat.MediaChatEntry.Status;
import com.dravivan.basePro.service.xml.mediachat.MediaPackage;
import com.dravivan.basePro.service.xml.mediachat.MediaParser;
import com.lanmenix.network.ResponseParam;
import com.lanmenix.util.InjectHandle;
import com.lanmenix.util.LogUtil;
import com.rm.sdk.ReqParam;
import com.rm.sdk.RspParam;

import java.util.Random;

/**
 * The state objects are inner classes, so they read and reassign the enclosing mCurrentStatus and
 * call this service's send helpers directly.
 */
class MediaChatService extends BaseService implements IMediaChatService{

	/**
	 * These four values are requested changes passed to getCurrentEntryMediaStatus, not bit
	 * patterns. For example, AUDIO_ON is 3, yet it only sets bit 2.
	 */
	public static final int AUDIO_OFF = 1;
	public static final int VIDEO_OFF=2;
	public static final int AUDIO_ON=3;
	public static final int VIDEO_ON=4;
	/**
	 * handleCmd must cope with any Status, because each event goes to whichever state is current;
	 * a Status the state does not handle is ignored.
	 */
	interface IChatStatus{
		void handleCmd(MediaChatEntry newEntry,JBusiCallback callback);
		
		void setCurrentChatEntry(MediaChatEntry newEntry);
		
		MediaChatEntry getCurrentChatEntry();
	}
	
	/**
	 * The idle state keeps no entry, so getCurrentChatEntry returns null; endMediaChat and
	 * getCurrentEntry use that to mean there is no call.
	 */
	class StatusInit implements IChatStatus{
		
		
		@Override
		public void handleCmd(MediaChatEntry newEntry, JBusiCallback callback) {
			if(newEntry==null)
			{
				LogUtil.d("new entry is null");
				return ;
			}
			LogUtil.d("new entry "+newEntry.getCallId()+" status "+newEntry.getStatus());
			if(newEntry.getStatus() == Status.inviteing)
			{
				// The invite request goes out before the switch, so a send failure reported to
				// handInvitSend moves the machine back to init.
				sendInvitImpl(newEntry, callback);
				inviting.setCurrentChatEntry(newEntry);
				mCurrentStatus = inviting;
			}
			else if(newEntry.getStatus() == Status.callcome)
			{
				invited.setCurrentChatEntry(newEntry);
				mCurrentStatus= invited;
				notifyUI(36, newEntry, 2363394);
			}
		}

		@Override
		public void setCurrentChatEntry(MediaChatEntry newEntry) {
			
		}

		@Override
		public MediaChatEntry getCurrentChatEntry() {
			return null;
		}
	}
	
	/**
	 * The state after this side sent an invite; currentEntry holds the outgoing call until the
	 * peer answers or either side hangs up.
	 */
	class StatusInviting implements IChatStatus{
		MediaChatEntry currentEntry;
		@Override
		public void handleCmd(MediaChatEntry newEntry, JBusiCallback callback) {
			if(newEntry==null)
			{
				LogUtil.d("new entry is null");
				return ;
			}
			LogUtil.d("new entry "+newEntry.getCallId()+" status "+newEntry.getStatus());
			// A second incoming call is refused here. Its call id differs from the current one, so
			// the id check below then ends the handling.
			if(newEntry.getStatus() == Status.callcome)
			{
				sendRespInvited(2, newEntry);//拒绝 来电。
			}
			if(newEntry.getStatus() == Status.inviteing)
			{
				if(callback!=null)
				{
					callback.callback(null, SERVICE_ID, FUNC_ID_MEDIA_CHAT_INVITE, ErrorCode.MEDIA_CHAT_ERROR_BUSY);
				}
			}
			// Every event must carry the current call id. For example, current "1500" and incoming
			// "3200" are logged and dropped.
			if(!currentEntry.getCallId().equals(newEntry.getCallId()))
			{
				LogUtil.d(currentEntry.getCallId() + " new entry id ="+newEntry.getCallId());
				return ;
			}
			// Agree replaces the stored entry with the new one, so the talking state gets the
			// entry that carries the media data startChat needs.
			if(newEntry.getStatus() == Status.agree)
			{
				currentEntry = newEntry;
				currentEntry.setStatus(Status.connecting);
				startChat(currentEntry,ServiceManager.getInstance().getIAuthService().getSelfId());
				//notify ui
				notifyUI(SERVICE_ID,currentEntry,NOTIFY_ID_MEDIA_CHAT_APPLY_INVITE);
				talking.setCurrentChatEntry(currentEntry);
				mCurrentStatus=talking;
			}
			else if(newEntry.getStatus() == Status.reject)
			{
				currentEntry = newEntry;
				//notify ui
				notifyUI(SERVICE_ID,currentEntry,NOTIFY_ID_MEDIA_CHAT_APPLY_INVITE);
				// Going back to init keeps the old entry in this object, but it is no longer
				// reachable through mCurrentStatus.
				mCurrentStatus=init;
			}
			else if( newEntry.getStatus() == Status.reqHangup)
			{
				// A hangup request only sends the end request here; the state changes later, when
				// handEndMediaChat sends back a hangup entry with the same call id.
				endMediaChatImpl(newEntry, callback);
			}
			else if( newEntry.getStatus() == Status.hangup)
			{
				currentEntry.setStatus(Status.hangup);
				mCurrentStatus=init;
				notifyUI(SERVICE_ID, currentEntry, NOTIFY_ID_MEDIA_CHAT_END_PUSH);
			}
		}
		@Override
		public void setCurrentChatEntry(MediaChatEntry newEntry) {
			currentEntry = newEntry;
		}
		@Override
		public MediaChatEntry getCurrentChatEntry() {
			return currentEntry;
		}
		
	}
	/**
	 * The state after an incoming call was shown to the UI; it uses the same busy handling and
	 * call id check as the inviting state.
	 */
	class StatusInvited implements IChatStatus{
		MediaChatEntry currentEntry;
		@Override
		public void handleCmd(MediaChatEntry newEntry, JBusiCallback callback) {
			
			if(newEntry==null)
			{
				LogUtil.d("new entry is null");
				return ;
			}
			LogUtil.d("new entry "+newEntry.getCallId()+" status "+newEntry.getStatus());
			if(newEntry.getStatus() == Status.callcome)
			{
				sendRespInvited(2, newEntry);//拒绝 来电。
			}
			if(newEntry.getStatus() == Status.inviteing)
			{
				if(callback!=null)
				{
					callback.callback(null, SERVICE_ID, FUNC_ID_MEDIA_CHAT_INVITE, ErrorCode.MEDIA_CHAT_ERROR_BUSY);
				}
			}
			if(!currentEntry.getCallId().equals(newEntry.getCallId()))
			{
				LogUtil.d(currentEntry.getCallId() + " new entry id ="+newEntry.getCallId());
				return ;
			}
			if(newEntry.getStatus() == Status.agree)
			{
				currentEntry= newEntry;
				currentEntry.setStatus(Status.connecting);
				startChat(currentEntry,ServiceManager.getInstance().getIAuthService().getSelfId());
				//notify ui
				notifyUI(SERVICE_ID,currentEntry,NOTIFY_ID_MEDIA_CHAT_APPLY_INVITE);
				talking.setCurrentChatEntry(currentEntry);
				mCurrentStatus=talking;
			}else if(newEntry.getStatus() == Status.reject) {
				currentEntry = newEntry;
				//notify ui
				stopMedia();
				notifyUI(SERVICE_ID,currentEntry,NOTIFY_ID_MEDIA_CHAT_APPLY_INVITE);
				mCurrentStatus=init;
			}else if( newEntry.getStatus() == Status.reqHangup) {
				endMediaChatImpl(newEntry, callback);
			}else if( newEntry.getStatus() == Status.hangup) {
				currentEntry.setStatus(Status.hangup);
				mCurrentStatus=init;
				notifyUI(SERVICE_ID, currentEntry, NOTIFY_ID_MEDIA_CHAT_END_PUSH);
			}
		}

		@Override
		public void setCurrentChatEntry(MediaChatEntry newEntry) {
			currentEntry = newEntry;
		}
		@Override
		public MediaChatEntry getCurrentChatEntry() {
			return currentEntry;
		}
		
	}
	
	/**
	 * The active call state; it alone handles media toggles, both local and remote, and hangup
	 * here stops the media engine.
	 */
	class StatusTalking implements IChatStatus{
		MediaChatEntry currentEntry;
		@Override
		public void handleCmd(MediaChatEntry newEntry,JBusiCallback callback) {
			if(newEntry==null)
			{
				LogUtil.d("new entry is null");
				return ;
			}
			
			LogUtil.d("new entry "+newEntry.getCallId()+" status "+newEntry.getStatus());
			if(newEntry.getStatus() == Status.callcome)
			{
				sendRespInvited(2, newEntry);//拒绝 来电。
			}
			if(newEntry.getStatus() == Status.inviteing)
			{
				if(callback!=null)
				{
					callback.callback(null, SERVICE_ID, FUNC_ID_MEDIA_CHAT_INVITE, ErrorCode.MEDIA_CHAT_ERROR_BUSY);
				}
			}
			if(!currentEntry.getCallId().equals(newEntry.getCallId()))
			{
				LogUtil.d(currentEntry.getCallId()+ " new entry id ="+newEntry.getCallId());
				return ;
			}
			if( newEntry.getStatus() == Status.hangup)
			{
				currentEntry.setStatus(Status.hangup);
				stopMedia();
				mCurrentStatus=init;
				//notifyUI
				notifyUI(SERVICE_ID, currentEntry, NOTIFY_ID_MEDIA_CHAT_END_PUSH);
			}
			else if( newEntry.getStatus() == Status.reqHangup)
			{
				endMediaChatImpl(newEntry, callback);
			}
			else if( newEntry.getStatus() == Status.chating_req_upstatus)
			{
				// A toggle request from updateMediaChatAudio or updateMediaChatVideo carries only
				// a call id and a command. The call's ids and room are copied in so the request
				// can be built.
				newEntry.setCallId(currentEntry.getCallId());
				newEntry.setFromId(currentEntry.getFromId());
				newEntry.setToId(currentEntry.getToId());
				newEntry.setRoomId(currentEntry.getRoomId());
				updateMediaChatStateImpl(newEntry, callback);
			}else if( newEntry.getStatus() == Status.chating_upstatus)
			{
				// The reply to this side's toggle arrives with the requested command in
				// mediaStatus; it is merged into the stored bits, which then drive the send
				// streams.
				int status = getCurrentEntryMediaStatus(currentEntry.getMediaStatus(),newEntry.getMediaStatus());
				currentEntry.setMediaStatus(status);
				// Both send streams are reset from the merged bits each time. For example, status
				// 1 stops audio send and starts video send.
				if(2 == (status&2))
				{
					LogUtil.d("start audio");
					JMedia.getInstance().startAudioSend();
				}
				else{
					LogUtil.d("stop audio");
					JMedia.getInstance().stopAudioSend();
				}
				if(1 == (status&1))
				{
					LogUtil.d("start video");
					JMedia.getInstance().startVideoSend();
				}else{
					LogUtil.d("stop video");
					JMedia.getInstance().stopVideoSend();
				}
				if(callback!=null)
				{
					callback.callback(currentEntry, SERVICE_ID, FUNC_ID_MEDIA_CHAT_STATES, 0);
				}
			}else if( newEntry.getStatus() == Status.chating_upstatus_push)
			{
				// A peer's toggle updates only the remote bits and the UI; the local send streams
				// are left as they are.
				int status = getCurrentEntryMediaStatus(currentEntry.getRemoteMediaStatus(),newEntry.getRemoteMediaStatus());
				currentEntry.setRemoteMediaStatus(status);
				notifyUI(SERVICE_ID,currentEntry,NOTIFY_ID_MEDIA_CHAT_STATES_PUSH);
			}
		}
		// Status bits: 2 = audio on, 1 = video on
		private int  getCurrentEntryMediaStatus(int current,int mediaStatus)
		{
			// Each command changes one bit and keeps the other. For example, current 3 with
			// AUDIO_OFF gives 3 & ~2 = 1, and with VIDEO_ON gives 3 | 1 = 3. Any other value
			// returns current unchanged.
			switch (mediaStatus) {
			case AUDIO_OFF:
			{
				current &=  ~2;
			}
				break;
			case VIDEO_OFF:
			{
				current &=  ~1;
			}
				break;
			case AUDIO_ON:
			{
				current |=  2;
				
			}
				break;
			case VIDEO_ON:
			{
				current |=  1;
			}
				break;

			default:
				break;
			}
			return current;
		}
		@Override
		public void setCurrentChatEntry(MediaChatEntry newEntry) {
			currentEntry = newEntry;
		}

		@Override
		public MediaChatEntry getCurrentChatEntry() {
			return currentEntry;
		}
		
	}
	/**
	 * There is one instance of each state for the life of the service, so an entry set in a state
	 * stays there until that state is entered again.
	 */
	IChatStatus  init = new StatusInit();
	IChatStatus  inviting = new StatusInviting();
	IChatStatus  invited = new StatusInvited();
	IChatStatus  talking = new StatusTalking();
	
	/**
	 * The machine starts idle; it goes back here after a reject, a hangup, a failed invite send or
	 * cleanCurrentCall.
	 */
	IChatStatus mCurrentStatus = init;
	
	
	
	protected MediaChatService() {
	}

	@Override
	public void notify(RspParam param) {

		// Only module 36 is handled. An incoming call push (cid 2) goes straight to the state
		// machine; every other cid goes to invokeMethod.
		if (36 == param.getMid()) {
			switch (param.getCid()) {
			case 2:
				handleInvitePush(param);
				break;
			default:
				invokeMethod(param);
			}
		} 
	}

	@Override
	public void callback(ResponseParam rspParam) {

		// Responses to this service's own requests are wrapped in a RspParam and dispatched like
		// pushes, by cid.
		if (36 == rspParam.getModuleId()) {

			RspParam param = new RspParam(rspParam);
			invokeMethod(param);
		} 
	
	}
	
	private void handleInvitePush(RspParam param)
	{
		MediaChatEntry entity = MediaParser.parseInvitPush(param.getParam());
		// The parser's result is marked callcome, so the current state decides whether to show the
		// call or refuse it as busy.
		entity.setStatus(Status.callcome);
		mCurrentStatus.handleCmd(entity,null);
	}

	@InjectHandle(cid=3)
	private void handleRoomDataPush(RspParam param)
	{
		// The status of this entry comes from the parser, which lets the peer's agree or reject
		// reach the inviting or invited state.
		MediaChatEntry entity = MediaParser.parseApplyPush(param.getParam());
		mCurrentStatus.handleCmd(entity,null);
	}

	@Override
	public void inviteMediaChat(String toUid,JBusiCallback jBusiCallback) {
		MediaChatEntry mcrrentEntry = new MediaChatEntry();
		int uid =ServiceManager.getInstance().getIAuthService().getSelfId();
		// toUid must be numeric, because Integer.parseInt throws for anything else before any
		// state changes.
		String callId = createCallId(uid,Integer.parseInt(toUid));
		mcrrentEntry.setCallId(callId);
		mcrrentEntry.setToId(Integer.parseInt(toUid));
		mcrrentEntry.setFromId(uid);
		mcrrentEntry.setStatus(Status.inviteing);
		mCurrentStatus.handleCmd(mcrrentEntry, jBusiCallback);
	}
	
	private void sendInvitImpl(MediaChatEntry newEntry, JBusiCallback jBusiCallback) {
		ReqParam param = createReqParam((byte) 1);
		// The invite body is built from the entry's call id, its from id and its to id written as
		// a string.
		param.setParam(MediaPackage.createInviteXml(newEntry.getCallId(), newEntry.getFromId(),String.valueOf(newEntry.getToId())));
		int ret = JBusiService.getInstance().asyncRequest(param, this);
		onReqSend(ret, SERVICE_ID, jBusiCallback, FUNC_ID_MEDIA_CHAT_INVITE);
	}
	
	@InjectHandle(cid=1)
	private void handInvitSend(RspParam param) {

		// A failed invite send puts the machine back to init so a new call can start; the callback
		// still gets the result through onReqHandle.
		if (param.getErrcode() != 0) {
			mCurrentStatus = init;
		}
		onReqHandle(SERVICE_ID, getCallback(param.getSeq()), param,FUNC_ID_MEDIA_CHAT_INVITE,null);
	}

	@Override
	public void respInviteMediaChat(int apply, MediaChatEntry entity, JBusiCallback jBusiCallback) {
		int ret = sendRespInvited(apply, entity);
		// The apply value and entity are saved under the returned sequence number so the reply
		// handler can mark the entry agree or reject.
		if(ret>1)
		{
			Pair<Integer,MediaChatEntry> pair = new Pair<Integer, MediaChatEntry>(apply, entity);
			params.put(ret, pair);
		}
		
		onReqSend(ret, 36, jBusiCallback, 2363394);
	}

	private int sendRespInvited(int apply, MediaChatEntry entity){
		ReqParam param = createReqParam((byte) 2);
		param.setParam(MediaPackage.createApplyXml(apply, entity.getFromId(), entity.getToId(), entity.getCallId()));
		param.setReqType(0);
		return JBusiService.getInstance().asyncRequest(param, this);
	}
	@SuppressWarnings({ "unchecked", "static-access" })
	@InjectHandle(cid=2)
	private void handrespInviteMediaChat(RspParam param)
	{
		if(param.getErrcode()==0)
		{
			Pair<Integer, MediaChatEntry> pair = (Pair<Integer, MediaChatEntry>) getParam(param.getSeq());
			if(pair!=null)
			{
				// An apply value of 2 marks the entry reject, and any other value marks it agree.
				// The entry goes to the caller's callback but not through the state machine.
				if(2==pair.first)
				{
					pair.second.setStatus(Status.reject);
				}else{
					pair.second.setStatus(Status.agree);
				}
				onReqHandle(36, getCallback(param.getSeq()), param, 2363394, pair.second);
			}
		}else{
			JBusiCallback callback = getCallback(param.getSeq());
			if(callback!=null)
			{
				callback.callback(null, 36, 2363394, param.getErrcode());
			}
		}
	}
	
	@Override
	public void endMediaChat(JBusiCallback jBusiCallback) {
		// In init this is null, so the caller gets the no-session error and nothing is sent.
		MediaChatEntry entry = mCurrentStatus.getCurrentChatEntry();
		if(entry!=null)
		{
			MediaChatEntry mediaChatEntry= new MediaChatEntry();
			int selfId = ServiceManager.getInstance().getIAuthService().getSelfId();
			// The end request is always oriented with this user as sender. For example, self 7 on
			// a call from 9 to 7 sends from 7 to 9.
			if(selfId == entry.getFromId())
			{
				mediaChatEntry.setFromId(entry.getFromId());
				mediaChatEntry.setToId(entry.getToId());
			}else{
				mediaChatEntry.setFromId(entry.getToId());
				mediaChatEntry.setToId(entry.getFromId());
			}
			mediaChatEntry.setCallId(entry.getCallId());
			mediaChatEntry.setRoomId(entry.getRoomId());
			mediaChatEntry.setStatus(Status.reqHangup);
			mCurrentStatus.handleCmd(mediaChatEntry,jBusiCallback);
		}else{
			if(jBusiCallback!=null)
			{
				jBusiCallback.callback(null, SERVICE_ID, FUNC_ID_MEDIA_CHAT_INVITE, ErrorCode.MEDIA_CHAT_ERROR_NO_SESSION);
			}
		}
		
	}
	
	@SuppressWarnings("static-access")
	private void endMediaChatImpl(MediaChatEntry mcrrentEntry,JBusiCallback jBusiCallback) {
		ReqParam param = createReqParam((byte) 4);
		param.setParam(MediaPackage.createEndXml(mcrrentEntry.getFromId(), mcrrentEntry.getToId(), mcrrentEntry.getCallId(),mcrrentEntry.getRoomId()));
		int ret = JBusiService.getInstance().asyncRequest(param, this);
		// Only the call id is kept, because the hangup entry built on the reply needs nothing more
		// to pass the current state's call id check.
		params.put(ret, mcrrentEntry.getCallId());
		onReqSend(ret, SERVICE_ID, jBusiCallback, FUNC_ID_MEDIA_CHAT_END);
	}
	
	@SuppressWarnings("static-access")
	@InjectHandle(cid=4)
	private void handEndMediaChat(RspParam param) {

		if (param.getErrcode() == 0) {
			// The reply rebuilds a minimal hangup entry, and the current state then stops media
			// where it does so, resets to init and notifies the UI.
			String pair =(String)getParam(param.getSeq());
			MediaChatEntry mediaChatEntry = new MediaChatEntry();
			mediaChatEntry.setCallId(pair);
			mediaChatEntry.setStatus(Status.hangup);
			mCurrentStatus.handleCmd(mediaChatEntry,getCallback(param.getSeq()));
		}else{
			JBusiCallback callback = getCallback(param.getSeq());
			if(callback!=null)
			{
				callback.callback(null, SERVICE_ID, FUNC_ID_MEDIA_CHAT_END, param.getErrcode());
			}
		}
	}
	@InjectHandle(cid=5)
	private void handEndMediaPush(RspParam param) {

		// A hangup pushed by the peer takes the same path as this side's confirmed end request,
		// through the call id check of the current state.
		MediaChatEntry entity =MediaParser.parseEndPush(param.getParam());
		entity.setStatus(Status.hangup);
		mCurrentStatus.handleCmd(entity,null);
	}
	@Override
	public void updateMediaChatVideo(String callid, boolean videoON,
			JBusiCallback jBusiCallback) {
		
		MediaChatEntry mediaChatEntry= new MediaChatEntry();
		mediaChatEntry.setCallId(callid);
		mediaChatEntry.setStatus(Status.chating_req_upstatus);
		// A command value, not bits, is sent; the talking state fills in the rest of the entry
		// before the request goes out.
		mediaChatEntry.setMediaStatus( videoON?VIDEO_ON:VIDEO_OFF);
		mCurrentStatus.handleCmd(mediaChatEntry,jBusiCallback);
	}

	@Override
	public void updateMediaChatAudio(String callid, boolean audioON,
			JBusiCallback jBusiCallback) {
		MediaChatEntry mediaChatEntry= new MediaChatEntry();
		mediaChatEntry.setCallId(callid);
		mediaChatEntry.setStatus(Status.chating_req_upstatus);
		mediaChatEntry.setMediaStatus(audioON?AUDIO_ON:AUDIO_OFF);
		mCurrentStatus.handleCmd(mediaChatEntry,jBusiCallback);
		
	}
	
	@SuppressWarnings("static-access")
	private void updateMediaChatStateImpl(MediaChatEntry mcrrentEntry,JBusiCallback jBusiCallback) {
		if(mcrrentEntry!=null)
		{
			ReqParam param = createReqParam((byte) 6);
			int selfId = ServiceManager.getInstance().getIAuthService().getSelfId();
			// From and to are swapped when this user is the callee, so the request always names
			// this user first.
			if(selfId == mcrrentEntry.getFromId())
			{
				param.setParam(MediaPackage.createUpdateStatus(mcrrentEntry.getFromId(), mcrrentEntry.getToId(), mcrrentEntry.getCallId(),mcrrentEntry.getRoomId(),mcrrentEntry.getMediaStatus()));
			}else{
				param.setParam(MediaPackage.createUpdateStatus(mcrrentEntry.getToId(), mcrrentEntry.getFromId(), mcrrentEntry.getCallId(),mcrrentEntry.getRoomId(),mcrrentEntry.getMediaStatus()));
			}
			
			int ret = JBusiService.getInstance().asyncRequest(param, this);
			// The entry is saved so that, on success, the requested command can be merged into the
			// stored media status.
			params.put(ret, mcrrentEntry);
			onReqSend(ret, SERVICE_ID, jBusiCallback, FUNC_ID_MEDIA_CHAT_STATES);
		}else{
			if(jBusiCallback!=null)
			{
				jBusiCallback.callback(null, SERVICE_ID, FUNC_ID_MEDIA_CHAT_STATES, ErrorCode.MEDIA_CHAT_ERROR_NO_SESSION);
			}
		}
	}
	
	@SuppressWarnings("static-access")
	@InjectHandle(cid=6)
	private void handUpdateMediaChatState(RspParam param) {

		if (param.getErrcode() == 0) {
			// The saved entry is reused with a new Status, so the talking state reads the
			// requested command from its mediaStatus.
			MediaChatEntry mediaChatEntry =(MediaChatEntry)getParam(param.getSeq());
			mediaChatEntry.setStatus(Status.chating_upstatus);
			mCurrentStatus.handleCmd(mediaChatEntry,getCallback(param.getSeq()));
		}else{
			JBusiCallback callback = getCallback(param.getSeq());
			if(callback!=null)
			{
				callback.callback(null, SERVICE_ID, FUNC_ID_MEDIA_CHAT_STATES, param.getErrcode());
			}
		}
		
	}

	@InjectHandle(cid=7)
	private void handUpdateMediaChatStatePush(RspParam param) {

		if (param.getErrcode() == 0) {
			// The pushed entry carries the peer's command in remoteMediaStatus and is merged into
			// the stored remote bits.
			MediaChatEntry mediaChatEntry =MediaParser.parseStatusPush(param.getParam());
			mediaChatEntry.setStatus(Status.chating_upstatus_push);
			mCurrentStatus.handleCmd(mediaChatEntry,getCallback(param.getSeq()));
		}
	}
	

	@Override
	public MediaChatEntry getCurrentEntry() {
		return mCurrentStatus.getCurrentChatEntry();
	}
	
	@Override
	public void cleanCurrentCall() {
		// This only resets the state; it neither stops media nor sends an end request.
		mCurrentStatus = init;
	}
	private String createCallId(int uid,int toUid)
	{
		// The id is uid plus a random value from 0 to 9999. For example, uid 1000 gives an id from
		// 1000 to 10999.
		int temp = uid+new Random().nextInt(10000);
		return String.valueOf(temp);
	}
	
	private ReqParam createReqParam(byte cid) {
		ReqParam param = new ReqParam();
		param.setMid(36);
		param.setCid(cid);
		// Every request in this module starts with reqType -1 and length 0; sendRespInvited then
		// changes reqType to 0.
		param.setReqType(-1);
		param.setLen(0);
		return param;
	}
	
	private void startChat(MediaChatEntry entry,int selfId)
	{
		// The UDP address, key and this user's index all come from the entry that the agree event
		// delivered.
		JMedia.getInstance().setService(entry.getUdpIp(), entry.getUdpPort());
		JMedia.getInstance().setKey(entry.getKey());
		JMedia.getInstance().setSelfId(entry.getIndex(selfId));
		JMedia.getInstance().startAudioRecv();
		JMedia.getInstance().startAudioSend();
		JMedia.getInstance().startVideoRecv();
		JMedia.getInstance().startVideoSend();
	}

	@Override
	public void stopMedia() {
		// If one close throws, the closes after it are skipped and the error is only logged.
		try {
			JMedia.getInstance().closeAudioSend();
			JMedia.getInstance().closeAudioRecv();
			JMedia.getInstance().closeVideoSend();
			JMedia.getInstance().closeVideoRecv();
			
		} catch (Exception e) {
			LogUtil.e(e);
		}
	}
	
	@Override
	public int[] getSuggetwh(int highLight) {
		JMedia.getInstance().setVideoParam(highLight);
		int width = JMedia.getInstance().getVideoWidth();
		int height = JMedia.getInstance().getVideoHeight();
		// The result order is height first, then width.
		return new int[]{height,width};
	}

	@Override
	public void initUI(Context context,SurfaceView localSurfaceView,SurfaceView remoteSurfaceView) {
		
		// The surface views are passed to the engine before init, and the preview is started after
		// it.
		JMedia.getInstance().setLocalSurfaceView(localSurfaceView);
		JMedia.getInstance().setRemoteSurfaceView(remoteSurfaceView);
		JMedia.getInstance().init(context);
		JMedia.getInstance().startPreview();
		
	}

	@Override
	public void resumeMedia() {
		// This only restarts the local preview and leaves the send and receive streams as they
		// are.
		JMedia.getInstance().startPreview();
	}
	
	@Override
	public void realseMedia() {
		JMedia.getInstance().unInit();
	}

}
