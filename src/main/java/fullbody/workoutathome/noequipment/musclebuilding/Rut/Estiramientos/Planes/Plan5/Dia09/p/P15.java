/*
 * Runs the rest countdown ahead of exercise fifteen of Dia09, with its name, image, description
 * and video taken from static Dia09 fields. The pause lasts Dia09.timePause seconds and ticks
 * every 100 ms, updating a text counter and a progress bar. The pause, info and arrow buttons and
 * onPause set shared flags that the current timer checks on each tick to cancel itself, while
 * timeRemaining keeps the last value shown so continue can build a new timer from it. Ending the
 * countdown or tapping right loads M15, and tapping left loads M14; both use loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.Dia09;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.w.M14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia09.w.M15;

public class P15 extends Fragment {

    /**
     * Holds exercise 14's name, spoken only when the back arrow is tapped.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Seconds of rest, parsed once; it divides the progress value, so zero is not allowed.
     */
    private int duration;
    private SharedPreferences sharedPref;

    private TTSManager ttsManager = null;
    /**
     * Shared with every timer this fragment starts; once true, the next tick cancels that timer,
     * so it may run up to 100 ms longer.
     */
    private boolean isPaused = false;
    /**
     * Only the arrows set it, and continue clears it again.
     */
    private boolean isCanceled = false;

    /**
     * Last unpaused remaining time in milliseconds, and the length given to each timer built by
     * continue; it is 0 until the first tick.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Index 14 belongs to the previous exercise, and index 15 belongs to the exercise this
        // screen leads into.
        ejercicio0Name = Dia09.ejercicio14;
        ejercicioName = Dia09.ejercicio15;
        ejercicioDesc = Dia09.desc15;
        ejercicioGif = Dia09.gif15;
        ejercicioVideo = Dia09.video15;

        TextView title = rootView.findViewById(R.id.titulo);
        title.setText(ejercicioName);

        gifImageView = rootView.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Highlights marker ejer15 with the dark red tint and a fixed height of 100 pixels.
        ImageView discanso = rootView.findViewById(R.id.ejer15);

        discanso.setImageResource(R.drawable.ic_ejercicios);
        discanso.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        discanso.getLayoutParams().height = 100;


        // Captured as finals so the click listener below can pass them to the detail screen.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linearLayout = rootView.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view2)
            {
                gifImageView.stopAnimation();
                // Halts the countdown before DetailActCls opens; on return nothing restarts it
                // except the continue button.
                isPaused = true;

                Intent intento = new Intent(getContext(), DetailActCls.class);
                intento.putExtra("titulo", titu);
                intento.putExtra("desc", des);
                intento.putExtra("gif", g);
                intento.putExtra("video", v);
                startActivity(intento);
            }
        });


        TextView textPausa = rootView.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timePause throws NumberFormatException here, before either timer exists.
        duration = Integer.parseInt(Dia09.timePause);
        progressBar = rootView.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar drains in the reverse direction.
        progressBar.setRotation(180);
        textView = rootView.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Seconds become milliseconds in int math; for example, 30 gives 30000.
        long remainingTime = duration * 1000;

        ImageView btnPausa =  rootView.findViewById(R.id.pausa);
        btnPausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String rep = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(rep);
                }
            }
        });


        ImageView botLeft = rootView.findViewById(R.id.left);
        botLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Cancels the timer on its next tick so it stops touching this fragment's views
                // once the fragment is replaced.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }

                // Steps back to M14 at once, skipping the rest of the pause.
                loadFragment(new M14());
            }
        });

        ImageView botRight = rootView.findViewById(R.id.right);
        botRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                loadFragment(new M15());
            }
        });

        ImageView continuar =  rootView.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String rep = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(rep);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from timeRemaining; when it ends it loads M15 directly, with no whistle
                // or voice, unlike the first timer.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Share of the pause left, as a percent: duration 10 means 10000 ms in
                            // total, so 7500 ms left gives 7500 / 100 = 75.
                            int selesai = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(selesai);

                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel(); // Cancelar el temporizador limpiamente
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M15());
                    }
                }.start();
            }
        });

        // Initial countdown, started while the view is being built.
        new CountDownTimer(remainingTime, 100) {
            @Override
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int selesai = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(selesai);

                    timeRemaining = millisUntilFinished;
                } else {
                    cancel(); // Cancelar el temporizador limpiamente
                }
            }

            @Override
            public void onFinish() {

                // The whistle and the spoken name of exercise 15 happen only in this first timer's
                // finish, each gated by its own preference.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }

                // Cleared before navigation so the bar does not show the last tick's value.
                progressBar.setProgress(0);
                loadFragment(new M15());
            }
        }.start();

        return rootView;
    }


    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; the countdown stays stopped until continue is tapped.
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
        // Leaving the foreground pauses the countdown at its next tick.
        isPaused = true;

    }


    /**
     * Swaps the fragment in content_main; it needs a non-null getActivity(), so it must not run
     * after the fragment is detached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction fm = getActivity().getSupportFragmentManager().beginTransaction();
        // replace the FrameLayout with new Fragment
        fm.replace(R.id.content_main, fragment);
        fm.commit(); // save the changes

    }

}
