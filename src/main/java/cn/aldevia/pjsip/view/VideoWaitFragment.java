/*
 * Shows the incoming video-call screen and plays a looping ringtone on the speakerphone until the
 * call is answered or the fragment is destroyed. The hang-up button ends the call through
 * PjSipService and closes the host activity. The connect button silences the ringtone and answers
 * the call with video. startVideoCallScreen swaps in the talk fragment and sets the flag that
 * inVideoTalking() reports.
 */
package cn.aldevia.pjsip.view;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import cn.aldevia.pjsip.R;
import cn.aldevia.pjsip.service.PjSipService;
import cn.aldevia.pjsip.utils.AudioUtil;

public class VideoWaitFragment extends Fragment {
    private ImageView mIvHandUp;
    private ImageView mIvConnect;
    private MediaPlayer mediaPlayer;

    boolean inVideoTalking = false;

    public boolean inVideoTalking() {
        return inVideoTalking;
    }

    VideoTalkFragment videoTalkFragment = null;

    public VideoTalkFragment getVideoTalkFragment() {
        return videoTalkFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_video_wait, null);
        init(view);
        mediaPlayer = MediaPlayer.create(getActivity(), R.raw.talkback_ringtone);
        // play() releases the player created just above and builds a fresh looping one in its
        // place.
        play();
        return view;
    }


    private void init(View view) {
        mIvHandUp = (ImageView) view.findViewById(R.id.iv_connect_type);
        mIvConnect = (ImageView) view.findViewById(R.id.iv_connect);
        mIvHandUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PjSipService.instance().Hangup();
                // Closes the host activity right after hanging up, so no other screen remains for
                // this call.
                getActivity().finish();
            }
        });
        mIvConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToVideoTalk();
            }
        });

        getArguments().getInt("PHONESTATE");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        stopMediaPlayer();
        // Release follows stop, and the player cannot be used again afterwards.
        mediaPlayer.release();
        super.onDestroy();
    }

    public void goToVideoTalk() {
        // Stops the ringtone only while it plays, then answers with true.
        if (mediaPlayer.isPlaying()){
            mediaPlayer.stop();
        }
        PjSipService.instance().AnswerCall(true);
    }

   public void stopMediaPlayer() {
        try {
            // The null check and the caught IllegalStateException let this be called from
            // onDestroy or elsewhere in any player state.
            if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
        } catch (IllegalStateException e) {
            e.printStackTrace();
        }
        Log.d("zbj", "stopMediaPlayer: ");
    }

    public void startVideoCallScreen() {
        FragmentManager fm = getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        // Creates the talk fragment once and reuses the same instance on later calls.
        if (videoTalkFragment == null) {
            videoTalkFragment = new VideoTalkFragment();
        }
        transaction.replace(R.id.layout_fl, videoTalkFragment);
        transaction.commit();
        // commit() only schedules the replacement, so this flag is true before the new fragment is
        // attached.
        inVideoTalking = true;
    }

    private void play() {
        try {
            mediaPlayer.release();
            mediaPlayer = MediaPlayer.create(getActivity(), R.raw.talkback_ringtone);
            // Looping keeps the ringtone repeating until goToVideoTalk or onDestroy stops it.
            mediaPlayer.setLooping(true);
            mediaPlayer.start();
            AudioUtil.getInstance().setSpeakerphoneOn(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
} //VideoWaitFragment
