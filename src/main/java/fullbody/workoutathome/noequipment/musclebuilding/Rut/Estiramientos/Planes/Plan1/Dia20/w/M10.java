/*
 * Runs one timed step of the Dia20 sequence, using Dia20's slot-10 fields for this exercise and
 * slot 11 for the one announced next. A countdown of Dia20.timeSerie seconds drives the timer text
 * and the progress bar, and when it ends the screen moves on to P11. The timer and the buttons
 * share isPaused, isCanceled and timeRemaining: a running timer checks the flags at each tick and
 * cancels itself once either is set, and continue starts a fresh timer from timeRemaining. Voice
 * and whistle cues depend on the "voz" and "pito" preferences, and both are on when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia20.p.P11;

public class M10 extends Fragment {

    String ejercicio;
    String desc;
    String gif;
    String video;

    String ejercicioNext;

    private TextView textView;
    private ProgressBar progressBar;

    private GifImageView gifImageView;

    private TTSManager ttsManager = null;
    /**
     * Any running timer that finds this set at a tick calls cancel() instead of updating the
     * views; pause, info, onPause and the arrows set it.
     */
    private boolean isPaused = false;
    /**
     * Only the arrow buttons raise it, just before the fragment is replaced, so the timer left
     * behind stops touching the views; continue clears it.
     */
    private boolean isCanceled = false;

    private int duration;
    /**
     * Milliseconds left at the last tick that updated the views; it starts at 0 and is the length
     * continue gives its new timer.
     */
    private long timeRemaining = 0;

    private SharedPreferences sharedPref;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = Dia20.ejercicio10;
        desc = Dia20.desc10;
        gif = Dia20.gif10;
        video = Dia20.video10;

        ejercicioNext = Dia20.ejercicio11;

        TextView textViewEjercicio = view.findViewById(R.id.titulo);
        textViewEjercicio.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // The info listener captures these locals, so the detail screen receives the values read
        // when the view was created.
        String titulo = ejercicio;
        String descripcion = desc;
        String gifUrl = gif;
        String videoUrl = video;

        int image = R.drawable.ic_tool_8;

        ImageView imgEjercicios = view.findViewById(R.id.ejer10);
        imgEjercicios.setImageResource(image);
        int heightInDp = 100;
        imgEjercicios.getLayoutParams().height = heightInDp;


        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen pauses the countdown through isPaused; after
                // returning, the user resumes it with continue.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra( "titulo", titulo);
                intent.putExtra( "desc", descripcion);
                intent.putExtra( "gif", gifUrl);
                intent.putExtra("video", videoUrl);
                // Iniciar la Activity
                startActivity(intent);
            }
        });



// Obtener las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException unless timeSerie is a plain integer, and a
        // value of 0 would make the duration * 10 divisor in onTick zero.
        duration = Integer.parseInt(Dia20.timeSerie);


        // Configurar el botón continuar
        ImageView continuarButton = view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the saved point, e.g. paused with 12,400 ms left, the new timer
                // shows 12 at its first tick; before any tick has run, timeRemaining is still 0.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the full duration: with duration
                            // 30 and 15,000 ms left, 15000 / 300 gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Pause works only through this check, so the views keep the values
                            // from the last unpaused tick and timeRemaining keeps that tick's
                            // time.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);


                }


            }
        });

// Configurar el botón pausar
        ImageView pausaButton = view.findViewById(R.id.pausa);
        pausaButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
// Obtener el estado de las opciones de voz
                boolean vozHabilitada = sharedPref.getBoolean("voz", true);
                if (vozHabilitada) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });



        // Configurar los botones de ejercicio anterior y siguiente

        ImageView leftbtn = view.findViewById(R.id.left);
        leftbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Both flags go up before the swap, so the countdown of this screen stops at its
                // next tick instead of running on after P10 replaces it.
                isPaused = true;
                isCanceled = true;

                // Obtener el estado de las opciones de voz
                boolean vozHabilitada = sharedPref.getBoolean("voz", true);
                if (vozHabilitada) {
                    String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text+ejercicio);
                }

                loadFragment(new P10());
            }
        });

        ImageView rightbtn = view.findViewById(R.id.right);
        rightbtn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Same result as the countdown ending, minus the whistle.
                isPaused = true;
                isCanceled = true;

                // Obtener el estado de las opciones de voz
                boolean vozHabilitada = sharedPref.getBoolean("voz", true);
                if (vozHabilitada) {
                    String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text+ejercicioNext);
                }

                loadFragment(new P11());
            }
        });


        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        // Both views must be set before the first timer starts below, since every tick writes to
        // them.
        textView = view.findViewById(R.id.timer);



        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        new CountDownTimer(duration * 1000, 100) {

            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division shows whole seconds, e.g. 29,950 ms left shows 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();



        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here; a countdown stopped by onPause stays stopped until continue
        // is pressed.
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
        isPaused = true;
    }

    private void onCountdownFinish() {
        progressBar.setProgress(0);

        boolean pitoHabilitado = sharedPref.getBoolean("pito", true);
        if (pitoHabilitado) {
            SoundPool.playWhistle(getContext());
        }


        // Obtener el estado de las opciones de voz
        boolean vozHabilitada = sharedPref.getBoolean("voz", true);
        if (vozHabilitada) {
            String text = getResources().getString(R.string.pausa);
            ttsManager.initQueue(text+ejercicioNext);
        }

        loadFragment(new P11());

    }



    /**
     * Replaces whatever is in content_main without addToBackStack, so Back does not return to this
     * exercise; getActivity() is null once detached, so this must run while attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
