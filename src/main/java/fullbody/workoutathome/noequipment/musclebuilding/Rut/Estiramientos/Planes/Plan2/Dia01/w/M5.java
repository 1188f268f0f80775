/*
 * Runs the timed step for exercise 05 of the day, taking its name, description, animation and
 * video from static fields on Dia01 and the spoken next name from ejercicio06. onCreateView wires
 * the buttons and starts a countdown of Dia01.timeSerie seconds. Continue, Pause, info and both
 * navigation buttons steer the countdown through the isPaused and isCanceled flags and
 * timeRemaining. Left loads P5, while right and the end of the countdown load P6, each through
 * loadFragment's replace of R.id.content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01.Dia01;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01.p.P5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia01.p.P6;

public class M5 extends Fragment {

    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Whole seconds parsed from Dia01.timeSerie; used both for the first timer's length and for
     * scaling progress to 0–100.
     */
    private int duration;
    /**
     * True after Pause, info, onPause, left or right; any live timer that sees it on a tick
     * cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the left and right buttons before navigating; Continue lowers it again.
     */
    private boolean isCanceled = false;
    /**
     * Holds the last remaining time a live tick saw, so Continue can resume from there; it is 0
     * before the first tick.
     */
    private long timeRemaining = 0;
    /**
     * Filled from Dia01 in onCreateView; ejercicioNext is what right and the end of the countdown
     * announce.
     */
    String ejercicio, desc, gif, video, ejercicioNext;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // The values are read once per view creation; later reassignments in Dia01 are not seen by
        // this screen.
        ejercicio = Dia01.ejercicio05;
        desc = Dia01.desc05;
        gif = Dia01.gif05;
        video = Dia01.video05;
        ejercicioNext = Dia01.ejercicio06;

        TextView nombreEjercicio = view.findViewById(R.id.titulo);
        nombreEjercicio.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies for the info listener to capture, holding the same references as the
        // fields.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // Marks exercise 5's indicator with ic_tool_8 and sets its height to 100 pixels on the
        // params object in place before layout.
        ImageView ishowspeed = view.findViewById(R.id.ejer5);
        ishowspeed.setImageResource(R.drawable.ic_tool_8);

        ViewGroup.LayoutParams params = ishowspeed.getLayoutParams();

        params.height = 100;

        final LinearLayout infoButton = view.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen is opened with the countdown paused; only Continue restarts it
                // afterwards.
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

        // Default shared preferences supply "voz", which gates spoken cues, and "pito", which
        // gates the whistle; both default to true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // An unparseable timeSerie throws NumberFormatException here because parseInt is
        // unguarded.
        duration = Integer.parseInt(Dia01.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flags are cleared first so that the new timer's ticks are not treated as
                // paused.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Iniciar un nuevo temporizador con el tiempo restante
                long millisInFuture = timeRemaining;
                // Restarts from timeRemaining, e.g. 8,200 ms left at the pause gives a new 8,200
                // ms countdown with a 100 ms tick.
                new fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percentage left: for duration 20, 8,200 / 200 = 41.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // A timer stops itself here once any button or onPause has raised a
                            // flag; nothing else cancels it.
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Cuando el temporizador llega a cero,
                        onCountdownFinish();
                    }
                }.start();

                // The resume cue is spoken only when "voz" is true or absent.
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeechSN = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeechSN);
                }
            }
        });

        ImageView pausarFragment = view.findViewById(R.id.pausa);
        pausarFragment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the animation and speaks the pause cue; the countdown itself stops on the
                // next tick, keeping timeRemaining.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeechSN = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeechSN);
                }
                // Pausar el temporizador
                isPaused = true;
            }
        });

        ImageView menosSegButton = view.findViewById(R.id.left);
        // Agrega un OnClickListener al botón
        menosSegButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Raising both flags first makes the running timer cancel on its next tick rather
                // than keep updating a replaced view.
                isPaused = true;
                isCanceled = true;//stop countdown
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech = getResources().getString(R.string.pausa);
                    // Going back speaks the pausa string joined directly to this exercise's own
                    // name.
                    String textToSpeechNombreEjercicio = ejercicio;
                    ttsManager.initQueue(textToSpeech + textToSpeechNombreEjercicio);
                }
                loadFragment(new P5());
            }
        });

        ImageView masSegButton = view.findViewById(R.id.right);
        // Agrega un OnClickListener al botón
        masSegButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same stop as the left button, but it announces and loads the following exercise.
                isPaused = true;
                isCanceled = true;//stop countdown
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech = getResources().getString(R.string.pausa);
                    String textToSpeechNombreEjercicio = ejercicioNext;
                    ttsManager.initQueue(textToSpeech + textToSpeechNombreEjercicio);
                }
                loadFragment(new P6());
            }
        });

        // Inicializar la barra de progreso
        progressBar = view.findViewById(R.id.progressBar);
        // The 180-degree rotation makes the bar drain from the opposite side as the percentage
        // falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        // The TTS manager is created after the listeners are set; they can only run after
        // onCreateView returns, when ttsManager is already assigned.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Iniciar la cuenta atrás
        long millisInFuture = duration * 1000;
        // First countdown of duration×1000 ms; the label shows truncated seconds, so 19,900 ms
        // displays 19.
        new fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                // The finish steps are shared with any timer that Continue starts.
                onCountdownFinish();
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The animation follows the fragment's start and stop, not the pause state.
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
        // onStart never clears this, so after returning the countdown stays paused until Continue
        // is pressed.
        isPaused = true;
    }

    /**
     * Empties the bar, plays the whistle and speaks the next exercise's name when their
     * preferences allow, then moves on to P6.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String textToSpeech = getResources().getString(R.string.pausa);
            String textToSpeechNombreEjercicio = ejercicioNext;
            ttsManager.initQueue(textToSpeech + textToSpeechNombreEjercicio);
        }
        // Cargar el siguiente fragmento
        loadFragment(new P6());
    }

    /**
     * Uses getActivity() without a null check, so the fragment must still be attached; the replace
     * is committed asynchronously and is not added to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
