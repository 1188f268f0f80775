/*
 * Runs a rest countdown for the exercise held in Ent11Activity's "13" fields (name, description,
 * GIF, video) and then moves on to M13. The countdown length comes from Ent11Activity.timePause in
 * seconds and is shown on a text view and a progress bar. Every CountDownTimer here ticks each 100
 * ms and cancels itself once isPaused or isCanceled is set. The pause button, the info panel and
 * onPause set isPaused; the left and right buttons set both flags and swap in M12 or M13. Continue
 * starts a new timer from timeRemaining, which each unpaused tick keeps current.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.Ent11Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent11.w.M13;

public class P13 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Shared stop flags read by every timer tick, including timers started later by continue;
     * setting either one makes the running timer cancel itself on its next tick, within about 100
     * ms.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    String ejercicioName, ejercicioDesc, ejercicioGif, ejercicio0Name, ejercicioVideo;
    /**
     * Milliseconds left as of the last unpaused tick; it stays 0 until such a tick has run, and
     * continue restarts the countdown from this value.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause,
                container, false);
        // Name of exercise 12, spoken when the left button switches to M12.
        ejercicio0Name = Ent11Activity.ejercicio12;
        ejercicioName = Ent11Activity.ejercicio13;
        ejercicioDesc = Ent11Activity.desc13;
        ejercicioGif = Ent11Activity.gif13;
        ejercicioVideo = Ent11Activity.video13;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer13);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The height is in pixels, and it is set before the first layout pass, so it applies
        // without a relayout request.
        imageView.getLayoutParams().height = 100;

        // These final copies let the anonymous listener capture the values as they were when the
        // view was created.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                // Agregar datos extras al Intent
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause is parsed as whole seconds; a non-numeric string throws NumberFormatException
        // here, before the view is returned.
        duration = Integer.parseInt(Ent11Activity.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "30" gives 30000 ms.
        long milisegundos = duration * 1000;

        ImageView imageButton = view.findViewById(R.id.pausa);
        // Pausing only sets the flag, so the timer stops on its next tick and leaves timeRemaining
        // at the last value it wrote; the spoken cue depends on the "voz" preference, which
        // defaults to true.
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String word = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(word);
                }
            }
        });

        ImageView imageButtonL = view.findViewById(R.id.left);
        // Both flags are set so that whichever timer is running stops before the fragment is
        // replaced; the spoken name is exercise 12's, matching M12.
        imageButtonL.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String word = ejercicio0Name;
                    ttsManager.initQueue(word);
                }
                loadFragment(new M12());
            }
        });

        // Skips the rest of the countdown and goes straight to M13 without the whistle.
        ImageView imageButtonR = view.findViewById(R.id.right);
        imageButtonR.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String word = ejercicioName;
                    ttsManager.initQueue(word);
                }
                loadFragment(new M13());
            }
        });


        ImageView continuar = view.findViewById(R.id.continuar);
        // Resuming builds a fresh timer from timeRemaining, because a cancelled timer is not
        // restarted; the flags are cleared first so its ticks are not cancelled at once.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String word = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(word);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long timer = timeRemaining;
                new CountDownTimer(timer, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The remaining time becomes a percentage of the full rest: with
                            // duration 30 and 15000 ms left, 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed timer that finishes only switches to M13, with no whistle or
                        // speech.
                        loadFragment(new M13());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built, so the rest begins counting
        // before onStart.
        new CountDownTimer(milisegundos, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // The whistle is controlled by the "pito" preference and the spoken name by "voz";
                // both default to true.
                if(sharedPref.getBoolean("pito", true))
                {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String word = ejercicioName;
                    ttsManager.initQueue(word);
                }
                // Clears the bar, because the last tick usually runs with a little time still
                // left.
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // GIF playback follows visibility: it starts here and stops in onStop.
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
        // Leaving the screen, for example to open the detail activity, halts the countdown; only
        // continue restarts it.
        isPaused = true;
    }

    /**
     * Replaces whatever is in content_main without adding to the back stack; it goes through
     * getActivity(), so the fragment must still be attached.
     */
    public void loadFragment(final androidx.fragment.app.Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
