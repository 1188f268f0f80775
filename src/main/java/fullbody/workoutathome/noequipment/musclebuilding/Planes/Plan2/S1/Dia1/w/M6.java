/*
 * Runs the sixth timed exercise of the day inside the host activity's content_main container.
 * onCreateView copies exercise 06's name, description, gif and video, plus exercise 07's name,
 * from Dia01ActTime statics. It wires the buttons and starts a countdown of timeSerie seconds. The
 * timers, the buttons and onPause share isPaused, isCanceled and timeRemaining. A pause makes the
 * running timer cancel itself on its next tick, and continuar starts a new timer from the last
 * recorded remaining time. Finishing or pressing right loads ExercisePauseFragment07, while left
 * goes back to ExercisePauseFragment06.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.w;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.Dia01ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.pause.ExercisePauseFragment06;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia1.pause.ExercisePauseFragment07;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

/**
 * Timed screen for the sixth exercise: counts down the set, then hands over to ExercisePauseFragment07; left returns to
 * ExercisePauseFragment06.
 */
public class M6 extends Fragment {
    /**
     * Assigned in onCreateView before the first timer starts, so onCountdownFinish and every click
     * handler find it initialised.
     */
    private TTSManager ttsManager = null;

    String gif, video, ejercicio, desc, ejercicioNext;
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Raised by pausa, info, left, right and onPause; only continuar lowers it, and each running
     * timer reads it on every tick.
     */
    private boolean isPaused = false;
    /**
     * Raised only by the buttons that leave this screen and lowered by continuar.
     */
    private boolean isCanceled = false;
    /**
     * The millis left at the last unpaused tick, used as the start of the timer continuar creates;
     * it is 0 before any tick has run.
     */
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        ejercicio = Dia01ActTime.ejercicio06;
        desc = Dia01ActTime.desc06;
        gif = Dia01ActTime.gif06;
        video = Dia01ActTime.video06;
        ejercicioNext = Dia01ActTime.ejercicio07;

        // para Titulo
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Final copies captured by the info listener, holding the values present when the view was
        // built.
        final String titulot = ejercicio;
        final String descripcion = desc;
        final String img = gif;
        final String videoi = video;


        ImageView muscle = view.findViewById(R.id.ejer6);
        muscle.setImageResource(R.drawable.ic_tool_8);
        muscle.getLayoutParams().height = 100;

        LinearLayout boton=view.findViewById(R.id.info);
        boton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view){
                // Opening the detail screen pauses the countdown as well; onPause repeats this,
                // and nothing clears it on return, so continuar must be pressed to resume.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulot);
                intent.putExtra("desc", descripcion);
                intent.putExtra("gif", img);
                intent.putExtra("video", videoi);
                startActivity(intent);
            }
        });

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Whole seconds as decimal text, e.g. "45" gives 45 s and 45000 ms below; text that is not
        // a number makes parseInt throw NumberFormatException.
        duration = Integer.parseInt(Dia01ActTime.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Start a new countdown timer with the remaining time
                long remainingTime = timeRemaining;
                new CountDownTimer(remainingTime, 100) {
                    public void onTick(long millisUntilFinished) {
                        if(!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent of the set still to go: with duration 45 and 9,000 ms left,
                            // 9000 / 450 = 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Once either flag is set the timer stops itself here; its last
                            // unpaused tick has already stored timeRemaining.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // Speech plays unless "voz" has been saved as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags stop the running timer so its onFinish cannot load ExercisePauseFragment07 after this
                // move.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);

                    // The pausa string and this exercise's name are joined with no separator.
                    ttsManager.initQueue(text+ejercicio);
                }

                loadFragment(new ExercisePauseFragment06());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // As with left, both flags go up before the move so the timer ends itself and
                // cannot replace ExercisePauseFragment07 a second time from onCountdownFinish.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    ttsManager.initQueue(text+ejercicioNext);
                }

                loadFragment(new ExercisePauseFragment07());
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180); // rotates the progress bar by 180 degrees
        // Ticks write to progressBar and textView, so both are looked up before the timer below
        // starts.
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is formed in int and only then widened to long.
        long durationInMillis = duration * 1000;
        new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    // Whole seconds, truncated: 4,950 ms shows "4".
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
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif animation restarts; the countdown stays in whatever paused state it had.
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
        // The countdown stays paused after the fragment resumes until continuar is pressed, since
        // no resume callback lowers the flag.
        isPaused = true;
    }

    // funcion para despues de la cuenta
    private void onCountdownFinish() {
        // Empties the bar, whistles if "pito" is on (default true), speaks the next exercise's
        // name, and moves on to its pause screen.
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa);
            ttsManager.initQueue(text+ejercicioNext);
        }
        loadFragment(new ExercisePauseFragment07());
    }

    // Funcion para cambiar el Fragment
    public void loadFragment(Fragment fragment) {
        // Swaps the content_main container of the host activity; this works only while the
        // fragment is attached, because it goes through getActivity.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
