package com.RALVONO.solution.push;

import android.app.Activity;

public class Push {
	Activity _activity;
    Event listener;
	    
	/**
	 *  푸쉬 초기화 함수 / 생성자 
	 *
	 *  @param act Activity 컨텍스트
	 *  @param event 콜백이벤트 구현
	 */
    public Push(Activity act, Event event) {
    	_activity = act;
        listener = event;			
        Init();
    }
    
    /**
     * 푸쉬 수신 권한 체크
     */
    public void PushPermissionCheck() {
    }
    
    /**
     * 푸쉬 초기화 
     */
    public void Init() {
    	// This wraps the listener so GCM registration ids reach the Push.Event callback. listener
    	// must be non-null.
    	GMPGCMIntentService.GCMInit(_activity , new GMPGCMIntentService.Event() {
			@Override
			public void onPushId(String pushId) {
				listener.onPushId(pushId);
			}
		});
	}

//-------------------------------------------------------------------------
    /**
     *  API콜백이벤트
     */
    public interface Event {
        /**
         *  푸쉬 등록 ID 수신 핸들러
         *
         *  @param pushId 콜백 pushId
         */
        public void onPushId(String pushId);
    
    }
}
