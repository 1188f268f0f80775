/*
 * Shows a rest countdown before the exercise whose name, description, GIF and video come from
 * Ent08Activity's index-13 static fields, then hands over to fragment M13. onCreateView wires
 * every button and starts a countdown that ticks every 100 ms. The ticks and the buttons share
 * isPaused, isCanceled and timeRemaining, so pausing only sets a flag that the timer notices on
 * its next tick, when it cancels itself. Resuming starts a fresh countdown from timeRemaining. The
 * left and right buttons jump to M12 or M13, and every exit goes through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.Ent08Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.w.M13;

public class P13 extends Fragment {

    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds, parsed from Ent08Activity.timePause; it must be nonzero because
     * every tick divides by duration * 10.
     */
    private int duration;
    /**
     * These three fields link the handlers and the timers: a tick that sees isPaused or isCanceled
     * cancels its timer, and timeRemaining keeps the milliseconds left at the last live tick, so
     * continuar can restart from there.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;
    /**
     * ejercicio0Name holds the previous exercise's name, which the left button speaks; the other
     * four describe the upcoming exercise.
     */
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo, ejercicio0Name;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Ent08Activity.ejercicio12;
        ejercicioName = Ent08Activity.ejercicio13;
        ejercicioDesc = Ent08Activity.desc13;
        ejercicioGif = Ent08Activity.gif13;
        ejercicioVideo = Ent08Activity.video13;


        final TextView titulo = view.findViewById(R.id.titulo);

        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF into the view; starting and stopping its animation is left to
        // onStart, onStop and the buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        LinearLayout info = view.findViewById(R.id.info);
        final ImageView ejerImage = view.findViewById(R.id.ejer13);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ejerImage.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        // Layout params height is in pixels, not dp.
        ejerImage.getLayoutParams().height = 100;

        // Final locals captured by the info listener, so the detail screen receives the values
        // read when the view was created.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;


        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown, and it stays paused after
                // returning until continuar is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }
        });

        final TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(Ent08Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar drains from the opposite side.
        progressBar.setRotation(180);


        textView = view.findViewById(R.id.timer);

        //sound
        ttsManager = new TTSManager();
        // Speech is prepared before any handler can use it; every spoken cue below checks the
        // "voz" preference, which defaults to on.
        ttsManager.init(getContext());
        final long MILLIS_IN_SEC = 1000;
        // Multiplied as int before widening to long; a 30 s rest gives 30000 ms.
        long time = duration * 1000;


        final ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {
                gifImageView.stopAnimation();
                // Only raises the flag; the running timer cancels itself on its next tick, at most
                // 100 ms later, leaving timeRemaining at the last shown value.
                isPaused = true;

                boolean sonido = sharedPref.getBoolean("voz", true);
                if (sonido) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }

            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Setting isCanceled as well as isPaused makes the old countdown's next tick take
                // the cancel branch after this fragment has been replaced.
                isCanceled = true;


                boolean sonido = sharedPref.getBoolean("voz", true);
                if (sonido) {
                    // Announces the previous exercise before going back to it.
                    String leftes = ejercicio0Name;
                    ttsManager.initQueue(leftes);
                }

                loadFragment(new M12());

            }
        });


        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;


                boolean sonido = sharedPref.getBoolean("voz", true);
                if (sonido) {
                    String rightes = ejercicioName;
                    ttsManager.initQueue(rightes);
                }

                // Skips the rest of the pause and goes straight to the upcoming exercise.
                loadFragment(new M13());

            }
        });


        // CONTINUAR

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override

            public void onClick(View v) {

                boolean sonido = sharedPref.getBoolean("voz", true);
                if (sonido) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);
                }
                gifImageView.startAnimation();
                // Both flags are cleared before the new timer starts, otherwise its first tick
                // would cancel it at once.
                isPaused = false;
                isCanceled = false;
                // Resumes from the milliseconds saved by the last live tick; unlike the first
                // timer, its onFinish neither whistles nor speaks, it only moves on to M13.
                new CountDownTimer(timeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / MILLIS_IN_SEC));
                            // Same scale as the first timer: remaining ms over duration * 10 runs
                            // from 100 at the start to 0 at the end.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {


                        loadFragment(new M13());
                    }

                }.start();

            }
        });


        // Initial countdown over the whole rest, starting as soon as the view is built.
        new CountDownTimer(time, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division floors, so 2500 ms left shows "2".
                    textView.setText(String.valueOf(millisUntilFinished / MILLIS_IN_SEC));
                    // Maps remaining time onto 0 to 100: with duration 30, 15000 ms left gives
                    // 15000 / 300 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                } else {
                    cancel();
                }
            }

            public void onFinish() {


                // The whistle plays by default when the "pito" preference is unset.
                boolean pitoAuto = sharedPref.getBoolean("pito", true);
                if (pitoAuto) {
                    SoundPool.playWhistle(getContext());
                }

                boolean sonido = sharedPref.getBoolean("voz", true);
                if (sonido) {
                    String rightes = ejercicioName;
                    // Announces the exercise that is about to start.
                    ttsManager.initQueue(rightes);
                }


                // Ticks are 100 ms apart, so the last one can leave the bar slightly above zero;
                // this clears it.
                progressBar.setProgress(0);
                loadFragment(new M13());
            }

        }.start();


        return view;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF whenever the fragment becomes visible, including on return from the
        // detail screen, while the countdown itself stays paused.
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
        // Leaving the foreground pauses the countdown; nothing here resumes it except continuar.
        isPaused = true;
    }


    /**
     * Replaces the content of R.id.content_main with the given fragment; getActivity() is
     * dereferenced, so this must run while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();

    }
}
