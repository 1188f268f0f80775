/*
 * Shows a countdown pause that ticks every 100 ms and stores the latest remaining time in
 * timeRemaining. Two boolean fields, isPaused and isCanceled, are shared by all listeners and both
 * timers; any tick that finds either set cancels its own timer. Pausing therefore destroys the
 * timer, and continuar creates a new one sized to timeRemaining. Voice and whistle cues depend on
 * the "voz" and "pito" default preferences. Every exit goes through loadFragment, which replaces
 * the content_main container.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia08.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia08.Dia08;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia08.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia08.exercise.ExerciseFragment5;

/**
 * Pause screen shown before exercise 5 of Dia08. It counts down the pause, previews the next
 * exercise and moves on to ExerciseFragment5 when time runs out, or to M4 or ExerciseFragment5 from
 * the arrows.
 */
public class P5 extends Fragment {

    private ProgressBar progressBar;
    private GifImageView gifImageView;
    private TextView textView;
    /**
     * Seconds of pause from Dia08.timePause. It sets both the total countdown and the progress
     * scale.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * isPaused and isCanceled act the same in every tick. Both are cleared only in the continuar
     * handler.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated on each running tick. A resume uses it as the length of the new countdown, so after
     * a pause at 12.3 s the new timer counts 12300 ms.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name holds exercise 4's name, which the left arrow announces on going back. The
     * rest describe exercise 5.
     */
    String ejercicio0Name, ejercicioName, ejercicioGif, ejercicioVideo, ejercicioDesc;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Se asignan los String segun ejercicios que se encuentran en la clase Dia
        ejercicio0Name = Dia08.ejercicio04;
        // Exercise 5 is shown here as the one to prepare for: title, gif, description and video.
        ejercicioName = Dia08.ejercicio05;
        ejercicioDesc = Dia08.desc05;
        ejercicioGif = Dia08.gif05;
        ejercicioVideo = Dia08.video05;

        TextView exercise = (TextView) rootView.findViewById(R.id.titulo);
        //Se envian los String a al ejercicio que siga despues de la pausa
        exercise.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        //Se envia el Gif del ejercicio siguiente
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the fifth slot of the exercise row with the red icon. The 100-pixel height is set
        // before layout, so it takes effect when the view is first measured.
        ImageView ejer5 = rootView.findViewById(R.id.ejer5);
        ejer5.setImageResource(R.drawable.ic_ejercicios);
        ejer5.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer5.getLayoutParams().height = 100;

        //Enviamos los String a DetailActCls
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        //Texto informativo del ejercicio
        LinearLayout info = rootView.findViewById(R.id.info);
        // Opening the detail screen pauses both the gif and the count. On return, onStart restarts
        // only the gif, and the count waits for continuar.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Se detiene el gif
                gifImageView.stopAnimation();
                isPaused = true;

                final Intent i;
                i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);
            }
        });

        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Default shared preferences supply the "voz" and "pito" switches read below. Both default
        // to true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //Duracion de la pausa en segundos, definida en Dia08
        duration = Integer.parseInt(Dia08.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar empties in the opposite direction as the value
        // decreases.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);


        // Initialized once per view creation. It queues every spoken cue of this screen.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds turned into milliseconds in int arithmetic; a pause of "15" gives 15000.
        // Integer.parseInt above throws if timePause is not a plain integer.
        long durationInMillis = duration * 1000;

        ImageView pausa = rootView.findViewById(R.id.pausa);
        // Pausing only raises isPaused. The timer notices on its next tick and cancels itself,
        // leaving timeRemaining at the last value shown.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                isPaused = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String textComienzo = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textComienzo);
                }

            }
        });

        ImageView left = rootView.findViewById(R.id.left);
        // Returns to M4, the screen for the previous exercise, announcing ejercicio0Name when
        // voice is on.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel the CountDownTimer here

                isPaused = true;
                // isCanceled stops the countdown before the fragment is replaced, so its onFinish
                // cannot load ExerciseFragment5 after going back to M4.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M4());

            }
        });

        ImageView right = rootView.findViewById(R.id.right);
        // Sets both flags so the running timer stops on its next tick.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel the CountDownTimer here

                isPaused = true;
                // Skipping ahead announces the next exercise and replaces this pause with
                // ExerciseFragment5 at
                // once.
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new ExerciseFragment5());


            }
        });

        ImageView continuar = rootView.findViewById(R.id.continuar);
        // Voice says the resume cue first. Then the gif restarts, the flags clear, and a new timer
        // is built for timeRemaining.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(sharedPref.getBoolean("voz", true)) {
                    String textComienzo = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textComienzo);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // If continuar is pressed before any tick has run, timeRemaining is still 0 and
                // this timer is given zero length.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Update the TextView with the new time
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Percentage of the pause still left. For duration 15 the divisor is
                            // 150, so 7500 ms maps to 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            // Save the time remaining
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Once cancelled, a timer is never restarted. A later continuar builds
                            // a new one.
                            cancel();
                        }
                    }
                    public void onFinish() {
                        // The resumed timer loads ExerciseFragment5 without the whistle or voice
                        // cue.
                        loadFragment(new ExerciseFragment5());

                    }
                }.start();


            }
        });

        // The initial countdown covers the whole pause and starts with the view.
        new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Update the TextView with the new time
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // Same 0 to 100 mapping as the resumed timer. For example, 3000 ms of a
                    // 15-second pause gives 20.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // Save the time remaining
                    timeRemaining = millisUntilFinished;
                } else {
                    // Runs when any handler or onPause has set a flag. It stops this timer so no
                    // further ticks update the view.
                    cancel();
                }
            }
            public void onFinish() {
                // Only the first countdown whistles and speaks exercise 5's name, each under its
                // own preference. The bar is reset to 0 before the swap.
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                progressBar.setProgress(0);
                loadFragment(new ExerciseFragment5());

            }
        }.start();

        return rootView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Matches onStop: the gif animates only while the fragment is started.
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
        // Setting isPaused here stops the countdown whenever the fragment leaves the foreground.
        // The user resumes it with continuar.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // The transaction replaces whatever is in content_main. getActivity() must be non-null, so
        // the fragment has to be attached when a timer or button calls this.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
