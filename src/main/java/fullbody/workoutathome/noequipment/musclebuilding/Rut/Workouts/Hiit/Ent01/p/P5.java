/*
 * Runs a rest countdown before one exercise of a HIIT routine. The exercise's title, GIF,
 * description and video come from static fields of Hiit01Act, and the length in seconds comes from
 * Hiit01Act.timePause. A CountDownTimer updates the number and the progress bar until it ends,
 * then whistles, speaks the exercise name and swaps in an M5 fragment. The isPaused and isCanceled
 * flags are shared by the click handlers, the lifecycle callbacks and the timers. Any timer sees a
 * set flag on its next tick and cancels itself, and only the play button starts a new timer from
 * timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent01.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent01.Hiit01Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent01.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent01.w.M5;

public class P5 extends Fragment {

    /**
     * ejercicio0Name holds the previous exercise's name and is only spoken when going back. The
     * other four describe the exercise this rest leads into.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TextView textView;
    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in whole seconds. It also scales the progress value computed in each onTick.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Setting either flag makes the running timer cancel itself on its next tick. Pause sets only
     * isPaused, while left and right set both.
     */
    private boolean isPaused = false, isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while not paused. The play button restarts the
     * countdown from here. It stays 0 until a first tick has run.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootview = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit_pause,
                container, false);
        // Título del ejercicio

        ejercicio0Name = Hiit01Act.ejercicio04;
        // These static fields are read once, when the view is created, so later changes in
        // Hiit01Act don't reach this screen.
        ejercicioName = Hiit01Act.ejercicio05;
        ejercicioDesc = Hiit01Act.desc05;
        ejercicioGif = Hiit01Act.gif05;
        ejercicioVideo = Hiit01Act.video05;
        TextView titleView = rootview.findViewById(R.id.titulo);
        titleView.setText(ejercicioName);

        // Gif con título del ejercicio
        gifImageView = rootview.findViewById(R.id.gifImageView);
        // Glide.with(this) ties the GIF load to this fragment's lifecycle.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //vector

        ImageView imageView = rootview.findViewById(R.id.ejer5);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);

        // Layout params hold raw pixels, not dp, so this height changes with screen density.
        imageView.getLayoutParams().height = 100;

        // Detalle del ejercicio
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        // The handler captures final copies of the exercise strings taken when the view is built.
        LinearLayout linearLayout = rootview.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // Stops the countdown while the detail screen is shown. Coming back does not
                // resume it; only the play button does.
                isPaused = true;

                Intent ejer = new Intent(getContext(), DetailActCls.class);
                ejer.putExtra("titulo", titu);
                ejer.putExtra("desc", des);
                ejer.putExtra("gif", g);
                ejer.putExtra("video", v);
                startActivity(ejer);
            }
        });

        // Título de intervalo

        TextView textView1 = rootview.findViewById(R.id.textPausa);
        textView1.setText(R.string.preparate);

        // Both "voz" (speech) and "pito" (whistle) are read with a default of true, so each is on
        // until the setting is stored as false.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timePause makes parseInt throw a NumberFormatException here. For example,
        // "10" gives 10 seconds and a duracion of 10000 ms.
        duration = Integer.parseInt(Hiit01Act.timePause);
        progressBar = rootview.findViewById(R.id.progressBar);
        // Rotating 180 degrees makes the bar shrink from the other side as the progress value
        // falls.
        progressBar.setRotation(180);
        textView = rootview.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // The TTS manager must be set up before any handler or timer calls initQueue on it.
        ttsManager.init(getContext());
        final long duracion = duration * 1000;

        // Image Pausa
        ImageView pausa = rootview.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true; // Detener cuenta regresiva
                boolean prefValue = sharedPref.getBoolean("voz", true);
                if (prefValue) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        // Image Left
        ImageView left = rootview.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the running timer stops before this fragment is replaced.
                isPaused = true; // Detener cuenta regresiva
                isCanceled = true; // Detener conteo al mismo tiempo
                // TTS
                boolean prefValue = sharedPref.getBoolean("voz", true);
                if (prefValue) {
                    // Going back announces the previous exercise, the one held in ejercicio0Name.
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                M4 fragment = new M4();
                loadFragment(fragment);
            }
        });

        // Image Right
        ImageView right = rootview.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true; // Detener cuenta regresiva
                isCanceled = true; // Detener conteo al mismo tiempo
                // TTS
                boolean prefValue = sharedPref.getBoolean("voz", true);
                if (prefValue) {
                    // Going forward announces the exercise this rest leads into.
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                M5 fragment = new M5();
                loadFragment(fragment);
            }
        });

        // Image Play
        ImageView play = rootview.findViewById(R.id.continuar);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TTS
                boolean prefValue = sharedPref.getBoolean("voz", true);
                if (prefValue) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();

                // The flags are cleared before the new timer starts, or its first tick would
                // cancel it at once.
                isPaused = false;
                isCanceled = false;
                // Reanudar cuenta regresiva desde el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The result is hundredths of the full rest that are left. With
                            // duration 10 and 7500 ms remaining: 7500 / 100 = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            cancel(); // Detener cuenta regresiva
                        }
                    }

                    @Override
                    public void onFinish() {

                        // When a resumed countdown ends it moves straight to M5, with no whistle,
                        // speech or progress reset.
                        M5 fragment = new M5();
                        loadFragment(fragment);

                    }
                }.start();
            }
        });

        // Inicializar y comenzar la cuenta regresiva
        new CountDownTimer(duracion, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks only update the display and timeRemaining while neither flag is set.
                // Otherwise the timer cancels itself, so pausing freezes timeRemaining at the last
                // shown value.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Same scaling as in the resumed timer. With duration 30 and 15000 ms left:
                    // 15000 / 300 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Guardar el tiempo restante
                } else {
                    cancel(); // Detener cuenta regresiva
                }
            }

            @Override
            public void onFinish() {

                // Whistle
                boolean whistle = sharedPref.getBoolean("pito", true);
                // The whistle marks the end of the rest, followed by speaking the exercise's name.
                if (whistle) {
                    SoundPool.playWhistle(getContext());
                }

                // TTS
                boolean prefValue2 = sharedPref.getBoolean("voz", true);
                if (prefValue2) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Reiniciar barra de progreso
                progressBar.setProgress(0);

                // loadFragment needs getActivity() to be non-null, so the fragment must still be
                // attached when the timer ends.
                M5 fragment = new M5();
                loadFragment(fragment);
            }
        }.start();

        // Retornar la vista inflada
        return rootview;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF animation restarts here. A countdown paused by onPause stays stopped until
        // play is tapped.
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
        // Leaving the screen stops the countdown through the shared flag, since the timer itself
        // is not held in a field.
        isPaused = true; // Detener cuenta regresiva
    }

    // Cargar Fragment
    public void loadFragment(androidx.fragment.app.Fragment fragment) {
        // Create transaction
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces whatever fragment fills content_main with the given one.
        transaction.replace(R.id.content_main, fragment);
        // Nothing is added to the back stack, so Back does not return to this rest screen. The
        // commit is scheduled, not run at once.
        transaction.commit();
    }

}
