/*
 * Shows one timed screen built from Dia08's static fields suffixed 13 (ejercicio, desc, gif,
 * video) and counts down Dia08.timeSerie seconds on a rotated progress bar and a seconds label.
 * The countdown starts as soon as the view is built. Pause, Info, the arrow buttons and onPause
 * never stop the timer directly: they set isPaused or isCanceled, the timer cancels itself on its
 * next tick, and timeRemaining keeps the last shown value so Play can start a new timer from it.
 * When the countdown ends, or Right is pressed, P14 replaces this screen and ejercicio14 is spoken
 * if voz is on; Left loads P13 instead.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.p.P14;

public class M13  extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;
    /**
     * Set by Pause, Info, both arrows and onPause, and cleared only by Play.
     */
    private boolean isPaused = false; // 표시줄의 일시 중지 상태를 추적하는 플래그
    /**
     * Set only by the arrow buttons and cleared by Play; onTick treats it exactly like isPaused.
     */
    private boolean isCanceled = false; // 표시줄의 상태를 추적하는 플래그

    /**
     * Starts at 0 and is written only on ticks that pass the flag check, so after a stop it holds
     * the last value the label showed.
     */
    private long timeRemaining = 0; // 파일 변수로 이전 남은 시간을 추적합니다

    /**
     * Filled in onCreateView; ejercicioNext is what gets spoken when moving on to P14.
     */
    String ejercicio,
            desc,

    gif,

    video,

    ejercicioNext;

    /**
     * Length of this screen in seconds; it sets the timer's total and is also the base of the
     * progress divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;


    @SuppressLint("UseRequireInsteadOfGet")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        ejercicio = Dia08.ejercicio13;

        desc = Dia08.desc13;

        gif = Dia08.gif13;
        video = Dia08.video13;
        ejercicioNext = Dia08.ejercicio14;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the gif asynchronously into the view, while playback is switched separately
        // through startAnimation and stopAnimation.
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies captured by the Info listener; they hold the field values as they are at
        // this point.
        String titulo = ejercicio;
        String dese = desc;
        String posi = gif;
        String vide = video;


        // Sets the ejer13 view's icon; layout-param height is in pixels, so 100 is not scaled for
        // screen density.
        ImageView en=view.findViewById(R.id.ejer13);
        en.setImageResource(R.drawable.ic_tool_8);
        en.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);

        // Stops the animation and sets isPaused, so the running timer cancels itself on its next
        // tick, then opens DetailActCls with title, description, gif and video as extras; the
        // countdown stays stopped until Play is pressed.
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
        // Holds the voz and pito switches; both read as true when the key is absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must be a decimal integer, or parseInt throws NumberFormatException and
        // onCreateView fails.
        duration = Integer.parseInt(Dia08.timeSerie);

        ImageView play = view.findViewById(R.id.continuar);
        // Resumes by starting a fresh timer, because the old one cancelled itself once a flag was
        // set; both flags are cleared first so the new timer's ticks pass the check.
        play.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("UseRequireInsteadOfGet")
            public void onClick(View v) {
                    gifImageView.startAnimation();
                    isPaused = false;
                    isCanceled = false;
                    // Example: stopped with 12,400 ms left, the new timer counts down from 12,400
                    // and the label shows 12.
                    long millisUntilFinished = timeRemaining;

                    new CountDownTimer(millisUntilFinished, 100) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                            if (!isPaused && !isCanceled) {
                                textView.setText(String.valueOf(millisUntilFinished / 1000)); // 남은 시간을 초 단위로 업데이트합니다.
                                // With duration 30 the divisor is 300, so 30,000 ms gives 100,
                                // 15,000 gives 50 and 299 gives 0; the bar drains from full to
                                // empty.
                                int progress = (int) (millisUntilFinished / (duration * 10)); // 분모를 * 10으로 변경하여 progress를 100으로 맞춥니다.
                                progressBar.setProgress(progress);
                                timeRemaining = millisUntilFinished; // 현재 남은 시간을 저장합니다.
                            } else {
                                // Stops this timer on the first tick after a flag is set, leaving
                                // the label and bar at their last values.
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

                        // Spoken right after the new timer starts, and only when voz is on.
                        ttsManager.initQueue(textToSpeak);
                    }

            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        // Sets the flag but does not stop the timer here; the timer stops itself on its next tick,
        // and timeRemaining keeps the value for Play.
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
                // Both flags are set so this fragment's timer stops itself after P13 takes over;
                // the spoken text is the pausa string followed by this screen's own ejercicio.
                isPaused = true; // 표시줄을 일시 중지
                isCanceled = true;
                // Speak a text


                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa);

                    ttsManager.initQueue(textToSpeak+ejercicio);
                }

                loadFragment(new P13());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("UseRequireInsteadOfGet")
            public void onClick(View v) {
                // Works like Left, but names ejercicioNext and moves to P14, the same target that
                // onCountdownFinish uses.
                isPaused = true; // 표시줄을 일시 중지
                isCanceled = true;
                // Speak a text

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa);

                    ttsManager.initQueue(textToSpeak+ejercicioNext);
                }
                loadFragment(new P14());
            }
        });

        // These views and the TTS manager must be set before the timer below starts, because
        // onTick writes to them; the listeners above run only after onCreateView returns, so
        // assigning them here is early enough.
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so as the value falls the bar empties toward the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For 30 seconds this gives 30,000 ms.
        long totalMillis = duration * 1000; // millis 값으로 변환

        // The first countdown starts without waiting for Play.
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
        // Restarts only the animation; the countdown does not resume here.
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
        // When the user leaves the screen, the timer stops on its next tick; on return, Play is
        // needed to continue from timeRemaining.
        isPaused = true; // 표시줄을 일시 중지
    }


    /**
     * Called from either timer's onFinish: it empties the bar, whistles if pito is on, speaks the
     * pausa string plus ejercicioNext if voz is on, then swaps in P14.
     */
    private void onCountdownFinish() {
        // Reset progress bar
        progressBar.setProgress(0);

        // Play whistle sound using SoundPool
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());

        }


        if (sharedPref.getBoolean("voz", true)) {
            String textToSpeak = getResources().getString(R.string.pausa);

            ttsManager.initQueue(textToSpeak+ejercicioNext);
        }




        // Load the new fragment
        loadFragment(new P14());
    }




    /**
     * Replaces whatever is in content_main with the given fragment, without adding to the back
     * stack; getActivity() returns null once the fragment is detached, so this must run while it
     * is attached, and commit() applies the change asynchronously.
     */
    @SuppressLint("UseRequireInsteadOfGet")
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);

        transaction.commit();
    }



}
