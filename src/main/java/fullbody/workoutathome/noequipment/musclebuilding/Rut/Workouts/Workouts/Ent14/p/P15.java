/*
 * Runs the rest countdown for this workout step. It reads the step's name, description, GIF, video
 * and rest length from static fields of Ent14Activity and shows them. A countdown ticks every 100
 * ms and updates the seconds label and the progress bar. Each timer reads the shared isPaused and
 * isCanceled flags on every tick and cancels itself when either is set. It saves its position in
 * timeRemaining, which continuar uses to build a fresh timer. Navigation to M15 or
 * Exercise14Fragment always goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14.Ent14Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14.exercise.Exercise14Fragment;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent14.w.M15;

/**
 * Rest screen shown before the exercise loaded from ejercicio15. It counts down the pause time,
 * then replaces itself with M15. The left button goes to Exercise14Fragment and the right button skips ahead to
 * M15.
 */
public class P15 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Rest length in whole seconds. It sets the first timer's length and is also the scale for the
     * progress bar.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Set by pause, info, onPause and both arrow buttons. A running timer only sees it on its next
     * tick, so the countdown stops up to 100 ms later, not at once.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons and cleared by continuar. It keeps the old timer from reaching
     * onFinish and loading M15 over the screen the user just chose.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick. It stays 0 until a first tick has run, and continuar
     * starts its new timer from this value.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    /**
     * Filled once in onCreateView; the anonymous listeners read these fields later.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioVideo, ejercicioGif;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the previous exercise. It is only spoken when the left button returns
        // to Exercise14Fragment.
        ejercicio0Name = Ent14Activity.ejercicio14;
        // Name, description, GIF and video of the step this rest leads into.
        ejercicioName = Ent14Activity.ejercicio15;
        ejercicioDesc = Ent14Activity.desc15;
        ejercicioGif = Ent14Activity.gif15;
        ejercicioVideo = Ent14Activity.video15;

        TextView ejercicio = view.findViewById(R.id.titulo);
        ejercicio.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fills the GifImageView from ejercicioGif. Playback is then driven by
        // startAnimation and stopAnimation in the lifecycle methods and the listeners.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints the ejer15 view dark red with the exercise icon and gives it a height of 100
        // pixels.
        ImageView img = view.findViewById(R.id.ejer15);
        img.setImageResource(R.drawable.ic_ejercicios);
        img.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN); // change color
        ViewGroup.LayoutParams params = img.getLayoutParams();
        params.height = 100;

        // Local copies are captured by the info listener, so it sends the values read when the
        // view was created.
        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        LinearLayout infoLayout = view.findViewById(R.id.info);
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        ((TextView)view.findViewById(R.id.textPausa)).setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        String timePause = Ent14Activity.timePause;
        // parseInt throws NumberFormatException if timePause is not a plain integer string, and
        // onCreateView then fails.
        duration = Integer.parseInt(timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees draws the bar flipped, so it empties toward the opposite side.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a pause of 30 gives 30000 ms.
        long millisecondsInFuture = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" defaults to true, so speech stays on unless that preference is stored as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView izquierda = view.findViewById(R.id.left);
        izquierda.setOnClickListener(new View.OnClickListener() {
            // Both flags are set before the replace so the running timer cancels on its next tick
            // instead of finishing later.
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech = ejercicio0Name;
                    ttsManager.initQueue(textToSpeech);
                }
                Fragment fragment = new Exercise14Fragment();
                loadFragment(fragment);
            }
        });

        ImageView derecha = view.findViewById(R.id.right);
        derecha.setOnClickListener(new View.OnClickListener() {
            // Skips the rest early. Unlike a natural finish, no whistle plays; only the name is
            // spoken.
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech = ejercicioName;
                    ttsManager.initQueue(textToSpeech);
                }
                Fragment fragment = new M15();
                loadFragment(fragment);
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeechContinuar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeechContinuar);
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Same tick logic as the first timer. Its onFinish, though, plays no whistle,
                // speaks nothing and leaves the bar as it is before loading M15.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100L) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled)
                        {
                            this.cancel(); // Cancelar el reloj
                            return;
                        }
                        // Whole seconds are truncated: 14950 ms shows 14.
                        long seconds = millisUntilFinished / 1000L;
                        textView.setText(String.valueOf(seconds));

                        int max = duration * 10; // remaining time as a percentage of the full duration
                        // Worked example with duration 30: max is 300. At 15000 ms progress is 50,
                        // at 30000 ms it is 100, and below 300 ms it is 0.
                        int progress = (int) (millisUntilFinished / max);
                        progressBar.setProgress(progress);

                        // Guardar el tiempo restante en milisegundos
                        timeRemaining = millisUntilFinished;
                    }

                    @Override
                    public void onFinish() {
                        Fragment fragment = new M15();
                        loadFragment(fragment);
                    }
                };
                countDownTimer.start();
            }
        });

        // First countdown, started as soon as the view is created and running from the full rest
        // length.
        CountDownTimer countDownTimer = new CountDownTimer(millisecondsInFuture, 100L) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Pausar el reloj si isPaused es verdadero o se ha hecho clic en el botón de cancelar
                if (isPaused || isCanceled)
                {
                    this.cancel(); // Cancelar el reloj
                    return;
                }
                long seconds = millisUntilFinished / 1000L;
                textView.setText(String.valueOf(seconds));

                int max = duration * 10; // remaining time as a percentage of the full duration
                int progress = (int) (millisUntilFinished / max);
                progressBar.setProgress(progress);

                // Guardar el tiempo restante en milisegundos
                timeRemaining = millisUntilFinished;
            }
            @Override
            public void onFinish() {
                // "pito" also defaults to true; the whistle plays only on this natural end of the
                // first timer.
                if (sharedPref.getBoolean("pito", true))
                {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech = ejercicioName;
                    ttsManager.initQueue(textToSpeech);
                }

                progressBar.setProgress(0);

                Fragment fragment = new M15();
                loadFragment(fragment);
            }
        };
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible, including on return from
        // DetailActCls, while the countdown stays paused.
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
        // Leaving the screen pauses the countdown through the flag; it resumes only through
        // continuar.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Needs the fragment to be attached, since the replace goes through the host activity's
        // support fragment manager. This fragment is removed from content_main.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
