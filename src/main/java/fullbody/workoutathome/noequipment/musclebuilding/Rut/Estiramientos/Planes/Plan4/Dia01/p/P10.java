/*
 * Shows a "get ready" countdown before the tenth exercise of day one, then hands over to the
 * exercise screen M10. onCreateView reads the exercise texts, GIF and pause length from static
 * fields of Dia01, wires the buttons, and starts a countdown whose ticks save the remaining time
 * in timeRemaining. isPaused and isCanceled are shared by every listener and both timers. Setting
 * either flag makes the running timer cancel itself on its next tick, and the resume button starts
 * a fresh timer from timeRemaining. Fragment switches go through loadFragment, which swaps the
 * host activity's content_main container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia01.w.M9;

public class P10 extends Fragment {

    private GifImageView gifImageView;
    /**
     * ejercicio0Name holds Dia01.ejercicio09 and is spoken only when the back button loads M9; the
     * other four describe the upcoming exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Either flag stops a running countdown at its next 100 ms tick; only the resume button clears
     * both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Pause length in whole seconds, parsed from Dia01.timePause; it also sets the scale for the
     * progress value.
     */
    private int duration;
    /**
     * Milliseconds left at the last tick that ran while not paused, and the starting point of the
     * resume timer; stays 0 until the first such tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Ejercicios
        ejercicio0Name = Dia01.ejercicio09;
        ejercicioName = Dia01.ejercicio10;
        ejercicioDesc = Dia01.desc10;
        ejercicioGif = Dia01.gif10;
        ejercicioVideo = Dia01.video10;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);
        ImageView ejercicioEnd10 = root.findViewById(R.id.ejer10);
        ejercicioEnd10.setImageResource(R.drawable.ic_ejercicios);
        ejercicioEnd10.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Layout params height is in pixels, not dp.
        ejercicioEnd10.getLayoutParams().height = 100;

        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen stops both the GIF and the countdown. On return,
                // onStart restarts only the GIF, so the countdown waits for the resume button.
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

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // TIMER

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // durations of timer
        duration = Integer.parseInt(Dia01.timePause);

        // initialize timer view
        progressBar = root.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees mirrors the direction in which its shrinking progress is
        // drawn.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        // initialize TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // pause length in milliseconds
        long timeLeftMillis = duration * 1000;

        // set pause
        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" defaults to true, so speech stays on unless the preference was turned off.
                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    String nuevoEjercicio = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(nuevoEjercicio);
                }
            }
        });

        // set boton previo
        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are set before the switch, so this fragment's timer calls cancel() on
                // its next tick instead of updating views or going on to M10.
                isPaused = true;
                isCanceled = true;
                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    String nuevoEjercicio = ejercicio0Name;
                    ttsManager.initQueue(nuevoEjercicio);
                }
                loadFragment(new M9());
            }
        });

        // set skip
        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    String nuevoEjercicio = ejercicioName;
                    ttsManager.initQueue(nuevoEjercicio);
                }
                loadFragment(new M10());
            }
        });

        // set resume timer
        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    String nuevoEjercicio = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(nuevoEjercicio);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // New timer from the saved remainder at 100 ms steps. Unlike the first timer, its
                // onFinish goes to M10 without the whistle or the spoken name.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Remaining time as a share of the full pause on a 0–100 scale. With
                            // duration 30, the start gives 30000 / 300 = 100, and 15000 ms left
                            // gives 50.
                            int jump = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(jump);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M10());
                    }
                }.start();


            }
        });

        // First countdown over the full pause, with the same tick logic as the resume timer.
        new CountDownTimer(timeLeftMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    int jump = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(jump);

                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // "pito" (default true) gates the whistle, and "voz" gates speaking the next
                // exercise's name, before the switch to M10.
                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }
                boolean sound = sharedPref.getBoolean("voz", true);
                if (sound) {
                    String nuevoEjercicio = ejercicioName;
                    ttsManager.initQueue(nuevoEjercicio);
                }
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        // Leaving the screen pauses the countdown, and nothing in the lifecycle resumes it; after
        // returning, the user has to tap the resume button.
        isPaused = true;
    }

    /**
     * Replaces the content of content_main without adding to the back stack. The fragment must
     * still be attached, because getActivity() is dereferenced.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
