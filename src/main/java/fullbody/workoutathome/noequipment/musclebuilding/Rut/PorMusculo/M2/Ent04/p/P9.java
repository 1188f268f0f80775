/*
 * Runs the rest countdown that comes before exercise 9 of this routine. The exercise's name,
 * description, GIF and video come from static fields of M2_4Activity, and the rest length comes
 * from its timePause string, read as seconds. onCreateView builds the screen and starts a
 * CountDownTimer that ticks every 100 ms, writing the seconds left, a progress percentage and
 * timeRemaining. Pause, info, the arrows and onPause only set flags, which the running timer reads
 * on its next tick to cancel itself. Continue starts a new timer from timeRemaining, and each
 * finish or arrow press swaps in another fragment through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.M2_4Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.exercise.M9;

public class P9 extends Fragment {

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name holds exercise 8's name, spoken when going back; the other four describe
     * exercise 9.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TextView textView;
    private TTSManager ttsManager = null;

    private ProgressBar progressBar;
    private int duration;
    /**
     * Read by every timer this fragment starts: when either flag is true, the timer's onTick calls
     * cancel() and leaves the views unchanged.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last processed tick, used as the length of the timer continue
     * starts; it is 0 before any tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = M2_4Activity.ejercicio08;
        ejercicioName = M2_4Activity.ejercicio09;
        ejercicioDesc = M2_4Activity.desc09;
        ejercicioGif = M2_4Activity.gif09;
        ejercicioVideo = M2_4Activity.video09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF named by ejercicioGif into the GifImageView.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer9);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // The indicator with id ejer9 gets the exercise icon tinted red, with SRC_IN keeping the
        // icon's outline and replacing its colors.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100;

        // Captured by the info listener and passed to DetailActCls as intent extras.
        final String title = ejercicioName;
        final String description = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen also halts the countdown through isPaused, and nothing
                // restarts it on return until continue is pressed.
                gifImageView.stopAnimation(); //Parar Gif.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", title);
                i.putExtra("desc", description);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        TextView textPause = view.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        // Default preferences: "voz" enables spoken cues and "pito" the final whistle, both on
        // when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds as an integer: a non-numeric value throws NumberFormatException, and zero would
        // make the progress divisions divide by zero.
        duration = Integer.parseInt(M2_4Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar empties toward the other end as the rest runs out.
        progressBar.setRotation(180f);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, timePause "45" gives 45 000 ms; the product is computed as int and then
        // widened to long.
        final long durationInMillis = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag is set; the timer cancels at its next tick, and timeRemaining
                // keeps the point continue resumes from.
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)){
                    String sonido = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sonido);
                }
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags makes the running timer call cancel() at its next tick, so it
                // stops touching views of a fragment being replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Going back announces exercise 8, the one being returned to.
                    String ejercicioNext = ejercicio0Name;
                    ttsManager.initQueue(ejercicioNext);
                }
                loadFragment(new M8()); //Ejercicio previo
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Skipping ahead announces exercise 9, the one this rest precedes.
                    String ejercicioNext = ejercicioName;
                    ttsManager.initQueue(ejercicioNext);
                }
                loadFragment(new M9()); //Siguiente ejercicio
            }
        });

        ImageView repetir = view.findViewById(R.id.continuar);
        repetir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(sharedPref.getBoolean("voz", true)){
                    String sonido = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sonido);
                }
                gifImageView.startAnimation();
                // The flags are cleared before the new timer starts so its ticks update the views;
                // it starts from the saved time, e.g. 8 200 ms if paused at that tick.
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(l / 1000));
                            // Divides by the full duration, not the resumed length, so the bar
                            // carries on from its paused position.
                            int progress = (int) (l / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = l;
                        }
                    }
                    @Override
                    public void onFinish() {
                        // This resumed path moves on to M9 without the whistle or spoken name that
                        // the first timer's finish gives.
                        loadFragment(new M9());
                    }
                }.start();
            }
        });


        new CountDownTimer(durationInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Percent of the rest left: with duration 45, 9 000 ms left gives 9 000 / 450
                    // = 20. The text shows floored seconds, so 9 999 ms reads 9.
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Whistle and spoken exercise name, each behind its own preference, come before
                // the switch to M9.
                if(sharedPref.getBoolean("pito", true)) {  SoundPool.playWhistle(getContext());  }
                if(sharedPref.getBoolean("voz", true)){
                    String ejercicioNext = ejercicioName;
                    ttsManager.initQueue(ejercicioNext);
                }
                // The final tick may leave a small percentage showing, so the bar is cleared
                // explicitly.
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts on start; the countdown resumes only through the continue button.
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
        // Going to the background, such as when DetailActCls opens, stops the countdown through
        // the same flag the pause button uses.
        isPaused = true;
    }

    /**
     * Swaps the fragment in content_main of the host activity; getActivity() returns null once the
     * fragment is detached, so this must run while attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
