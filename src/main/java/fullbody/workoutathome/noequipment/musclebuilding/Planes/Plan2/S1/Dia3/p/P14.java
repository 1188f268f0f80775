/*
 * Shows the rest screen before exercise 14. It reads that exercise's data from static fields of
 * Dia03ActTime, shows its title and GIF, and counts down the configured pause with a number and a
 * progress bar. The startup countdown and any countdown started by the resume button share
 * isPaused, isCanceled and timeRemaining. Each tick stops its timer when a flag is set, and
 * otherwise saves the remaining milliseconds for a later resume. At the end of the countdown, or
 * on a skip, loadFragment replaces this screen, with whistle and voice cues gated by the "pito"
 * and "voz" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.Dia03ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia3.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P14 extends Fragment {

    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds, parsed from Dia03ActTime.timePause; it is also the divisor
     * base for the progress value.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, skip, info and onPause; each running timer reads it on its next tick and
     * cancels itself, so stopping can lag by up to one 100 ms interval.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that was not stopped; resume starts a new timer from
     * this value.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;
    /**
     * ejercicio0Name is the previous exercise's name, spoken when the user steps back; the other
     * fields describe exercise 14.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia03ActTime.ejercicio13;
        ejercicioName = Dia03ActTime.ejercicio14;
        ejercicioDesc = Dia03ActTime.desc14;
        ejercicioGif = Dia03ActTime.gif14;
        ejercicioVideo = Dia03ActTime.video14;

        TextView txtView = view.findViewById(R.id.titulo);
        txtView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Cambiar el color y tamaño de la imagen
        ImageView imageView = view.findViewById(R.id.ejer14);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imageView.getLayoutParams().height = 100; // Cambia el tamaño de la imagen


        // Inicializar la variable de datos de la actividad
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linearLayout = view.findViewById(R.id.info); // Usar directamente la vista encontrada
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Stops the animation and countdown before opening the detail screen; the user
                // must press continue on return to resume.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);




        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer, so
        // the view would fail to build.
        duration = Integer.parseInt(Dia03ActTime.timePause); // Convertir String a int
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating 180 degrees makes the bar drain from the opposite end as the progress value
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, a 30 second pause gives 30000 ms; the multiplication is done in int before
        // widening to long.
        long durationInMillis = duration * 1000; // Convertir la duración a milisegundos


        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference defaults to true, so cues are spoken unless the user has
                // switched them off.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before the fragment is replaced so the running timer cancels
                // itself on its next tick.
                isCanceled = true; // Cancelar la ejecución del CountDownTimer

                if (sharedPref.getBoolean("voz", true)) {
                    // Steps back by announcing the previous exercise's name, then showing a new
                    // M13.
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M13()); // Cargar el fragmento anterior
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Skipping forward announces exercise 14 right away, since the startup timer's
                    // onFinish, which would normally speak it, will not be reached once the flags
                    // stop it.
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M14());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                // The flags must be cleared before the new timer starts; otherwise its first tick
                // would see them set and cancel it at once.
                isPaused = false;
                isCanceled = false; // Reiniciar el estado de cancelado

                // Resumes from the milliseconds saved by the last good tick, with the same 100 ms
                // tick interval as the startup timer.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Cancelar el CountDownTimer si isPaused es true o isCanceled es true
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration*10 maps the full pause to 100 and the end to 0;
                            // with duration 30 and 15000 ms left, progress is 15000 / 300 = 50.
                            int progress = (int) ((millisUntilFinished / (duration * 10)));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed countdown that completes moves straight to M14 without the
                        // whistle or voice cue.
                        loadFragment(new M14());
                    }
                };
                countDownTimer.start();
            }
        });

        // Starts the pause at once when the view is created; it runs until it finishes or a flag
        // stops it.
        CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Cancelar el CountDownTimer si isPaused es true o isCanceled es true
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished / (duration * 10)));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }


            @Override
            public void onFinish() {
                // Reproducir sonido Pito si es true
                if (sharedPref.getBoolean("pito", true)) {
                    // The "pito" preference also defaults to true, so the whistle plays unless it
                    // has been disabled.
                    SoundPool.playWhistle(getContext());
                }

                // Reproducir TextToSpeech si es true
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Clears the bar explicitly, because the last tick may fire before the value
                // reaches 0.
                progressBar.setProgress(0);

                loadFragment(new M14());
            }
        };
        countDownTimer.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF resumes on start; the countdown stays stopped until continue is pressed.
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
        // Leaving the screen stops the countdown on its next tick, so time does not run out while
        // the fragment is in the background.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must be non-null here, so this is only valid while the fragment is
        // attached; commit schedules the swap rather than running it immediately.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
