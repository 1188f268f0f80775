/*
 * Shows a single timed exercise and counts its set down. onCreateView takes the name, description,
 * GIF and video of exercise 14 from Dia05ActTime, plus the name of exercise 15 for announcements,
 * and parses the set length from timeSerie. Countdowns never get stopped from outside: each tick
 * checks the shared isPaused and isCanceled flags and cancels itself when either is set, saving
 * progress in timeRemaining while both are clear. Play starts a new timer from that saved value.
 * Finishing or skipping swaps in a new P15; going back swaps in a new P14.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.w;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.Dia05ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.p.P14;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan3.S1.Dia5.p.P15;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class M14 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;

    /**
     * Stays null until the end of onCreateView; every handler that speaks runs only after the view
     * has been returned, by which time it is initialised.
     */
    private TTSManager ttsManager = null;
    /**
     * Read by every timer tick. Setting it or isCanceled ends the live countdown at its next tick
     * instead of at once.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Progress saved by the latest unpaused tick, and the starting point for play. Before any tick
     * has run it is 0.
     */
    private long timeRemaining = 0;

    /**
     * Whole seconds per set; it gives the initial milliseconds and the divisor that turns
     * milliseconds left into progress.
     */
    private int duration;
    String ejercicio, desc, video, gif, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Obtén los datos del ejercicio
        ejercicio = Dia05ActTime.ejercicio14;
        desc = Dia05ActTime.desc14;
        gif = Dia05ActTime.gif14;
        video = Dia05ActTime.video14;
        // The name of the following exercise is spoken on skip and on a normal finish, both of
        // which load P15.
        ejercicioNext = Dia05ActTime.ejercicio15;

        // Actualiza las TextViews
        TextView titulo_ejercicio = view.findViewById(R.id.titulo);
        titulo_ejercicio.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        // The GIF comes from the string in Dia05ActTime.gif14; its animation is then driven by
        // onStart, onStop, onPause and the buttons.
        Glide.with(this)
                .load(gif)
                .into(gifImageView);


        //EQUIPO
        final String titu = ejercicio;
        final String des = desc;
        final String g = gif;
        final String v = video;
        ImageView epi14 = view.findViewById(R.id.ejer14);
        epi14.setImageResource(R.drawable.ic_tool_8);
        // Pixel height applied before the first layout pass of the newly inflated view, so it
        // takes effect without requesting a new layout.
        epi14.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Opening the detail activity pauses the countdown through isPaused. It resumes only when
        // play is pressed after returning.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                gifImageView.stopAnimation();
                isPaused = true;

                // The four extras come from the final copies taken in onCreateView; DetailActCls
                // reads them by these keys.
                Intent detailIntent = new Intent(getContext(), DetailActCls.class);
                detailIntent.putExtra("titulo", titu);
                detailIntent.putExtra("desc", des);
                detailIntent.putExtra("gif", g);
                detailIntent.putExtra("video", v);
                startActivity(detailIntent);
            }
        });

        //SHARED
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timeSerie makes parseInt throw NumberFormatException here, before the
        // first timer is created.
        duration = Integer.parseInt(Dia05ActTime.timeSerie);

        //BUTTON TIMER
        ImageView play = view.findViewById(R.id.continuar);
        // Play clears both flags and builds a new timer starting from timeRemaining. For example,
        // a pause with 8300 ms left resumes at 8300 and first shows 8.
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Startet den Timer von dem Zeitpunkt, an dem er angehalten wurde
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales milliseconds left to 0–100 of the set. With a 40 s set the
                            // divisor is 400, so 20000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Speichert die verbleibende Zeit
                        } else {
                            // Cancellation happens only inside a tick, so after a flag is set the
                            // timer stops at its next tick, and timeRemaining is not overwritten
                            // on that tick.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The "voz" preference defaults to true when unset, so spoken prompts are on
                // unless turned off.
                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
            }
        });

        // Füge den OnClickListener zum ImageView hinzu
        ImageView pause = view.findViewById(R.id.pausa);
        // Pause stops the GIF, speaks the sn_pause string if "voz" allows, and sets isPaused while
        // leaving this screen in place, so play resumes from timeRemaining.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                isPaused = true;
            }
        });

        //LEFT
        ImageView fab_left = view.findViewById(R.id.left);
        // Back raises both flags to stop this timer, speaks pausa plus the current exercise name,
        // and replaces the screen with a new P14.
        fab_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String name = ejercicio;
                    ttsManager.initQueue(pause+ name);
                }
                Fragment fragment = new P14();
                loadFragment(fragment);
            }
        });

        // NEXT
        ImageView fab_right = view.findViewById(R.id.right);
        // Skip raises both flags, speaks pausa plus the next exercise name, and goes to P15 as a
        // normal finish does.
        fab_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.pausa);
                    String name = ejercicioNext;
                    ttsManager.initQueue(pause +name);
                }
                loadFragment(new P15());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The bar is turned 180 degrees so the falling progress value shrinks it from the other
        // side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        // Inicialice TextToSpeech
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Starts counting at once for the full set, e.g. timeSerie "45" gives 45000 ms. The
        // product is computed as int and then widened to long.
        long millisInFuture = duration * 1000; // Convierte la duración a milisegundos
        new CountDownTimer(millisInFuture, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10)); // Invierte la lógica del progreso
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Speichert die verbleibende Zeit
                } else {
                    cancel();
                }
            }

            // Called only for a timer that reached zero without cancelling itself.
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF when the fragment becomes visible; a paused countdown still needs
        // play.
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Also triggered when this fragment is replaced or the app goes to the background, so a live
     * timer stops at its next tick.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true; // Stoppt den Timer, wenn das Fragment pausiert wird
    }

    /**
     * Completes the set: clears the progress bar, whistles if "pito" (default true) allows,
     * announces the next exercise if "voz" allows, and then loads a new P15.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0); // Setzt den Fortschritt auf 0 zurück
        if (sharedPref.getBoolean("pito", true)) {
            // Reproducir el sonido del pitido
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pause = getResources().getString(R.string.pausa);
            String name = ejercicioNext;
            ttsManager.initQueue(pause + name);
        }
        Fragment fragment = new P15();
        loadFragment(fragment);
    }

    /**
     * Replaces the fragment in R.id.content_main with the given one. No back stack entry is added,
     * so system back does not bring this screen back.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
