/*
 * Shows the exercise held in FlexEnt03's ejercicio11, desc11, gif11 and video11 fields as a timed
 * screen, counting down FlexEnt03.timeSerie seconds before switching to P12. onCreateView loads
 * the data, attaches the button listeners and starts the first CountDownTimer. The timer's finish
 * or the left/right buttons replace this fragment through loadFragment. All timers and listeners
 * share isPaused, isCanceled and timeRemaining: a set flag makes the live timer cancel itself on
 * its next tick, and continue launches a new timer from the stored remainder. Voice and whistle
 * cues follow the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent03.w;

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

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent03.FlexEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent03.p.P11;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Flexi.Ent03.p.P12;

public class M11 extends Fragment {
    /**
     * Built late in onCreateView, before the first timer. Click handlers that speak run only after
     * that point.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * Seconds per countdown, parsed from FlexEnt03.timeSerie. A non-numeric value throws
     * NumberFormatException during view creation.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * Checked on each tick of whichever timer is running. Pause only sets isPaused, while the
     * navigation buttons set both flags.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Time left at the last accepted tick. Continue starts its new timer from this value, so at
     * most one 100 ms tick is lost per pause.
     */
    private long timeRemaining = 0;
    private ProgressBar progressBar;
    private TextView textView;

    /**
     * Only spoken before advancing to P12. The other four fields describe the current exercise.
     */
    String ejercicioNext;
    String ejercicio;
    String desc;
    String gif;
    String video;
    public M11() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // Read from FlexEnt03's static fields whenever the view is created, so they reflect
        // FlexEnt03's values at that moment.
        ejercicio = FlexEnt03.ejercicio11;
        desc = FlexEnt03.desc11;
        gif = FlexEnt03.gif11;
        video = FlexEnt03.video11;

        ejercicioNext = FlexEnt03.ejercicio12;
        TextView tituloTXT = view.findViewById(R.id.titulo);
        tituloTXT.setText(ejercicio);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);
        // The info listener captures these locals and passes them to DetailActCls as extras.
        String titulo = ejercicio;
        String desc2 = desc;
        String gif2 = gif;
        String video2 = video;

        ImageView ejer11 = view.findViewById(R.id.ejer11);
        ejer11.setImageResource(R.drawable.ic_tool_8);

        // The height is in raw pixels, not dp, so the marker's physical size varies by device.
        ejer11.getLayoutParams().height = 100;

        LinearLayout info = view.findViewById(R.id.info);
        // Stops the GIF and pauses the countdown before opening the details. Only the continue
        // button clears isPaused afterwards.
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc2);
                intent.putExtra("gif", gif2);
                intent.putExtra("video", video2);
                startActivity(intent);
            }
        });


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        duration = Integer.parseInt(FlexEnt03.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        // Clears both flags and starts a brand-new timer from timeRemaining. The earlier timer has
        // already cancelled itself.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long millisInFuture = timeRemaining;

                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            // Seconds are truncated, so 4999 ms left displays as 4.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            // Gives the remaining percentage, since dividing by duration*10 equals
                            // multiplying by 100 over duration*1000. With duration 45, 9000 ms
                            // left gives 9000 / 450 = 20.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            // This is how a pause becomes real: the flag is polled, and the timer
                            // cancels on the first tick after it is set.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                // The preference defaults to true, so cues are spoken unless "voz" has been saved
                // as false.
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(msg);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msg);
                }
                // Only the flag changes here. The timer stops itself on its next tick and keeps
                // that tick's timeRemaining.
                isPaused = true;
            }
        });


        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting both flags before leaving stops the old timer on its next tick, so it no
                // longer writes to this screen's views.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.pausa);
                    // Speaks the current exercise's name, appended directly to the resource text
                    // without a space.
                    String name =ejercicio;

                    ttsManager.initQueue(msg + name);
                }
                // Handle clicking on the left image
                Fragment fragment = new P11();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String msg = getResources().getString(R.string.pausa);
                    String name =ejercicioNext;

                    ttsManager.initQueue(msg + name);
                }
                // Handle clicking on the right image

                Fragment fragment = new P12();
                // Forward navigation goes to P12, matching where a finished countdown leads.
                loadFragment(fragment);
            }
        });


        // Must be looked up before the timer below starts, since every tick updates these views.
        progressBar = view.findViewById(R.id.progressBar);
        // Flipped so the bar empties toward the other side as the percentage drops.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        // Has to exist before the countdown begins, because onCountdownFinish speaks through it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Computed in int and then widened to long. For example, 45 s gives 45000 ms at 100 ms
        // ticks.
        long millisInFuture = duration * 1000;
        new CountDownTimer(millisInFuture, 100) {
            @Override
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

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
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
        isPaused = true;
    }

    /**
     * Runs when a timer finishes. It zeroes the bar, whistles unless "pito" is false, announces
     * ejercicioNext unless "voz" is false, then loads P12.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());

        }
        if (sharedPref.getBoolean("voz", true)) {
            String msg = getResources().getString(R.string.pausa);
            String name = ejercicioNext;
            ttsManager.initQueue(msg + name);
        }
        Fragment fragment = new P12();
        loadFragment(fragment);
    }
    /**
     * Replaces the fragment in content_main. getActivity() must be non-null, so call it only while
     * attached. commit() queues the change rather than running it immediately.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
