/*
 * Shows a timed rest screen that previews Dia15's eighth exercise (title, GIF and an info link)
 * and then hands over to the M8 fragment. onCreateView reads the exercise fields from static Dia15
 * values, starts a countdown of Dia15.timePause seconds and wires five buttons. The countdowns
 * share isPaused, isCanceled and timeRemaining: setting either flag makes a running timer cancel
 * itself on its next tick, and timeRemaining keeps the last shown value so continue can restart
 * from it. Finishing or the right arrow replaces this fragment with M8, and the left arrow
 * replaces it with M7, all through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.Dia15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia15.exercise.M8;

public class P8 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Raised by the pause, info and arrow buttons and by onPause; every countdown checks it on
     * each tick, and only the continue button lowers it again.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the two arrow buttons, so a countdown still running when the user navigates
     * away stops on its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last active tick, and the starting length for the timer that
     * continue creates; it stays 0 until the first active tick runs.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    /**
     * Pause length in whole seconds; it also scales the progress calculation in both timers.
     */
    private int duration;
    /**
     * ejercicio0Name holds Dia15.ejercicio07, which the left arrow speaks before loading M7; the
     * other four describe the exercise this pause leads into.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia15.ejercicio07;
        ejercicioName = Dia15.ejercicio08;
        ejercicioDesc = Dia15.desc08;
        ejercicioGif = Dia15.gif08;
        ejercicioVideo = Dia15.video08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks the ejer8 indicator with the exercise icon tinted color_rojo_dark, and sets its
        // height to 100 pixels by changing its existing layout params object.
        ImageView ejer5 = (ImageView) view.findViewById(R.id.ejer8);
        ejer5.setImageResource(R.drawable.ic_ejercicios);
        ejer5.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = ejer5.getLayoutParams();
        layoutParams.height = 100;

        // Final locals let the anonymous info listener capture these values.
        final String titu     = ejercicioName;
        final String des      = ejercicioDesc;
        final String g        = ejercicioGif;
        final String v        = ejercicioVideo;

        LinearLayout botoninfo = (LinearLayout) view.findViewById(R.id.info);
        botoninfo.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view2) {
                // Info pauses the countdown, which cancels on its next tick, and opens
                // DetailActCls with the exercise data under the keys titulo, desc, gif and video.
                gifImageView.stopAnimation();
                isPaused = true;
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
        String timePause = Dia15.timePause;
        // Integer.parseInt throws NumberFormatException unless timePause is plain integer text.
        duration = Integer.parseInt(timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // A 180-degree rotation mirrors the bar, so it drains toward the opposite side as progress
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "10" gives 10000 ms.
        final long millisec  = duration * 1000;

        ImageView botonPausa = view.findViewById(R.id.pausa);
        botonPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pausing only raises the flag; the timer notices on its next tick and cancels,
                // leaving timeRemaining at its last value. The spoken sn_pause cue depends on the
                // voz preference, which defaults to on.
                gifImageView.stopAnimation();
                isPaused = true;
                boolean voFlag = sharedPref.getBoolean("voz", true);
                if (voFlag){
                    String    sn_pause =  getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        ImageView botonLeft = view.findViewById(R.id.left);
        botonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised so the running countdown cancels itself on its next tick.
                isPaused = true;
                isCanceled = true;

                boolean voFlag = sharedPref.getBoolean("voz", true);
                if (voFlag){
                    final String prevEjerName     = ejercicio0Name;
                    ttsManager.initQueue(prevEjerName);
                }

                M7 timerFragment = new M7();
                loadFragment(timerFragment);
            }
        });

        ImageView botonRight = view.findViewById(R.id.right);
        botonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean voFlag = sharedPref.getBoolean("voz", true);
                if (voFlag){
                    // The right arrow skips the rest of the pause and announces the upcoming
                    // exercise.
                    final String nextEjerName     = ejercicioName;
                    ttsManager.initQueue(nextEjerName);
                }

                M8 timerFragment = new M8();
                loadFragment(timerFragment);
            }
        });

        ImageView botonContinuar = view.findViewById(R.id.continuar);
        botonContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Continue lowers both flags and starts a new countdown from timeRemaining,
                // because the old one has cancelled itself. The new timer's onFinish loads M8
                // without the whistle or spoken name that the first timer plays.
                boolean voFlag = sharedPref.getBoolean("voz", true);
                if (voFlag){
                    String    sn_pause =  getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_pause);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long duracion = timeRemaining;
                new CountDownTimer(duracion, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled){
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Gives the share of the pause left as a percentage. For example, with
                            // duration 10 and 7500 ms left, the result is 7500 / (10 * 10) = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else{
                            cancel();
                        }
                    }

                    public void onFinish() {
                        M8 timerFragment = new M8();
                        loadFragment(timerFragment);
                    }
                }.start();
            }
        });



        // Ejecutar el CountDownTimer
        new CountDownTimer(millisec, 100) {
            // Shows whole seconds left using integer division, so 7900 ms shows 7. It updates
            // progress and timeRemaining, or cancels once either flag is set.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled){
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }else{
                    cancel();
                }
            }

            // The whistle (pito) and the spoken name (voz) are separate preferences, both on by
            // default. The bar is set to 0 because the last tick may have left it above zero.
            public void onFinish() {
                boolean sonidoPito = sharedPref.getBoolean("pito", true);
                if (sonidoPito){
                    SoundPool.playWhistle(getContext());
                }

                boolean voFlag = sharedPref.getBoolean("voz", true);
                if (voFlag){
                    final String nextEjerName     = ejercicioName;
                    ttsManager.initQueue(nextEjerName);
                }

                progressBar.setProgress(0);

                M8 timerFragment = new M8();
                loadFragment(timerFragment);
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; if onPause raised isPaused, the countdown stays stopped
        // until continue is pressed.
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
        // Leaving the foreground pauses the countdown the same way the pause button does, and
        // nothing restarts it automatically.
        isPaused = true;
    }

    // Método para cargar un fragmento en el contenedor
    public void loadFragment(Fragment fragment) {
        // getActivity() is dereferenced, so the fragment must still be attached. The transaction
        // replaces whatever occupies content_main, and commit() schedules it rather than running
        // it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
