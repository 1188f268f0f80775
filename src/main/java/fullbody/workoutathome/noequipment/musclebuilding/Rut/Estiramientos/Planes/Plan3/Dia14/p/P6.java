/*
 * Runs the rest countdown between stretch exercises five and six of a Dia14 routine, showing the
 * upcoming exercise's name and animated GIF while a timer of Dia14.timePause seconds counts down.
 * A CountDownTimer ticking every 100 ms updates the seconds label, the progress bar and the shared
 * timeRemaining field while neither isPaused nor isCanceled is set, and the first tick that sees
 * either flag cancels its own timer. Pause, info and onPause only set isPaused, so the remaining
 * time is kept, and the continue button starts a fresh timer from timeRemaining. When a timer
 * finishes, or an arrow is tapped, loadFragment swaps StretchTimerFragment6 or
 * StretchTimerFragment5 into the host activity's content_main container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.fragments.StretchTimerFragment5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.fragments.StretchTimerFragment6;

/**
 * Rest screen shown before exercise 6 of Dia14: counts down Dia14.timePause seconds, then replaces
 * itself with StretchTimerFragment6, and lets the user pause, resume, open details or jump back to
 * StretchTimerFragment5.
 */
public class P6 extends Fragment {

    /**
     * Created and initialised in onCreateView; every spoken cue goes through initQueue and is
     * gated by the "voz" preference, which defaults to on.
     */
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, the arrows and onPause, and cleared only by continue; a running timer
     * checks it on each tick and cancels itself once it is true.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused when leaving by either arrow, and cleared again by continue.
     */
    private boolean isCanceled = false;
    /**
     * Last milliseconds-left value written by a tick; continue restarts the countdown from here,
     * and it stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    /**
     * Rest length in whole seconds, also used as the divisor that scales the progress bar.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    /**
     * Copied from Dia14's static values; ejercicio0Name is the previous exercise, spoken by the
     * back arrow, while the others describe the exercise after this rest.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Inicializa los datos del ejercicio anterior y del actual
        ejercicio0Name = Dia14.ejercicio05;
        ejercicioName = Dia14.ejercicio06;
        ejercicioDesc = Dia14.desc06;
        ejercicioGif = Dia14.gif06;
        ejercicioVideo = Dia14.video06;

        //Set titulo
        TextView title = rootView.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        //Gif
        gifImageView = rootView.findViewById(R.id.gifImageView);
        // Glide loads the Dia14.gif06 source into the view asynchronously; onStart and onStop
        // start and stop its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Figura
        ImageView miImagen = rootView.findViewById(R.id.ejer6);
        miImagen.setImageResource(R.drawable.ic_ejercicios);
        miImagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // LayoutParams height is in raw pixels, not dp.
        miImagen.getLayoutParams().height = 100;

        // Variables finales para usar en la clase anónima
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        // Boton info
        LinearLayout infoBoton = rootView.findViewById(R.id.info);
        infoBoton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the details counts as a pause: the timer cancels itself on its next tick
                // and keeps timeRemaining for a later continue.
                gifImageView.stopAnimation();
                isPaused = true;
                // Crear un nuevo intent para iniciar la actividad DetailActCls
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Pasar la variable a través del intent
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                // Iniciar la actividad DetailActCls
                startActivity(intent);
            }
        });

        // Set the initial title
        TextView titlePause = rootView.findViewById(R.id.textPausa);
        titlePause.setText(R.string.preparate);

        // Inicialización del temporizador
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException unless timePause is an integer string; for example "30"
        // gives 30 seconds.
        duration = Integer.parseInt(Dia14.timePause);

        // Progreso
        progressBar = rootView.findViewById(R.id.progressBar);
        // The progress value falls from 100 toward 0 as time runs out, so rotating the bar makes
        // it drain from the opposite edge.
        progressBar.setRotation(180); // Rota la ProgressBar 180 grados

        // Tiempo texto
        textView = rootView.findViewById(R.id.timer);

        // Sonido
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total countdown in milliseconds, for example 30 seconds gives 30000.
        final long millisUntilFinished = duration * 1000;

        // Botón de pausa
        ImageView pausar = rootView.findViewById(R.id.pausa);

        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the animation and the flag change here; the running timer is cancelled by
                // itself on its next 100 ms tick.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String string = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(string);
                }
            }
        });

        ImageView backIcon = rootView.findViewById(R.id.left);
        backIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so any running timer cancels itself on its next tick after
                // the screen is replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the previous exercise, since the back arrow returns to
                    // StretchTimerFragment5.
                    String string = ejercicio0Name;
                    ttsManager.initQueue(string);
                }
                loadFragment(new StretchTimerFragment5());
            }
        });

        ImageView nextIcon = rootView.findViewById(R.id.right);
        nextIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Skipping the rest announces the upcoming exercise, as the natural finish
                    // does.
                    String string = ejercicioName;
                    ttsManager.initQueue(string);
                }
                loadFragment(new StretchTimerFragment6());
            }
        });

        // Botón de continuar
        ImageView continuar = rootView.findViewById(R.id.continuar);

        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String string = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(string);
                }
                gifImageView.startAnimation();
                // Flags are cleared before the new timer starts, otherwise its first tick would
                // cancel it at once.
                isPaused = false;
                isCanceled = false;
                // Reanuda el temporizador desde el tiempo restante
                long millisUntilFinished = timeRemaining;
                // Each continue creates a new timer from the saved timeRemaining; unlike the first
                // timer, its finish goes straight to StretchTimerFragment6 with no whistle or
                // spoken name.
                new CountDownTimer(millisUntilFinished, 100) {
                    @Override
                    public void onTick(long timeRemaining) {
                        // The tick parameter shadows the field named timeRemaining, which is why
                        // the field is written through P6.this.
                        if (!isPaused && !isCanceled) {
                            // Actualiza el texto del TextView con el tiempo restante
                            String timeLeft = String.valueOf(timeRemaining / 1000);
                            textView.setText(timeLeft);
                            // Actualiza el progreso de la ProgressBar
                            int progress = (int)(timeRemaining / (duration * 10));
                            progressBar.setProgress(progress);
                            P6.this.timeRemaining = timeRemaining;
                        } else{
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new StretchTimerFragment6());
                    }
                }.start();
            }
        });

        new CountDownTimer(millisUntilFinished, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 2999 ms left shows "2".
                    String text = String.valueOf(millisUntilFinished / 1000);
                    textView.setText(text);
                    // With duration 30, 15000 ms left gives 15000 / 300 = 50, so the value runs
                    // from 100 at the start down toward 0.
                    int progress = (int)(millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // "pito" gates the whistle and "voz" the spoken name; both count as on when the
                // preference has never been saved.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String string = ejercicioName;
                    ttsManager.initQueue(string);
                }

                // The last tick can leave a small positive value, so the bar is emptied explicitly
                // before moving on.
                progressBar.setProgress(0);
                loadFragment(new StretchTimerFragment6());
            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts when the fragment becomes visible again; the countdown resumes
        // only through continue.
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
        // Leaving the foreground pauses the countdown like the pause button, so coming back from
        // the detail screen shows a stopped timer until continue is tapped.
        isPaused = true;
    }

    /**
     * Replaces whatever fragment occupies content_main in the host activity; the fragment must
     * still be attached because getActivity() is used directly, and commit applies the change
     * asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the content with the new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
