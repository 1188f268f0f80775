/*
 * Runs the rest countdown before exercise eleven of day five, using the shared pause layout filled
 * from Dia05's static fields. It counts Dia05.timePause seconds down on a number and a progress
 * bar, then whistles, speaks the exercise name and loads M11. Buttons and onPause set isPaused and
 * isCanceled, and every tick of either timer checks both and cancels itself once one is true. Each
 * live tick stores the time left in timeRemaining, and the continue button starts a fresh timer
 * from that value. Left loads M10 and right loads M11 without waiting.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.Dia05;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.w.M10;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia05.w.M11;

public class P11 extends Fragment {
    /**
     * Set up in onCreateView before any callback can run; every listener and timer callback queues
     * speech through it when "voz" is on.
     */
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Set by pause, info, left, right and onPause, and cleared only by continue.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons before they navigate, so a still-running timer stops
     * touching this view.
     */
    private boolean isCanceled = false;
    /**
     * Time left at the last live tick; continue restarts from here. It is 0 before the first live
     * tick, which would give continue a zero-length timer.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;
    /**
     * Whole seconds of rest; it sets the first timer's length and scales the progress formula.
     */
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * ejercicio0Name is the previous exercise's name (ejercicio10), used by the back button; the
     * rest describe exercise eleven.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name = Dia05.ejercicio10;
        ejercicioName = Dia05.ejercicio11;
        ejercicioDesc = Dia05.desc11;
        ejercicioGif = Dia05.gif11;
        ejercicioVideo = Dia05.video11;
        ((TextView) view.findViewById(R.id.titulo)).setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide fills the view from the ejercicioGif reference, while onStart and onStop control
        // playback.
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        // Highlights the eleventh marker: a new icon tinted dark red with SRC_IN, so only opaque
        // pixels are coloured, and a height of 100 pixels set before the view is attached.
        ImageView ejer11 = view.findViewById(R.id.ejer11);
        ejer11.setImageResource(R.drawable.ic_ejercicios);
        ejer11.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer11.getLayoutParams().height = 100;

        //variables para DetailActivity
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        // Stops the animation and pauses the countdown before opening the details; after
        // returning, only continue resumes the rest. Extras use the local copies captured at
        // creation under titulo, desc, gif and video.
        info.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);

                // Pasar datos a través de un Intent
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });
        TextView textoPausa = view.findViewById(R.id.textPausa);
        textoPausa.setText(R.string.preparate);

        // Source of the voz and pito switches; getBoolean's default of true means both are on
        // until the user turns them off.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Duración de la pausa en segundos
        duration = Integer.parseInt(Dia05.timePause);

        progressBar = view.findViewById(R.id.progressBar);

        // Turned half a circle so the shrinking value drains from the other end of the bar.
        progressBar.setRotation(180f);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // parseInt above throws NumberFormatException on a non-numeric timePause; a value of 20
        // gives 20,000 ms here.
        long timeInMillis = duration * 1000;

        //btn pausa
        ImageView pausa = view.findViewById(R.id.pausa);
        // Sets the pause flag and announces the pause; the timer notices the flag on its next tick
        // and cancels itself.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });
        //btn left
        ImageView left = view.findViewById(R.id.left);
        // Raising both flags makes the countdown cancel on its next tick instead of running on
        // under the new screen. The previous exercise's name is spoken, and M10 takes over.
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M10());
            }
        });
        //btn right
        ImageView right = view.findViewById(R.id.right);
        // Ends the rest early: the timer is stopped through the flags, exercise eleven is
        // announced, and M11 takes over.
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M11());
            }
        });
        //btn continuar
        ImageView continuar = view.findViewById(R.id.continuar);
        // The old timer has cancelled itself, so resuming creates a new one from timeRemaining
        // with both flags cleared first.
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
                long timeInMs = timeRemaining;
                new CountDownTimer(timeInMs, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            long secondsRemaining = millisUntilFinished / 1000;
                            textView.setText(String.valueOf(secondsRemaining));
                            // Percentage of rest left: with duration 20 and 10,000 ms remaining,
                            // 10000 / (20 * 10) = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }else{
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Reaching the end after a resume goes straight to M11, with no whistle or
                        // spoken name.
                        loadFragment(new M11());
                    }
                }.start();
            }
        });

        //ejecuta el timer
        new CountDownTimer(timeInMillis, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Once paused or cancelled, a tick just calls cancel(), freezing the display at
                // its last values.
                if(!isPaused && !isCanceled) {
                    long secondsRemaining = millisUntilFinished / 1000;
                    textView.setText(String.valueOf(secondsRemaining));
                    // Truncating division: with duration 20, a tick at 19,950 ms gives 19950 / 200
                    // = 99.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    // Actualiza el tiempo restante
                    timeRemaining = millisUntilFinished;
                }else{
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // Whistle and spoken name are gated separately by pito and voz; the bar is zeroed
                // before M11 replaces this fragment.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                progressBar.setProgress(0);
                loadFragment(new M11());
            }
        }.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; a countdown stopped in onPause stays stopped until
        // continue.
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
        // Backgrounding the screen pauses the rest with the same flag the pause button sets.
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces the content of content_main in the host activity. The fragment must be attached for
     * getActivity() to be non-null, and commit() only schedules the swap.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
