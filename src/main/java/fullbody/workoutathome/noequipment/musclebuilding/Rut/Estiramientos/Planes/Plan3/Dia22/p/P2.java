/*
 * Runs the timed get-ready screen that comes before the second exercise of Dia22. It reads that
 * exercise's name, description, gif and video from static fields on Dia22, shows the gif and a
 * countdown whose length in seconds comes from Dia22.timePause, and replaces itself with M2 when
 * the countdown ends. The flags isPaused and isCanceled and the field timeRemaining are shared by
 * all listeners and timers. Pause, info, navigation and onPause set the flags so the running timer
 * cancels itself on its next tick, and continuar starts a new timer from the last recorded
 * remaining time. Voice prompts and the whistle depend on the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia22.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia22.Dia22;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia22.w.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia22.w.M2;

public class P2 extends Fragment {
    /**
     * ejercicio0Name holds Dia22.ejercicio01, which the left button announces. The other four
     * describe the exercise this screen leads into.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    /**
     * Every running timer checks both flags on each tick and cancels itself once either one is
     * true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that was not cancelled. continuar uses it as the start of
     * a new timer, and it stays 0 until the first tick runs.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia22.ejercicio01;
        ejercicioName = Dia22.ejercicio02;
        ejercicioDesc = Dia22.desc02;
        ejercicioGif = Dia22.gif02;
        ejercicioVideo = Dia22.video02;

        TextView ejercicio = (TextView) v.findViewById(R.id.titulo);
        ejercicio.setText(ejercicioName);
        gifImageView = v.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Marks the ejer2 icon by tinting it and setting its height to 100 raw pixels. The height
        // change is picked up at the view's first layout.
        ImageView img_ejercicio = (ImageView) v.findViewById(R.id.ejer2);
        img_ejercicio.setImageResource(R.drawable.ic_ejercicios);
        img_ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        img_ejercicio.getLayoutParams().height = 100;


        LinearLayout lyt_info = (LinearLayout) v.findViewById(R.id.info);

        // These final copies let the anonymous listener below send the values held when the view
        // was built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String vid = ejercicioVideo;

        lyt_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The countdown stays stopped after returning from the detail screen, because
                // isPaused remains true until continuar is pressed.
                Intent local = new Intent(getContext(), DetailActCls.class);
                local.putExtra("titulo", titu);
                local.putExtra("desc", des);
                local.putExtra("gif", g);
                local.putExtra("video", vid);
                startActivity(local);
            }
        });

        TextView title = (TextView) v.findViewById(R.id.textPausa);
        title.setText(R.string.preparate);

        // "voz" and "pito" both default to true when unset, so voice and whistle are on unless the
        // user turns them off.
        sharedPref = android.preference.PreferenceManager.getDefaultSharedPreferences(getContext());


        //Consigo el tiempo de preparacion del dia
        duration = Integer.parseInt(Dia22.timePause);

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Rotating the bar 180 degrees makes it drain toward the opposite end as the progress
        // value shrinks.
        progressBar.setRotation(180);

        textView = (TextView) v.findViewById(R.id.timer);

        ttsManager = new TTSManager();

        ttsManager.init(getContext());

        // Converts seconds to milliseconds; for example, a timePause of "15" gives 15000 ms.
        // parseInt throws if timePause is not a plain integer string.
        long startTimeInMillis = duration * 1000;


        img_ejercicio = (ImageView) v.findViewById(R.id.pausa);
        // Pausing only sets the flag. The running timer cancels itself at its next 100 ms tick.
        img_ejercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        img_ejercicio = (ImageView) v.findViewById(R.id.left);
        img_ejercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both flags are set so the running timer stops at its next tick instead of
                // continuing to count after this screen is replaced.
                isPaused = true;
                isCanceled = true;

                // Speaks the name of the earlier exercise, Dia22.ejercicio01, before M1 is shown.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M1());

            }
        });

        img_ejercicio = (ImageView) v.findViewById(R.id.right);
        img_ejercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                // Speaks this exercise's name and skips the rest of the countdown by loading M2 at
                // once.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }


                loadFragment(new M2());

            }
        });


        img_ejercicio = (ImageView) v.findViewById(R.id.continuar);
        img_ejercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resumes from timeRemaining rather than the full duration; for example, a pause
                // with 7400 ms left restarts at 7400. Unlike the first timer, this one's onFinish
                // plays no whistle and no voice.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(l / 1000));
                            // Gives the percentage of the countdown left: l / (10 * duration)
                            // equals l * 100 / (duration * 1000), so with duration 15 and l = 7500
                            // the bar shows 50.
                            int progress = (int) (l / (10 * duration));
                            progressBar.setProgress(progress);
                            timeRemaining = l;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M2());
                    }
                }.start();
            }

        });


        // The first countdown starts as soon as the view is built and ticks every 100 ms from
        // duration * 1000 ms.
        new CountDownTimer(startTimeInMillis, 100) {
            @Override
            public void onTick(long l) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Shows whole seconds only; integer division drops the fraction, so 7999 ms
                    // shows as 7.
                    textView.setText(String.valueOf(l / 1000));
                    int progress = (int) (l / (10 * duration));
                    progressBar.setProgress(progress);
                    timeRemaining = l;
                }
            }

            @Override
            public void onFinish() {

                // The whistle and the spoken exercise name mark the end of the get-ready period,
                // just before M2 replaces this screen.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                progressBar.setProgress(0);
                loadFragment(new M2());

            }
        }.start();


        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the gif each time the fragment becomes visible. The countdown is not restarted
        // here.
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
        // The flag stops the countdown once the fragment leaves the foreground, and the user
        // resumes it with continuar.
        isPaused = true;
    }





    /**
     * Swaps the given fragment into the activity's content_main container. Every navigation path
     * in this screen goes through here.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
