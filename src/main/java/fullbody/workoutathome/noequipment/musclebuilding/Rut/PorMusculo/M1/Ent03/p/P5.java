/*
 * Runs the rest countdown that precedes the fifth exercise, using the same flow as the other pause
 * screens. onCreateView pulls the exercise data and the rest length from static fields of
 * M1_3Activity, builds the pause layout and starts a 100 ms CountDownTimer. The listeners and the
 * timers coordinate only through isPaused, isCanceled and timeRemaining: a pause freezes the
 * countdown at the next tick, and continuar launches a new timer for what is left. The end of a
 * timer or an arrow press calls loadFragment, which swaps M4 or M5 into content_main.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.M1_3Activity;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.w.M4;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.PorMusculo.M1.Ent03.w.M5;

public class P5 extends Fragment {

    /**
     * Rest length in seconds from M1_3Activity.timePause; it also scales the progress value.
     */
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Every tick checks this flag and cancels its own timer once it is true, so pausing needs no
     * reference to the timer object.
     */
    private boolean isPaused = false;
    /**
     * Raised by the arrow listeners, so that a timer still ticking after the fragment switch stops
     * instead of loading M5 later.
     */
    private boolean isCanceled = false;
    /**
     * Updated only on active ticks; it is the starting length for the timer that continuar
     * creates, and it is 0 before any tick.
     */
    private long   timeRemaining = 0;
    String ejercicioGif;
    String ejercicioVideo;
    String ejercicioDesc;
    String ejercicioName;
    String ejercicio0Name;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Name of the exercise before this rest, which the left arrow speaks as it returns to M4.
        ejercicio0Name = M1_3Activity.ejercicio04;

        ejercicioName = M1_3Activity.ejercicio05;
        ejercicioDesc = M1_3Activity.desc05;
        ejercicioGif = M1_3Activity.gif05;
        ejercicioVideo = M1_3Activity.video05;



        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);

        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Makes the ejer5 marker 100 pixels tall and tints it dark red, so this position stands
        // out among the exercise markers.
        ImageView viewEjercicio = view.findViewById(R.id.ejer5);
        viewEjercicio.setImageResource(R.drawable.ic_ejercicios);
        viewEjercicio.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        viewEjercicio.getLayoutParams().height = 100;


        // Fixed copies that the info listener captures and forwards as extras to DetailActCls.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // The countdown stays paused after the detail screen closes, because onStart
                // restarts only the gif animation.
                isPaused = true;

                Intent nativo = new Intent(getContext(), DetailActCls.class);
                nativo.putExtra("titulo",titu);
                nativo.putExtra("desc",des);
                nativo.putExtra("gif",g);
                nativo.putExtra("video",v);
                startActivity(nativo);
            }

        });

        TextView maxC = view.findViewById(R.id.textPausa);
        maxC.setText(R.string.preparate);


        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Integer.parseInt throws NumberFormatException if timePause is not a plain integer
        // string.
        duration = Integer.parseInt(M1_3Activity.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // The rotation flips the bar, so the falling progress value empties it from the opposite
        // side.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        // Seconds converted to milliseconds; for example, 45 becomes 45000.
        long duration1 =  duration * 1000;

        final ImageView brincar = view.findViewById(R.id.pausa);
        brincar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                gifImageView.stopAnimation();

                isPaused = true;



                // The spoken "pause" prompt is skipped only when "voz" has been saved as false.
                if (sharedPref.getBoolean("voz", true)) {

                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);

                }

            }

        });

        ImageView izq_arrow = view.findViewById(R.id.left);
        izq_arrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {


                // Both flags are set first, so the active timer cancels itself at its next tick
                // and does not fire its own transition to M5 afterwards.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);

                }

                loadFragment(new M4());

            }

        });

        ImageView der_arrow = view.findViewById(R.id.right);
        der_arrow.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {

                    String text = ejercicioName;
                    ttsManager.initQueue(text);

                }

                loadFragment(new M5());

            }

        });

        final ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {

                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);

                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;

                // Restarts from timeRemaining. On completion this timer only loads M5, without the
                // whistle and voice of the first timer.
                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {

                            textView.setText(String.valueOf(
                                    millisUntilFinished / 1000));
                            // Percent of the rest remaining: with duration 45, 45000 / 450 = 100
                            // at the start, and 9000 / 450 = 20 with nine seconds left.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Cancelling on the first paused tick leaves timeRemaining at the last
                            // active value, which continuar uses.
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {

                        loadFragment(new M5());

                    }

                }.start();

            }

        });

        new CountDownTimer(duration1, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {

                    textView.setText(String.valueOf(
                            millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {

                // The "pito" and "voz" preferences each default to true. The voice then names the
                // exercise that M5 shows.
                if (sharedPref.getBoolean("pito", true)) {

                    SoundPool.playWhistle(getContext());

                }

                if (sharedPref.getBoolean("voz", true)) {

                    String text = ejercicioName;
                    ttsManager.initQueue(text);

                }

                // Clears the bar, because the final tick can leave it slightly above zero.
                progressBar.setProgress(0);

                loadFragment(new M5());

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

        // Marks the countdown paused whenever the fragment leaves the foreground; the running
        // timer stops at its next tick.
        isPaused = true;

    }

    /**
     * Swaps the given fragment into content_main through the host activity's fragment manager; it
     * relies on getActivity() being non-null.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
