/*
 * Shows the rest countdown before exercise 10 of this day's routine. It reads that exercise's
 * name, description, GIF and video, and the rest length in seconds, from static fields of
 * Dia01ActTime. A CountDownTimer ticking every 100 ms updates the seconds text and the progress
 * bar and stores what is left in timeRemaining. The shared isPaused and isCanceled flags are set
 * by the buttons and by onPause, and they make a running timer cancel itself on its next tick.
 * Continue builds a new timer from timeRemaining, while the arrows or a finished count replace
 * this fragment with M9 or M10 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia1.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia1.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia1.exercisesteps.M9;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P10 extends Fragment {

        /**
         * Created and initialised in onCreateView; every spoken cue, from the buttons and from the
         * timer's onFinish, is queued through it, and only when the "voz" preference is on
         * (default true).
         */
        private TTSManager ttsManager = null;
        /**
         * Rest length in whole seconds, also used as the divisor that scales remaining
         * milliseconds to the progress bar.
         */
        private int duration;
        private TextView textView;
        private ProgressBar progressBar;
        private SharedPreferences sharedPref;

        /**
         * Name of the upcoming exercise; shown as the title, spoken when skipping ahead or when
         * the rest ends, and sent to the details screen.
         */
        String ejercicioName;
        String ejercicioDesc;
        String ejercicioGif;
        String ejercicioVideo;
        /**
         * Name of exercise 09, spoken when the left arrow replaces this screen with M9.
         */
        String ejercicio0Name;
        private GifImageView gifImageView;

        /**
         * Checked on every tick; once true the timer cancels itself, so the count stops within
         * about 100 ms and only the continue button starts it again.
         */
        private boolean isPaused = false;
        /**
         * Set with isPaused when leaving through an arrow, so a timer still ticking cancels
         * instead of running on to its own onFinish.
         */
        private boolean isCanceled = false;
        /**
         * Remaining milliseconds saved by the last running tick; the continue button resumes from
         * this value.
         */
        private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The Dia01ActTime values are read once, when the view is built.
        ejercicio0Name = Dia01ActTime.ejercicio09;
        ejercicioName = Dia01ActTime.ejercicio10;
        ejercicioDesc = Dia01ActTime.desc10;
        ejercicioGif = Dia01ActTime.gif10;
        ejercicioVideo = Dia01ActTime.video10;

        TextView txtejer = view.findViewById(R.id.titulo);
        txtejer.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        // Glide loads the GIF source into the GifImageView; onStart, onStop, onPause and the
        // buttons then start and stop its animation.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks the ejer10 indicator with a red-tinted icon and sets its height to 100 pixels.
        ImageView ejer = view.findViewById(R.id.ejer10);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Cambiar el tamaño de la imagen
        int nuevoTamaño = 100; // Nuevo tamaño en píxeles
        ejer.getLayoutParams().height = nuevoTamaño;

        // Final copies so the anonymous click listener below can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout inf = view.findViewById(R.id.info);
        inf.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details screen freezes the GIF and pauses the count; on return only
                // the continue button resumes it.
                gifImageView.stopAnimation();
                isPaused=true;
                Intent myIntent = new Intent(getContext(), DetailActCls.class);
                myIntent.putExtra("titulo", titu);
                myIntent.putExtra("desc", des);
                myIntent.putExtra("gif", g);
                myIntent.putExtra("video", v);
                startActivity(myIntent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause is parsed as whole seconds; a non-numeric string throws NumberFormatException
        // here and no view is returned.
        duration = Integer.parseInt(Dia01ActTime.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is drawn rotated 180 degrees while its progress falls from 100 toward 0.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Milliseconds for the first timer, e.g. a timePause of 30 gives 30000.
        long mDuration = duration * 1000;

        ImageView next = view.findViewById(R.id.pausa);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here; its next tick sees the flag and cancels itself,
                // leaving timeRemaining at the last value it saved.
                isPaused = true; // Pausa la cuenta regresiva
                if (sharedPref.getBoolean("voz", true)) {
                    String textoMensaje = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoMensaje);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before the replacement so the old timer stops on its next
                // tick and does not load M10 later from onFinish.
                isPaused = true; // Pausa la cuenta regresiva
                isCanceled = true; // Desactiva la cuenta regresiva
                if (sharedPref.getBoolean("voz", true)) {
                    String textoMensaje = ejercicio0Name;
                    ttsManager.initQueue(textoMensaje);
                }
                loadFragment(new M9());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Skips the rest: announces the upcoming exercise and replaces this screen with
                // M10 at once.
                isPaused = true; // Pausa la cuenta regresiva
                isCanceled = true; // Desactiva la cuenta regresiva
                if (sharedPref.getBoolean("voz", true)) {
                    String textoMensaje = ejercicioName;
                    ttsManager.initQueue(textoMensaje);
                }
                loadFragment(new M10());
            }
        });

        ImageView con = view.findViewById(R.id.continuar);
        con.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textoMensaje = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoMensaje);
                }

                gifImageView.startAnimation();

                // Clearing both flags lets the new timer's ticks run.
                isPaused = false; // Reanuda la cuenta regresiva
                isCanceled = false; // Reanuda la cuenta regresiva

                // Reinicia la cuenta regresiva
                final CountDownTimer countDown = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales remaining time to 0–100: with duration 30, 15000 ms left
                            // gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Guarda el tiempo restante
                        } else {
                            cancel(); // Detén la cuenta regresiva
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M10());
                    }
                };
                countDown.start();
            }
        });

        // The first timer starts as soon as the view is built, so the rest counts down without any
        // button press.
        final CountDownTimer countDownTimer = new CountDownTimer(mDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guarda el tiempo restante
                } else {
                    cancel(); // Detén la cuenta regresiva
                }
            }

            public void onFinish() {
                // A full count ends with an optional whistle ("pito") and the spoken exercise
                // name, then clears the bar and replaces this fragment with M10.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String textoMensaje = ejercicioName;
                    ttsManager.initQueue(textoMensaje);
                }
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        };
        countDownTimer.start();

        return view;
    }



    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the countdown stays stopped until continue is pressed.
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
        // Leaving the screen sets isPaused, so the timer cancels on its next tick instead of
        // finishing in the background and replacing the fragment.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment){
        // Replaces whatever fills content_main in the host activity and commits; no back-stack
        // entry is added, so popping the stack does not bring this rest screen back.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
