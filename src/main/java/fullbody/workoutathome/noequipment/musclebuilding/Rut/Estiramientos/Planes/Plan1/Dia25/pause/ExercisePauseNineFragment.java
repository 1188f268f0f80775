/*
 * Runs the rest countdown shown before exercise entry 09 of Dia25. It loads that entry's title and
 * GIF and counts down Dia25.timePause seconds on a text readout and a progress bar. On completion
 * it may whistle and speak the name, then replaces itself with an M9. Every button and onPause
 * halts the count by raising isPaused or isCanceled, which each tick checks before cancelling
 * itself. The continue button clears both flags and starts a new timer from timeRemaining, the
 * value the last tick stored.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia25.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia25.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia25.w.M9;

public class ExercisePauseNineFragment extends Fragment {

    private TTSManager ttsManager = null;
    /**
     * These flags are the only way to stop a timer, because no timer object is stored. Each tick
     * cancels its timer when either flag is true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on every uncancelled tick. If continue is pressed before any tick has run, a new
     * timer starts from 0.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds entry 08 and is spoken when going left; the rest hold entry 09.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;

    public View onCreateView(
            LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState
    ) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //datos ejercicios

        ejercicio0Name = Dia25.ejercicio08;
        ejercicioName = Dia25.ejercicio09;
        ejercicioDesc = Dia25.desc09;
        ejercicioGif = Dia25.gif09;
        ejercicioVideo = Dia25.video09;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = (ImageView) rootView.findViewById(R.id.ejer9);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        // This height is in pixels, not density-independent units.
        imageView.getLayoutParams().height = 100;

        // These final locals let the info listener pass the entry's title, description, GIF and
        // video to DetailActCls.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // The running countdown stops on its next tick and does not resume when the user
                // returns from the detail screen.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPause = rootView.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        //preference on clicks
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Tiempo de descanso
        duration = Integer.parseInt(Dia25.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        // The rotation flips the bar, so the falling progress value shrinks it from the far end.
        progressBar.setRotation(180f);
        textView = rootView.findViewById(R.id.timer);

        //Inicializar voz
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // int arithmetic widened to long; a duration of 45 gives 45000 ms.
        long millisInFuture = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The preference is read on each click, so changes made elsewhere apply at once;
                // it defaults to true.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView izq = rootView.findViewById(R.id.left);
        izq.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Raising both flags makes the running timer cancel itself on its next tick rather
                // than finish after the fragment is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                Fragment fragment = new M8();
                loadFragment(fragment);
            }
        });

        ImageView der = rootView.findViewById(R.id.right);
        der.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                Fragment fragment = new M9();
                loadFragment(fragment);
            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                // Both flags are cleared first; otherwise the new timer would cancel itself on its
                // first tick.
                isCanceled = false;
                long timeRemainingTimer = timeRemaining;

                // A new timer is started on each press. Its finish swaps in an M9 without the
                // whistle and speech of the first timer.
                new CountDownTimer(timeRemainingTimer, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {

                            // Whole seconds by truncation: 2999 ms shows as 2.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // This is the percent remaining. With a duration of 20, 10000 ms left
                            // gives 10000 / 200 = 50, and a full count gives 100. A duration of 0
                            // makes the divisor 0, so the long division throws
                            // ArithmeticException.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        //Cargar siguente fragment
                        Fragment fragment = new M9();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // This initial countdown begins immediately at creation and ticks every 100 ms.
        new CountDownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                //Sonar silbato

                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                // Leer nombre de ejercicio
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Forced to 0 so the bar shows empty regardless of the last tick's value.
                progressBar.setProgress(0);

                //Cargar siguente fragment
                Fragment fragment = new M9();
                loadFragment(fragment);
            }

        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animation resumes on each start even when the countdown remains paused.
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
        // Pausing the fragment halts the countdown for good. It restarts only when continue is
        // pressed.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Swaps the content_main container's fragment without adding the transaction to the back
        // stack.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
