/*
 * Runs the rest countdown before the second exercise of the PainEnt01 routine, taking that
 * exercise's name, description, GIF and video from PainEnt01's static fields. A CountDownTimer
 * ticks every 100 ms, updates the seconds label and progress bar, and saves what is left in
 * timeRemaining. The pause, info and navigation buttons and onPause never cancel the timer
 * themselves; they set isPaused or isCanceled, and the next tick sees the flag and cancels.
 * Continue starts a fresh timer from timeRemaining. A finished countdown or the forward arrow
 * replaces the fragment in content_main with M2, and the back arrow loads ExerciseTimerFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.PainEnt01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.timer.ExerciseTimerFragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent01.w.M2;

public class P2 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Created and initialised in onCreateView. Every spoken prompt goes through initQueue and is
     * gated by the "voz" preference, which defaults to on.
     */
    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;
    /**
     * The name spoken when the user steps back with the left arrow.
     */
    String ejercicio0Name;
    String ejercicioName;

    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * Rest length in whole seconds, parsed from PainEnt01.timePause. It is also the base of the
     * progress divisor.
     */
    private int duration;
    /**
     * Read by the running timer on each tick, so after it is set the countdown stops within one
     * 100 ms tick rather than at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private GifImageView gifImageView;
    /**
     * Milliseconds left as of the last tick that ran. The continue button restarts from this
     * value, and it stays 0 until the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 01 is spoken on back, while index 02 is shown, passed to the detail screen and
        // spoken when the rest ends.
        ejercicio0Name = PainEnt01.ejercicio01;
        ejercicioName = PainEnt01.ejercicio02;
        ejercicioDesc = PainEnt01.desc02;
        ejercicioGif = PainEnt01.gif02;
        ejercicioVideo = PainEnt01.video02;

        TextView titulo = (TextView) v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks the second step indicator with a red tint and a height of 100 pixels, the unit
        // LayoutParams uses.
        ImageView nIcon02 = v.findViewById(R.id.ejer2);
        nIcon02.setImageResource(R.drawable.ic_ejercicios);
        nIcon02.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        nIcon02.getLayoutParams().height = 100;

        // Final copies let the anonymous listener capture the values as they are when the view is
        // created.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v2 = ejercicioVideo;
        final LinearLayout info = v.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The countdown also halts on its next tick and does not resume on return; the
                // user must press continue.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v2);
                startActivity(intent);
            }
        });

        TextView nTextPausa = v.findViewById(R.id.textPausa);
        nTextPausa.setText(R.string.preparate);

        // Obtener SharedPreferences y configurar ajustes
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must hold a positive integer. parseInt throws on non-numeric text, and zero
        // would make duration * 10 a zero divisor on the first tick.
        duration = Integer.parseInt(PainEnt01.timePause);
        progressBar = v.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar drains toward the opposite side as progress falls.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total in milliseconds; for example, a timePause of 30 gives 30000.
        final long duration31 = duration * 1000;

        ImageView nPausaIcon = v.findViewById(R.id.pausa);
        nPausaIcon.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String sntext = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sntext);
                }
            }
        });
        ImageView nIconLeft = v.findViewById(R.id.left);
        nIconLeft.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so the timer that is still running cancels itself on its next
                // tick.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    // Going back announces the previous exercise's name, which is the one ExerciseTimerFragment
                    // shows.
                    String sntext = ejercicio0Name;
                    ttsManager.initQueue(sntext);
                }

                loadFragment(new ExerciseTimerFragment());
            }
        });

        ImageView nIconRight = v.findViewById(R.id.right);
        nIconRight.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    String sntext = ejercicioName;
                    ttsManager.initQueue(sntext);
                }
                // Skipping forward goes straight to M2 without the whistle that a natural finish
                // plays.
                loadFragment(new M2());
            }
        });

        ImageView nIconVuelta = v.findViewById(R.id.continuar);
        nIconVuelta.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                    if (sharedPref.getBoolean("voz", true)) {

                        String sntext = getResources().getString(R.string.sn_weiter);
                        ttsManager.initQueue(sntext);
                    }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Counts down from the saved remainder rather than the full duration. Pausing at
                // 12400 ms, for example, restarts a 12400 ms countdown.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel(); // Detiene la cuenta atrás si está en pausa o cancelado
                        } else {
                            // Actualiza el tiempo restante y la UI
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives the percentage left. With duration 30, a full 30000 ms gives
                            // 30000 / 300 = 100, and 15000 ms left gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the initial timer, a resumed countdown ends with no whistle and
                        // no spoken name.
                        loadFragment(new M2());
                    }
                }.start();
            }
        });

        // Iniciar la cuenta atrás inicial
        new CountDownTimer(duration31, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel(); // Detiene la cuenta atrás si está en pausa o cancelado
                } else {
                    // Actualiza el tiempo restante y la UI
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle ("pito") and the spoken name ("voz") are separate preferences, and
                // both default to on.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {

                    String sntext = ejercicioName;
                    ttsManager.initQueue(sntext);
                }
                // Empties the bar, since the last tick may have left it above zero.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        }.start(); // Iniciar la cuenta atrás

        return v;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; the countdown stays stopped if onPause set isPaused.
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
        // Leaving the screen pauses the countdown as well as the GIF, so the rest does not run out
        // while hidden.
        isPaused = true;
    }

    /**
     * Replaces whatever fills content_main with the given fragment. The fragment must be attached,
     * because getActivity() returns null otherwise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager()
                .beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }

}
