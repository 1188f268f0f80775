/*
 * Runs the same countdown screen as its neighbours, this time for Dia08's fields suffixed 14,
 * timed by Dia08.timeSerie seconds. A timer starts when the view is created. Every control that
 * pauses, including Info and the lifecycle's onPause, only raises isPaused or isCanceled; the
 * timer notices on its next tick, cancels itself, and leaves its last remaining time in
 * timeRemaining for Play to restart from. Finishing the countdown or pressing Right moves on to
 * P15 and announces ejercicio15, while Left loads P14.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia08.p.P15;

public class M14  extends Fragment {
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;
    /**
     * Raised by Pause, Info, both arrows and onPause; only Play lowers it.
     */
    private boolean isPaused = false; // 표시줄의 일시 중지 상태를 추적하는 플래그
    /**
     * Raised only by the arrow buttons and lowered by Play; onTick checks it alongside isPaused.
     */
    private boolean isCanceled = false; // 표시줄의 상태를 추적하는 플래그

    /**
     * Holds 0 until the first accepted tick, and afterwards the value last shown on the label.
     */
    private long timeRemaining = 0; // 파일 변수로 이전 남은 시간을 추적합니다

    /**
     * Read from Dia08 in onCreateView; ejercicioNext names the entry announced before P15 loads.
     */
    String ejercicio,
            desc,

    gif,

    video,

    ejercicioNext;

    /**
     * Seconds per countdown, taken from Dia08.timeSerie; it sets the total time and the progress
     * divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;


    @SuppressLint("UseRequireInsteadOfGet")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia08.ejercicio14;

        desc = Dia08.desc14;

        gif = Dia08.gif14;
        video = Dia08.video14;
        ejercicioNext = Dia08.ejercicio15;

        TextView title = view.findViewById(R.id.titulo);
        title.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fetches the gif asynchronously; starting and stopping playback is handled
        // separately by the GifImageView calls.
        Glide.with(this).load(gif).into(gifImageView);

        // Copies captured by the Info listener, holding the field values as of this point.
        String titulo = ejercicio;
        String dese = desc;
        String posi = gif;
        String vide = video;


        // Gives the ejer14 view the ic_tool_8 icon; the 100 is a raw pixel height, not
        // density-scaled.
        ImageView en=view.findViewById(R.id.ejer14);
        en.setImageResource(R.drawable.ic_tool_8);
        en.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);

        // Halts the animation and raises isPaused, so the timer drops out on its next tick, then
        // opens DetailActCls with four extras; the countdown resumes only through Play.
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
        // Stores the voz and pito switches; a missing key counts as true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A non-numeric timeSerie makes parseInt throw NumberFormatException, so onCreateView
        // fails.
        duration = Integer.parseInt(Dia08.timeSerie);

        ImageView play = view.findViewById(R.id.continuar);
        // Starts a fresh timer from timeRemaining, since any earlier one has cancelled itself; the
        // flags are lowered first or the new timer would cancel on its first tick.
        play.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("UseRequireInsteadOfGet")
            public void onClick(View v) {
                    gifImageView.startAnimation();
                    isPaused = false;
                    isCanceled = false;
                    // Example: with 8,700 ms saved, the new timer runs from 8,700 and the label
                    // reads 8.
                    long millisUntilFinished = timeRemaining;

                    new CountDownTimer(millisUntilFinished, 100) {
                        @Override
                        public void onTick(long millisUntilFinished) {

                            if (!isPaused && !isCanceled) {
                                textView.setText(String.valueOf(millisUntilFinished / 1000)); // 남은 시간을 초 단위로 업데이트합니다.
                                // For duration 45 the divisor is 450, so 45,000 ms maps to 100,
                                // 22,500 to 50 and 449 to 0.
                                int progress = (int) (millisUntilFinished / (duration * 10)); // 분모를 * 10으로 변경하여 progress를 100으로 맞춥니다.
                                progressBar.setProgress(progress);
                                timeRemaining = millisUntilFinished; // 현재 남은 시간을 저장합니다.
                            } else {
                                // The first tick after a flag is raised ends this timer; the label
                                // and bar keep their last values.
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

                        // Announced after the new timer starts, and only when voz is on.
                        ttsManager.initQueue(textToSpeak);
                    }

            }
        });

        ImageView pause = view.findViewById(R.id.pausa);
        // Raises the flag without stopping the timer here; the timer quits on its next tick and
        // timeRemaining stays available for Play.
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
                // Raising both flags makes this fragment's timer quit after P14 replaces it; the
                // text spoken is the pausa string joined to this screen's ejercicio.
                isPaused = true; // 표시줄을 일시 중지
                isCanceled = true;
                // Speak a text


                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa);

                    ttsManager.initQueue(textToSpeak+ejercicio);
                }

                loadFragment(new P14());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("UseRequireInsteadOfGet")
            public void onClick(View v) {
                // Mirrors Left but announces ejercicioNext and loads P15, the same destination as
                // onCountdownFinish.
                isPaused = true; // 표시줄을 일시 중지
                isCanceled = true;
                // Speak a text

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa);

                    ttsManager.initQueue(textToSpeak+ejercicioNext);
                }
                loadFragment(new P15());
            }
        });

        // The timer below writes to these views on each tick, so they must exist before it starts;
        // the listeners only fire after onCreateView returns, so their later use of ttsManager is
        // covered.
        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the falling value empties the bar toward the opposite side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // 45 seconds becomes 45,000 ms.
        long totalMillis = duration * 1000; // millis 값으로 변환

        // This countdown begins at once, with no Play press needed.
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
        // Only the animation restarts here; the timer is left as it was.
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
        // The timer stops on its next tick while the fragment is paused, and Play resumes it from
        // timeRemaining.
        isPaused = true; // 표시줄을 일시 중지
    }


    /**
     * Shared finish path for both timers: it zeroes the bar, whistles when pito is on, announces
     * ejercicioNext after the pausa string when voz is on, then loads P15.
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
        loadFragment(new P15());
    }




    /**
     * Swaps the fragment shown in content_main through the activity's support fragment manager,
     * without a back-stack entry; it needs the fragment to be attached, since getActivity() is
     * null otherwise, and commit() takes effect asynchronously.
     */
    @SuppressLint("UseRequireInsteadOfGet")
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);

        transaction.commit();
    }



}
