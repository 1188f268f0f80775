/*
 * Runs the rest countdown shown before the exercise held in M5_4Activity's ejercicio10 fields,
 * then replaces itself with the next fragment. On creation it loads the exercise's title, GIF and
 * detail data, parses the rest length from M5_4Activity.timePause, and starts a timer that redraws
 * the seconds text and progress bar on each tick. The flags isPaused and isCanceled are shared by
 * the buttons, the lifecycle callbacks and the timers. Setting either flag makes a running timer
 * cancel itself on its next tick. timeRemaining keeps the last ticked value, so the continue
 * button can start a new timer from that point.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.M5_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M5.Ent04.exercise.M9;

public class P10 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Rest length in seconds; it is both the source of the timer length and the base of the
     * progress percentage.
     */
    private int duration;
    /**
     * Set by the pause, info and arrow buttons and by onPause; any tick that sees it true cancels
     * its own timer.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons and cleared by continue; it stops the timer before this
     * fragment is replaced.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran; it stays 0 until the first tick and is the
     * length of the timer that continue starts.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name holds the name of the exercise before this one, announced when the back arrow
     * is used.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = M5_4Activity.ejercicio09;
        ejercicioName = M5_4Activity.ejercicio10;
        ejercicioDesc = M5_4Activity.desc10;
        ejercicioGif = M5_4Activity.gif10;
        ejercicioVideo = M5_4Activity.video10;

        final TextView ejercicio = (TextView) view.findViewById(R.id.titulo);
        ejercicio.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        final ImageView textView4 = (ImageView) view.findViewById(R.id.ejer10);
        textView4.setImageResource(R.drawable.ic_ejercicios);

        int colorFilter = ContextCompat.getColor(getContext(), R.color.color_rojo_dark);
        textView4.setColorFilter(colorFilter, PorterDuff.Mode.SRC_IN);
        // The height is in pixels, not dp, so the icon's size on screen depends on density; only
        // ejer10 is tinted and resized here.
        textView4.getLayoutParams().height = 100;

        // These final locals fix the values taken at creation for the info click handler.
        final String titulo = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown is paused while the detail screen is open, so the rest cannot run
                // out unseen; it resumes only through the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);
            }
        });


        TextView descanso = (TextView) view.findViewById(R.id.textPausa);
        descanso.setText(R.string.preparate);

        // Default preferences; "voz" (voice) and "pito" (whistle) both count as on when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A timePause that is not a plain integer makes parseInt throw NumberFormatException and
        // stops the view from being built.
        duration = Integer.parseInt(M5_4Activity.timePause);

        progressBar = (ProgressBar)view.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain toward the opposite edge as progress falls.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The product is computed in int and then widened; for example, 30 seconds gives 30000 ms.
        final long pause = duration * 1000;

        ImageView btnpause = (ImageView) view.findViewById(R.id.pausa);
        btnpause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pause does not cancel the timer directly; it stops at its next tick, and
                // timeRemaining keeps the value from the tick before.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        ImageView btnleft = (ImageView) view.findViewById(R.id.left);
        btnleft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are raised before the replacement, so the running timer cancels on
                // its next tick rather than updating views of a fragment that is leaving.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // The back arrow announces the previous exercise's name and loads M9.
                loadFragment(new M9());
            }
        });

        ImageView btnright = (ImageView) view.findViewById(R.id.right);
        btnright.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The forward arrow skips the remaining rest and goes to the same M10 that the end
                // of the countdown loads, but without the whistle.
                loadFragment(new M10());
            }
        });


        ImageView btnContinuar = (ImageView) view.findViewById(R.id.continuar);
        btnContinuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }

                gifImageView.startAnimation();
                // Both flags must be cleared before the new timer starts, or its first tick would
                // cancel it at once.
                isPaused = false;
                isCanceled = false;
                // Resumes from the last ticked value; for example, a pause at 12400 ms starts a
                // timer of 12400 ms.
                long tiempo = timeRemaining;

                new CountDownTimer(tiempo, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // The percentage stays relative to the full rest, not to the resumed
                            // part; with duration 30, 12400 / 300 gives 41.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    public void onFinish() {
                        // Unlike the first timer's finish, this one plays no whistle and makes no
                        // announcement before loading M10.
                        loadFragment(new M10());
                    }
                }.start();
            }
        });

        // The first timer starts as soon as the view is built, with no user action.
        new CountDownTimer(pause, 100) {
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // millisUntilFinished / (duration * 10) gives a percentage of the full rest;
                    // with duration 30, 30000 / 300 = 100 at the start and 15000 / 300 = 50
                    // halfway.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {

                // The whistle plays unless "pito" is stored as false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // The bar is zeroed explicitly, because the last tick leaves it at a small value
                // above zero.
                progressBar.setProgress(0);
                loadFragment(new M10());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; a countdown that stopped does not resume until continue is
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
        // Raising isPaused stops the countdown once the fragment leaves the foreground, so the
        // rest does not end in the background.
        isPaused = true;
    }

    /**
     * It replaces whatever is in content_main and adds nothing to the back stack, so the back key
     * does not return to this rest screen; getActivity() requires the fragment to still be
     * attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
