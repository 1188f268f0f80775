/*
 * Runs the rest countdown that comes before exercise 8 of this routine. The exercise's name,
 * description, GIF and video come from static fields of M2_4Activity, and the rest length comes
 * from its timePause string, read as seconds. onCreateView builds the screen and starts a
 * CountDownTimer that ticks every 100 ms, updating the seconds text and a progress bar and saving
 * the remaining time in timeRemaining. The pause, info and arrow buttons, and onPause, only set
 * flags; the running timer checks them on its next tick and cancels itself. Continue starts a new
 * timer from timeRemaining, and each finish or arrow press swaps in another fragment through
 * loadFragment.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M2.Ent04.exercise.M8;

public class P8 extends Fragment {

    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name is the previous exercise's name, spoken when going back; the other four
     * describe the exercise this rest leads into.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TextView textView;
    private TTSManager ttsManager = null;

    private ProgressBar progressBar;
    private int duration;
    /**
     * Shared by every timer this fragment starts: if either flag is true, that timer's onTick
     * calls cancel() instead of updating the views.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last processed tick, used as the length of the timer started by
     * continue; it stays 0 until a tick has run.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = M2_4Activity.ejercicio07;
        ejercicioName = M2_4Activity.ejercicio08;
        ejercicioDesc = M2_4Activity.desc08;
        ejercicioGif = M2_4Activity.gif08;
        ejercicioVideo = M2_4Activity.video08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads the GIF named by the ejercicioGif string into the GifImageView.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageView = view.findViewById(R.id.ejer8);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // The indicator with id ejer8 gets the exercise icon tinted red; SRC_IN keeps the icon's
        // shape but replaces its colors with the tint.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100;

        // Copies captured by the info listener and sent to DetailActCls as intent extras.
        final String title = ejercicioName;
        final String description = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen also stops the countdown through isPaused; coming back
                // does not restart it, so the user must press continue.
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

        // The default preferences hold "voz" (spoken cues) and "pito" (whistle at the end); both
        // count as on when unset.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Whole seconds: a non-numeric value throws NumberFormatException, and zero would make the
        // progress divisions below divide by zero.
        duration = Integer.parseInt(M2_4Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Turned 180 degrees so the bar drains toward the opposite end as time runs down.
        progressBar.setRotation(180f);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, timePause "30" gives 30 000 ms; the product is computed as int and then
        // widened to long.
        final long durationInMillis = duration * 1000;

        ImageView pause = view.findViewById(R.id.pausa);
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Only the flag changes here; the timer stops at its next tick and timeRemaining
                // keeps the value continue will resume from.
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
                // Both flags are set so that the running timer calls cancel() at its next tick and
                // stops updating views for a fragment being replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Going back announces the previous exercise's name.
                    String ejercicioNext = ejercicio0Name;
                    ttsManager.initQueue(ejercicioNext);
                }
                loadFragment(new M7()); //Ejercicio previo
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Skipping ahead announces the exercise this rest leads into.
                    String ejercicioNext = ejercicioName;
                    ttsManager.initQueue(ejercicioNext);
                }
                loadFragment(new M8()); //Siguiente ejercicio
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
                // Both flags are cleared before the new timer starts so its ticks run; it starts
                // from the saved time, e.g. 12 300 ms if paused at that tick.
                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(l / 1000));
                            // Measured against the full duration, not timeRemaining, so the bar
                            // continues from where it stopped instead of jumping back to full.
                            int progress = (int) (l / (duration*10));
                            progressBar.setProgress(progress);
                            timeRemaining = l;
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this path plays no whistle and speaks
                        // no name before moving on.
                        loadFragment(new M8());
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
                    // Milliseconds divided by duration*10 gives the percent of the rest left: with
                    // duration 30, 15 000 ms left gives 15 000 / 300 = 50. The text shows floored
                    // seconds, so 15 999 ms reads 15.
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {
                // Whistle and spoken exercise name, each gated by its own preference, come before
                // the switch to M8.
                if(sharedPref.getBoolean("pito", true)) {  SoundPool.playWhistle(getContext());  }
                if(sharedPref.getBoolean("voz", true)){
                    String ejercicioNext = ejercicioName;
                    ttsManager.initQueue(ejercicioNext);
                }
                // The last tick can leave a small value on the bar, so it is set to 0 explicitly.
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here; only the continue button starts a countdown again.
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
        // Leaving the foreground, for example when DetailActCls opens, pauses the countdown
        // through the same flag as the pause button.
        isPaused = true;
    }

    /**
     * Replaces the fragment in content_main of the host activity; the fragment must still be
     * attached, because getActivity() returns null otherwise.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
