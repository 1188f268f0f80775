/*
 * Runs a rest countdown on the shared pause layout for the fifth exercise of the day, taking
 * names, description, GIF and video from the static fields of Dia06ActTime. One countdown starts
 * in onCreateView. The pausa button, the info panel and onPause stop it by raising isPaused, which
 * the timer checks on each 100 ms tick. continuar starts a fresh timer from the last saved
 * timeRemaining. The isPaused, isCanceled and timeRemaining fields are shared by the listeners,
 * both timers and the lifecycle callbacks, and every exit goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6.Dia06ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6.exercise.ExerciseFragment03;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan1.S1.Dia6.exercise.ExerciseFragment04;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Rest countdown shown before exercise 4 of this day. It counts down Dia06ActTime.timePause
 * seconds and then moves to ExerciseFragment04. Left goes back to ExerciseFragment03 and right skips ahead to ExerciseFragment04.
 */
public class P4 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Name of the exercise before this rest (ejercicio03), spoken when the user steps back to it.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    /**
     * Rest length in whole seconds, used by both timers as the full-scale reference for the
     * progress bar.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Raised by pausa, info, left, right and onPause; a running timer sees it on its next tick and
     * cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Raised only by left and right, just before navigating away; continuar clears it again.
     */
    private boolean isCanceled = false;
    private SharedPreferences sharedPref;
    /**
     * Milliseconds left at the most recent tick, so continuar can restart close to where the pause
     * happened.
     */
    private long timeRemaining = 0;

    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia06ActTime.ejercicio03;
        ejercicioName = Dia06ActTime.ejercicio04;
        ejercicioDesc = Dia06ActTime.desc04;
        ejercicioGif = Dia06ActTime.gif04;
        ejercicioVideo = Dia06ActTime.video04;

        TextView textViewTitle = view.findViewById(R.id.titulo);
        textViewTitle.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the ejer4 indicator with a red-tinted icon; SRC_IN keeps the icon's shape and
        // replaces its colour.
        ImageView imageView = view.findViewById(R.id.ejer4);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        int colorRed = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        imageView.setColorFilter(colorRed, PorterDuff.Mode.SRC_IN);

        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        int height = 100;
        // LayoutParams heights are pixels, so this is 100 px rather than 100 dp.
        layoutParams.height = height;

        // Copied into locals so the anonymous listener captures the values read here.
        String title = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Pausing before startActivity stops the countdown while the detail screen is
                // open.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView txtnoti = view.findViewById(R.id.textPausa);
        txtnoti.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException unless timePause is a plain integer string
        // of seconds.
        duration = Integer.parseInt(Dia06ActTime.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Half a turn flips the bar, so as progress shrinks it drains from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        // Must run before any initQueue call made by the listeners and timers below.
        ttsManager.init(getContext()); // Initialize the TTSManager

        // Example: timePause "30" gives 30 * 1000 = 30000 ms.
        long durationInMilliseconds = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation(); // Detener la animación del GIF
                // Only the flag changes here; the timer notices on its next tick, and
                // timeRemaining keeps its last value for continuar.
                isPaused = true; // Pausar el contador

                // The "voz" preference, true when unset, gates every spoken prompt in this
                // fragment.
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(texto);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        ImageView right = view.findViewById(R.id.right);


        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {


                isPaused = true;
                // Both flags are raised so the running timer cancels itself on its next tick
                // rather than reaching onFinish after this fragment has been replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicio0Name;
                    ttsManager.initQueue(texto);
                }


                // Left goes back to ExerciseFragment03, and right or the end of the countdown goes to ExerciseFragment04.
                loadFragment(new ExerciseFragment03());
            }
        });

        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {



                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the upcoming exercise, the same name the end of the countdown
                    // would speak.
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }

                loadFragment(new ExerciseFragment04());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String texto = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(texto);
                }


                gifImageView.startAnimation(); // Resumir la animación
                isPaused = false; // Reanudar la cuenta regresiva
                isCanceled = false;



                // This local shadows the duration field, which is why the tick below needs
                // P4.this.duration to reach the rest length in seconds.
                long duration = timeRemaining;
                // A new timer covering only the remaining milliseconds takes over from the one
                // that cancelled itself.
                CountDownTimer timer = new CountDownTimer(duration, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            this.cancel();
                            return;
                        }
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Progress stays relative to the full rest: with duration 30, 15000 ms
                        // left gives 15000 / 300 = 50.
                        int progress = (int) (millisUntilFinished / (P4.this.duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    }

                    public void onFinish() {
                        // This path goes straight to ExerciseFragment04 without the whistle or the spoken name
                        // that the first timer's onFinish plays.
                        loadFragment(new ExerciseFragment04());
                    }
                };
                timer.start();
            }
        });


        // The first countdown starts as soon as the view is built, ticking every 100 ms.
        CountDownTimer timer = new CountDownTimer(durationInMilliseconds, 100) {
            public void onTick(long millisUntilFinished) {
                if(isPaused || isCanceled){
                    this.cancel();
                } else {
                    // Integer division shows whole seconds, so 29950 ms left displays 29.
                    textView.setText(String.valueOf(millisUntilFinished / 1000)); // Actualiza el tiempo restante
                    // With duration 30, 30000 ms left gives 30000 / (30 * 10) = 100, falling
                    // toward 0, so the value reads as a percentage of the rest.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }


            }

            public void onFinish() {
                // The "pito" preference, true when unset, gates the whistle.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String texto = ejercicioName;
                    ttsManager.initQueue(texto);
                }

                // Empties the bar before leaving, whatever the last tick set it to.
                progressBar.setProgress(0);
                loadFragment(new ExerciseFragment04());
            }
        };
        timer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible again, for example on return from
        // the detail screen, but the countdown stays paused until continuar.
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
        // Leaving the foreground also pauses the countdown, which then stops on its next tick.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main. It needs this fragment attached, since
     * getActivity() supplies the manager, and adds no back-stack entry, so Back does not return
     * here.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
