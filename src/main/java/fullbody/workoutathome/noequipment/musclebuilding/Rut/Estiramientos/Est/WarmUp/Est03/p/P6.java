/*
 * Runs the rest countdown shown before the exercise that WaEnt03 stores under index 06. It loads
 * that exercise's title and GIF, counts down WaEnt03.timePause seconds, and then replaces itself
 * with M6 in the activity's content_main container. The shared flags isPaused and isCanceled are
 * how the buttons and lifecycle callbacks stop counting: a tick that sees either flag set cancels
 * its own timer. timeRemaining keeps the last remainder that was shown, so the resume button can
 * start a fresh timer from that point. The back and forward buttons jump to M5 or M6, and speak a
 * name first when the "voz" preference is on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est03.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est03.WaEnt03;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est03.w.M5;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.WarmUp.Est03.w.M6;

public class P6 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Set by pause, info, navigation and onPause. Each tick reads it and cancels the running
     * timer, so nothing stops the timer directly.
     */
    private boolean isPaused = false;
    /**
     * Only the back and forward buttons set this, so a timer still ticking after navigation
     * cancels itself. The continuar button clears it again.
     */
    private boolean isCanceled = false;
    private GifImageView gifImageView;
    /**
     * Milliseconds left at the last unpaused tick. It starts at 0 and only the tick handlers write
     * it.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name holds the preceding exercise's name, which is spoken when going back. The
     * other four describe the exercise this pause leads into.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // These are read from WaEnt03's static values, so those must be filled before this view is
        // built. Index 05 is the previous exercise and 06 is the next one.
        ejercicio0Name = WaEnt03.ejercicio05;
        ejercicioName = WaEnt03.ejercicio06;
        ejercicioDesc = WaEnt03.desc06;
        ejercicioGif = WaEnt03.gif06;
        ejercicioVideo = WaEnt03.video06;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Tints the ejer6 indicator red and sets its height to 100. LayoutParams heights are in
        // pixels, not dp.
        ImageView ejer6 = view.findViewById(R.id.ejer6);
        ejer6.setImageResource(R.drawable.ic_ejercicios);
        ejer6.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer6.getLayoutParams().height = 100;

        // Copied into locals so the anonymous listener below can capture them, because Java only
        // lets inner classes use effectively final locals.
        String titulo1 = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opening the detail screen also pauses the countdown. The next tick sees isPaused
                // and cancels, and only continuar starts counting again.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent5 = new Intent(getContext(), DetailActCls.class);
                intent5.putExtra("titulo", titulo1);
                intent5.putExtra("desc", desc);
                intent5.putExtra("gif", gif);
                intent5.putExtra("video", video);
                startActivity(intent5);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Rest length in whole seconds. Integer.parseInt throws NumberFormatException if timePause
        // is not a decimal integer, and then the view is never returned.
        duration = Integer.parseInt(WaEnt03.timePause);

        progressBar = view.findViewById(R.id.progressBar);
        // Flipped 180 degrees so the bar drains from the opposite end as time runs out.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);


        // One speech helper serves every spoken cue in this fragment.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        //timer
        long durationInMillis = duration * 1000;
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" defaults to true, so cues are spoken unless the preference has been
                // switched off.
                if (sharedPref.getBoolean("voz", true)) {
                    String sacar = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sacar);
                }
            }
        });

        //atras
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicio0Name;
                    ttsManager.initQueue(ejercicio);
                }
                // The flags are set before the replace so that any later tick of the old timer
                // cancels itself instead of updating this view.
                loadFragment(new M5());
            }
        });
        //adelante
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }
                loadFragment(new M6());
            }
        });
        //resume
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String sacar = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sacar);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Starts a new timer from the saved remainder. Its onFinish goes straight to M6,
                // with no whistle or speech, unlike the first timer.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Integer division gives the percentage of time left. For example,
                            // with duration 30, 15000 ms remaining gives 15000 / 300 = 50, and the
                            // full 30000 ms gives 100.
                            int progressValue = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressValue);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M6());
                    }
                }.start();
            }
        });

        //start
        new CountDownTimer(durationInMillis, 100) {
            // The first countdown starts as soon as the view is built, with the full rest length
            // and 100 passed as the tick step.
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progressValue = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressValue);
                    // Saved on every live tick, so a resume continues from the value last
                    // displayed.
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // When the countdown ends on its own, a whistle plays if "pito" is on (default
                // true) and the next exercise's name is spoken before switching.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicio = ejercicioName;
                    ttsManager.initQueue(ejercicio);
                }
                progressBar.setProgress(0);
                loadFragment(new M6());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment starts. isPaused is left unchanged, so a
        // countdown stopped by onPause stays stopped until continuar is tapped.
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
        // Leaving the screen pauses the countdown through the same flag the pause button uses.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() must return the host, so this works only while the fragment is attached.
        // The transaction replaces whatever sits in content_main.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
