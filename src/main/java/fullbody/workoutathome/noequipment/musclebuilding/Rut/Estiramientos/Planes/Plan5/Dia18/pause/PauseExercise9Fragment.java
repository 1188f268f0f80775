/*
 * Shows the rest countdown before exercise 09, which it describes from static Dia18 fields, and
 * hands over to M9 when the countdown ends. The first CountDownTimer is started in onCreateView
 * with Dia18.timePause seconds and ticks every 100 ms, updating a seconds label and a progress
 * bar. Pause, info, navigation and onPause all stop it only indirectly, by setting isPaused or
 * isCanceled, which the next tick turns into cancel(). Continue builds a new timer from the saved
 * timeRemaining. Both timers end by loading M9, and the navigation buttons load M8 or M9 directly.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia18.pause;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia18.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia18.exercise.M9;

/**
 * Rest screen shown before exercise 9 of Dia18; it counts down Dia18.timePause seconds and then
 * replaces itself with M9.
 */
public class PauseExercise9Fragment extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * True whenever the countdown should be stopped; the pause, info, left and right buttons set
     * it, and so does onPause. Ticks check it before doing anything.
     */
    private boolean isPaused = false;
    /**
     * Raised only when the left or right button navigates away; reset to false by continue.
     */
    private boolean isCanceled = false;
    /**
     * Last remaining time seen by an unpaused tick, in milliseconds; continue restarts from it,
     * and it is 0 if no such tick has run yet.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;


    // Here we inflate our view from the fragment_clase_ejercicio_pause.xml layout file
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Cargamos variables desde clase Dia
        ejercicio0Name = Dia18.ejercicio08;
        // Exercise 08's name is loaded only for the back announcement; the title, description, GIF
        // and video below belong to exercise 09.
        ejercicioName = Dia18.ejercicio09;
        ejercicioDesc = Dia18.desc09;
        ejercicioGif = Dia18.gif09;
        ejercicioVideo = Dia18.video09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        //Cambio de color del icono del ejercicio
        ImageView imageView = view.findViewById(R.id.ejer9);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The value 100 is pixels; it takes effect on the view's first layout.
        imageView.getLayoutParams().height = 100;

        // These final locals give the info listener the values read at creation time.
        final String titulo2 = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        //Al hacer click en la imagen accederás a la descripción del ejercicio
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail activity pauses the countdown through isPaused; on return,
                // the timer resumes only if continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titulo2);
                intent.putExtra("desc",desc);
                intent.putExtra("gif",gif);
                intent.putExtra("video",video);
                startActivity(intent);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Obtener las preferencias compartidas
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Obtener el tiempo de duración del pause_exercise
        duration = Integer.parseInt(Dia18.timePause);

        // Integer.parseInt on Dia18.timePause above throws NumberFormatException for anything but
        // a decimal integer string, and no timer is started in that case.
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar empties from the opposite side.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Initialised once here; every later voice cue is queued through this instance.
        ttsManager.init(getContext());

        // Duración del temporizador de cuenta atrás en milisegundos
        long timeInMilliseconds = duration * 1000;


        //Botón pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // A missing "voz" key counts as voice on.
                boolean isSoundOn = sharedPref.getBoolean("voz", true);
                if (isSoundOn) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });
        // Add listeners for left and right buttons
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code to go to the left
                isPaused = true;
                // Setting both flags makes this screen's running timer cancel itself; otherwise it
                // could finish after M8 is shown and swap in M9.
                isCanceled = true;
                boolean isSoundOn = sharedPref.getBoolean("voz", true);
                if (isSoundOn) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                // Goes back to M8 itself, not to the pause screen before it.
                loadFragment(new M8());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Code to go to the right
                isPaused = true;
                // Jumps ahead without waiting for the countdown, speaking the next exercise's name
                // first.
                isCanceled = true;
                boolean isSoundOn = sharedPref.getBoolean("voz", true);
                if (isSoundOn) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M9());
            }
        });

        // Botón de "continuar"
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean isSoundOn = sharedPref.getBoolean("voz", true);
                if (isSoundOn) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                isPaused = false;
                // Flags are cleared before the new timer starts, since any tick that sees one set
                // cancels the timer.
                isCanceled = false;
                // Continue the countdown timer from where it was left off
                CountDownTimer timer = new CountDownTimer(timeRemaining, 100) {

                    // Progress stays relative to the whole pause: with duration 20, timeRemaining
                    // 9000 gives text 9 and progress 45 on the first tick.
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // This finish skips the whistle and voice cue that the first timer plays.
                    public void onFinish() {
                        loadFragment(new M9());
                    }
                };
                timer.start();
            }
        });


        // Contador temporizador
        CountDownTimer timer = new CountDownTimer(timeInMilliseconds, 100) {

            // Runs every 100 ms. Text is whole seconds left, and progress is millisUntilFinished /
            // (duration × 10): duration 20 with 13000 ms left shows 13 and 65. A tick with a flag
            // set cancels instead, so timeRemaining keeps the last unpaused value.
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // Whistle on "pito", name on "voz", each defaulting to true when unset.
                boolean isSoundOn = sharedPref.getBoolean("pito", true);
                if (isSoundOn) {
                    SoundPool.playWhistle(getContext());
                }
                boolean isVoiceOn = sharedPref.getBoolean("voz", true);
                if (isVoiceOn) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        };
        // Starts immediately in onCreateView, before the fragment is visible.
        timer.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Iniciar la animación al comenzar el fragmento
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Detener la animación al salir del fragmento
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detener la animación al pausar el fragmento
        gifImageView.stopAnimation();
        // Any pause of the fragment halts the countdown for good; onStart brings back the GIF but
        // not the timer, so continue is needed.
        isPaused = true;
    }

    /**
     * Replaces the content of R.id.content_main. getActivity() must be non-null, so a call after
     * the fragment is detached throws NullPointerException.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
