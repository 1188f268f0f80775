/*
 * Shows the countdown pause before the exercise held in Dia25's 04 fields, then replaces itself
 * with an M4 fragment. onCreateView fills the title, GIF and info button, reads the default
 * preferences and starts a timer of Dia25.timePause seconds that drives a text counter and a
 * rotated progress bar. The listeners, timers and lifecycle callbacks share isPaused, isCanceled
 * and timeRemaining. Pause, info, navigation and onPause set the flags so a running timer cancels
 * itself on its next tick, and continue starts a new timer from the stored remaining time. The
 * left and right buttons leave at once for M3 or M4.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.w.M4;

/**
 * Fragmento de pausa entre ejercicios
 */

public class ExercisePauseFragment4 extends Fragment{

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds. duration * 10 is also the progress divisor, so a zero value
     * would divide by zero on the first tick.
     */
    private int duration;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, navigation and onPause, and cleared only by continue. Every tick of a
     * running timer checks it and cancels, so a pause takes effect within one tick.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the latest unpaused tick, which continue resumes from. It stays 0 until
     * some tick stores a value.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Datos del ejercicio anterior y del siguiente:
        ejercicio0Name = Dia25.ejercicio03;
        // The title, GIF, info extras and spoken name all come from the 04 fields. The name from
        // ejercicio03 is spoken only by the left button.
        ejercicioName = Dia25.ejercicio04;
        ejercicioDesc = Dia25.desc04;
        ejercicioGif = Dia25.gif04;
        ejercicioVideo = Dia25.video04;

        // Título:
        TextView t = (TextView) rootView.findViewById(R.id.titulo);
        t.setText(ejercicioName);

        // Gif
        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        // Glide loads ejercicioGif into the view. Its animation is then started and stopped by the
        // buttons and by onStart, onStop and onPause.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = (ImageView) rootView.findViewById(R.id.ejer4);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is a pixel count, so it is 100 px on every screen density.
        imageView.getLayoutParams().height = 100;

        // Final copies that the anonymous info listener captures. They hold the values read when
        // the view was created.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        final LinearLayout btnInfo = (LinearLayout) rootView.findViewById(R.id.info);
        btnInfo.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Stops the countdown before DetailActCls opens. On return the timer stays stopped
                // until continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        TextView textTitulo = rootView.findViewById(R.id.textPausa);
        textTitulo.setText(R.string.preparate);

        // Obteniendo el objeto SharedPreferences por defecto
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Duración de la pausa
        duration = Integer.parseInt(Dia25.timePause);

        //Progress Bar & Text View
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees draws its fill from the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        //Text to Speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total pause in milliseconds, so timePause "15" gives 15 * 1000 = 15000. Integer.parseInt
        // above throws NumberFormatException if timePause is not a plain integer.
        final int TIME_IN_MILLI = duration * 1000;

        //pause
        ImageView pause = rootView.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" defaults to true, so speech is on unless it has been switched off. "pito"
                // below behaves the same way.
                if (sharedPref.getBoolean("voz", true)) {
                    String warning = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(warning);
                }
            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        // Stops the timer through both flags, speaks the name read from ejercicio03 and replaces
        // this fragment with a new M3.
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if( sharedPref.getBoolean("voz", true) ) {
                    String nombre = ejercicio0Name;
                    ttsManager.initQueue(nombre);
                }
                loadFragment(new M3());
            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        // Skips the rest of the pause. It stops the timer, speaks the upcoming name and loads M4
        // at once, with no whistle.
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if( sharedPref.getBoolean("voz", true) ) {
                    String nombre = ejercicioName;
                    ttsManager.initQueue(nombre);
                }
                loadFragment(new M4());
            }
        });

        //continuar
        ImageView continuar = rootView.findViewById(R.id.continuar);
        // A cancelled timer is never restarted, so resuming builds a fresh one that starts from
        // timeRemaining.
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if( sharedPref.getBoolean("voz", true) ) {
                    String warning = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(warning);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // For example, after a pause with 6420 ms left, the new timer counts down from
                // 6420 and first shows "6".
                long startTime = timeRemaining;
                new CountDownTimer(startTime, 100) {
                    public void onTick(long millisUntilFinished) {

                        if(isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division truncates, so 2999 ms shows "2".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 is one hundredth of the total milliseconds, so this
                            // gives the percent left. With duration 10, 7500 ms left gives 7500 /
                            // 100 = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    // The resumed timer only loads M4 when it ends. Unlike the first timer, it
                    // plays no whistle and speaks nothing.
                    public void onFinish() {
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        // Main countdown, started as soon as the view is built, running for the full pause with a
        // 100 ms tick interval.
        new CountDownTimer(TIME_IN_MILLI, 100) {
            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            // Reached only if the full pause runs out without being cancelled.
            public void onFinish() {
                if( sharedPref.getBoolean("pito", true) ){
                    SoundPool.playWhistle(getContext()); //sonido pito
                }
                if( sharedPref.getBoolean("voz", true) ) {
                    String nombre = ejercicioName;
                    ttsManager.initQueue(nombre);
                }
                // The last tick may leave the bar just above zero, so it is emptied explicitly.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();

        return rootView;
    }

    //Iniciamos animación GIF
    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again. The countdown stays
        // stopped until continue.
        gifImageView.startAnimation();
    }

    //Paramos animación GIF en transición por seguridad
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    //Paramos animación y temporizador por seguridad
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Leaving the foreground stops the countdown on its next tick, and timeRemaining keeps the
        // value for continue.
        isPaused = true;
    }

    /**
     * Este es el metodo para llamar a los otros fragments y realizar la transición.
     * @param fragment El fragmento a cargar.
     */
    public void loadFragment(Fragment fragment) {
        // getActivity() is used directly, so this must run while the fragment is attached.
        // Whatever fragment sits in content_main is replaced.
        FragmentTransaction transaction = this.getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit() schedules the replacement rather than running it immediately.
        transaction.commit();
    }


}//ExercisePauseFragment4
