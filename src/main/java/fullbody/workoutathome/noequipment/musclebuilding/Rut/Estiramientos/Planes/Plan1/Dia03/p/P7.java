/*
 * Runs the rest countdown before the seventh exercise of this day's plan, showing that exercise's
 * title and GIF, then hands over to the next fragment. At view creation it copies the names,
 * description, media sources and rest length from Dia03's static fields. One CountDownTimer,
 * ticking every 100 ms, writes whole seconds to the label and a percentage to the progress bar,
 * and stores the time left in timeRemaining. Pause, info, back, forward and onPause stop it
 * through the isPaused and isCanceled flags, checked on each tick. Continue builds a new timer
 * from timeRemaining, and the end of either timer loads M7.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia03.Dia03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia03.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia03.w.M7;

public class P7 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name is the previous exercise, Dia03.ejercicio06, and is announced on going back;
     * the rest belong to exercise seven.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private GifImageView gifImageView;

    private TTSManager ttsManager = null;
    /**
     * A timer stops only by noticing one of these flags on a tick, and the continue handler is the
     * only place that resets them to false.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Holds the milliseconds remaining as of the latest tick, starting at 0, and is the starting
     * time for the timer that continue creates.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia03.ejercicio06;
        ejercicioName = Dia03.ejercicio07;
        ejercicioDesc = Dia03.desc07;
        ejercicioGif = Dia03.gif07;
        ejercicioVideo = Dia03.video07;


        TextView nombre = root.findViewById(R.id.titulo);
        nombre.setText(ejercicioName);
        gifImageView = root.findViewById(R.id.gifImageView);
        // The GIF source comes from Dia03.gif07; its animation is toggled in onStart, onStop,
        // onPause and by the buttons.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // The indicator with id ejer7 gets the exercise icon, tinted red with SRC_IN, and a fixed
        // pixel height of 100.
        ImageView ejercicioImageView = root.findViewById(R.id.ejer7);
        ejercicioImageView.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejercicioImageView.getLayoutParams().height = 100;

        // These locals are what the anonymous listener captures, so the detail screen receives the
        // values read in this call.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = root.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Showing the details pauses the countdown, and it does not resume by itself when
                // this fragment returns.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });


        TextView textPausa = root.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());


        // Integer.parseInt needs a plain decimal string here and throws NumberFormatException
        // otherwise.
        duration = Integer.parseInt(Dia03.timePause);  // seconds

        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a 20 s rest gives 20,000 ms for the first timer.
        long time = duration * 1000; // milliseconds CountDownTimer Time

        ImageView pausar = root.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();
                // The flag only takes effect on the timer's next tick, at most 100 ms later; the
                // last saved timeRemaining is what continue will resume from.
                isPaused = true;

                // Missing voz counts as enabled because the default passed is true.
                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });


        ImageView back = root.findViewById(R.id.left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                // Setting both flags makes the running timer cancel on its next tick rather than
                // keep updating views of a replaced fragment.
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    // Announces exercise six, the one M6 presents, since back returns there.
                    String s = ejercicio0Name;
                    ttsManager.initQueue(s);
                }

                Fragment newFragment = new M6();
                loadFragment(newFragment);

            }
        });

        ImageView forward = root.findViewById(R.id.right);
        forward.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    // Forward skips the rest and announces exercise seven before M7 is loaded.
                    String s = ejercicioName;
                    ttsManager.initQueue(s);
                }

                Fragment newFragment = new M7();
                loadFragment(newFragment);

            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }

                gifImageView.startAnimation();

                isPaused = false;
                // These flags must be false before the new timer's first tick, otherwise it would
                // cancel itself immediately.
                isCanceled = false;

                // Continues from the saved time: a 20 s rest paused at 7,300 ms restarts at 7,300
                // ms and shows 7 first. Its finish loads M7 without the whistle or announcement
                // the first timer gives.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Dividing by duration * 10 turns milliseconds into percent remaining:
                            // with duration 20, 7,300 ms gives 7300 / 200 = 36 after integer
                            // division.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        Fragment newFragment = new M7();
                        loadFragment(newFragment);
                    }
                }.start();
            }
        });


        // Pause countdown before the next exercise, ticking every 100 milliseconds.
        new CountDownTimer(time, 100) {
            // Each tick first checks the flags and cancels if either is set, so the views and
            // timeRemaining are left as they were on the previous tick.
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    this.cancel();
                } else {

                    // timer textview
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    // progress bar percentage
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    // This is the resume point used by the continue button.
                    timeRemaining = millisUntilFinished;

                }
            }

            public void onFinish() {

                // pito defaults to true as well; the whistle is triggered first, then exercise
                // seven's name is queued for speech.
                boolean pito = sharedPref.getBoolean("pito", true);
                if (pito) {
                    SoundPool.playWhistle(getContext());
                }

                boolean voz = sharedPref.getBoolean("voz", true);
                if (voz) {
                    String s = ejercicioName;
                    ttsManager.initQueue(s);
                }

                // Explicitly set to 0, because the last tick may leave a small nonzero value.
                progressBar.setProgress(0);

                Fragment newFragment = new M7();
                loadFragment(newFragment);
            }
        }.start();


        return root;
    }


    @Override
    public void onStart() {
        super.onStart();
        // The GIF animates again whenever the fragment is started, but the countdown is not
        // restarted here.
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
        // Pausing the fragment also pauses the countdown on its next tick; only continue restarts
        // it.
        isPaused = true;
    }


    /**
     * Swaps the fragment in content_main of the host activity's support fragment manager; commit
     * queues the transaction rather than running it at once.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
