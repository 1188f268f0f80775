/*
 * Runs one timed exercise step for the ninth exercise of the routine, whose name, text, GIF and
 * video come from static fields of M04Act; the name of the tenth exercise is kept for
 * announcements. The time M04Act.timeSerie is counted down in 100 ms ticks on a text field and a
 * reversed progress bar. Pause, info, Left and Right only raise the isPaused or isCanceled flags,
 * and the timer cancels itself on its next tick. Continue clears the flags and starts a fresh
 * timer from timeRemaining. The end of the countdown and Right both load P10, and Left loads P9.
 * Whistle and voice cues depend on the "pito" and "voz" preferences, both read with a default of
 * true.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent04.exercise;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent04.M04Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent04.p.P10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Muscle.Ent04.p.P9;

public class M9 extends Fragment {

    /**
     * Ninth exercise data taken from M04Act when the view is created; ejercicioNext is spoken when
     * moving forward.
     */
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;

    /**
     * Exercise length in whole seconds from M04Act.timeSerie; non-numeric text makes
     * Integer.parseInt throw during onCreateView.
     */
    private int duration;
    private GifImageView gifImageView;

    private SharedPreferences sharedPref;

    private ProgressBar progressBar;
    private TextView textView;


    private TTSManager ttsManager = null;
    /**
     * Flags and remaining time shared by every timer the fragment creates. Each tick reads the
     * flags, and only ticks that are still running write timeRemaining.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        ejercicio = M04Act.ejercicio09;
        desc = M04Act.desc09;
        gif = M04Act.gif09;
        video = M04Act.video09;

        ejercicioNext = M04Act.ejercicio10;


        TextView tituloView = view.findViewById(R.id.titulo);
        tituloView.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Values captured for the info listener at view-creation time.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        ImageView ejercicioIcon = view.findViewById(R.id.ejer9);
        ejercicioIcon.setImageResource(R.drawable.ic_tool_8);
        // Height in raw pixels.
        ejercicioIcon.getLayoutParams().height = 100;

        LinearLayout layout = view.findViewById(R.id.info);
        // Viewing details stops the GIF and pauses the countdown; it does not resume on return.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        duration = Integer.parseInt(M04Act.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flags must be cleared before starting, or the new timer would cancel itself
                // on its first tick; timeRemaining holds whatever the last live tick stored.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            //Countdown is implemented by a countdowntimer
                            textView.setText("" + millisUntilFinished / 1000);
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Pause and navigation take effect here, on the next tick after a flag
                            // changes.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();
                // The resume cue is skipped when "voz" is stored as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String chain = getResources().getString(R.string.sn_weiter  );

                    ttsManager.initQueue(chain);
                }

            }

        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The timer is not touched here; setting isPaused lets its next tick cancel it,
                // leaving timeRemaining at the last shown value.
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String chain = getResources().getString(R.string.sn_pause  );

                    ttsManager.initQueue(chain);
                }
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // isCanceled stops the old timer from touching the views after P9 takes over.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the pausa string joined to this exercise's name, then loads P9.
                    String chain = getResources().getString(R.string.pausa  );
                    String chainEx = ejercicio;

                    ttsManager.initQueue(chain + chainEx);
                }
                loadFragment( new P9());

            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the tenth exercise's name and loads P10, the same target used when
                    // time runs out.
                    String chain = getResources().getString(R.string.pausa  );
                    String chainEx = ejercicioNext;

                    ttsManager.initQueue(chain + chainEx);
                }
                loadFragment( new P10());

            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar is drawn from the other end as it empties.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // Set up before onCreateView returns, so it is ready before any click handler can use it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Example: duration 45 gives 45000 ms.
        long totalTimeMillis = duration * 1000;

        new CountDownTimer(totalTimeMillis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    //Countdown is implemented by a countdowntimer
                    textView.setText("" + millisUntilFinished / 1000);
                    // Example: duration 45 makes the divisor 450, so 45000 ms left gives 100, and
                    // 9000 ms gives 20 while the text shows 9.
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
        // Restarts only the animation; a paused countdown stays paused.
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
        // Going to the background pauses the countdown until the user taps Continue.
        isPaused = true;
    }


    /**
     * End of a countdown: clears the bar, plays the whistle unless "pito" is false, speaks the
     * next exercise unless "voz" is false, and loads P10.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {

            String chain = getResources().getString(R.string.pausa  );
            String chainEx = ejercicioNext;

            ttsManager.initQueue(chain + chainEx);
        }
        loadFragment( new P10());
    }



    /**
     * Swaps the fragment in content_main with no back stack entry; the commit is applied later
     * rather than at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
