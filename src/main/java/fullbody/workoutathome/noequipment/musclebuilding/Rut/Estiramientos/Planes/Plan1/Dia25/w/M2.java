/*
 * Runs one timed exercise screen of a workout day. It shows the second exercise's name and
 * animation, taken from the static fields of Dia25, counts down Dia25.timeSerie seconds, and then
 * replaces itself with P3 along with a whistle and a spoken cue. onCreateView wires the buttons
 * and starts the first countdown. The timers, the pause button, the arrows and the lifecycle
 * callbacks coordinate only through the shared isPaused, isCanceled and timeRemaining fields. No
 * timer is stopped from outside: each one checks those flags on every tick and cancels itself, and
 * resuming builds a fresh timer from timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia25.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia25.p.P2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia25.p.P3;

public class M2 extends Fragment {
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    private TTSManager ttsManager = null;
    /**
     * Set by the pause, info and arrow buttons and by onPause. Once this or isCanceled is true, a
     * running timer cancels itself on its next tick, and only the resume button clears it.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the arrows, together with isPaused, so the old timer stops while the next
     * fragment is shown.
     */
    private boolean isCanceled = false;
    /**
     * The last millisUntilFinished seen by a live tick, so a resumed timer continues from where
     * the paused one stopped. It stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    private int duration;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Reads the second slot of Dia25 for this exercise and the third slot for the next name.
        // The neighbouring fragments read their own slots.
        ejercicio = Dia25.ejercicio02;
        desc = Dia25.desc02;
        gif = Dia25.gif02;
        video  = Dia25.video02;
        ejercicioNext = Dia25.ejercicio03;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        final String titu = ejercicio;
        final String des = desc;
        final String gifUrl = gif;
        final String videoUrl = video;

        // Marks this exercise's indicator in the shared layout with the ic_tool_8 drawable and a
        // height of 100 pixels.
        ImageView ejer2 = view.findViewById(R.id.ejer2);
        ejer2.setImageResource(R.drawable.ic_tool_8);
        ejer2.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown. On return, onStart restarts the
                // animation, but the timer stays stopped until resume is pressed.
                isPaused = true;

                Intent detail = new Intent(getContext(), DetailActCls.class);
                detail.putExtra("titulo", titu);
                detail.putExtra("desc", des);
                detail.putExtra("gif", gifUrl);
                detail.putExtra("video", videoUrl);
                startActivity(detail);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Expects a whole number of seconds, because parseInt throws NumberFormatException
        // otherwise. It must also be non-zero, since it forms the progress divisor.
        duration = Integer.parseInt(Dia25.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Starts from the value saved by the last tick. For example, if a 30 s set is
                // paused with 12000 ms left, the new timer runs for 12000 ms, and its first tick
                // shows 12 with progress 12000 / 300 = 40.
                long millisInFuture = timeRemaining;

                CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    // Play text to speech
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before the fragment is replaced, so this fragment's timer
                // cancels itself instead of reaching onFinish and navigating a second time.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa);
                    String ejer = ejercicio;
                    ttsManager.initQueue(textToSpeak + ejer);
                }
                loadFragment(new P2());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa);
                    String ejerNext = ejercicioNext;
                    ttsManager.initQueue(textToSpeak + ejerNext);
                }
                loadFragment(new P3());
            }
        });

        // Assigned before the first timer starts because onTick writes to these views. The
        // listeners above only touch them after a click.
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees mirrors it, so the falling value drains from the opposite
        // end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Creating it after the listeners is enough, because they read this field only when
        // clicked, which happens after onCreateView has returned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        long millisInFuture = duration * 1000;

        CountDownTimer countDownTimer = new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percent of the set still left. With duration 30 the divisor is 300, so 15000
                    // ms gives 50, and the bar falls from 100 toward 0.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // The timer has to stop itself here because no reference to it is kept once
                    // onCreateView returns.
                    this.cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };

        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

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
        // Leaving the screen pauses the countdown as well, and it continues only after the resume
        // button is pressed.
        isPaused = true;
    }

    /**
     * Called by whichever timer reaches zero unpaused. It resets the bar, whistles if "pito" is
     * set (default true), announces the next exercise if "voz" is set (default true), then shows
     * P3.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);

        if(sharedPref.getBoolean("pito", true)){
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {
            String textToSpeak = getResources().getString(R.string.pausa);
            String ejerNext = ejercicioNext;
            ttsManager.initQueue(textToSpeak + ejerNext);
        }

        loadFragment(new P3());
    }

    /**
     * Replaces whatever occupies content_main. getActivity() must be non-null, so this works only
     * while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
