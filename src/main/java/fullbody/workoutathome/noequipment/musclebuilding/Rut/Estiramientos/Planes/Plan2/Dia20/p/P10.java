/*
 * Shows a countdown before the exercise stored in Dia20's fields ending in 10, with that
 * exercise's name and animated GIF on screen, then replaces itself with fragment M10 when the time
 * runs out. The countdown length is Dia20.timePause in seconds. The name ending in 09 is kept for
 * the back button, which opens M9. The click listeners, the lifecycle callbacks and every
 * countdown share the fields isPaused, isCanceled and timeRemaining. Listeners and onPause only
 * set flags, and a running timer reads them on its next tick and cancels itself, so resuming
 * always means starting a new timer from the last saved timeRemaining.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia20.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia20.Dia20;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia20.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan2.Dia20.w.M9;

public class P10 extends Fragment {

    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    /**
     * Filled from Dia20 in onCreateView; ejercicio0Name is the name spoken when the user goes back
     * to M9.
     */
    String ejercicioName, ejercicioDesc ,ejercicioGif, ejercicioVideo, ejercicio0Name;
    private GifImageView gifImageView;
    private int duration;
    /**
     * isPaused stops the countdown at its next tick and is cleared only by the continue button;
     * isCanceled is set when leaving for another fragment.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick, used by the continue button as the length of the resumed
     * countdown.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia20.ejercicio09;
        ejercicioName = Dia20.ejercicio10;
        ejercicioDesc= Dia20.desc10;
        ejercicioGif = Dia20.gif10;
        ejercicioVideo = Dia20.video10;

        TextView instrucciones = (TextView) view.findViewById(R.id.titulo);
        instrucciones.setText(ejercicioName);

                //setup gif
            gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
            // Glide loads the GIF named by Dia20.gif10 into the view; onStart and onStop then
            // start and stop its animation.
            Glide.with(this).load(ejercicioGif).into(gifImageView);

            // setup itemtag
            ImageView itemTag = (ImageView) view.findViewById(R.id.ejer10);

            // Marks the ejer10 entry of the layout with the exercise icon tinted dark red; each
            // sibling screen marks its own entry.
            itemTag.setImageResource(R.drawable.ic_ejercicios);
            itemTag.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
            // Layout params are in pixels, so this height does not scale with screen density.
            itemTag.getLayoutParams().height = 100;


        // Final locals let the anonymous listener below read the values as they were when the view
        // was built.
        final String tit = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v =  ejercicioVideo;



        LinearLayout info = (LinearLayout) view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // stop animation when user click on info
                gifImageView.stopAnimation();
                // Setting isPaused here stops the countdown while DetailActCls is shown, and the
                // user must press continue afterwards to restart it.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tit);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        //shared pref
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        //time Pause
        duration = Integer.parseInt(Dia20.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees flips the side it fills from, so the shrinking progress
        // drains from the opposite end.
        progressBar.setRotation(180f);
        textView = (TextView) view.findViewById(R.id.timer);

        // Every spoken prompt below goes through this manager's initQueue and is guarded by the
        // "voz" preference, which is treated as on when unset.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of 30 gives 30000 ms; the product is computed as an int before
        // being widened to long.
        final long millisInFuture = duration * 1000;

        ImageView pause = (ImageView) view.findViewById(R.id. pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                //pause countdown
                isPaused = true;

                // el voz
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set before the fragment is replaced, so the running timer cancels
                // on its next tick instead of later firing onFinish and loading M10 over M9.
                isCanceled = true;

                // el voz
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the previous exercise's name to match the move back to M9.
                    ttsManager.initQueue(ejercicio0Name);
                }

                Fragment fragment = new M9();
                loadFragment(fragment);
            }
        });

        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                // el voz
                if (sharedPref.getBoolean("voz", true)) {
                    // Skips the rest of the countdown and announces the exercise this screen was
                    // counting down to.
                    ttsManager.initQueue(ejercicioName);
                }

                Fragment fragment = new M10();
                loadFragment(fragment);
            }
        });

        ImageView continuar = (ImageView) view.findViewById(R.id. continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // el voz
                if (sharedPref.getBoolean("voz", true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }

                // The resumed countdown starts from timeRemaining, so a pause with 12.4 s left
                // resumes at 12.4 s rather than at the full duration.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // countdownTimer Resume
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A paused timer is thrown away, not suspended, and the next press of
                        // continue creates a fresh one.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            long sec = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(sec));
                            // Calculate progress according to total progress time and progress step
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // Dividing by duration*10 turns the remaining time into a percentage
                            // of the whole: with duration 30 and 15000 ms left, 15000 / 300 = 50.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first countdown, finishing after a resume loads M10 without
                        // the whistle or voice prompt and without resetting the progress bar.
                        Fragment fragment = new M10();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // countdownTimer
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Checking the flags on every tick is how the pause, info, navigation and onPause
                // actions stop this timer.
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division drops the fraction, so 29999 ms shows 29.
                    long sec = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(sec));
                    // Calculate progress according to total progress time and progress step
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Saved on each tick so that a later resume continues from this point.
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // silbato
                if (sharedPref.getBoolean("pito", true)) {
                    // The whistle plays only when the "pito" preference is on, and it is treated
                    // as on when unset.
                    SoundPool.playWhistle(getContext());
                }
                // el voz
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar explicitly because the last tick may have left a small value
                // above zero.
                progressBar.setProgress(0);
                Fragment fragment = new M10();
                loadFragment(fragment);
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // GIF start animation when user returns to app
        gifImageView.startAnimation();
    }


    @Override
    public void onStop() {
        super.onStop();
        //gif Stop Animation
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // GIF stop when user stop app or go to home or return to app
        gifImageView.stopAnimation();
        // Leaving the app stops the countdown through the shared flag at its next tick.
        isPaused = true;
    }

    /**
     * Needs the fragment to be attached, since getActivity() supplies the fragment manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Replaces what is in content_main without adding to the back stack, so Back does not
        // return to this screen.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
