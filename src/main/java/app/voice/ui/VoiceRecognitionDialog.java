/*
 * Dialog that plays a start chime, then runs speech recognition through VoiceManager and animates
 * a microphone while it listens. Showing the dialog creates the chime, and when the chime
 * completes the wave animation starts and the recognizer begins listening. uiHandler, which is
 * passed to the recognizer, handles the STATE_ codes by switching the visible text, while the
 * listener callbacks drive the frame, volume and wave animations. On STATE_FINISHED the recognized
 * text is stored and the dialog dismisses itself; dismissal sends the collected text to
 * resultHandler and releases the recognizer and the chime.
 */
package app.voice.ui;

import app.support.VoiceManager;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ai.community.R;

import java.io.IOException;

public class VoiceRecognitionDialog extends Dialog
        implements View.OnClickListener,
        DialogInterface.OnDismissListener,
        VoiceManager.Listener,
        DialogInterface.OnShowListener {

    public static final String TAG = VoiceRecognitionDialog.class
            .getSimpleName();
    /**
     * Milliseconds for each volume scale step.
     */
    public static final int SCALE_DURATION = 300;

    // Message codes the recognizer posts to uiHandler
    public static final int STATE_READY = 1;
    public static final int STATE_RECOGNIZING = 2;
    public static final int STATE_NO_SPEECH = 3;
    public static final int STATE_FINISHED = 4;

    public ImageView cancelButton;
    public ImageView micButton;
    public ImageView volumeImage;
    public ImageView waveImage;
    public ImageView frameImage;
    public TextView beginText;
    public TextView recognizingText;
    public LinearLayout noSpeakingLayout;

    /**
     * Last target scale of the volume image; each new volume animation starts from here, so
     * consecutive steps join without a jump.
     */
    public float scaleX = 1;
    public float scaleY = 1;
    public RotateAnimation frameRotation;
    public AnimationSet volumeAnimation;
    public AnimationSet waveAnimation;
    public Context context;
    public Handler resultHandler;
    /**
     * Collects the text of every finished recognition during one showing; it is emptied on dismiss
     * after being sent.
     */
    public StringBuilder resultText = new StringBuilder();
    public VoiceManager recognizer;

    public MediaPlayer startSound;

    /**
     * Created with the no-argument constructor, so messages run on the looper of the thread that
     * constructs the dialog.
     */
    public Handler uiHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case STATE_READY:
                    beginText.setVisibility(View.VISIBLE);
                    beginText.setText("请开始说话");
                    noSpeakingLayout.setVisibility(View.GONE);
                    recognizingText.setVisibility(View.GONE);
                    break;
                case STATE_RECOGNIZING:
                    beginText.setVisibility(View.GONE);
                    noSpeakingLayout.setVisibility(View.GONE);
                    recognizingText.setVisibility(View.VISIBLE);
                    frameImage.setVisibility(View.VISIBLE);
                    startFrameRotation();
                    break;
                case STATE_NO_SPEECH:
                    beginText.setVisibility(View.GONE);
                    noSpeakingLayout.setVisibility(View.VISIBLE);
                    recognizingText.setVisibility(View.GONE);
                    frameImage.setVisibility(View.GONE);
                    break;
                case STATE_FINISHED:
                    beginText.setVisibility(View.VISIBLE);
                    // Copies the recognizer's buffer and appends the copy to the session text,
                    // then deletes exactly the copied characters from the buffer so the same
                    // result is not appended twice; the dismiss call ends the session and triggers
                    // onDismiss.
                    String recognizerString = recognizer.getResultText().toString();
                    resultText.append(recognizerString);
                    beginText.setText(recognizerString);
                    recognizer.getResultText().delete(0, recognizerString.length());
                    noSpeakingLayout.setVisibility(View.GONE);
                    recognizingText.setVisibility(View.GONE);
                    frameImage.setVisibility(View.GONE);
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    };

    public VoiceRecognitionDialog(Context context, int theme) {
        super(context, theme);
        getWindow().setWindowAnimations(R.style.dialogWindowAnim);
        this.context = context;
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_voice_recognition, null);
        cancelButton = (ImageView) contentView.findViewById(R.id.dialog_voice_recognition_cancle);
        cancelButton.setOnClickListener(this);
        beginText = (TextView) contentView.findViewById(R.id.dialog_voice_recognition_begin);
        noSpeakingLayout = (LinearLayout) contentView.findViewById(R.id.dialog_voice_recognition_nospeaking);
        recognizingText = (TextView) contentView.findViewById(R.id.dialog_voice_recognition_recogniting);
        micButton = (ImageView) contentView.findViewById(R.id.dialog_voice_recognition_btn);
        micButton.setOnClickListener(this);
        frameImage = (ImageView) contentView.findViewById(R.id.dialog_voice_recognition_btn_frame);
        waveImage = (ImageView) contentView.findViewById(R.id.dialog_voice_recognition_btn_wave);
        volumeImage = (ImageView) contentView.findViewById(R.id.dialog_voice_recognition_btn_volume);
        setContentView(contentView);
        // The recognizer gets uiHandler for state messages and this dialog as listener for
        // animation callbacks; it must exist before the dialog is shown, because onShow uses it.
        recognizer = new VoiceManager(this.context, uiHandler);
        recognizer.setListener(this);
        setOnDismissListener(this);
        setOnShowListener(this);
    }

    private void clearAllAnimations() {
        waveImage.clearAnimation();
        frameImage.clearAnimation();
        volumeImage.clearAnimation();
    }

    private void clearFrameAnimation() {
        frameImage.clearAnimation();
    }

    private void clearVolumeAnimation() {
        volumeImage.clearAnimation();
    }

    private void clearWaveAnimation() {
        waveImage.clearAnimation();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.dialog_voice_recognition_cancle) {
            dismiss();
        } else if (id == R.id.dialog_voice_recognition_btn) {

            // When the recognizer is idle, a tap replays the chime, and its completion starts
            // listening again; while it is listening, a tap releases the recognizer and stops the
            // wave.
            if (!recognizer.isListening()) {
                beginText.setVisibility(View.VISIBLE);
                beginText.setText("请开始说话");
                noSpeakingLayout.setVisibility(View.GONE);
                recognizingText.setVisibility(View.GONE);
                playStartSound();
            } else {
                recognizer.release();
                onEnd();
            }
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The recognizer is released first, then the text is reported: resultHandler gets what 0
        // and the joined result, which may be empty.
        recognizer.release();
        recognizer.setListening(false);

        if (resultHandler != null) {
            Message m = new Message();
            m.obj = resultText.toString();
            m.what = 0;
            resultHandler.sendMessage(m);
        }

        // Both buffers are emptied so a later showing starts with no leftover text.
        recognizer.getResultText().delete(0, recognizer.getResultText().toString().length());
        resultText.delete(0, resultText.toString().length());
        clearAllAnimations();
        // A new player is created on every show, so this one is released here.
        if (startSound != null) {
            if (startSound.isPlaying()) {
                startSound.stop();
            }
            startSound.release();
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        // Order matters: the player must exist before playStartSound dereferences it, and the
        // recognizer buffer is cleared before the chime can start listening.
        prepareStartSound();
        recognizer.setListening(true);
        recognizer.getResultText().delete(0, recognizer.getResultText().toString().length());
        playStartSound();
    }

    private RotateAnimation createFrameRotation() {
        // One full turn around the image centre every 4000 ms, linear and repeating until it is
        // cleared.
        RotateAnimation rotateAnimation = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setFillAfter(true);
        rotateAnimation.setDuration(4000);
        rotateAnimation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {

            }
        });
        return rotateAnimation;
    }

    private AnimationSet createVolumeAnimation(float volume) {
        AnimationSet mAnimationSet = new AnimationSet(true);
        // The target scale grows by a tenth of the volume, e.g. volume 5 gives 1.5, and volume 0
        // returns the image to 1.
        float toX = 1 + volume / 10, toY = 1 + volume / 10;
        ScaleAnimation mScaleAnimation = new ScaleAnimation(scaleX, toX,
                scaleY, toY, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        mScaleAnimation.setDuration(SCALE_DURATION);
        // With a repeat count of 1, the step runs a second time after the first.
        mScaleAnimation.setRepeatCount(1);
        mAnimationSet.addAnimation(mScaleAnimation);
        scaleX = toX;
        scaleY = toY;
        return mAnimationSet;
    }

    private AnimationSet createWaveAnimation() {
        AnimationSet mAnimationSet = new AnimationSet(true);
        // The wave grows to 3.3 times its size while fading from full to 10% opacity; the set's
        // 900 ms duration and linear interpolator apply to both parts, and both parts repeat
        // without end.
        ScaleAnimation mScaleAnimation = new ScaleAnimation(1f, 3.3f, 1f, 3.3f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mScaleAnimation.setInterpolator(new LinearInterpolator());
        mScaleAnimation.setDuration(900);
        mScaleAnimation.setRepeatCount(Animation.INFINITE);
        AlphaAnimation alphaAnimation = new AlphaAnimation(1f, 0.1f);
        alphaAnimation.setRepeatCount(Animation.INFINITE);
        mAnimationSet.setDuration(900);
        mAnimationSet.setInterpolator(new LinearInterpolator());
        mAnimationSet.addAnimation(mScaleAnimation);
        mAnimationSet.addAnimation(alphaAnimation);
        return mAnimationSet;
    }

    private void prepareStartSound() {
        // A new player for the chime is built on every show; its completion listener is what
        // actually starts recognition.
        startSound = MediaPlayer.create(context, R.raw.start_listen);
        startSound.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {

            @Override
            public void onCompletion(MediaPlayer mp) {
                try {
                    Log.v(TAG, "播放完了.............");
                    // The wave animation starts before listening begins; any exception is only
                    // printed, so if it throws, listening simply does not start.
                    onResult2();
                    Log.v(TAG, "===========");
                    recognizer.startListening();
                    Log.v(TAG, "===========");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        startSound.setOnErrorListener(new MediaPlayer.OnErrorListener() {

            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {

                try {
                    Log.v(TAG, "播放出错了.............");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning false makes MediaPlayer call the completion listener as well, so
                // listening still starts after a playback error.
                return false;
            }
        });
    }

    private void playStartSound() {
        // A chime that is still playing is stopped so it restarts from the beginning; a stopped
        // player needs prepare() before the next start(), and the exceptions from prepare are only
        // printed.
        if (startSound != null) {
            if (startSound.isPlaying()) {
                startSound.stop();
            }
        }
        try {
            startSound.prepare();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        startSound.start();
    }

    private void startFrameRotation() {
        // A fresh animation is built on each call and replaces any animation already running on
        // the frame.
        frameRotation = createFrameRotation();
        frameImage.startAnimation(frameRotation);
    }

    private void startVolumeAnimation(float volume) {
        volumeAnimation = createVolumeAnimation(volume);
        volumeImage.startAnimation(volumeAnimation);
    }

    private void startWaveAnimation() {
        waveAnimation = createWaveAnimation();
        waveImage.startAnimation(waveAnimation);
    }

    public void setResultHandler(Handler resultHandler) {
        this.resultHandler = resultHandler;
    }

    /**
     * The listener callbacks map to animations: wave start here, volume cleared on stop, frame
     * rotation on start, a volume pulse on each change, frame cleared on error, and wave cleared
     * on end.
     */
    @Override
    public void onResult2() {
        startWaveAnimation();
    }

    @Override
    public void onRecognitionStop() {
        clearVolumeAnimation();
    }

    @Override
    public void onRecognitionStart() {
        startFrameRotation();
    }

    @Override
    public void onVolumeChanged2(float volume) {
        startVolumeAnimation(volume);
    }

    @Override
    public void onError2() {
        clearFrameAnimation();
    }

    @Override
    public void onEnd() {
        clearWaveAnimation();
    }

}
