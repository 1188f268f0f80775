/*
 * Runs the rest period before one exercise of a routine. That exercise's name, description, GIF
 * and video come from the Dia28 fields ending in 08, and the name ending in 07 is used for going
 * back. onCreateView wires the buttons and starts a countdown of Dia28.timePause seconds that
 * ticks every 100 ms, updating the seconds text and the progress bar and saving the time left in
 * timeRemaining. The buttons and onPause share the isPaused and isCanceled flags: the running
 * timer checks them on each tick and calls cancel() once either is set. The continue button starts
 * a new timer from timeRemaining, and a finished countdown, skip or back calls loadFragment to
 * swap in M8 or M7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia28.exercise.M8;

public class P8 extends Fragment {

    //variables para poder hacer el timer
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;

    // booleania que verifica si el ejercicio se debe cancelar o esta pausado
    private boolean isPaused = false;
    /**
     * Both flags are set by the back and skip buttons, so a countdown still running stops at its
     * next tick after this fragment has been replaced.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran with neither flag set; continue starts its timer
     * from this value, so it stays 0 until such a tick happens.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;

    private SharedPreferences sharedPref;

    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of the previous exercise, spoken when the back button returns to M7.
        ejercicio0Name = Dia28.ejercicio07;
        ejercicioName = Dia28.ejercicio08;
        ejercicioDesc = Dia28.desc08;
        ejercicioGif = Dia28.gif08;
        ejercicioVideo = Dia28.video08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(P8.this).load(ejercicioGif).into(gifImageView);

        ImageView imagen = view.findViewById(R.id.ejer8);
        imagen.setImageResource(R.drawable.ic_ejercicios);
        imagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams param = imagen.getLayoutParams();
        // Mutates the existing layout params object in place, giving the marker for this position
        // a height of 100 pixels.
        param.height = 100;

        // Final local copies that the info click listener below captures.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening the detail screen pauses the countdown, and nothing restarts it on
                // return, so the user has to press continue.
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

        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        //referencia a shared preference
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        progressBar = view.findViewById(R.id.progressBar);

        // Rotating by 180 degrees draws the bar mirrored, so as progress falls from 100 to 0 it
        // empties toward the opposite end.
        progressBar.setRotation(180);

        textView = (TextView) view.findViewById(R.id.timer);

        //numero time para rest
        duration = Integer.parseInt(Dia28.timePause);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts the rest length to milliseconds, e.g. "20" parses to 20 and gives 20000.
        // timePause must be a positive whole number: parseInt throws on other text, and the
        // progress formula divides by duration * 10.
        long restDurationInMillis = duration * 1000;

        //pausa la rutina
        ImageView pausar = view.findViewById(R.id.pausa);
        // Pausing only sets the flag, and the timer cancels itself on its next tick, within about
        // 100 ms, leaving timeRemaining at its last value.
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                //boolean que indica Pause
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        //regresar
        ImageView atras = view.findViewById(R.id.left);
        // Both flags are set before the fragment is replaced, so the old timer cancels instead of
        // reaching onFinish and loading M8 later.
        atras.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                loadFragment(new M7());
            }
        });

        //saltarse ejercicio
        ImageView saltar = view.findViewById(R.id.right);
        // Announces the upcoming exercise and jumps straight to M8 without waiting for the
        // countdown.
        saltar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M8());

            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        // Clears both flags and starts a fresh timer for timeRemaining milliseconds, because the
        // original timer cancelled itself when paused.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if(sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                CountDownTimer cont = new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            //si no esta cancelado ni pausado
                            //timer progress

                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            //Asigna el valor de 0 a 100 en el progressBar
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            //guardar el tiempo que quedo
                            timeRemaining = millisUntilFinished;


                        } else {
                            //si esta cancelado o pausado
                            cancel();
                        }
                    }

                    // Unlike the first timer's onFinish, this resumed countdown moves to M8
                    // without the whistle, the spoken name or resetting the bar.
                    @Override
                    public void onFinish() {

                        loadFragment(new M8());
                    }
                }.start();

            }
        });

        CountDownTimer cont = new CountDownTimer(restDurationInMillis, 100) {


            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    //si no esta cancelado ni pausado
                    //timer progress

                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    //Asigna el valor de 0 a 100 en el progressBar
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    // progress is the time left divided by duration * 10, which runs from 100 at
                    // the start to 0 at the end. With a 20 s rest, 10000 ms left gives 10000 / 200
                    // = 50.
                    progressBar.setProgress(progress);

                    //guardar el tiempo que quedo
                    timeRemaining = millisUntilFinished;

                } else {
                    //si esta cancelado o pausado
                    cancel();
                }


            }

            // Each cue has its own preference, "pito" for the whistle and "voz" for speech, and
            // both are on when never set.
            @Override
            public void onFinish() {

                //sonar pito
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                //aqui se pregunta si la sharedPreferences en true o false
                if(sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                progressBar.setProgress(0);

                loadFragment(new M8());

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();

        // Only the GIF resumes when the fragment is shown again; the countdown stays paused until
        // continue is pressed.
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
        // Leaving the screen sets the pause flag, so the running timer cancels on its next tick
        // instead of advancing the routine in the background.
        isPaused = true;
    }

    //reemplaza el fragment mostrado en la actividad
    public void loadFragment(Fragment fragment) {

        //create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        //create a FragmentTransaction to begin transaction and add Fragments
        FragmentTransaction ft = fm.beginTransaction();
        //replace the FrameLayout with new Fragment
        ft.replace(R.id.content_main, fragment);
        //save the changes
        ft.commit();
    }


}
