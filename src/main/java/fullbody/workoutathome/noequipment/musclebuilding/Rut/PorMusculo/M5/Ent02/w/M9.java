/*
 * Runs the timed set for the ninth exercise of M5_2Activity: it copies that exercise's name, text,
 * GIF and video, plus the next exercise's name, from static fields, shows them and starts a
 * countdown of timeSerie seconds. No handler keeps a reference to a timer. Each handler sets
 * isPaused or isCanceled, and the running timer reads these flags on its next tick and cancels
 * itself. The last tick value is kept in timeRemaining so the continue button can start a fresh
 * timer from that point. When a timer ends, onCountdownFinish announces the next exercise and
 * swaps in P10 through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.M5_2Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent02.p.P9;

/**
 * One exercise screen of the sequence. It counts down a set, then replaces itself in content_main
 * with P10. The left arrow opens P9 and the right arrow skips ahead to P10.
 */
public class M9 extends Fragment {
    private GifImageView gifImageView;

    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    /**
     * Set length in seconds, parsed from M5_2Activity.timeSerie. It is also the base of the
     * divisor that turns remaining milliseconds into the progress value.
     */
    private int duration;
    String ejercicio;
    String desc;
    String gif;
    String video;
    /**
     * Name of the exercise after this one. The right arrow and onCountdownFinish speak it when
     * moving to P10.
     */
    String ejercicioNext;
    private TTSManager ttsManager = null;

    private TextView textView;

    /**
     * Set by the info, pause and navigation handlers and by onPause. Whichever timer is running
     * checks it on every tick and calls cancel() once it is true.
     */
    private boolean isPaused = false;
    /**
     * Only the left and right arrows set this, and both leave this screen. The continue button
     * clears it together with isPaused.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the latest tick of a running timer. The continue button uses it as the
     * start value of the new timer it builds.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Datos del ejercicio actual y del siguiente
        ejercicio = M5_2Activity.ejercicio09;
        desc = M5_2Activity.desc09;
        gif = M5_2Activity.gif09;
        video = M5_2Activity.video09;
        ejercicioNext = M5_2Activity.ejercicio10;

        // Título
        TextView myTitulo = (TextView) view.findViewById(R.id.titulo);
        myTitulo.setText(ejercicio);

        // GIF
        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide
                .with(this)
                .load(gif)
                .into(gifImageView);

        // Variables para el listener

        String varTitulo = ejercicio;
        // Effectively final copies that the info listener captures, holding the values read at
        // view creation.
        String varDesc = desc;
        String varGif = gif;
        String varVideo = video;


        // Variable para modificar ImageView
        ImageView myHerramienta = view.findViewById(R.id.ejer9);

        // Herramienta efecto 1
        myHerramienta.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams params = myHerramienta.getLayoutParams();
        // Edits the existing LayoutParams object in place before the first layout pass, so the
        // icon is laid out 100 px tall.
        params.height = 100;

        // Fragment a DetailActCls
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Pauses the set while the detail screen is open. Coming back does not resume it;
                // only the continue button does.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra( "titulo", varTitulo);
                intent.putExtra( "desc", varDesc);
                intent.putExtra( "gif", varGif);
                intent.putExtra( "video", varVideo);
                startActivity(intent);
            }
        });

        // Obtener Shared Preferences
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Duración de la serie en segundos
        duration = Integer.parseInt(M5_2Activity.timeSerie);

        // Continuar TIMER
        ImageView myIconCont = (ImageView) view.findViewById(R.id.continuar);
        myIconCont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                long remainingTime = timeRemaining; // Obtener el tiempo restante de la variable de instancia

                // Each press builds a new timer that starts at timeRemaining. For example, a set
                // paused with 12400 ms left counts down 12400 ms in 100 ms steps.
                CountDownTimer timer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining milliseconds divided by (seconds × 10) gives the percent
                            // of the set still left. For example, duration 30 with 15000 ms left
                            // gives 15000 / 300 = 50. Integer division drops any fraction.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Stored on every tick so that a later pause and continue resumes from
                            // this point.
                            timeRemaining = millisUntilFinished; // Actualiza la variable de instancia con el tiempo restante
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                };

                timer.start();
                // The voice cue plays unless the "voz" preference is explicitly false; a missing
                // key counts as true.
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSay = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSay);
                }
            }
        });

        // Pausa TIMER
        ImageView myIconPausa = (ImageView) view.findViewById(R.id.pausa);
        myIconPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();

                // Sonido de audio
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSay = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSay);
                }

                // Only isPaused is set, so the screen stays in place and continue can resume the
                // set.
                isPaused = true;
            }
        });

        // Pause Fragment
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // isCanceled marks that this screen is being left, not just paused.
                isCanceled = true;


                // Sonido de audio
                if (sharedPref.getBoolean("voz", true)) {
                    // The spoken text is the pausa string followed directly by the current
                    // exercise name, with no separator added here.
                    String textToSay = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(textToSay);
                }

                // Load this exercise's pause fragment
                P9 fragment = new P9();
                loadFragment(fragment);
            }
        });

        // Next Fragment
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;


                // Sonido de audio
                if (sharedPref.getBoolean("voz", true)) {
                    // Gives the same next-exercise announcement that onCountdownFinish gives at
                    // the natural end of the set.
                    String textToSay = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(textToSay);
                }

                // Load next fragment
                P10 fragment = new P10();
                loadFragment(fragment);
            }
        });

        // Progressbar
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees mirrors it, so it shrinks toward the opposite side as
        // progress falls.
        progressBar.setRotation(180);

        // Timer
        textView = view.findViewById(R.id.timer);

        // Inicializar TextToSpeech
        ttsManager = new TTSManager();
        // Created before onCreateView returns, so it exists before any click handler or timer
        // callback can reach it.
        ttsManager.init(getContext());

        // Calculate the total duration in milliseconds
        long totalDuration = duration * 1000;

        // Start the countdown timer
        CountDownTimer timer = new CountDownTimer(totalDuration, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualiza la variable de instancia con el tiempo restante
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };
        // The first run starts while the view is being built, before onStart starts the GIF. For
        // example, timeSerie "30" gives 30 × 1000 = 30000 ms.
        timer.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // inicializar gif
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        // The GIF plays only between onStart and onStop, and onPause also stops it.
        super.onStop();
        // detener gif
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // detener gif
        gifImageView.stopAnimation();

        // The running timer stops itself at its next tick when the fragment pauses. Nothing here
        // unpauses it on return.
        isPaused = true;
    }
    /**
     * Shared end step for every timer. It empties the bar, whistles unless "pito" is false,
     * announces the next exercise, then replaces this screen with P10.
     */
    private void onCountdownFinish() {
        // Update the UI and perform any necessary actions when the countdown finishes
        progressBar.setProgress(0);

        // Sonido de pito
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Sonido de audio
        if (sharedPref.getBoolean("voz", true)) {
            String textToSay = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(textToSay);
        }

        // Load next fragment
        P10 fragment = new P10();
        loadFragment(fragment);
    }

    // Fragment Change
    public void loadFragment(Fragment fragment) {
        // create a FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        // The transaction replaces whatever content_main holds and is not added to the back stack.
        fragmentTransaction.commit(); // save the changes
    }

}
