/*
 * Runs the rest countdown shown before exercise 15 of this Tabata routine. It reads the exercise
 * texts and media from static fields of Tabata06Act, and the rest length in seconds from
 * Tabata06Act.timePause. A timer ticking every 100 ms updates the seconds label and progress bar;
 * when it ends it whistles, speaks the exercise name and swaps in M15. Pausing only raises a flag
 * that makes the running timer cancel itself on its next tick, while timeRemaining keeps the last
 * reading for continuar to restart from. The arrow buttons raise the same flags and jump straight
 * to M7 or M15.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent06.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent06.Tabata06Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent06.w.M15;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Tabata.Ent06.w.M7;

public class P15 extends Fragment {
    /**
     * Rest length in seconds, and also the divisor that scales remaining milliseconds into a
     * progress value.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick; once true, the running timer cancels itself, so a pause takes effect
     * within about 100 ms.
     */
    private boolean isPaused = false;
    /**
     * Set when leaving through an arrow, so the timer still ticking in the background cancels
     * itself instead of reaching its own onFinish.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last accepted tick, used by continuar as the new start; stays 0
     * until the first tick.
     */
    private long timeRemaining = 0;

    private SharedPreferences sharedPref;

    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private GifImageView gifImageView;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_tabata_pause, container, false);

        // ejercicio0Name is the name spoken when the left arrow goes back to M7.
        ejercicio0Name = Tabata06Act.ejercicio07;
        ejercicioName = Tabata06Act.ejercicio15;
        ejercicioDesc = Tabata06Act.desc15;
        ejercicioGif = Tabata06Act.gif15;
        ejercicioVideo = Tabata06Act.video15;

        TextView tituloTextView = view.findViewById(R.id.titulo);
        tituloTextView.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks the ejer15 icon with the exercise drawable tinted red, and sets its layout height
        // to 100 pixels.
        ImageView ejerView = view.findViewById(R.id.ejer15);
        ejerView.setImageResource(R.drawable.ic_ejercicios);
        int color = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        ejerView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        ejerView.getLayoutParams().height = 100;

        // Final copies captured by the info listener, so the detail screen gets the values as they
        // were when the view was built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        // Opens the detail screen after stopping the GIF and the countdown; after returning, the
        // countdown stays stopped until continuar is pressed.
        info.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2) {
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


        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(Tabata06Act.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned half a turn so the bar empties from the opposite end as the value falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The product is computed in int and then widened to long, so 20 seconds gives 20000 ms.
        long totalTime = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        // Stops only the GIF and sets the flag; the timer notices on its next tick and cancels,
        // leaving timeRemaining as the resume point.
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // Voice prompts play unless the "voz" preference is false; every spoken cue here
                // uses the same check.
                if (sharedPref.getBoolean("voz", true)) {
                    String siguiente = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(siguiente);
                }

            }

        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    String siguiente = ejercicio0Name;

                    ttsManager.initQueue(siguiente);
                }
                // Both flags are set before the swap, so the background timer cancels on its next
                // tick.
                loadFragment(new M7());
            }

        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    String siguiente = ejercicioName;

                    ttsManager.initQueue(siguiente);
                }
                // Skipping ahead announces this exercise's name but plays no whistle, unlike a
                // natural finish.
                loadFragment(new M15());


            }

        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String siguiente = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(siguiente);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A cancelled timer is not resumed; a fresh one starts from timeRemaining, which
                // is still 0 if no tick was recorded.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining ms divided by duration*10 gives a share of 100; with
                            // duration 20 and 15000 ms left, 15000 / 200 = 75.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    // A resumed countdown that runs out goes straight to M15, without the whistle
                    // or spoken name played by the first timer.
                    public void onFinish() {
                        loadFragment(new M15());
                    }
                }.start();
            }
        });

        new CountDownTimer(totalTime, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String siguiente = ejercicioName;
                    ttsManager.initQueue(siguiente);
                }
                // Cleared so the bar shows empty at the end, whatever value the last tick left.
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        }.start();

        return view;
    }

    /**
     * Restarts only the GIF; after onPause, the countdown stays stopped until continuar is
     * pressed.
     */
    public void onStart() {
        super.onStart();
        gifImageView.startAnimation();
    }

    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    /**
     * Raising isPaused makes the countdown cancel itself when the fragment leaves the foreground,
     * and timeRemaining is kept for a later resume.
     */
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces the content of content_main in the host activity; the transaction is not added to
     * the back stack, so Back does not return here.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
