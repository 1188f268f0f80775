/*
 * Counts down the get-ready period before the third exercise of Dia22. It loads that exercise's
 * name, description, gif and video from Dia22's static fields, animates the gif, and runs a timer
 * of Dia22.timePause seconds that loads M3 when it finishes. Listeners and timers coordinate only
 * through isPaused, isCanceled and timeRemaining. Any button or lifecycle pause raises a flag that
 * makes the active timer cancel at its next tick, and continuar builds a new timer from the
 * remaining milliseconds. The "voz" and "pito" preferences decide whether speech and the whistle
 * are played.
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia22.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia22.w.M3;

public class P3 extends Fragment {
    /**
     * ejercicio0Name holds Dia22.ejercicio02, which the left button announces. The rest belong to
     * the exercise this screen precedes.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private int duration;
    private TextView textView;
    /**
     * Shared stop signals. Each timer tests them every 100 ms and calls cancel() when either one
     * is set.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last remaining time in milliseconds recorded by an uncancelled tick, used as the starting
     * point when continuar is pressed. It is 0 before any tick.
     */
    private long timeRemaining = 0;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia22.ejercicio02;
        ejercicioName = Dia22.ejercicio03;
        ejercicioDesc = Dia22.desc03;
        ejercicioGif = Dia22.gif03;
        ejercicioVideo = Dia22.video03;

        TextView ejercicio = (TextView) v.findViewById(R.id.titulo);
        ejercicio.setText(ejercicioName);
        gifImageView = v.findViewById(R.id.gifImageView);

        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);


        // Tints the ejer3 icon and sets its height to 100 raw pixels to mark the current exercise.
        // The view has not been laid out yet, so the new height applies on first layout.
        ImageView img_ejercicio = (ImageView) v.findViewById(R.id.ejer3);
        img_ejercicio.setImageResource(R.drawable.ic_ejercicios);
        img_ejercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        img_ejercicio.getLayoutParams().height = 100;


        LinearLayout lyt_info = (LinearLayout) v.findViewById(R.id.info);

        // These are captured as finals so the info listener sends the values read when the view
        // was created.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String vid = ejercicioVideo;

        lyt_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // isPaused stays true here, so the countdown does not resume on return until
                // continuar is pressed.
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

        // Missing "voz" or "pito" entries read as true, so speech and whistle are on by default.
        sharedPref = android.preference.PreferenceManager.getDefaultSharedPreferences(getContext());


        //Consigo el tiempo de preparacion del dia
        duration = Integer.parseInt(Dia22.timePause);

        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // Turning the bar by 180 degrees makes it empty toward the other end as progress drops.
        progressBar.setRotation(180);

        textView = (TextView) v.findViewById(R.id.timer);

        ttsManager = new TTSManager();

        ttsManager.init(getContext());

        // Converts seconds to milliseconds; "20" becomes 20000 ms. A timePause that is not an
        // integer string makes parseInt throw before this line.
        long startTimeInMillis = duration * 1000;


        img_ejercicio = (ImageView) v.findViewById(R.id.pausa);
        // Only raises isPaused. The timer notices at its next tick and cancels itself.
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
                // Raising both flags stops the current timer at its next tick so it does not keep
                // running after the replacement.
                isPaused = true;
                isCanceled = true;

                // Announces the earlier exercise, Dia22.ejercicio02, then shows M2.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M2());

            }
        });

        img_ejercicio = (ImageView) v.findViewById(R.id.right);
        img_ejercicio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                isPaused = true;
                isCanceled = true;

                // Announces this exercise and jumps to M3 without waiting for the countdown.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }


                loadFragment(new M3());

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
                // Starts from the saved timeRemaining, not duration * 1000; for example, 12300 ms
                // left resumes at 12300. Its onFinish goes straight to M3 without the whistle or
                // voice the first timer plays.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long l) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(l / 1000));
                            // Percentage left, since l / (10 * duration) = l * 100 / (duration *
                            // 1000); with duration 20 and l = 5000 this gives 25.
                            int progress = (int) (l / (10 * duration));
                            progressBar.setProgress(progress);
                            timeRemaining = l;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M3());
                    }
                }.start();
            }

        });


        // The initial countdown is started while the view is still being built and ticks every 100
        // ms.
        new CountDownTimer(startTimeInMillis, 100) {
            @Override
            public void onTick(long l) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    // Integer division truncates, so 4999 ms shows as 4.
                    textView.setText(String.valueOf(l / 1000));
                    int progress = (int) (l / (10 * duration));
                    progressBar.setProgress(progress);
                    timeRemaining = l;
                }
            }

            @Override
            public void onFinish() {

                // Plays the whistle and speaks the exercise name, then clears the bar and moves on
                // to M3.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                progressBar.setProgress(0);
                loadFragment(new M3());

            }
        }.start();


        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Resumes only the gif. The countdown stays paused until continuar.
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
        // Setting the flag halts the countdown while the fragment is not in the foreground.
        isPaused = true;
    }



    /**
     * Replaces whatever fragment is in content_main with the one given. All screen changes here
     * use it.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.content_main, fragment);
        ft.commit();
    }
}
