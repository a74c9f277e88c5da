package app.device;

/**
 * 讯飞播报完成的接收方（NaviServices），见 IflytekSpeaker.onCompleted
 */
public interface SpeechCallback {
}
