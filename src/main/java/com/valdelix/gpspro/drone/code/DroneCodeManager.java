/*
 * Asks the flight controller over TCP for its identity code and then its version, retrying on a
 * main-thread Handler and parsing answers that come from the link thread. requestDroneCode runs
 * the REQUEST_CODE phase, and onAnswer ends a phase when the matching answer is posted back,
 * starting REQUEST_VERSION after the code. The answer fields are volatile because processPacket
 * writes them off the main thread. CheckConnectManager clears everything through reset when a new
 * link check starts.
 */
package com.valdelix.gpspro.drone.code;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.valdelix.baselibrary.base.BaseApplication;
import com.valdelix.baselibrary.utils.SPUtils;
import com.valdelix.gpspro.drone.core.message.MessagePacket;
import com.valdelix.gpspro.drone.core.protocol.ProtocolManager.Protocol;

import java.nio.charset.StandardCharsets;

/**
 * The drone's code (notify 4020: code, child code, LanGuang code) and flight-controller version
 * (4021). A request asks the code, then the version, each with its own start and complete or
 * time-out callbacks, sent again every 500 ms and given up after 5 s. Callbacks come on the main
 * thread.
 */
public class DroneCodeManager {

    public enum State {REQUEST_CODE, REQUEST_VERSION}

    public interface OnDroneCodeCallBack {
        void onRequesting(int attempt);

        void onRequestStart(State state);

        void onRequestComplete();

        void onTimeOut(State state);
    }

    private static final int NOTIFY_CODE = 4020;
    private static final int NOTIFY_VERSION = 4021;
    private static final int CMD_REQUEST_CODE = 0x10;
    private static final int CMD_REQUEST_VERSION = 0x11;
    private static final int MSG_REQUEST = 1;
    /**
     * With MAX_RETRY at 10, a phase sends at most 10 requests 500 ms apart and times out 5 s after
     * it began.
     */
    private static final int RETRY_TIME = 500;
    private static final int MAX_RETRY = 10;

    private static final DroneCodeManager mInstance = new DroneCodeManager();

    /**
     * Every queued MSG_REQUEST is one resend tick; a pending tick is what marks a request as
     * running.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper(), msg -> {
        sendRequest();
        return true;
    });
    private volatile Protocol mProtocol = Protocol.NONE;
    private volatile int mVisonCode;
    private volatile int mVisonChildCode;
    private volatile String mLanGuangCode;
    private volatile String mVersion;
    /**
     * The phase waiting for an answer, or null when there is none; onAnswer drops answers for any
     * other phase.
     */
    private State mState;
    private int mRetry;
    private OnDroneCodeCallBack mCallBack;

    public static DroneCodeManager getInstance() {
        return mInstance;
    }

    public int getVisonCode() {
        return mVisonCode;
    }

    public int getVisonChildCode() {
        return mVisonChildCode;
    }

    public boolean isVisonEquals(int code) {
        return mVisonCode == code;
    }

    public boolean isVisonChildEquals(int childCode) {
        return mVisonChildCode == childCode;
    }

    public boolean isLanGuangEquals(String code) {
        // code must not be null; when no LanGuang code is known, this gives false.
        return code.equals(mLanGuangCode);
    }

    public String getVersion() {
        return mVersion;
    }

    public void setDroneCallBack(OnDroneCodeCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Only a LanGuang drone's code answer carries its LanGuang code.
     */
    public void setProtocol(Protocol protocol) {
        mProtocol = protocol;
    }

    /**
     * Asks the code and then the version; a call while a request runs does nothing.
     */
    public void requestDroneCode() {
        // While a phase runs, a tick is always queued between sends, so this check detects the
        // running request.
        if (mHandler.hasMessages(MSG_REQUEST)) {
            return;
        }
        start(State.REQUEST_CODE);
    }

    private void start(State state) {
        mState = state;
        mRetry = 0;
        if (mCallBack != null) {
            mCallBack.onRequestStart(state);
        }
        sendRequest();
    }

    private void sendRequest() {
        // The post-increment counts calls: calls 1 to 10 send attempts 1 to 10, and the 11th call
        // finds mRetry at 10 and times out without queuing another tick.
        if (mRetry++ == MAX_RETRY) {
            State state = mState;
            mState = null;
            if (mCallBack != null) {
                mCallBack.onTimeOut(state);
            }
            return;
        }
        if (mCallBack != null) {
            mCallBack.onRequesting(mRetry);
        }
        int cmd = mState == State.REQUEST_CODE ? CMD_REQUEST_CODE : CMD_REQUEST_VERSION;
        // Request commands carry no payload; pack frames them with the current protocol's mark.
        BaseApplication.getInstance().writeTCPCmd(MessagePacket.pack(cmd, new byte[0]));
        mHandler.sendEmptyMessageDelayed(MSG_REQUEST, RETRY_TIME);
    }

    /**
     * Takes the code and version answers from the link thread.
     */
    public void processPacket(MessagePacket packet) {
        byte[] payload = packet.getPayload();
        // A code answer shorter than two bytes is ignored entirely.
        if (packet.getMsgId() == NOTIFY_CODE && payload.length >= 2) {
            mVisonCode = payload[0] & 0xff;
            mVisonChildCode = payload[1] & 0xff;
            // For a LanGuang drone, payload bytes 2 to 9 are read as an 8-character ASCII code;
            // for any other drone, or a shorter payload, the code is cleared.
            mLanGuangCode = mProtocol == Protocol.LANGUANG && payload.length >= 10
                    ? new String(payload, 2, 8, StandardCharsets.US_ASCII) : null;
            // The fields are written here on the link thread, and onAnswer then runs on the main
            // thread, where the ticks also run.
            mHandler.post(() -> onAnswer(State.REQUEST_CODE));
        } else if (packet.getMsgId() == NOTIFY_VERSION) {
            mVersion = new String(payload, StandardCharsets.US_ASCII).trim();
            mHandler.post(() -> onAnswer(State.REQUEST_VERSION));
        }
    }

    private void onAnswer(State state) {
        // Drops repeated answers and answers that arrive after a time-out or reset.
        if (mState != state) {
            return;
        }
        // Cancels the pending resend before start queues a new one.
        mHandler.removeMessages(MSG_REQUEST);
        mState = null;
        if (mCallBack != null) {
            mCallBack.onRequestComplete();
        }
        if (state == State.REQUEST_CODE) {
            start(State.REQUEST_VERSION);
        }
    }

    public void saveCode(Context context) {
        SPUtils sp = SPUtils.getInstance(context);
        sp.put("vison_code", mVisonCode);
        sp.put("vison_child_code", mVisonChildCode);
        // A null LanGuang code is saved as an empty string, and readCode turns that back into
        // null.
        sp.put("languang_code", mLanGuangCode == null ? "" : mLanGuangCode);
    }

    /**
     * The saved code, when no code has come since the last check began.
     */
    public void readCode(Context context) {
        // A Vison code of 0 counts as no code received.
        if (mVisonCode != 0) {
            return;
        }
        SPUtils sp = SPUtils.getInstance(context);
        mVisonCode = sp.getInt("vison_code", 0);
        mVisonChildCode = sp.getInt("vison_child_code", 0);
        String lanGuang = sp.getString("languang_code", "");
        mLanGuangCode = lanGuang.isEmpty() ? null : lanGuang;
    }

    /**
     * A new link check forgets the last drone's code and version and stops a running request.
     */
    public void reset() {
        mHandler.removeMessages(MSG_REQUEST);
        mState = null;
        mVisonCode = 0;
        mVisonChildCode = 0;
        mLanGuangCode = null;
        mVersion = null;
    }
}
