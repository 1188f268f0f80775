/*
 * Shows one exercise of the HIIT series as a fragment. It reads the name, description, GIF and
 * video from static fields of Hiit08Act, plays the GIF, and counts down the series length before
 * swapping itself for P4 in content_main. Pause, leave and lifecycle paths never cancel a timer
 * directly. They set isPaused or isCanceled, and the running timer cancels itself on its next 100
 * ms tick. Resuming builds a fresh timer from timeRemaining, and the voz and pito preferences
 * switch speech and the whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent08.w;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent08.Hiit08Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent08.p.P3;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent08.p.P4;

public class M3 extends Fragment {
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    /**
     * Created near the end of onCreateView. Every use is in a click handler or timer callback, and
     * those run only after onCreateView has returned, so it is set by then.
     */
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Series length in whole seconds, parsed from Hiit08Act.timeSerie. It must be a numeric string
     * and non-zero, because the progress formula divides by duration * 10.
     */
    private int duration;
    private GifImageView gifImageView;
    /**
     * Set by pause, the info link, both arrows and onPause, and cleared only by continuar. While
     * it is true, a ticking timer cancels itself instead of updating the views.
     */
    private boolean isPaused = false;
    /**
     * Set only by the two arrows, so a timer still alive after navigating stops on its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left, copied from the last tick that ran with neither flag set, and continuar
     * restarts from it. It stays 0 until the first such tick.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit, container, false);


        // These static fields must be filled before this fragment is created. ejercicio04 is read
        // only to announce what comes next.
        ejercicio = Hiit08Act.ejercicio03;
        desc = Hiit08Act.desc03;
        gif = Hiit08Act.gif03;
        video = Hiit08Act.video03;
        ejercicioNext = Hiit08Act.ejercicio04;

        TextView textoTitulo = (TextView)rootView.findViewById(R.id.titulo);
        textoTitulo.setText(ejercicio);


        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(gif).into(gifImageView);

        // Local copies for the info listener, which sends them to DetailActCls under the keys
        // titulo, desc, gif and video.
        String titu = ejercicio;
        String des = desc;
        String g = gif;
        String v = video;

        // Indicator ejer3 gets the ic_tool_8 drawable and a height of 100 pixels. The change is
        // made before the view is attached, so the first layout uses it.
        ImageView boton_eje = rootView.findViewById(R.id.ejer3);
        boton_eje.setImageResource(R.drawable.ic_tool_8);
        boton_eje.getLayoutParams().height = 100;


        LinearLayout enlace = (LinearLayout) rootView.findViewById(R.id.info);
        enlace.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // Pauses the countdown before the detail screen opens, so it does not run on
                // behind it.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);


            }
        });

        // Both preference flags read below default to true, so speech and the whistle are on
        // unless a stored setting says false.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        //calcula el tiempo en segundos
        duration = Integer.parseInt(Hiit08Act.timeSerie);


        ImageView continuar = (ImageView) rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;


                // A new timer runs only the time left. For example, pausing at 12400 ms restarts a
                // 12400 ms countdown, not the full series.
                final long countdownDuration = timeRemaining;

                CountDownTimer countDownTimer = new CountDownTimer(countdownDuration, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Uses the same scale as the first timer, based on the full duration,
                            // so the bar carries on from where it stopped instead of refilling.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;

                        } else {
                            // Cancelling from inside onTick is how pause and navigation take
                            // effect, so up to one 100 ms interval can pass first.
                            this.cancel();

                        }
                    }


                    @Override
                    public void onFinish() {
                        onCountdownFinish();

                    }
                };

                countDownTimer.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(weiter);

                }
            }
        });

        ImageView stop = (ImageView) rootView.findViewById(R.id.pausa);
        stop.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(pause);
                }
                // Only the flag is set here. The timer stops itself on its next tick, leaving
                // timeRemaining at its last value for continuar.
                isPaused = true;
            }
        });

        //PREV
        ImageView prev = (ImageView) rootView.findViewById(R.id.left);
        prev.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the pausa string joined directly to the current exercise name.
                    String info = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(info);
                }

                // Both flags are set first, so this fragment's timer cancels itself instead of
                // updating views after the replace.
                Fragment fragment = new P3();
                loadFragment(fragment);
            }
        });

        //NEXT
        ImageView next = (ImageView) rootView.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String info = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(info);
                }
                Fragment fragment = new P4();
                loadFragment(fragment);
            }
        });


        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar drains toward the opposite end from its normal
        // direction.
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);


        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        // This first countdown starts without a tap and ticks every 100 ms. duration * 1000 is int
        // arithmetic.
        CountDownTimer countDownTimer = new CountDownTimer(duration * 1000, 100) {


            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Progress is the share left in hundredths. With duration 30 the divisor is
                    // 300, so 30000 ms gives 100, 15000 gives 50 and 299 gives 0. The text
                    // truncates to whole seconds, so 29950 ms reads 29.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;

                } else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        };

        countDownTimer.start();


        return rootView;
    }



    /**
     * Restarts only the GIF. After onPause has set isPaused, the countdown stays stopped until
     * continuar is tapped.
     */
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
     * Shared end of both timers, with the same target as the next arrow. It reads resources and
     * getActivity(), so the fragment must still be attached.
     */
    private void onCountdownFinish() {
        progressBar.setProgress(0);
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());

        }
        if (sharedPref.getBoolean("voz", true)) {
            String info = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(info);
        }
        Fragment fragment = new P4();
        loadFragment(fragment);
    }


    /**
     * Replaces whatever content_main shows. commit schedules the change rather than running it at
     * once.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();


        transaction.replace(R.id.content_main, fragment);


        transaction.commit();
    }

}
