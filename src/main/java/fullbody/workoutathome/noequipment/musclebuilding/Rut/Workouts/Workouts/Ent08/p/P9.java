/*
 * Rest-countdown fragment that reads the next exercise's name, description, GIF and video from
 * static fields of Ent08Activity, shows the name and GIF, and counts down the pause length while
 * updating a seconds label and a progress bar. A pause button, an info button, the arrow buttons
 * and onPause stop the running timer by setting the shared isPaused and isCanceled flags, which
 * each timer checks on every tick. Ticks store the time left in timeRemaining, so the continue
 * button can start a fresh timer from that value. Navigation always goes through loadFragment,
 * which swaps the content of R.id.content_main for M8 or M9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.Ent08Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Workouts.Ent08.w.M9;

/**
 * Rest screen in the Ent08 sequence, between ejercicio08 and ejercicio09. The countdown runs
 * Ent08Activity.timePause seconds and then loads a new M9.
 */
public class P9 extends Fragment {

    /**
     * Started in onStart and by continuar, and stopped in onStop, onPause, and by the pause and
     * info buttons.
     */
    private GifImageView gifImageView;

    private SharedPreferences sharedPref;
    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    /**
     * Read from Ent08Activity's static fields each time the view is created; ejercicio0Name names
     * the previous exercise, announced when going back.
     */
    String ejercicioName, ejercicio0Name,ejercicioDesc,ejercicioGif,ejercicioVideo;

    private TTSManager ttsManager = null;

    /**
     * Each timer cancels itself on its next tick once either flag is set; only continuar clears
     * them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick, or 0 if no tick has run yet; continuar starts its timer
     * from this value.
     */
    private long timeRemaining = 0;

    public P9() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {

        View rootView =inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container,false);

        ejercicio0Name = Ent08Activity.ejercicio08;
        ejercicioName = Ent08Activity.ejercicio09;
        ejercicioDesc = Ent08Activity.desc09;
        ejercicioGif = Ent08Activity.gif09;
        ejercicioVideo = Ent08Activity.video09;

        // Final copies fix the extras sent to DetailActCls to the values read when the view was
        // created.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g= ejercicioGif;
        final String v= ejercicioVideo;


        final TextView ejercicio = (TextView) rootView.findViewById(R.id.titulo);
        ejercicio.setText(ejercicioName);


        gifImageView = (GifImageView) rootView.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);



        ImageView imageView = (ImageView) rootView.findViewById(R.id.ejer9);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);

        // Layout params height is in pixels, so this sets a fixed 100 px regardless of screen
        // density.
        imageView.getLayoutParams().height = 100;


        LinearLayout info = (LinearLayout) rootView.findViewById(R.id.info);
        // Opening the details pauses the countdown; it does not restart on return and resumes only
        // through continuar.
        info.setOnClickListener(v1 -> {
            gifImageView.stopAnimation();
            isPaused = true;
            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo",titu);
            intent.putExtra("desc",des);
            intent.putExtra("gif", g);
            intent.putExtra("video",v);
            startActivity(intent);


        });



        TextView nextView = (TextView) rootView.findViewById(R.id.textPausa);
        nextView.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Integer.parseInt throws NumberFormatException if timePause is not a whole number.
        duration = Integer.parseInt(Ent08Activity.timePause);
        progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
        // Hack to invert the countdown
        progressBar.setRotation(180);
        textView = (TextView) rootView.findViewById(R.id.timer);



        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of 30 gives 30000 ms.
        final  long millisInFuture = duration *1000;


        ImageView pausar = (ImageView) rootView.findViewById(R.id.pausa);
        pausar.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // The "voz" preference is treated as enabled when it has never been set.
                if (sharedPref.getBoolean("voz", true)) {
                    final String CountDownPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(CountDownPausa);
                }
            }
        });

        // Setting isCanceled makes the running timer cancel on its next tick. Otherwise its
        // onFinish would still load M9 after navigating to M8.
        ImageView left = (ImageView) rootView.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String tituloName = ejercicio0Name;
                    ttsManager.initQueue(tituloName);
                }


                loadFragment(new M8());
            }
        });

        ImageView right = (ImageView) rootView.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String tituloName = ejercicioName;
                    ttsManager.initQueue(tituloName);
                }
                // isCanceled was set first, so the running timer stops on its next tick instead of
                // also loading M9 from onFinish.
                loadFragment(new M9());
            }
        });

        ImageView cont = (ImageView) rootView.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override

            public void onClick(View v) {

                if (sharedPref.getBoolean("voz", true)) {
                    final String Countstart = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(Countstart);
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Resuming uses the value from the last tick before the pause, so up to one 100 ms
                // interval may be counted again.
                long tiempo = timeRemaining;

                // On finishing, only M9 is loaded here. There is no whistle or spoken name, unlike
                // the initial timer.
                new CountDownTimer(tiempo, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        // A pause or cancel therefore takes effect within one 100 ms tick, not at
                        // once.
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {

                            String tekst = String.valueOf(millisUntilFinished/1000);
                            textView.setText(tekst);
                            // Remaining time as a percentage of the pause, because 10 * duration
                            // is one percent of duration * 1000 ms; with duration 30 and 15000 ms
                            // left this gives 15000 / 300 = 50.
                            int percentage = (int) (millisUntilFinished / (10 * duration));
                            progressBar.setProgress(percentage);

                            timeRemaining = millisUntilFinished;
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M9());
                    }
                }.start();

            }
        });




        // Starts as soon as the view is created, with no user action.
        new CountDownTimer(millisInFuture, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {

                    // Integer division floors, so the label shows 0 during the last second (for
                    // example, 999 ms / 1000 = 0).
                    String tekst = String.valueOf(millisUntilFinished/1000);
                    textView.setText(tekst);
                    int percentage = (int) (millisUntilFinished / (10 * duration));
                    progressBar.setProgress(percentage);

                    timeRemaining = millisUntilFinished;
                }
            }

            @Override
            public void onFinish() {

                // The "pito" preference, like "voz", defaults to enabled.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }


                if (sharedPref.getBoolean("voz", true)) {
                    String tituloName = ejercicioName;
                    ttsManager.initQueue(tituloName);
                }
                // The last tick can leave the bar above zero, so it is cleared before leaving.
                progressBar.setProgress(0);

                loadFragment(new M9());
            }
        }.start();
        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
        // This restarts only the GIF; a countdown stopped in onPause stays stopped until continuar
        // is pressed.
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
        // Setting the flag makes the timer cancel on its next tick while the fragment is not in
        // front.
        isPaused = true;
    }



    /**
     * Replaces whatever fragment occupies R.id.content_main in the host activity; getActivity()
     * must not be null, so this works only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {

        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
