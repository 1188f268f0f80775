/*
 * Drives the countdown rest that comes before the fourth exercise of this HIIT routine, showing
 * that exercise's title and GIF read from static fields of Hiit02Act. The view is built in
 * onCreateView, which also starts a timer of Hiit02Act.timePause seconds that refreshes a seconds
 * label and a progress bar as it ticks. The buttons and lifecycle methods never touch the timer
 * directly: they set isPaused or isCanceled, which the timer checks on each tick before cancelling
 * itself. The resume button then starts a new timer from timeRemaining. Finishing or pressing next
 * moves on to M4; back goes to M3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent02.Hiit02Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent02.w.M3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent02.w.M4;

public class P4 extends Fragment {

    private ProgressBar progressBar;
    /**
     * Pause length in seconds from Hiit02Act.timePause; it fixes the first timer's length and is
     * the divisor in the progress formula.
     */
    private int duration;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick: when true, the tick cancels its timer instead of updating the view.
     * Only the resume button sets it back to false.
     */
    private boolean isPaused = false;
    /**
     * Set only by the back and next buttons, which leave this screen, and cleared again by the
     * resume button.
     */
    private boolean isCanceled = false;
    /**
     * Updated on each unpaused tick, so after a pause it holds the milliseconds that were left,
     * and the resume button reads it.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    /**
     * ejercicio0Name is the third exercise's name, spoken when going back to M3; the rest describe
     * the fourth exercise.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit_pause, container, false);

        ejercicio0Name= Hiit02Act.ejercicio03;
        ejercicioName = Hiit02Act.ejercicio04;
        ejercicioDesc = Hiit02Act.desc04;
        ejercicioGif = Hiit02Act.gif04;
        ejercicioVideo = Hiit02Act.video04;

        TextView text =  v.findViewById(R.id.titulo);
        text.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imagen = v.findViewById(R.id.ejer4);
        imagen.setImageResource(R.drawable.ic_ejercicios);
        // Marks the fourth exercise indicator with a red tint, and sets its layout height to 100
        // pixels.
        imagen.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imagen.getLayoutParams().height = 100;

        LinearLayout info = v.findViewById(R.id.info);

        // Copies captured by the info listener, which sends them to DetailActCls as the extras
        // titulo, desc, gif and video.
        String title = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        TextView pausa = v.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // A timePause value that is not a plain integer string makes parseInt throw
        // NumberFormatException here.
        duration = Integer.parseInt(Hiit02Act.timePause);


        progressBar = v.findViewById(R.id.progressBar);
        // Half-turn rotation, so the progress fill is drawn from the far end of the bar.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Full pause in milliseconds; for example, 30 seconds becomes 30000.
        long milis = duration*1000;

        ImageView ima_p = v.findViewById(R.id.pausa);
        ima_p.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stop Gif
                gifImageView.stopAnimation();
                // The timer notices this flag on its following tick and cancels, while the stored
                // timeRemaining is left for the resume button.
                isPaused = true;
                // Reproducir voz
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(speech);
                }
            }
        });

        ImageView back = v.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                // Raising both flags halts the current countdown before the fragment is swapped
                // for M3.
                isCanceled = true;
                // Reproducir voz
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M3());


            }
        });

        ImageView next = v.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                // Reproducir voz
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M4());

            }
        });

        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reproducir voz
                if (sharedPref.getBoolean("voz", true)) {
                    String speech = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(speech);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Creates a new timer from timeRemaining, since the earlier one cancelled itself.
                // When it runs out it only loads M4, with no whistle or speech.
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress runs from 100 down to 0. With duration 30, 9000 ms left
                            // gives 9000 / 300 = 30 on the bar and 9 on the label.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M4());
                    }
                }.start();
            }
        });

        // Initial timer, started straight away from the full pause length.
        new CountDownTimer(milis, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // The only way this timer stops early: the flags set elsewhere make this
                    // branch cancel it from inside its own tick.
                    cancel();
                }
            }

            public void onFinish() {
                // Reproducir silbato y voz
                if (sharedPref.getBoolean("pito", true)) {
                    // Whistle and spoken exercise name are controlled by the pito and voz
                    // preferences, each defaulting to true.
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }


                // Clears the bar before switching to M4, as the final tick may have left it above
                // zero.
                progressBar.setProgress(0);

                loadFragment(new M4());
            }
        }.start();
        return v;

    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF only; a countdown stopped by onPause resumes only through the resume
        // button.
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
        // Pausing the fragment halts the countdown on its next tick, just like the pause button.
        isPaused = true;
    }

    /**
     * Puts the given fragment into the content_main container in place of this one. It serves
     * back, next and both timers' finish. It calls getActivity(), so it needs this fragment to
     * still be attached to an activity.
     */
    public void loadFragment(Fragment fragment) {
        // get the FragmentManager
        FragmentManager fm = getActivity().getSupportFragmentManager();
        // create a FragmentTransaction to begin the transaction and replace the Fragment
        FragmentTransaction fragmentTransaction = fm.beginTransaction();
        // replace the FrameLayout with new Fragment
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit(); // save the changes
    }
}
