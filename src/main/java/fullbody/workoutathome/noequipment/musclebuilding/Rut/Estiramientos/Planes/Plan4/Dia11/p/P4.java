/*
 * Runs a countdown of Dia11.timePause seconds before the exercise Dia11 stores fifth. It shows
 * that exercise's name and animated GIF, then whistles, speaks the name and replaces itself in
 * content_main with an M4 fragment. The countdown and the click handlers share isPaused,
 * isCanceled and timeRemaining. Pausing or leaving only sets flags, and the running timer stops
 * itself on its next tick, while continuar starts a fresh timer from timeRemaining. Back and next
 * jump straight to M3 or M4, and the info panel opens DetailActCls with the exercise data.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia11.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia11.Dia11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia11.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia11.w.M4;

public class P4 extends Fragment {

    /**
     * Shows the whole seconds left, updated only on ticks that run while neither flag is set.
     */
    private TextView textView;

    private GifImageView gifImageView;
    private ProgressBar progressBar;
    /**
     * Wait length in seconds, parsed from Dia11.timePause; the tick code divides by duration * 10,
     * so it has to be above zero.
     */
    private int duration;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, onPause and the navigation buttons; a ticking timer that sees it true
     * stops itself, and only continuar clears it.
     */
    private boolean isPaused = false;
    /**
     * Set by back and next so the timer stops before the fragment is replaced; continuar clears it
     * again.
     */
    private boolean isCanceled = false;
    /**
     * Last millisUntilFinished seen by a live tick, so continuar can restart from where the pause
     * caught the countdown; stays 0 until the first tick.
     */
    private long timeRemaining = 0;

    /**
     * ejercicio0Name is the name spoken by the back button; the others are the name, description,
     * GIF and video read from Dia11's 04 fields.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;


    public P4() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager adds the returned view to
        // container itself.
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read from Dia11's static fields each time the view is built, so a change there shows up
        // on the next creation.
        ejercicio0Name = Dia11.ejercicio03;

        ejercicioName = Dia11.ejercicio04;
        ejercicioDesc = Dia11.desc04;
        ejercicioGif = Dia11.gif04;
        ejercicioVideo = Dia11.video04;


        TextView exerciseName = view.findViewById(R.id.titulo);
        exerciseName.setText(ejercicioName);


        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF source string into the view; onStart then starts its animation.
        Glide.with(this).load(ejercicioGif).into(gifImageView);


        // Highlights the ejer4 indicator with a red-tinted icon; the height of 100 is in pixels,
        // not dp.
        ImageView left = view.findViewById(R.id.ejer4);
        left.setImageResource(R.drawable.ic_ejercicios);
        left.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        left.getLayoutParams().height = 100;


        /**
         * Enviaremos datos del GifView
         * */
        LinearLayout linearLayout = view.findViewById(R.id.info);
        // Final copies let the anonymous listener capture the values as they are when the view is
        // built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen halts the countdown like the pause button, so the user
                // must press continuar to resume.
                gifImageView.stopAnimation();
                isPaused = true;

                // Passes the exercise data under the keys titulo, desc, gif and video.
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        TextView textViewPrepararse = view.findViewById(R.id.textPausa);
        textViewPrepararse.setText(R.string.preparate);


        // The default preferences hold the "voz" and "pito" switches, both treated as on when
        // unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a plain integer string.
        duration = Integer.parseInt(Dia11.timePause);


        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn so the bar's fill is mirrored as progress falls toward 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Initialised before any handler or timer can queue speech.
        ttsManager.init(getContext());
        // Example: duration 10 gives a 10000 ms countdown.
        final long timer = duration * 1000;


        /**
         *Pausar y continuar
         * */
        ImageView imageView = view.findViewById(R.id.pausa);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Pausing only raises the flag; the running timer notices it within one 100 ms
                // tick and cancels itself, leaving timeRemaining at the last tick's value.
                if (sharedPref.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(txt);
                }
            }
        });

        ImageView backEx = view.findViewById(R.id.left);
        backEx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags make the running timer cancel itself on its next tick instead of
                // going on to load M4.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the name read from Dia11.ejercicio03 as the screen moves back.
                    String txt = ejercicio0Name;
                    ttsManager.initQueue(txt);
                }
                loadFragment(new M3());


            }
        });

        ImageView nextEx = view.findViewById(R.id.right);
        nextEx.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                // Skipping ahead speaks the upcoming name, as the normal finish does, and loads
                // the same M4 fragment.
                if (sharedPref.getBoolean("voz", true)) {
                    String txt = ejercicioName;
                    ttsManager.initQueue(txt);
                }
                loadFragment(new M4());

            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String txt = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(txt);
                }
                // Both flags are cleared before the new timer starts, otherwise its first tick
                // would cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from the last live tick: pausing at 6400 ms left restarts a 6400 ms
                // countdown; if no tick ran yet this is 0.
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText("" + millisUntilFinished / 1000);
                            // Progress is the share of the full wait left, out of 100: with
                            // duration 10, 6400 ms gives 6400 / 100 = 64.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    // A resumed countdown ends by loading M4 without the whistle or spoken name
                    // the first timer gives.
                    public void onFinish() {
                        loadFragment(new M4());
                    }
                }.start();

            }
        });


        // The first countdown starts as soon as the view is built, ticking every 100 ms.
        new CountDownTimer(timer, 100) {
            public void onTick(long millisUntilFinished) {
                // The handlers hold no reference to this timer, so they stop it through the flags,
                // which are checked here on each tick.
                if (!isPaused && !isCanceled) {
                    textView.setText("" + millisUntilFinished / 1000);
                    // Same 0–100 scale: duration 30 and 15000 ms left give 15000 / 300 = 50.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // Whistle and voice follow the "pito" and "voz" preferences, both on by default.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String txt = ejercicioName;
                    ttsManager.initQueue(txt);
                }
                // Empties the bar, since the last tick may have left a small value before the
                // finish.
                progressBar.setProgress(0);
                loadFragment(new M4());
            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the GIF; after onPause has stopped the countdown, only continuar restarts
        // it.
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
        // Leaving the foreground pauses the countdown through the flag, so the timer stops at its
        // next tick instead of running in the background.
        isPaused = true;
    }


    //loading the current fragment and replacing the fragment
    public void loadFragment(Fragment fragment) {
        // Needs the fragment attached to an activity; replacing content_main removes this
        // fragment, and commit schedules the change rather than applying it at once.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
