/*
 * Runs the rest countdown shown before the third exercise of day 27. The previous exercise's name
 * and the next exercise's name, description, GIF and video are copied from static Dia27 fields,
 * and the countdown runs for Dia27.timePause seconds. The flags isPaused and isCanceled are shared
 * by every button and both timers: a tick that finds either one set cancels its own timer.
 * timeRemaining hands the last running value to the timer that continue creates. A finished
 * countdown or the right arrow opens M3, and the left arrow returns to M2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.p;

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
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan1.Dia27.w.M3;

public class P3 extends Fragment {

    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * ejercicio0Name names the second exercise, spoken when stepping back; the rest describe the
     * third exercise, which comes next.
     */
    String ejercicio0Name,ejercicioName,ejercicioDesc, ejercicioGif,ejercicioVideo;
    private int duration;
    private SharedPreferences sharedPref;

    //TTS
    private TTSManager ttsManager = null;
    /**
     * Read by every tick of the running timer; setting either flag stops the countdown within
     * about one 100 ms interval.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Last milliseconds-left value seen while running. It is 0 before the first tick, and continue
     * starts its timer from it.
     */
    private long timeRemaining = 0;

    public P3() {
        // Required empty public constructor
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read once when the view is built; later changes to the Dia27 fields are not reflected.
        ejercicio0Name = Dia27.ejercicio02;
        ejercicioName = Dia27.ejercicio03;
        ejercicioDesc = Dia27.desc03;
        ejercicioGif = Dia27.gif03;
        ejercicioVideo = Dia27.video03;

        // Title of the upcoming exercise
        final TextView tvExercise = v.findViewById(R.id.titulo);
        tvExercise.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Obtiene una referencia al ImageView que deseas actualizar
        ImageView imageView = (ImageView) v.findViewById(R.id.ejer3);
        imageView.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN tints the icon's visible pixels dark red, marking the ejer3 indicator.
        imageView.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN); // Cambia el color aquí

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        // 100 is raw pixels, not dp, so the size varies with density. The change applies because
        // the view has not been laid out yet.
        params.height = 100; // nueva altura en píxeles

        // Final locals so the click listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v1 = ejercicioVideo;
        LinearLayout LlInfo = (LinearLayout) v.findViewById(R.id.info);
        LlInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            gifImageView.stopAnimation();
            // Viewing the details stops the countdown silently; only continue starts it again.
            isPaused = true;
            Intent intent = new Intent(getContext(), DetailActCls.class);
            intent.putExtra("titulo", titu);
            intent.putExtra("desc", des);
            intent.putExtra("gif", g);
            intent.putExtra("video", v1);
            startActivity(intent);
            }
        });

        // Pause label
        final TextView tvPausa = (TextView) v.findViewById(R.id.textPausa);
        tvPausa.setText(R.string.preparate);
        sharedPref  = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A non-numeric timePause makes parseInt throw NumberFormatException here.
        duration = Integer.parseInt(Dia27.timePause);
        progressBar = (ProgressBar) v.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar empty toward the opposite side.
        progressBar.setRotation(180);
        textView = (TextView) v.findViewById(R.id.timer);

        //TTS
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A 30 second pause, for example, gives 30000 ms.
        long millisInFuture = duration * 1000;

        ImageView imgPause = (ImageView) v.findViewById(R.id.pausa);
        imgPause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // Spoken prompts depend on the "voz" preference, which defaults to on.
                if (sharedPref.getBoolean("voz",true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView imgLeft = (ImageView) v.findViewById(R.id.left);
        imgLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz",true)) {
                String text = ejercicio0Name;
                ttsManager.initQueue(text);
            }
            // Going back announces the second exercise and shows M2 again.
            loadFragment(new M2());
            }
        });

        ImageView imgRight = (ImageView) v.findViewById(R.id.right);
        imgRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            isPaused = true;
            isCanceled = true;
            if (sharedPref.getBoolean("voz",true)) {
                String text = ejercicioName;
                ttsManager.initQueue(text);
            }
            // Going forward ends the rest at once and opens M3, with no whistle.
            loadFragment(new M3());
            }
        });

        ImageView imgCont = (ImageView) v.findViewById(R.id.continuar);
        imgCont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            if (sharedPref.getBoolean("voz",true)) {
                String text = getResources().getString(R.string.sn_weiter);
                ttsManager.initQueue(text);
            }

            // The flags must be cleared before the new timer starts, or its first tick would
            // cancel it.
            gifImageView.startAnimation();
            isPaused = false;
            isCanceled = false;

            // Resumes from timeRemaining, so pausing and continuing does not restart the full
            // pause.
            new CountDownTimer(timeRemaining, 100) {
                @Override
                public void onTick(long millisUntilFinished) {
                    if (!isPaused && !isCanceled) {
                        textView.setText(String.valueOf(millisUntilFinished / 1000));
                        // Percent of the pause left: with duration 30, 15000 ms remaining gives
                        // 15000 / 300 = 50.
                        int progress = (int) (millisUntilFinished / (duration * 10));
                        progressBar.setProgress(progress);
                        timeRemaining = millisUntilFinished;
                    } else {
                        cancel();
                    }
                }

                @Override
                public void onFinish() {
                    // This path moves to M3 without the whistle or voice that the first timer's
                    // end plays.
                    loadFragment(new M3());
                }
            }.start();
            }
        });

        // Starts the full-length countdown right away, ticking every 100 ms.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
            if (!isPaused && !isCanceled) {
                textView.setText(String.valueOf(millisUntilFinished / 1000));
                int progress = (int)(millisUntilFinished / (duration * 10));
                progressBar.setProgress(progress);
                // Updated only on running ticks, so it keeps the value from the moment of pausing.
                timeRemaining = millisUntilFinished;
            } else {
                cancel();
            }
            }

            @Override
            public void onFinish() {
            // The whistle depends on "pito", the voice on "voz"; the bar is then set to 0 and M3
            // takes over.
            if (sharedPref.getBoolean("pito", true)) {
                SoundPool.playWhistle(getContext());
            }
            if (sharedPref.getBoolean("voz",true)) {
                String text = ejercicioName;
                ttsManager.initQueue(text);
            }
            progressBar.setProgress(0);
            loadFragment(new M3());
            }
        }.start();

        return v;
    }

    @Override public void onStart() {
        super.onStart();
        // The GIF restarts when the fragment becomes visible, but the countdown stays stopped
        // until continue is pressed.
        gifImageView.startAnimation();
    }

    @Override public void onStop() {
        super.onStop();
        gifImageView.stopAnimation();
    }

    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        // Marking the screen paused makes the running timer cancel on its next tick while the
        // fragment is not in front.
        isPaused = true;
    }

    //Carga el fragment con el fragment correspondiente
    public void loadFragment(Fragment fragment) {
        // The fragment in the activity's content_main container is replaced; the commit is
        // scheduled, not applied immediately.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }

}
