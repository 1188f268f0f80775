/*
 * Shows a timed rest screen before exercise 15 of the Tabata08Act workout, then replaces itself
 * with M15. onCreateView reads the exercise data from static fields on Tabata08Act, wires the
 * info, pause, left, right and continue buttons, and starts a countdown that ticks every 100 ms.
 * The buttons and the timer share the isPaused, isCanceled and timeRemaining fields: setting a
 * flag makes the running timer cancel itself on its next tick, and continue starts a fresh timer
 * from the last remaining time. Voice prompts and the whistle depend on the "voz" and "pito"
 * preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent08.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent08.Tabata08Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent08.w.M15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent08.exercise.M7;

public class P15 extends Fragment {
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Created and initialised in onCreateView; init must run before any initQueue call made by the
     * buttons or the timer.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Read on every tick, so a pause takes effect up to one 100 ms interval late, when the timer
     * cancels itself.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Rest length in whole seconds from Tabata08Act.timePause; it is also the divisor in the
     * progress formula, so it must be above zero.
     */
    private int duration;
    /**
     * Milliseconds left as of the last tick that ran unpaused; the continue button restarts from
     * this value, and it is still 0 until the first tick.
     */
    private long timeRemaining = 0;

    /**
     * Taken from Tabata08Act.ejercicio07 and spoken only when the left button goes back to M7.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata_pause, container, false);

        // These static fields must already be filled in on Tabata08Act before this fragment is
        // created.
        ejercicio0Name = Tabata08Act.ejercicio07;
        ejercicioName = Tabata08Act.ejercicio15;
        ejercicioDesc = Tabata08Act.desc15;
        ejercicioGif = Tabata08Act.gif15;
        ejercicioVideo = Tabata08Act.video15;



        TextView headerTitle = view.findViewById(R.id.titulo);
        headerTitle.setText(ejercicioName);

        // Obtener referencia al GifImageView
        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks the ejer15 icon with a red tint and forces its height to 100 px.
        ImageView icon = view.findViewById(R.id.ejer15);
        icon.setImageResource(R.drawable.ic_ejercicios);
        icon.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams layoutParams = icon.getLayoutParams();
        int heightInPixels = 100; // Establece la altura en píxeles.
        layoutParams.height = heightInPixels;


        // Final copies so the anonymous click listener below can capture them.
        final String title = ejercicioName;
        final String description = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);

        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Abrir el detalle del ejercicio
                gifImageView.stopAnimation();
                // Stops the countdown while the detail screen is open; it only restarts through
                // the continue button.
                isPaused = true;
                Intent abierto = new Intent(getContext(), DetailActCls.class);
                abierto.putExtra("titulo", title);
                abierto.putExtra("desc", description);
                abierto.putExtra("gif", gif);
                abierto.putExtra("video", video);
                startActivity(abierto);
            }
        });

        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //time data
        duration = Integer.parseInt(Tabata08Act.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar empties toward the opposite side as the time runs down.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        //Text To Speech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //timer
        final long mtime = (duration * 1000);

        //botones

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pausar el contador
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Both flags make the running countdown cancel itself on its next tick instead of
                // counting on after navigation.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                final Fragment classE = new M7();
                loadFragment(classE);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Skips the rest of the pause and goes straight to M15, announcing this exercise's
                // name.
                final Fragment classE = new M15();
                loadFragment(classE);
            }
        });


        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Lógica para reanudar el contador
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();

                // Flags are cleared before the new timer starts; otherwise its first tick would
                // cancel it.
                isPaused = false;
                isCanceled = false;

                // If no tick has run yet this is 0, so the new timer finishes at once and loads
                // M15.
                long remainingTime = timeRemaining;
                CountDownTimer countDownTimer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress runs from 100 down to 0: with duration 10 the divisor is
                            // 100, so 7300 ms left gives 73, and the text shows 7300 / 1000 = 7.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        } else {
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        // Loads M15 without the whistle, voice prompt or progress reset that the
                        // first timer's onFinish performs.
                        final Fragment ejercicio = new M15();
                        loadFragment(ejercicio);
                    }
                };
                countDownTimer.start();
            }
        });






        // The first countdown starts as soon as the view is built, covering the full rest length.
        CountDownTimer countDownTimer = new CountDownTimer(mtime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                } else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {

                // Both "pito" and "voz" default to true when the preference has never been set.
                if(sharedPref.getBoolean("pito", true)) {

                    SoundPool.playWhistle(getContext());

                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // Cleared because the last tick usually leaves the bar at a small nonzero value.
                progressBar.setProgress(0);
                final Fragment ejercicio = new M15();
                loadFragment(ejercicio);
            }
        };
        countDownTimer.start();

        return view;
    }

    /**
     * Restarts the GIF whenever the fragment becomes visible again, for example after returning
     * from the detail screen, while the countdown stays paused until continue is pressed.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Comenzar con la animación del GIF
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación del GIF al salir del fragmento
        gifImageView.stopAnimation();
    }

    /**
     * Also sets isPaused, so leaving the foreground stops the countdown on its next tick.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación del GIF al salir del fragmento
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main on the host activity; it must run while the fragment is
     * attached, because getActivity() is used without a check.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
