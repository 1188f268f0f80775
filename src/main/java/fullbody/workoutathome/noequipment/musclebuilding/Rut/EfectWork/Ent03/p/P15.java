/*
 * Runs the rest countdown shown before exercise 15 of the Ent03 routine. It copies the names,
 * description, GIF and video for exercises 14 and 15 and the pause length from static fields of
 * Ent03Act, then drives a timer text and a progress bar until it replaces itself in content_main
 * with M15. The pause, info, left, right and start buttons, along with onPause, share the isPaused
 * and isCanceled flags. Every running countdown checks those flags on each tick and cancels itself
 * when either is set. The start button builds a fresh countdown from timeRemaining, the value
 * stored by the last tick that ran unpaused. Speech and the whistle follow the "voz" and "pito"
 * preferences, both true when unset.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.Ent03Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.finish.ExerciseStep14Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent03.w.M15;

/**
 * Pause screen shown before exercise 15.
 */
public class P15 extends Fragment {

    /**
     * The duration.
     */
    private int duration;

    /**
     * The gif image view.
     */
    private GifImageView gifImageView;

    /**
     * The text view.
     */
    private TextView textView;

    /**
     * The progress bar.
     */
    private ProgressBar progressBar;

    /**
     * The ttsManager and ejercicios.
     */
    private TTSManager ttsManager = null;
    /**
     * Name of exercise 14, spoken when the left button returns to it.
     */
    String ejercicio0Name;
    /**
     * Name of exercise 15, used as the title and spoken on skip or when the countdown ends.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    /**
     * pause y start
     */
    private boolean isPaused = false;
    /**
     * Set by the left and right buttons and cleared only by the start button; either flag makes
     * the next tick cancel its timer.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran while neither flag was set; the start button
     * builds its new countdown from this value.
     */
    private long timeRemaining = 0;

    /**
     * Default preferences, read again at each event, so a change to "voz" or "pito" applies at the
     * next event.
     */
    private SharedPreferences sharedPref;



    /**
     * onCreateView
     */
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // inflate layout
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,container, false);


        // cargar titulo y ejercicio
        ejercicio0Name = Ent03Act.ejercicio14;
        // The static Ent03Act values are copied once when the view is built, so later changes to
        // them reach this screen only when it is recreated.
        ejercicioName = Ent03Act.ejercicio15;
        ejercicioDesc = Ent03Act.desc15;
        ejercicioGif = Ent03Act.gif15;
        ejercicioVideo = Ent03Act.video15;


        // load titulo ejercicio
        TextView tituloEjercicio = (TextView) root.findViewById(R.id.titulo);
        tituloEjercicio.setText(ejercicioName);


        // load GIF background
        gifImageView = (GifImageView) root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // references icon info
        ImageView icono = (ImageView) root.findViewById(R.id.ejer15);
        icono.setImageResource(R.drawable.ic_ejercicios);
        icono.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is set in pixels on the existing layout params, before the view is first laid
        // out.
        icono.getLayoutParams().height = 100;


        // cargar === detalle ejercicio ===
        String sn_name = ejercicioName;
        // These locals are captured by the anonymous info listener below and keep the values from
        // view creation.
        String sn_ejer = ejercicioDesc;
        String sn_gif = ejercicioGif;
        String sn_video = ejercicioVideo;

        // detalle
        LinearLayout detalle = (LinearLayout) root.findViewById(R.id.info);
        detalle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Opening the detail screen halts the GIF and flags the pause, so the running
                // countdown cancels on its next tick instead of advancing to M15 in the
                // background.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                // DetailActCls receives the exercise data under the keys titulo, desc, gif and
                // video.
                intent.putExtra("titulo" ,sn_name);
                intent.putExtra("desc" ,sn_ejer);
                intent.putExtra("gif" ,sn_gif);
                intent.putExtra("video" ,sn_video);
                startActivity(intent);


            }
        });


        /* set text preparate */
        TextView textViewPausa = (TextView) root.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);


        // getting pause duration from Ent03Act
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause is read as whole seconds, since it is later multiplied by 1000 to get
        // milliseconds. parseInt throws NumberFormatException for a non-numeric string, and the
        // value must not be zero because both tick handlers divide by duration * 10.
        String durationString = Ent03Act.timePause;
        duration = Integer.parseInt(durationString);

        //progress
        progressBar = (ProgressBar) root.findViewById(R.id.progressBar);
        // Rotating by 180 degrees flips the bar, so as progress falls the filled part shrinks
        // toward the opposite end.
        progressBar.setRotation(180);
        textView = (TextView) root.findViewById(R.id.timer);

        // load TTS
        ttsManager = new TTSManager();
        // The engine is set up once per view; each spoken cue below goes through initQueue.
        ttsManager.init(getContext());

        // #1 === time
        long durationInMillis = duration * 1000;


        // ************************************************************************
        // GIF pause
        ImageView imageView = (ImageView) root.findViewById(R.id.pausa);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                gifImageView.stopAnimation();
                // Only the flag changes here: the live countdown cancels itself on its next tick,
                // and timeRemaining keeps the time left for the start button.
                isPaused = true;

                // cargar voz
                boolean isTextToSpeechEnabled = sharedPref.getBoolean("voz", true);
                if (isTextToSpeechEnabled == true) {
                    // pause
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    // The pause cue is spoken only while "voz" is on.
                    ttsManager.initQueue(sn_pause);
                }
            }
        });


        //left
        ImageView left = (ImageView) root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set before navigating, so the countdown stops at its next tick
                // instead of reaching onFinish and loading M15 over ExerciseStep14Fragment.
                isPaused = true; // Establecer isPaused en true cuando se pausa el temporizador
                isCanceled = true;

                // cargar voz
                boolean isTextToSpeechEnabled = sharedPref.getBoolean("voz", true);
                if (isTextToSpeechEnabled == true) {
                    // nombre
                    String sn_name = ejercicio0Name;
                    // Announces the previous exercise's name before going back to it.
                    ttsManager.initQueue(sn_name);
                }

                // Going back replaces this pause with ExerciseStep14Fragment in content_main.
                loadFragment(new ExerciseStep14Fragment());
            }
        });

        //right
        ImageView right = (ImageView) root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // As with the left button, both flags stop the countdown before navigating, so its
                // onFinish cannot load M15 a second time.
                isPaused = true; // Establecer isPaused en true cuando se pausa el temporizador
                isCanceled = true;

                // cargar voz
                boolean isTextToSpeechEnabled = sharedPref.getBoolean("voz", true);
                if (isTextToSpeechEnabled == true) {
                    // nombre
                    String sn_name = ejercicioName;
                    ttsManager.initQueue(sn_name);
                }

                // Skips the rest of the pause and opens exercise 15 at once.
                loadFragment(new M15());
            }
        });

        //start play
        ImageView start = (ImageView) root.findViewById(R.id.continuar);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {



                // cargar voz
                boolean isTextToSpeechEnabled = sharedPref.getBoolean("voz", true);
                if (isTextToSpeechEnabled == true) {
                    // continuar
                    String sn_notificacion = getResources().getString(R.string.sn_weiter);
                    // The resume cue comes from the sn_weiter string and is spoken only while
                    // "voz" is on.
                    ttsManager.initQueue(sn_notificacion);
                }

                gifImageView.startAnimation();
                isPaused = false; // Establecer isPaused en false cuando se reanuda el temporizador
                // Clearing both flags lets the new timer's ticks run and update the display.
                isCanceled = false; // Establecer isCanceled en false cuando se inicia el temporizador

                // countTimer
                new CountDownTimer(timeRemaining, 100) {
                    // The resumed countdown starts from timeRemaining and repeats the first
                    // timer's tick logic, so it can itself be paused and resumed again.
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            String time = String.valueOf(millisUntilFinished / 1000);
                            textView.setText(time);
                            // Example: with duration 30, a tick at 15000 ms gives 15000 / 300 =
                            // 50, the percentage of the pause left; at the full 30000 ms it gives
                            // 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            // Guarda el tiempo restante cuando se pausa el temporizador
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancela el temporizador si está pausado o cancelado
                            cancel();
                        }
                    }

                    // When the resumed timer ends it goes straight to M15, without the whistle,
                    // the speech or the progress reset that the first countdown's onFinish
                    // performs.
                    public void onFinish() {
                        loadFragment(new M15());
                    }
                }.start();

            }
        });
        //************

        // Countdown
        new CountDownTimer(durationInMillis, 100) {

            // The first countdown covers the full pause and starts as soon as the view is built,
            // before onStart runs.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) { // Verifica que el temporizador no esté pausado o cancelado
                    String time = String.valueOf(millisUntilFinished / 1000);
                    textView.setText(time);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Guarda el tiempo restante cuando se pausa el temporizador
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancela el temporizador si está pausado o cancelado
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // The whistle plays only while "pito" is on.
                if (sharedPref.getBoolean("pito", true)){

                    SoundPool.playWhistle(getContext());
                }

                // cargar voz
                boolean isTextToSpeechEnabled = sharedPref.getBoolean("voz", true);
                if (isTextToSpeechEnabled == true) {
                    // nombre
                    String sn_name = ejercicioName;
                    // The upcoming exercise's name is spoken just before its screen replaces this
                    // one.
                    ttsManager.initQueue(sn_name);
                }

                // Clears the bar, since the last tick can leave a small nonzero value.
                progressBar.setProgress(0);

                // Load next exercise
                loadFragment(new M15());
            }
        }.start();


        return root;
    }


    /**
     * On start.
     */
    // play
    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible, but leaves isPaused as it is,
        // so a countdown stopped by onPause resumes only through the start button.
        gifImageView.startAnimation();
    }

    /**
     * On stop.
     */
    // pause
    @Override
    public void onStop() {
        super.onStop();
        // Stops the GIF while the fragment is not visible.
        gifImageView.stopAnimation();
    }

    /**
     * On pause.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Any loss of the foreground, such as opening DetailActCls, makes the countdown cancel on
        // its next tick while timeRemaining keeps the time left.
        isPaused = true; // Establecer isPaused en true cuando se pausa el temporizador
    }


    /**
     * Load fragment.
     *
     * @param fragment the fragment
     */
    // load fragment
    public void loadFragment(Fragment fragment) {

        // The fragment must be attached, because the fragment manager is reached through
        // getActivity().
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replacing the content of content_main removes this pause screen from view.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
