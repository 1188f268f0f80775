/*
 * Runs the timed rest screen that comes before exercise 12. It reads that exercise's name,
 * description, GIF and video from static fields of M2_5Activity. When time runs out it swaps
 * itself for the M12 fragment. A countdown started in onCreateView updates a seconds label and a
 * progress bar every 100 ms and stores the last value in timeRemaining. The buttons and lifecycle
 * callbacks never stop that countdown directly: they set isPaused or isCanceled, and its next tick
 * sees the flag and cancels it. Continue starts a fresh countdown from timeRemaining, while
 * previous and next leave at once for M11 or M12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent05.p;

import android.annotation.SuppressLint;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent05.M2_5Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent05.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent05.w.M12;

@SuppressWarnings("ALL")
public class P12 extends Fragment {
    /**
     * Animated preview of the next exercise, stopped and started by the listeners and by onStart,
     * onStop and onPause.
     */
    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds the previous exercise's name, spoken when going back; the other four
     * describe the exercise that follows this pause.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Pause length in whole seconds, parsed from M2_5Activity.timePause, which must hold a decimal
     * integer; it also divides the progress value, so it must be above zero.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Read on every tick: once either flag is true, the running countdown cancels itself;
     * isCanceled is set only by the previous and next buttons.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran, so continue resumes from the value last
     * shown.
     */
    private long timeRemaining = 0;

    @SuppressLint("SetTextI18n")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Exercise 11 is the one before this pause and is used only by the previous button.
        ejercicio0Name = M2_5Activity.ejercicio11;
        ejercicioName = M2_5Activity.ejercicio12;
        ejercicioDesc = M2_5Activity.desc12;
        ejercicioGif = M2_5Activity.gif12;
        ejercicioVideo = M2_5Activity.video12;

        TextView nameEjercicio = view.findViewById(R.id.titulo);
        nameEjercicio.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks the ejer12 icon with the dark red tint; the height is in pixels and is set before
        // the first layout pass.
        ImageView ejercicio = view.findViewById(R.id.ejer12);
        ejercicio.setImageResource(R.drawable.ic_ejercicios);
        ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicio.getLayoutParams().height = 100;

        //DATOS PARA EL ACTIVITY DETALLES
        final String titu = ejercicioName;
        // Final copies, like titu above, let the anonymous listener capture the values.
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                //STOP GIF ANIMATION
                gifImageView.stopAnimation();
                // The countdown stops on its next tick while the detail screen is open and resumes
                // only through the continue button.
                isPaused = true;

                Intent abralActivity = new Intent(getContext(), DetailActCls.class);
                abralActivity.putExtra("titulo", titu);
                abralActivity.putExtra("desc", des);
                abralActivity.putExtra("gif", g);
                abralActivity.putExtra("video", v);
                startActivity(abralActivity);
            }
        });

        TextView clasePauseTV = view.findViewById(R.id.textPausa);
        clasePauseTV.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //TIEMPO DE PAUSA ENTRE EJERCICIOS
        duration = Integer.valueOf(M2_5Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar shrinks toward the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // TTS
        ttsManager = new TTSManager();
        // The manager is initialised here, before any initQueue call in the listeners or the
        // countdown.
        ttsManager.init(getContext());


        //MILISEGUNDOS TOTALES
        final long miliTotales = duration * 1000;

        //PAUSA PAUSAR CRONOMETRO
        ImageView pausarP = view.findViewById(R.id.pausa);
        pausarP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //STOP GIF ANIMATION
                gifImageView.stopAnimation();
                // The countdown is not cancelled here; its next tick sees the flag, cancels, and
                // leaves timeRemaining at the last value shown.
                isPaused = true;

                //VOICE
                if (sharedPref.getBoolean("voz", true)) {
                    String parts = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(parts);
                }
            }
        });

        //PAUSA ANTERIOR
        ImageView anteriorP = view.findViewById(R.id.left);
        anteriorP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting both flags stops the countdown on its next tick, so it does not keep
                // counting after this screen is replaced.
                isPaused = true;
                isCanceled = true;
                //VOICE
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the exercise the user goes back to.
                    String parts = ejercicio0Name ;
                    ttsManager.initQueue(parts);
                }
                loadFragment(new M11());
            }
        });

        //PAUSA SIGUIENTE
        ImageView siguienteP = view.findViewById(R.id.right);
        siguienteP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                //VOICE
                if (sharedPref.getBoolean("voz", true)) {
                    String parts = ejercicioName;
                    ttsManager.initQueue(parts);
                }
                // Skipping the rest opens the same screen the countdown would open at zero.
                loadFragment(new M12());
            }
        });

        //PAUSA DE CONTINUA
        ImageView continuarP = view.findViewById(R.id.continuar);
        continuarP.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //VOICE
                if (sharedPref.getBoolean("voz", true)) {
                    String parts = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(parts);
                }

                //START GIF ANIMATION
                gifImageView.startAnimation();
                // Both flags are cleared before the new countdown starts, otherwise its first tick
                // would cancel it.
                isPaused = false;
                isCanceled = false;

                // Resumes from the saved milliseconds; for example, paused at 12400 ms, it counts
                // from 12400 down to zero using the same tick logic as the first countdown.
                new CountDownTimer(timeRemaining, 100) {
                    @SuppressLint({"SetTextI18n", "ResourceType"})
                    @Override
                    public void onTick(long milisegundos) {

                        if (!isPaused && !isCanceled) {
                            // VALOR AL TEXTVIEW
                            textView.setText(String.valueOf(milisegundos / 1000));

                            //BARRA PROGRESO
                            int porcentaje = (int) (milisegundos / (duration * 10));
                            // Percent of the pause still left: with duration 30 and 20000 ms
                            // remaining, 20000 / 300 = 66.
                            progressBar.setProgress(porcentaje);

                            timeRemaining = milisegundos;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first countdown, ending after a resume plays no whistle and
                        // speaks no name.
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        //CRONOMETRO
        new CountDownTimer(miliTotales, 100) {
            // The first countdown runs for duration × 1000 ms, for example 30000 ms for a
            // 30-second pause, ticking every 100 ms.
            @SuppressLint({"SetTextI18n", "ResourceType"})
            @Override
            public void onTick(long milisegundos) {

                // This flag check is the only place the countdown is cancelled.
                if (!isPaused && !isCanceled) {
                    // VALOR AL TEXTVIEW
                    textView.setText(String.valueOf(milisegundos / 1000));

                    //BARRA PROGRESO
                    int porcentaje = (int) (milisegundos / (duration * 10));
                    // At the start of a 30-second pause, 30000 / 300 gives 100, a full bar.
                    progressBar.setProgress(porcentaje);

                    timeRemaining = milisegundos;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Both "pito" and "voz" count as on when the preference has never been saved.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                //TEXT TO SPEECH
                if (sharedPref.getBoolean("voz", true)) {
                    String parts = ejercicioName ;
                    ttsManager.initQueue(parts);
                }

                //REINICIO PROGRESSBAR
                progressBar.setProgress(0);

                // The bar is emptied just before the next fragment replaces this one.
                loadFragment(new M12());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; a countdown stopped by onPause stays stopped until continue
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
        // Leaving the screen stops the countdown on its next tick.
        isPaused = true;
    }

    // CARGAR FRAGMENT
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // No back-stack entry is added; getActivity() is used, so this must run while the fragment
        // is attached.
        fragmentTransaction.commit(); // save the changes
    }
}
