/*
 * Runs a rest countdown ahead of the exercise held in Ent16Activity's ejercicio04, desc04, gif04
 * and video04 fields, showing its title and animated GIF while a progress bar and a seconds label
 * count down from Ent16Activity.timePause. onCreateView builds the view, wires the controls and
 * starts the first timer. Every timer shares isPaused, isCanceled and timeRemaining, so pausing,
 * skipping or leaving the screen makes a running timer call cancel() on its next tick, and
 * continuing starts a new timer from the saved remainder. A finished countdown or the right
 * control replaces the fragment with M4; the left control loads M3. Voice cues and a whistle
 * depend on the "voz" and "pito" preferences, both on by default.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent16.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent16.Ent16Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent16.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent16.w.M4;

public class P4 extends Fragment {
    /**
     * Pause length in seconds, parsed once; times 1000 it is the first timer's length, times 10 it
     * is the progress divisor.
     */
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, skip and onPause; a ticking timer that finds it, or isCanceled, calls
     * cancel() and leaves the views alone.
     */
    private boolean isPaused = false;
    /**
     * Raised only when switching to another fragment and cleared by the continue control.
     */
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds saved on each accepted tick, the starting value for a resumed timer;
     * 0 before any tick has run.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    /**
     * Name the left control speaks before loading M3.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicioDesc;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Taken from static fields of Ent16Activity, which must be set before this view is
        // created.
        ejercicio0Name = Ent16Activity.ejercicio03;
        ejercicioName = Ent16Activity.ejercicio04;
        ejercicioDesc = Ent16Activity.desc04;
        ejercicioGif = Ent16Activity.gif04;
        ejercicioVideo = Ent16Activity.video04;

        TextView tituloB = view.findViewById(R.id.titulo);
        tituloB.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Shows the exercise icon on the ejer4 marker, tinted dark red with SRC_IN so transparency
        // is kept, at a height of 100 pixels.
        ImageView ejercicio3 = view.findViewById(R.id.ejer4);
        ejercicio3.setImageResource(R.drawable.ic_ejercicios);
        ejercicio3.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicio3.getLayoutParams().height = 100;

        // Final copies for the info listener, taken when the view is created.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Stops the GIF and countdown while the detail screen is up; the timer resumes
                // only via the continue control.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", title);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });

        TextView TextPause = (TextView) view.findViewById(R.id.textPausa);
        TextPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not an integer string, so view creation
        // fails.
        duration = Integer.parseInt(Ent16Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // simulate diminishing pie chart
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: timePause "30" gives 30000 ms.
        final long durationMillis = duration * 1000;

        ImageView voz = (ImageView) view.findViewById(R.id.pausa);
        voz.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The preference is checked at click time, so a changed voice setting applies at
                // once.
                if (sharedPref.getBoolean("voz", true)) {
                    String textpausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textpausa);
                }
            }
        });

        ImageView anterior = (ImageView) view.findViewById(R.id.left);
        anterior.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Setting both flags before the swap makes the old timer cancel on its next tick
                // instead of writing to views being discarded.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String anterior = ejercicio0Name;
                    ttsManager.initQueue(anterior);
                }
                M3 fragment = new M3();
                loadFragment(fragment);
            }
        });

        ImageView next = (ImageView) view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the upcoming exercise, then skips the remaining pause.
                    String siguiente = ejercicioName;
                    ttsManager.initQueue(siguiente);
                }
                M4 fragment = new M4();
                loadFragment(fragment);
            }
        });

        ImageView wiedermachen = (ImageView) view.findViewById(R.id.continuar);
        wiedermachen.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String fortsetzen = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(fortsetzen);
                }
                // Flags are cleared first so the new timer's first tick does not see them set and
                // cancel it.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Begins at timeRemaining so progress continues from the paused value; on finish
                // it loads M4 without the whistle or spoken name.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Truncating division: 2999 ms displays 2.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Percent left: duration 30 with 9000 ms remaining gives 9000 /
                            // (30*10) = 30.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        M4 nextFragment = new M4();
                        loadFragment(nextFragment);
                    }
                }.start();

            }
        });


        // Initial countdown over the full pause, ticking every 100 ms from view creation.
        new CountDownTimer(durationMillis, 100) {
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
                // On completion: optional whistle, optional spoken name, progress emptied, then M4
                // takes over the container.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String siguiente = ejercicioName;
                    ttsManager.initQueue(siguiente);
                }
                progressBar.setProgress(0);
                M4 nextFragment = new M4();
                loadFragment(nextFragment);
            }
        }.start();
        return view;
    }

    //Hacer funcionar el gif
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; the timer stays halted after onPause until continue is
        // pressed.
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
        // Halts the countdown on its next tick whenever the fragment loses the foreground, such as
        // while DetailActCls is open.
        isPaused = true;
    }

    //Cargar el siguiente fragmento
    public void loadFragment(Fragment fragment) {
        // Replaces the content of R.id.content_main with no back-stack entry, so system Back skips
        // this pause; the commit takes effect later and requires the fragment to still be
        // attached.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
