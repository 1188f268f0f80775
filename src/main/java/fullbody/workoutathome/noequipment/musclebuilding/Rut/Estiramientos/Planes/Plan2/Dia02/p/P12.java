/*
 * Runs the rest countdown shown before the twelfth stretch of this day, reading the exercise's
 * name, description, GIF and video from static fields of Dia02 and the rest length from
 * Dia02.timePause. onCreateView fills the layout, wires the info, pause, continue, previous and
 * next buttons, and starts a timer that ticks every 100 ms; all of these share the isPaused,
 * isCanceled and timeRemaining fields. A pause makes the next tick cancel its timer, and continue
 * starts a new timer from the saved timeRemaining. When a countdown ends, or previous/next is
 * tapped, loadFragment swaps in M11 or M12.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia02.w.M11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia02.w.M12;

public class P12 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds; it sets the start time and scales the progress bar.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, navigation and onPause; each tick checks it and cancels its own timer
     * when it is true.
     */
    private boolean isPaused = false;
    /**
     * Set only by previous/next and cleared only by continue; like isPaused, it makes a running
     * timer cancel itself.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continue starts its new timer from here, so it
     * is still 0 before the first tick.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;

    String ejercicioName, ejercicioDesc,ejercicioGif, ejercicioVideo, ejercicio0Name;

    @Override
    public View onCreateView(
        LayoutInflater inflater, ViewGroup container,
        Bundle savedInstanceState
    ) {
        // Inflate the layout for this fragment
        View rootView =  inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the previous exercise, announced when going back to M11; the other
        // four describe the exercise this rest leads into.
        ejercicio0Name = Dia02.ejercicio11;
        ejercicioName = Dia02.ejercicio12;
        ejercicioDesc = Dia02.desc12;
        ejercicioGif = Dia02.gif12;
        ejercicioVideo = Dia02.video12;

        TextView titulo = rootView.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the ejer12 icon with a red tint and a height of 100 pixels, since LayoutParams
        // heights are in pixels.
        ImageView ejer12 = rootView.findViewById(R.id.ejer12);
        ejer12.setImageResource(R.drawable.ic_ejercicios);
        ejer12.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer12.getLayoutParams().height = 100;

        // Variables del ejercicio actual
        String title = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        // Lanza la actividad detalle del ejer, Cuando toca Img i
        LinearLayout boton = rootView.findViewById(R.id.info);
        boton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausing here stops the countdown while the detail screen is open; it only
                // resumes when continue is tapped.
                gifImageView.stopAnimation();
                isPaused = true;
                // Cuando la variable ocurre fuera del círculo de clase anónima
                // se debe colocar una constante/final están adentro en la clase
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc",desc);
                intent.putExtra("gif",gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView TextPausa = rootView.findViewById(R.id.textPausa);
        TextPausa.setText(R.string.preparate);

        // "voz" gates every spoken cue and "pito" the whistle; both default to true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(Dia02.timePause);

        progressBar = rootView.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds to milliseconds, e.g. 20 gives 20000.
        long initialTime = duration * 1000;

        // Pause the countdown
        ImageView pausa = rootView.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Pause leaves isCanceled false, so continue alone resumes.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        // Ir al ejercicio anterior
        ImageView left = rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags makes the running timer cancel itself on its next tick
                // instead of reaching onFinish and loading M12 over M11.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M11());
            }
        });

        // Ir al siguiente ejercicio
        ImageView right = rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Same cancelling as the previous button, so the old timer cannot load M12 a
                // second time.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M12());
            }
        });

        // Continue the countdown
        ImageView continuar = rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                // Flags are cleared before the new timer starts so its own ticks are not
                // cancelled; starting from timeRemaining resumes a pause at 7400 ms from 7400 ms.
                isPaused = false;
                isCanceled = false;

                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Maps remaining time onto 100 down to 0: with duration 20, 20000 /
                            // 200 gives 100 and 15000 / 200 gives 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // This ending neither whistles nor speaks before moving on, unlike the
                        // first timer's.
                        loadFragment(new M12());
                    }
                }.start();
            }
        });

        new CountDownTimer(initialTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division floors, so 9950 ms shows 9.
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // Segundos faltantes
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // The whistle and the spoken name mark the start of the exercise, then M12
                // replaces this fragment.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                loadFragment(new M12());
            }
        }.start();

        return rootView;
    } // Fin onCreateView

    @Override
    public void onStart() {
        super.onStart();
        // The GIF restarts whenever the fragment is shown again, but the countdown stays paused
        // until continue.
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
        // Leaving the screen pauses the countdown so it cannot finish and switch fragments in the
        // background.
        isPaused = true;
    }


    /**
     * Replaces the content of the host activity's content_main container; getActivity() requires
     * the fragment to be attached, and this is called from timer callbacks as well as buttons.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
} // Fin Clase
