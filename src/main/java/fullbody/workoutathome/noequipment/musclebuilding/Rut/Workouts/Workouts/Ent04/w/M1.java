/*
 * Runs the timed screen for the exercise held in Ent04Activity's "01" fields. It reads that
 * exercise's name, description, GIF and video from static fields, shows the name and animated GIF,
 * and counts down timeSerie seconds on a label and a progress bar. Pausa, left, info and onPause
 * all set isPaused; the running timer checks that flag on every tick and cancels itself, leaving
 * the last remaining time in timeRemaining, and continuar starts a new timer from there. When the
 * count ends, or right is pressed, it can whistle and speak the next exercise's name, then
 * replaces itself with a new P2 in content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent04.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent04.Ent04Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent04.p.P2;

public class M1 extends Fragment {

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Length of one countdown in whole seconds, parsed from Ent04Activity.timeSerie; it is also
     * the base of the progress divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Read by the running timer on each tick; when true, the timer cancels itself instead of
     * updating the screen.
     */
    private boolean isPaused = false;
    /**
     * Raised only together with isPaused, when leaving through right; continuar clears both flags.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last unpaused tick; continuar restarts from this value, which stays
     * 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);


        // All five values are copied from static fields, so Ent04Activity must have set them
        // before this view is created; ejercicioNext is used only in spoken announcements.
        ejercicio = Ent04Activity.ejercicio01;
        desc = Ent04Activity.desc01;
        gif = Ent04Activity.gif01;
        video = Ent04Activity.video01;
        ejercicioNext = Ent04Activity.ejercicio02;

        // Aquí puedes inicializar tu vista
        TextView ejercicioView = view.findViewById(R.id.titulo);
        ejercicioView.setText(ejercicio);
        // Inicializar el GifImageView y cargar el GIF de manera asíncrona usando Glide
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Final copies captured by the info listener, holding the values as they were when the
        // view was built.
        final String titulo = ejercicio;
        final String descripcion = desc;
        final String gifurl = gif;
        final String videourl = video;

        ImageView ejer1 = view.findViewById(R.id.ejer1);
        int imageResource = R.drawable.ic_tool_8;
        ejer1.setImageResource(imageResource);

        // Ajustar el tamaño del ImageView
        ViewGroup.LayoutParams layoutParams = ejer1.getLayoutParams();
        // LayoutParams sizes are in pixels, so this is 100 px, not 100 dp.
        layoutParams.height = 100;

        LinearLayout linearLayout = view.findViewById(R.id.info);
        // Opening the details screen pauses the countdown first, and nothing restarts it on
        // return, so the user has to press continuar.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Create an Intent to navigate to DetailActCls
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Pass any necessary extras to the DetailActCls activity
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", gifurl);
                intent.putExtra("video", videourl);

                // Start the DetailActCls activity
                startActivity(intent);
            }
        });



        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timeSerie is not a plain integer;
        // duration must be above zero because it is part of the progress divisor.
        duration = Integer.parseInt(Ent04Activity.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        // Resuming builds a new timer from timeRemaining, because a paused timer has already
        // cancelled itself in onTick and cannot be restarted.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Retomar el temporizador con el tiempo restante
                long newDuration = timeRemaining;

                CountDownTimer countDownTimer = new CountDownTimer(newDuration, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining time as a percentage of the full duration: with duration
                            // 30 the divisor is 300, so 15000 ms left gives 50 and 30000 ms gives
                            // 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                };
                countDownTimer.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_weiter);
                    // ttsManager is assigned further down in onCreateView; clicks only arrive
                    // after the view is returned, so it is set by then.
                    ttsManager.initQueue(textToSpeak);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }

                // Only the flag is raised here; the timer notices it on its next tick and stops,
                // keeping timeRemaining for continuar.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        // Here left acts exactly like pausa: it stops the GIF, announces the pause and raises
        // isPaused, with no navigation.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeak);
                }
                isPaused = true;
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Raising both flags makes the still-running timer cancel at its next tick, so it
                // cannot reach onCountdownFinish and load another fragment after this one has been
                // replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeak = getResources().getString(R.string.pausa);
                    textToSpeak += ejercicioNext;
                    ttsManager.initQueue(textToSpeak);
                }
                P2 pauseFragment = new P2();

                // Cargar el fragmento de pausa como el nuevo fragmento
                loadFragment(pauseFragment);
            }
        });

        // Obtener la ProgressBar
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, the bar shrinks toward the opposite edge as progress falls from 100
        // to 0.
        progressBar.setRotation(180);

        // Inicializar el TextView
        textView = view.findViewById(R.id.timer);

        // Created before the first timer starts, so onCountdownFinish and every click handler find
        // it set.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // duration * 1000 is computed as an int before widening to long; 30 seconds becomes 30000
        // ms.
        long newDuration = duration * 1000;

        CountDownTimer countDownTimer = new CountDownTimer(newDuration, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 4500 ms left shows "4".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                onCountdownFinish();
            }
        };
        countDownTimer.start();

        return view;

    }

    @Override
    public void onStart() {
        // Starts the GIF each time the fragment becomes visible, including after returning from
        // the details screen, while the countdown stays paused.
        super.onStart();

        // Iniciar la animación del GIF
        gifImageView.startAnimation();

    }

    @Override
    public void onStop() {
        super.onStop();

        // Detener la animación del GIF
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pausar la animación del GIF y el temporizador
        gifImageView.stopAnimation();
        // The countdown is paused but not resumed by any lifecycle callback; only continuar clears
        // the flag.
        isPaused = true;

    }

    /**
     * Reached from either timer's onFinish. It zeroes the bar, whistles if "pito" is on, speaks
     * the next exercise if "voz" is on (both default to true), then swaps in P2.
     */
    private void onCountdownFinish() {
        // El temporizador ha terminado
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        if (sharedPref.getBoolean("voz", true)) {

            String textToSpeak = getResources().getString(R.string.pausa);
            // The spoken text is the pausa string followed directly by the next name; no separator
            // is added here.
            textToSpeak += ejercicioNext;
            ttsManager.initQueue(textToSpeak);

        }

        P2 pauseFragment = new P2();

        // Cargar el fragmento de pausa como el nuevo fragmento
        loadFragment(pauseFragment);

    }

    /**
     * Replaces whatever occupies the host activity's content_main. The fragment must still be
     * attached, because getActivity() is dereferenced. commit() schedules the swap rather than
     * running it immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
