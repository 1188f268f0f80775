/*
 * Runs a timed set for entry 04 of Dia04ActTime: it shows that entry's title and GIF and counts
 * timeSerie seconds down in 100 ms steps on a label and a progress bar. The shared fields isPaused
 * and isCanceled let clicks and lifecycle calls stop the running timer at its next tick.
 * timeRemaining lets continue start a replacement timer from the last shown value. Finishing or
 * the right arrow announces entry 05 and replaces this fragment with a P5. The left arrow loads a
 * P4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia4.w;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia4.Dia04ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia4.pause.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S2.Dia4.pause.P4;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M4 extends Fragment {
    /**
     * Created and initialised at the end of onCreateView; it is only reached from clicks and the
     * finish path, both later.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Turned on by pause, the info panel, both arrows and onPause, turned off only by continue;
     * checked on every tick.
     */
    private boolean isPaused = false;
    /**
     * Turned on only by the arrows just before replacement, so a live timer halts at its next
     * tick.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last accepted tick, initially 0; continue restarts from here.
     */
    private long timeRemaining = 0;

    /**
     * Set length in seconds, parsed once per view and used to scale progress.
     */
    private int duration;

    String ejercicio, desc,gif,video, ejercicioNext;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // Entry 04 fills the screen, and entry 05's name is kept for the forward announcements.
        ejercicio = Dia04ActTime.ejercicio04;
        desc = Dia04ActTime.desc04;
        gif = Dia04ActTime.gif04;
        video = Dia04ActTime.video04;
        ejercicioNext = Dia04ActTime.ejercicio05;

        TextView ejercicioTextView = rootView.findViewById(R.id.titulo);
        ejercicioTextView.setText(ejercicio);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);



        // Final snapshots used by the info listener for the detail screen's extras.
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;

        // Switches the ejer4 image to ic_tool_8 and sets its height to 100 pixels; since layout
        // has not run, the edited params apply at first layout.
        ImageView t1 = rootView.findViewById(R.id.ejer4);
        t1.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams param = t1.getLayoutParams();
        param.height = 100;

        LinearLayout ejercicioLayout = rootView.findViewById(R.id.info);
        // Viewing details stops the GIF and sets isPaused, so the set stays frozen until continue
        // is tapped.
        ejercicioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                isPaused = true;
                // Extras are keyed titulo, desc, gif and video for DetailActCls.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);

            }
        });

        // Lookups of "voz" and "pito" fall back to true, so both cues are on by default.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timeSerie must be a nonzero integer string: a bad string throws NumberFormatException,
        // and zero turns the tick divisor into zero.
        duration = Integer.parseInt(Dia04ActTime.timeSerie);

        ImageView continuarImageView = rootView.findViewById(R.id.continuar);
        // Clears both flags and launches a new timer from timeRemaining, continuing from the last
        // displayed time.
        continuarImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        // With duration 20 and 5000 ms left, the label shows 5 and progress is
                        // 5000 / 200 = 25 percent.
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Calcula el progreso en función del tiempo restante
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            // Actualiza el progreso del progreso
                            progressBar.setProgress(progress);

                            // Almacena el tiempo restante
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelling keeps timeRemaining at the previous tick's value, the
                            // restart point for continue.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // Expiry advances through onCountdownFinish, as the first timer does.
                        onCountdownFinish();
                    }
                }.start();

                // Speaks sn_weiter only when voice is enabled.
                boolean voz = sharedPref.getBoolean("voz", true);

                if (voz) {

                    String ejercicio = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(ejercicio);
                }
            }
        });

        ImageView pauseImageView = rootView.findViewById(R.id.pausa);
        // Stops the GIF and sets isPaused; the timer cancels on its next tick with timeRemaining
        // preserved.
        pauseImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                boolean voz = sharedPref.getBoolean("voz", true);

                if (voz) {

                    String ejercicio = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(ejercicio);
                }

                isPaused = true;
            }
        });

        ImageView pauseLeftImageView = rootView.findViewById(R.id.left);
        // Going back stops the timer with both flags, speaks the pausa string plus the current
        // name if voice is on, and loads a new P4.
        pauseLeftImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);

                if (voz) {

                    String ejercicio1 = getResources().getString(R.string.pausa);
                    // The current name is spoken only here; the other exits speak ejercicioNext.
                    String ejercicio2 = ejercicio;
                    ttsManager.initQueue(ejercicio1 + ejercicio2);
                }

                Fragment nuevoFragmento = new P4();
                loadFragment(nuevoFragmento);
            }
        });

        ImageView pauseRightImageView = rootView.findViewById(R.id.right);
        // Like the left arrow but announces ejercicioNext and loads a P5, the same destination as
        // onCountdownFinish, without a whistle.
        pauseRightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);

                if (voz) {

                    String ejercicio1 = getResources().getString(R.string.pausa);
                    String ejercicio2 = ejercicioNext;
                    ttsManager.initQueue(ejercicio1 + ejercicio2);
                }

                Fragment nuevoFragmento = new P5();
                loadFragment(nuevoFragmento);
            }
        });


        // Found before the first timer starts, since accepted ticks write to progressBar and
        // textView.
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar's fill is drawn from the opposite end.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);




        // Instancia de TTSManager
        ttsManager = new TTSManager();
        // Initialised before any listener can be clicked.
        ttsManager.init(getContext());


        // Crear un CountDownTimer con la duración de la serie e intervalos de 100 ms

        long tiempoTotal = duration * 1000;


        // The full-set countdown is duration * 1000 ms, so a timeSerie of "20" gives 20000 ms.
        new CountDownTimer(tiempoTotal, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division floors the label: 4999 ms shows 4.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Calcula el progreso en función del tiempo restante
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // Actualiza el progreso del progreso
                    progressBar.setProgress(progress);
                    // Almacena el tiempo restante
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return rootView;
    }

    /**
     * Resumes only the GIF animation; the countdown stays paused until continue.
     */
    @Override
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Si corresponde, detener la animación del GIF al salir del fragmento
        gifImageView.stopAnimation();
    }
    /**
     * Leaving the screen pauses the set like the pause button, without a spoken phrase.
     */
    @Override
    public void onPause() {
        super.onPause();

        // Detener la animación del GIF al pausar el fragmento
        gifImageView.stopAnimation();
        isPaused = true; // Establecer isPaused en true
    }



    /**
     * Both timers finish here: the bar is zeroed, the whistle and the next-exercise announcement
     * play if enabled, and a new P5 is loaded.
     */
    private void onCountdownFinish() {
        // Actualizar el progreso del progressBar a cero
        progressBar.setProgress(0);

        boolean pito = sharedPref.getBoolean("pito", true);
        if (pito) {
            SoundPool.playWhistle(getContext());
        }
        // Verificar si la voz está habilitada en las preferencias
        boolean voz = sharedPref.getBoolean("voz", true);

        if (voz) {

            String ejercicio1 = getResources().getString(R.string.pausa);
            String ejercicio2 = ejercicioNext;
            ttsManager.initQueue(ejercicio1 + ejercicio2);
        }

        // Crear una instancia del nuevo fragmento y cargarlo
        Fragment nuevoFragmento = new P5();
        loadFragment(nuevoFragmento);

    }


    /**
     * Requires an attached fragment, because getActivity provides the fragment manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        // Replaces the current content_main fragment, including this one. No back stack entry is
        // added.
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
