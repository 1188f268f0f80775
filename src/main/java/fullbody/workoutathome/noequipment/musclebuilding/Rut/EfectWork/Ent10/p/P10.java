/*
 * Runs the rest countdown shown before exercise 10: it displays that exercise's name and animated
 * GIF, counts down Ent10Act.timePause seconds on a text and a progress bar, and on finish
 * whistles, speaks the exercise name and swaps in M10. The isPaused and isCanceled flags are
 * shared by the click handlers, the lifecycle callbacks and the timers; a timer checks them on
 * each tick and cancels itself once either is set. Resuming starts a fresh timer from
 * timeRemaining, the last value a tick stored. The arrows jump to M9 or M10, and the info panel
 * pauses and opens DetailActCls.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.Ent10Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent10.w.M9;

public class P10 extends Fragment {

    /**
     * Copied from Ent10Act's static fields in onCreateView; ejercicio0Name is spoken before going
     * back to M9.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds, parsed from Ent10Act.timePause; it must be a positive integer, since
     * the progress formula divides by duration * 10.
     */
    private int duration;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, the arrows and onPause; cleared only by the continue button.
     */
    private boolean isPaused = false;
    /**
     * Set together with isPaused by the arrows; either flag stops a timer on its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last active tick; the continue button restarts counting from here.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Ent10Act.ejercicio09;
        ejercicioName = Ent10Act.ejercicio10;
        ejercicioDesc = Ent10Act.desc10;
        ejercicioGif = Ent10Act.gif10;
        ejercicioVideo = Ent10Act.video10;
        TextView textTitulo = (TextView) view.findViewById(R.id.titulo);
        textTitulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF from the string Ent10Act supplies.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imgStretching=view.findViewById(R.id.ejer10);
        imgStretching.setImageResource(R.drawable.ic_ejercicios);
        imgStretching.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark),PorterDuff.Mode.SRC_IN);
        // Layout params take raw pixels, so this height is 100 px whatever the screen density.
        imgStretching.getLayoutParams().height = 100;

        // Local copies captured by the info listener below.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stops the GIF and pauses the countdown so time does not run while the detail
                // screen is shown; continue is needed afterwards.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a plain integer.
        duration = Integer.parseInt(Ent10Act.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating by 180 degrees makes the bar drain from the opposite end as progress falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Voice prompts are on by default when "voz" has never been saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textToSpeech);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags make the old countdown cancel on its next tick instead of running on
                // after M9 is loaded.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech = ejercicio0Name;
                    ttsManager.initQueue(textToSpeech);
                }
                loadFragment(new M9());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the exercise about to start, the one M10 shows.
                    String textToSpeech = ejercicioName;
                    ttsManager.initQueue(textToSpeech);
                }
                loadFragment(new M10());
            }
        });

        ImageView unpause = view.findViewById(R.id.continuar);
        unpause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textToSpeech);
                }
                gifImageView.startAnimation();
                // Flags are cleared before the new timer starts; otherwise its first tick would
                // cancel it at once.
                isPaused = false;
                isCanceled = false;
                // A new timer is needed because the paused one cancelled itself; it runs only for
                // timeRemaining ms.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Percent of rest left: with duration 30, 15000 ms remaining gives
                            // 15000 / 300 = 50, and the full 30000 ms gives 100.
                            int progress = (int) ((millisUntilFinished) / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // Unlike the first timer's finish, this only loads M10, with no whistle or
                        // spoken name.
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        // Converts the rest length to milliseconds for the first timer.
        long duracion = duration*1000;
        // Starts as soon as the view is built; the counter shows whole seconds, truncated, so 2900
        // ms reads 2.
        new CountDownTimer(duracion, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);
                    int progress = (int) ((millisUntilFinished) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // The whistle is on by default when "pito" is unset.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String textToSpeech = ejercicioName;
                    ttsManager.initQueue(textToSpeech);
                }
                // Empties the bar, since the last tick may have left a small value.
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the fragment becomes visible again, such as after returning from
        // DetailActCls; the countdown stays paused until continue is tapped.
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
        // Leaving the screen pauses the countdown; the next tick cancels the timer, and counting
        // resumes only through continue.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main without a back stack entry; commit() applies it
     * asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
