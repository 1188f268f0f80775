/*
 * Runs the rest countdown shown before the fourth exercise of this day's routine, then hands over
 * to M4. onCreateView reads the exercise's name, description, GIF and video from static fields of
 * Dia03ActTime, builds the screen and starts a countdown that ticks every 100 ms, with its length
 * taken from Dia03ActTime.timePause. Each tick checks the shared isPaused and isCanceled flags and
 * stores what is left in timeRemaining. Pausing therefore only sets a flag, and resuming starts a
 * fresh timer from the stored value. The left and right buttons and the end of a countdown all
 * leave through loadFragment, which swaps the fragment shown in the activity's content_main
 * container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia3.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P4 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds, parsed from Dia03ActTime.timePause; the progress formula also
     * uses it to scale milliseconds into the bar's value.
     */
    private int duration;
    private GifImageView gifImageView;


    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    /**
     * Set by the pause, info and navigation buttons and by onPause; a running timer reads it on
     * every tick and calls cancel() on itself when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only when leaving through the left or right button; continuar clears it together with
     * isPaused.
     */
    private boolean isCanceled = false;

    /**
     * ejercicio0Name holds the preceding exercise's name, which is spoken when the left button
     * goes back.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;


    // Variable para almacenar el tiempo restante del temporizador
    private long timeRemaining = 0;

    public P4() {
        // Constructor vacío requerido
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        // The 03 field feeds only the left button's announcement; every 04 field describes the
        // exercise this countdown leads into.
        ejercicio0Name = Dia03ActTime.ejercicio03;
        ejercicioName = Dia03ActTime.ejercicio04;
        ejercicioDesc = Dia03ActTime.desc04;
        ejercicioGif = Dia03ActTime.gif04;
        ejercicioVideo = Dia03ActTime.video04;


        TextView textTitulo = view.findViewById(R.id.titulo);
        textTitulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide.with(this) ties the image load to this fragment's lifecycle; starting and stopping
        // the animation is left to onStart, onStop and the buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejercicioImage = view.findViewById(R.id.ejer4);
        ejercicioImage.setImageResource(R.drawable.ic_ejercicios);// Establecer el Drawable a la ImageView
        // SRC_IN keeps the icon's shape (its alpha) and replaces all its colours with the dark
        // red.
        ejercicioImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams layoutParams = ejercicioImage.getLayoutParams();
        // Changes the existing params object in place; since this runs before the first layout
        // pass, the 100 px height takes effect without a setLayoutParams call.
        layoutParams.height = 100;


        // Final copies let the anonymous click listener capture these values.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Opening the detail screen pauses the countdown, and it stays paused on return
                // until continuar is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });



        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not an integer; the value must also be
        // above zero, because each tick divides by duration * 10.
        duration = Integer.parseInt(Dia03ActTime.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties toward the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Seconds to milliseconds: a timePause of 30 gives 30000.
        int secondsDuration = duration * 1000;


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true; // Marcar el temporizador como pausado

                // Speech stays on unless the "voz" preference has been stored as false.
                boolean speech = sharedPref.getBoolean("voz", true);
                if (speech) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });



        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Marcar el temporizador como pausado
                // Setting both flags makes the running timer cancel on its next tick instead of
                // reaching onFinish and loading another fragment over the one chosen here.
                isCanceled = true;

                boolean speech = sharedPref.getBoolean("voz", true);
                if (speech) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // Goes back to M3 and speaks the previous exercise's name.
                loadFragment(new M3());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Marcar el temporizador como pausado
                isCanceled = true;

                boolean speech = sharedPref.getBoolean("voz", true);
                if (speech) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Skips the rest of the countdown and goes straight to M4.
                loadFragment(new M4());
            }
        });


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                boolean speech = sharedPref.getBoolean("voz", true);
                if (speech) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false; // Reanudar el temporizador
                isCanceled = false; // Quitar la marca de cancelado

                // Resumes from the last value that onTick saved rather than from the full
                // duration; each press builds a new timer object.
                long timerDuration = timeRemaining;
                new CountDownTimer(timerDuration, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Cancelar el temporizador si se pausa
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is one percent of the total in milliseconds, so
                            // progress runs from 100 down to 0: with duration 30, 15000 ms left
                            // gives 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Guardar el tiempo restante
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown ends by loading M4 directly, with neither the
                        // whistle nor the spoken name that the initial countdown's onFinish gives.
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        // Iniciar el temporizador inicial
        long timerDuration = secondsDuration;
        // Starts as soon as the view is built, with the full duration in milliseconds.
        new CountDownTimer(timerDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Cancelar el temporizador si se pausa
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Guardar el tiempo restante
                    timeRemaining = millisUntilFinished;

                }
            }

            @Override
            public void onFinish() {
                // The whistle plays unless "pito" is stored as false; after it, the upcoming
                // exercise's name is spoken before the switch.
                boolean sound = sharedPref.getBoolean("pito", true);
                if (sound) {
                    SoundPool.playWhistle(getContext());
                }

                boolean speech = sharedPref.getBoolean("voz", true);
                if (speech) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Clears the bar, since the last tick may have left a small value.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();
        return view;
    }


    @Override
    public void onStart() {
        super.onStart();

        // The animation restarts on every onStart, including a return from DetailActCls, even
        // though the countdown is still paused.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    // Override the onPause() method of the fragment
    @Override
    public void onPause() {
        super.onPause();

        gifImageView.stopAnimation();
        // Leaving the screen pauses the countdown; the running timer stops itself on its next
        // tick, and continuar resumes it from timeRemaining.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null, so this works only while the fragment is attached;
        // replace removes whatever currently sits in content_main.
        FragmentTransaction transaction = this.getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
