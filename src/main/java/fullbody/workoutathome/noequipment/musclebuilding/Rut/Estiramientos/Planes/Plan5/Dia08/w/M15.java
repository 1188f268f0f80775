/*
 * Shows the final countdown screen of this sequence, using Dia08's fields suffixed 15 and
 * Dia08.timeSerie seconds. It follows the same flag-based timer as the earlier screens: the timer
 * runs from view creation, any pausing control only sets isPaused or isCanceled, the timer cancels
 * itself on its next tick, and Play restarts from timeRemaining. There is no next entry, so the
 * Right arrow is hidden. When the countdown reaches zero it shows and speaks the end string and
 * loads MFinal, while Left loads P15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.w;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.p.P15;

public class M15  extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;
    /**
     * Set by Pause, Info, Left and onPause, and cleared only by Play.
     */
    private boolean isPaused = false; // 표시줄의 일시 중지 상태를 추적하는 플래그
    /**
     * Set only by Left here, since Right is hidden; Play clears it.
     */
    private boolean isCanceled = false; // 표시줄의 상태를 추적하는 플래그

    /**
     * Zero until the first accepted tick, then the last remaining time shown.
     */
    private long timeRemaining = 0; // 파일 변수로 이전 남은 시간을 추적합니다

    /**
     * There is no ejercicioNext here, because nothing follows this screen.
     */
    String ejercicio,
            desc,

    gif,

    video;

    /**
     * Countdown length in seconds from Dia08.timeSerie; it drives both the total time and the
     * progress divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;


    @SuppressLint("UseRequireInsteadOfGet")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia08.ejercicio15;

        desc = Dia08.desc15;

        gif = Dia08.gif15;
        video = Dia08.video15;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif asynchronously, while playback is controlled by startAnimation and
        // stopAnimation.
        Glide.with(this).load(gif).into(gifImageView);

        // Copies of the fields captured by the Info listener below.
        String titulo = ejercicio;
        String dese = desc;
        String posi = gif;
        String vide = video;


        // Puts ic_tool_8 on the ejer15 view; the height is 100 raw pixels.
        ImageView en=view.findViewById(R.id.ejer15);
        en.setImageResource(R.drawable.ic_tool_8);
        en.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);

        // Stops the animation and sets isPaused so the timer quits on its next tick, then opens
        // DetailActCls with the four extras; the countdown waits for Play.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", dese);
                intent.putExtra("gif", posi);
                intent.putExtra("video", vide);
                startActivity(intent);


            }

        });
        // Provides the voz and pito switches, both true when the key is absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // parseInt throws NumberFormatException if timeSerie is not a decimal integer.
        duration = Integer.parseInt(Dia08.timeSerie);

        ImageView play = view.findViewById(R.id.continuar);
        // Builds a new timer from timeRemaining after clearing both flags, since the earlier timer
        // cancelled itself.
        play.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("UseRequireInsteadOfGet")
            public void onClick(View v) {
                    gifImageView.startAnimation();
                    isPaused = false;
                    isCanceled = false;
                    // Example: resuming with 5,300 ms left shows 5 and runs the bar down from
                    // there.
                    long millisUntilFinished = timeRemaining;

                    new CountDownTimer(millisUntilFinished, 100) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                            if (!isPaused && !isCanceled) {
                                textView.setText(String.valueOf(millisUntilFinished / 1000)); // 남은 시간을 초 단위로 업데이트합니다.
                                // With duration 20 the divisor is 200, so 20,000 ms gives 100,
                                // 10,000 gives 50 and 199 gives 0.
                                int progress = (int) (millisUntilFinished / (duration * 10)); // 분모를 * 10으로 변경하여 progress를 100으로 맞춥니다.
                                progressBar.setProgress(progress);
                                timeRemaining = millisUntilFinished; // 현재 남은 시간을 저장합니다.
                            } else {
                                // Ends this timer on the first tick after a flag is set.
                                cancel();
                            }
                        }

                        @Override
                        public void onFinish() {
                            onCountdownFinish();
                        }
                    }.start();
                    if (sharedPref.getBoolean("voz", true)) {
                        String textToSpeak = getResources().getString(R.string.sn_weiter);

                        // Spoken only when voz is on.
                        ttsManager.initQueue(textToSpeak);
                    }

            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        // Sets the flag without stopping the timer here; the timer quits on its next tick, keeping
        // timeRemaining for Play.
        pause.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("UseRequireInsteadOfGet")
            public void onClick(View v) {

                    gifImageView.stopAnimation();

                    // Speak a text
                    if (sharedPref.getBoolean("voz", true)) {
                        String textToSpeak = getResources().getString(R.string.sn_pause);

                        ttsManager.initQueue(textToSpeak);
                    }
                    isPaused = true; // 표시줄을 일시 중지
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("UseRequireInsteadOfGet")
            public void onClick(View v) {
                // Both flags are set so the timer quits once P15 replaces this screen, and the
                // pausa string is spoken with this screen's own ejercicio.
                isPaused = true; // 표시줄을 일시 중지
                isCanceled = true;
                // Speak a text


                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa);

                    ttsManager.initQueue(textToSpeak+ejercicio);
                }

                loadFragment(new P15());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        // Hidden because no screen follows this one.
        right.setVisibility(View.GONE);

        // These must be set before the timer below starts, because its ticks write to them.
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the falling value drains the bar toward the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // 20 seconds becomes 20,000 ms.
        long totalMillis = duration * 1000; // millis 값으로 변환

        // Starts immediately when the view is built.
        new CountDownTimer(totalMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // 남은 시간을 초 단위로 업데이트합니다.
                    int progress = (int) (millisUntilFinished / (duration * 10)); // 분모를 * 10으로 변경하여 progress를 100으로 맞춥니다.
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // 현재 남은 시간을 저장합니다.
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts; the timer does not.
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // The timer stops on its next tick while paused, and resumes only through Play.
        isPaused = true; // 표시줄을 일시 중지
    }


    /**
     * Unlike the earlier screens, this one also writes the end string into the timer label and
     * stops the animation before leaving, because what follows is MFinal rather than another
     * countdown.
     */
    private void onCountdownFinish() {
        // 프로그래스 바 및 텍스트 뷰 재설정
        progressBar.setProgress(0);
        textView.setText(R.string.end);

        gifImageView.stopAnimation();

        // SoundPool을 사용하여 호루라기 소리 재생
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());

        }


        if (sharedPref.getBoolean("voz", true)) {
            String textToSpeak = getResources().getString(R.string.end);

            // The end string is spoken on its own, since there is no next name to append.
            ttsManager.initQueue(textToSpeak);
        }






        // MFinal is referenced without an import, so it comes from this same package.
        loadFragment(new MFinal());
    }




    /**
     * Replaces the fragment in content_main without adding a back-stack entry; it must run while
     * the fragment is attached, since getActivity() is null otherwise, and commit() applies
     * asynchronously.
     */
    @SuppressLint("UseRequireInsteadOfGet")
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);

        transaction.commit();
    }



}
