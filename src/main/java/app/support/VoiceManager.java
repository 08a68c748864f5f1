/*
 * Wraps the iFlytek speech SDK: a recognizer for dictation and a synthesizer that speaks a prompt
 * when recognition fails. startListening applies settings from the SharedPreferences file and
 * starts the recognizer. Recognizer callbacks append parsed text to resultBuffer, post
 * VoiceRecognitionDialog state constants to the handler and notify the Listener. setListener must
 * come before listening starts, as the callbacks call listener directly. release cancels
 * recognition and destroys both engines.
 */
package app.support;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.widget.Toast;

import com.iflytek.cloud.ErrorCode;
import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechConstant;
import com.iflytek.cloud.SpeechError;
import com.iflytek.cloud.SpeechRecognizer;
import com.iflytek.cloud.SpeechSynthesizer;
import com.iflytek.cloud.SynthesizerListener;

import app.voice.ui.VoiceRecognitionDialog;

/**
 * <p>
 * 描述：语音识别工具类
 * <p>
 */
public class VoiceManager {
    public Context context;
    public Handler handler;

    public boolean isListening = false;
    /**
     * Return code of the latest startListening call; ErrorCode.SUCCESS until the first call.
     */
    public int errorCode = ErrorCode.SUCCESS;
    public Listener listener;

    public SpeechRecognizer recognizer;
    public SpeechSynthesizer synthesizer;//语音合成
    public String voiceName ="xiaoyan";
    public String engineType = SpeechConstant.TYPE_CLOUD;

    public SharedPreferences preferences;
    public static final String PREFS_NAME = "com.iflytek.setting";

    /**
     * Collects text from every result of every session; this class never clears it.
     */
    public StringBuilder resultBuffer = new StringBuilder();
    public Toast toast;

    /**
     * Returns the live buffer, not a copy, so the caller can read or empty it between sessions.
     */
    public StringBuilder getResultText() {
        return resultBuffer;
    }

    /**
     * Reports a recognizer init failure with a new Toast, not the shared toast field.
     */
    public InitListener initListener = new InitListener() {
        @Override
        public void onInit(int code) {
            if (code != ErrorCode.SUCCESS) {
                //初始化失败
                Toast.makeText(context, "听写失败,错误码：" + code, Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Given to the synthesizer; its failures go through showToast and the shared toast.
     */
    public InitListener initLocalListener = new InitListener() {
        @Override
        public void onInit(int code) {
            if (code != ErrorCode.SUCCESS) {
               showToast("初始化失败,错误码："+code);
            }
        }
    };

    public VoiceManager(Context context, Handler handler){
        this.context =context;
        this.handler =handler;
        synthesizer = SpeechSynthesizer.createSynthesizer(context,initLocalListener);
        preferences = this.context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        toast = Toast.makeText(this.context,"",Toast.LENGTH_SHORT);
        //进行语音听写
        recognizer = SpeechRecognizer.createRecognizer(this.context,initListener);
    }

    public void applyRecognizerParams() {
        // Passing null for PARAMS clears earlier settings, so each session uses only the values
        // set below.
        recognizer.setParameter(SpeechConstant.PARAMS, null);
        // 设置听写引擎
        recognizer.setParameter(SpeechConstant.ENGINE_TYPE, engineType);
        // 设置返回结果格式
        recognizer.setParameter(SpeechConstant.RESULT_TYPE, "json");

        // en_us selects English with no accent; any other stored value, the default mandarin
        // included, is sent as the accent for Chinese.
        String lag = preferences.getString("iat_language_preference", "mandarin");
        if (lag.equals("en_us")) {
            // 设置语言
            recognizer.setParameter(SpeechConstant.LANGUAGE, "en_us");
        } else {
            // 设置语言
            recognizer.setParameter(SpeechConstant.LANGUAGE, "zh_cn");
            // 设置语言区域
            recognizer.setParameter(SpeechConstant.ACCENT, lag);
        }
        // Preferences store these as strings; the defaults are 4000 and 1000 for the leading and
        // trailing silence limits, and 1 to keep punctuation.
        recognizer.setParameter(SpeechConstant.VAD_BOS, preferences.getString("iat_vadbos_preference", "4000"));
        recognizer.setParameter(SpeechConstant.VAD_EOS, preferences.getString("iat_vadeos_preference", "1000"));
        recognizer.setParameter(SpeechConstant.ASR_PTT, preferences.getString("iat_punc_preference", "1"));
        recognizer.setParameter(SpeechConstant.ASR_AUDIO_PATH, Environment.getExternalStorageDirectory() + "/iflytek/wavaudio.pcm");

    }

    public RecognizerListener recognizerListener = new RecognizerListener() {
        @Override
        public void onVolumeChanged(int volume, byte[] bytes) {
            // Caps the level at 10, so a reading of 25 reaches the listener as 10.
            int level = volume > 10 ? 10 : volume;
            listener.onVolumeChanged2(level);
        }

        @Override
        public void onBeginOfSpeech() {

        }

        @Override
        public void onEndOfSpeech() {
            // The dialog moves to its recognizing state while results may still be arriving.
            listener.onEnd();
            handler.sendEmptyMessage(VoiceRecognitionDialog.STATE_RECOGNIZING);
        }

        @Override
        public void onResult(RecognizerResult recognizerResult, boolean isLast) {
            // Each result is parsed and appended; only the last one moves the dialog to finished,
            // clears isListening and calls onError2.
            String text = ResultParser.parseResult(recognizerResult.getResultString());
            resultBuffer.append(text);
            if(isLast){
                handler.sendEmptyMessage(VoiceRecognitionDialog.STATE_FINISHED);
                isListening = false;
                listener.onError2();
            }
        }

        @Override
        public void onError(SpeechError speechError) {
            // Any recognition error, not only silence, speaks the same no-speech prompt and posts
            // STATE_NO_SPEECH.
            applySynthesizerParams();
            int code = synthesizer.startSpeaking("您好像没有说话",synthesizerListener);
            // ERROR_COMPONENT_NOT_INSTALLED shows no toast, so a missing speech component fails
            // quietly.
            if (code != ErrorCode.SUCCESS && code != ErrorCode.ERROR_COMPONENT_NOT_INSTALLED) {
                showToast("语音合成失败,错误码: " + code);
            }
            handler.sendEmptyMessage(VoiceRecognitionDialog.STATE_NO_SPEECH);
            isListening = false;
            listener.onError2();
            listener.onEnd();
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    };

    public void startListening() {
        applyRecognizerParams();
        // STATE_READY is posted whether or not the start succeeded; errorCode tells the two apart,
        // and isListening is set only on success.
        errorCode = recognizer.startListening(recognizerListener);
        if (errorCode == ErrorCode.SUCCESS) {
            isListening = true;
        }
        handler.sendEmptyMessage(VoiceRecognitionDialog.STATE_READY);

    }


    public SynthesizerListener synthesizerListener = new SynthesizerListener() {
        @Override
        public void onSpeakBegin() {

        }

        @Override
        public void onSpeakPaused() {

        }

        @Override
        public void onSpeakResumed() {

        }

        @Override
        public void onSpeakProgress(int i, int i1, int i2) {

        }

        @Override
        public void onBufferProgress(int i, int i1, int i2, String s) {

        }

        @Override
        public void onCompleted(SpeechError speechError) {
            // Success does nothing; an error ends the session on the listener and shows the SDK's
            // readable description.
            if (speechError == null) {
            } else if (speechError != null) {
                listener.onEnd();

                showToast(speechError.getPlainDescription(true));
            }
        }

        @Override
        public void onEvent(int i, int i1, int i2, Bundle bundle) {

        }
    };


    public void release() {
        // cancel stops a running session before destroy frees the engine; the synthesizer is
        // stopped, then destroyed, the same way.
        recognizer.cancel();
        recognizer.destroy();
        synthesizer.stopSpeaking();
        synthesizer.destroy();
        isListening = false;
    }

    private void applySynthesizerParams() {

        // 清空参数
        synthesizer.setParameter(SpeechConstant.PARAMS, null);

        // With the cloud engine the voice is fixed to xiaoyan, and speed, pitch, volume and stream
        // type come from preferences; any other engine type switches to the local engine with an
        // empty voice name.
        if(engineType.equals(SpeechConstant.TYPE_CLOUD)){
            // 根据合成引擎设置相应参数
            synthesizer.setParameter(SpeechConstant.ENGINE_TYPE, engineType);
            // 设置在线合成发音人
           synthesizer.setParameter(SpeechConstant.VOICE_NAME, "xiaoyan");

            //设置合成语速
            synthesizer.setParameter(SpeechConstant.SPEED,preferences.getString("speed_preference", "50"));
            //设置合成音调
            synthesizer.setParameter(SpeechConstant.PITCH, preferences.getString("pitch_preference","50"));
            //设置合成音量
            synthesizer.setParameter(SpeechConstant.VOLUME, preferences.getString("volume_preference", "150"));
            //设置播放器音频流类型
            synthesizer.setParameter(SpeechConstant.STREAM_TYPE, preferences.getString("stream_preference", "3"));
        }else {
            synthesizer.setParameter(SpeechConstant.ENGINE_TYPE, SpeechConstant.TYPE_LOCAL);
            // 设置本地合成发音人为空
            synthesizer.setParameter(SpeechConstant.VOICE_NAME,"");

        }
    }

    private void  showToast(String s){
        toast.setText(s);
        toast.show();
    }

    public boolean isListening() {
        return isListening;
    }

    public void setListening(boolean listening) {
        isListening = listening;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }
    /**
     * Of these callbacks, this class calls only onVolumeChanged2, onEnd and onError2.
     */
    public interface Listener {

        void onRecognitionStart();

        public void onRecognitionStop();
        public void onEnd();

        public void onVolumeChanged2(float val);

        public void onResult2() ;

        public void onError2() ;

    }


}
