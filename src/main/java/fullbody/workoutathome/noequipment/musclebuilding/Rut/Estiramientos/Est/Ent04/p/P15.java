/*
 * Shows a timed rest screen before an exercise, built from WEnt04 entry 15, with entry 14 as the
 * one before it. The countdown's end plays a whistle and speaks the exercise name when their
 * preferences allow, then swaps in an M15 fragment. The pause, info, left and right handlers and
 * onPause share the isPaused and isCanceled flags with the running timer, which cancels itself on
 * its next tick. The continue button clears the flags and restarts the count from timeRemaining.
 * Left leads to M14 and right to M15, each through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent04.WEnt04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent04.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent04.w.M15;

public class P15 extends Fragment {

    /**
     * Filled from WEnt04 in onCreateView; ejercicio0Name is the preceding entry's name, spoken
     * only by the left button.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in whole seconds from WEnt04.timePause; it is also the divisor scale for
     * progress, so zero would make that division throw ArithmeticException.
     */
    private int duration;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;


    private GifImageView gifImageView;
    /**
     * Raised by the pause, info and navigation handlers and by onPause; a ticking timer cancels
     * itself when either is true, and only the continue button lowers them again.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last unpaused tick; begins at 0 and is the continue button's
     * starting point.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Entry 14 is the exercise before this rest page and entry 15 the one it leads into.
        ejercicio0Name = WEnt04.ejercicio14;
        ejercicioName = WEnt04.ejercicio15;
        ejercicioDesc = WEnt04.desc15;
        ejercicioGif = WEnt04.gif15;
        ejercicioVideo = WEnt04.video15;

        TextView time2 = root.findViewById(R.id.titulo);
        time2.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        ImageView exerciseImage = root.findViewById(R.id.ejer15);

        // Glide puts the GIF into the view; onStart starts its animation and onStop and onPause
        // stop it.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        exerciseImage.setImageResource(R.drawable.ic_ejercicios);
        exerciseImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // LayoutParams height is in pixels, so the icon is 100 px tall regardless of density; the
        // change applies at the next measure pass.
        ViewGroup.LayoutParams layoutParams = exerciseImage.getLayoutParams();
        layoutParams.height = 100;

        // Final copies for capture by the anonymous info listener.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        final LinearLayout llinfo = root.findViewById(R.id.info);
        llinfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The countdown is paused before the detail activity opens; the four extras are
                // keyed titulo, desc, gif and video.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // parseInt throws NumberFormatException when timePause is not an integer string.
        duration = Integer.parseInt(WEnt04.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar is drawn mirrored while progress drops.
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Example: a timePause of 15 gives 15000 ms.
        long durationInMillis = duration * 1000;

        ImageView btnPausa = root.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sets the flag only; the timer cancels on its next tick, leaving timeRemaining at
                // that tick's value.
                gifImageView.stopAnimation();
                isPaused = true;

                // voz counts as on when the preference has never been stored.
                if(sharedPref.getBoolean("voz", true) == true) {
                    String getstring= getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(getstring);
                }
            }
        });

        ImageView btnLeft = root.findViewById(R.id.left);
        btnLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags stops the old timer from updating this page after the switch.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true) == true) {
                    // Back goes to M14 and announces the earlier exercise.
                    String getstring = ejercicio0Name;
                    ttsManager.initQueue(getstring);
                }
                Fragment fragment = new M14();
                loadFragment(fragment);
            }
        });

        ImageView btnRight = root.findViewById(R.id.right);
        btnRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true) == true) {
                    // Forward announces the coming exercise and loads M15 immediately.
                    String getstring= ejercicioName;
                    ttsManager.initQueue(getstring);
                }
                Fragment fragment = new M15();
                loadFragment(fragment);
            }
        });

        final ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                if(sharedPref.getBoolean("voz", true) == true) {
                    String getstring= getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(getstring);
                }

                // The flags must be false before start, or the new timer would cancel on its first
                // tick.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Picks up where the paused timer stopped instead of restarting the full rest.
                long timeRemainingInMillis = timeRemaining;
                new CountDownTimer(timeRemainingInMillis, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel(); // Pausar el temporizador
                        } else {
                            String timeLeftText = String.valueOf(millisUntilFinished / 1000);
                            textView.setText(timeLeftText);
                            // Same progress and label arithmetic as the first timer below.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }


                    }

                    @Override
                    public void onFinish() {
                        // This resumed timer ends by loading M15 with no whistle or speech.
                        Fragment fragment = new M15();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // Runs from view creation and updates the label, bar and timeRemaining only while neither
        // flag is set.
        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel(); // Pausar el temporizador
                } else {
                    String timeLeftText = String.valueOf(millisUntilFinished / 1000);
                    textView.setText(timeLeftText);
                    // Example: with duration 15, 9000 ms left gives 9000 / 150 = 60 and a label of
                    // 9000 / 1000 = 9, so the bar tracks the percentage of time left.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;

                }

            }

            @Override
            public void onFinish() {

                // pito counts as on when unset; the whistle sounds before the spoken name is
                // queued.
                if(sharedPref.getBoolean("pito", true) == true) {
                    SoundPool.playWhistle(getContext());
                }

                if(sharedPref.getBoolean("voz", true) == true) {
                    String getstring= ejercicioName;
                    ttsManager.initQueue(getstring);
                }

                // Forced to 0 so the bar ends empty regardless of the last tick's value.
                progressBar.setProgress(0);
                Fragment fragment = new M15();

                    loadFragment(fragment);

            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; isPaused stays set after onPause, so the count resumes only
        // through the continue button.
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
        // Moving away from the screen, for example to the detail activity, stops the countdown on
        // its next tick.
        isPaused = true;
    }

    /**
     * Puts the given fragment in place of this page in the host activity's content_main container;
     * this needs an attached fragment, because getActivity() provides the manager.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager manager = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = manager.beginTransaction();

        ft.replace(R.id.content_main, fragment);

        ft.commit();
    }
}
