/*
 * Runs the timed rest before the next Dia16 exercise, showing its title and gif, and ends by
 * loading an M9. A first timer counts down Dia16.timePause seconds in 100 ms ticks and drives a
 * seconds label and a progress bar. On finishing it may whistle and speak the exercise name,
 * depending on preferences. Pausing, opening details or leaving the fragment set isPaused, which
 * stops the timer on its next tick. Continue clears the flags and runs a new timer from
 * timeRemaining. Left and right set isCanceled as well and jump straight to M8 or M9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.Dia16;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.screens.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia16.screens.M9;

public class P9 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Rest length in seconds, parsed from Dia16.timePause. It also scales the progress value, so
     * it must be above zero.
     */
    private int duration;
    /**
     * ejercicio0Name holds the name of the exercise before this one and is spoken when going back
     * with left.
     */
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private TTSManager ttsManager = null;
    private SharedPreferences sharedPref;
    /**
     * These fields are shared by the click handlers and every timer. Ticks only read the flags;
     * handlers and onPause set them.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Updated only by unpaused ticks; it starts at 0 until the first tick runs.
     */
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Values come from static Dia16 fields when the view is built, so Dia16 must set them
        // first.
        ejercicio0Name = Dia16.ejercicio08;
        ejercicioName = Dia16.ejercicio09;
        ejercicioDesc = Dia16.desc09;
        ejercicioGif = Dia16.gif09;
        ejercicioVideo = Dia16.video09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejer_image = view.findViewById(R.id.ejer9);
        ejer_image.setImageResource(R.drawable.ic_ejercicios);
        // The icon is drawn in dark red through SRC_IN, which keeps its alpha shape.
        ejer_image.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams layoutParams5 = ejer_image.getLayoutParams();
        // This changes the existing layout params in pixels, not density-independent units.
        layoutParams5.height = 100;

        // Final locals are needed so the anonymous listener can capture them.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout op = view.findViewById(R.id.info);
        op.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown only pauses here; it is not resumed when the detail screen closes.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", gif);
                i.putExtra("video", video);
                startActivity(i);
            }
        });

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timePause is not an integer string.
        duration = Integer.parseInt(Dia16.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // The 180 degree rotation makes the bar drain in the reverse direction as progress drops
        // toward 0.
        progressBar.setRotation(180f);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // The multiplication happens in int before widening to long. For example, 20 seconds gives
        // 20000 ms.
        long milis = duration * 1000;

        ImageView picture = view.findViewById(R.id.pausa);
        picture.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // getBoolean falls back to true, so speech is on unless the "voz" preference is
                // stored as false.
                if (sharedPref.getBoolean("voz",true)){
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }
        });
        //// Boton left
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // With isCanceled set, the active timer cancels itself on its next tick, so only
                // this handler loads a fragment.
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String nombre0 = ejercicio0Name;
                    ttsManager.initQueue(nombre0);
                }
                M8 fragment = new M8();
                loadFragment(fragment);
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz",true)) {
                    String nombre2 = ejercicioName;
                    ttsManager.initQueue(nombre2);
                }
                M9 fragment = new M9();
                loadFragment(fragment);
            }
        });

        ImageView weiter = view.findViewById(R.id.continuar);
        weiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz",true)) {
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
                gifImageView.startAnimation();
                // The flags must be reset before start; a tick that sees either flag still true
                // would cancel the new timer.
                isPaused = false;
                isCanceled = false;

                // Each press creates a separate timer from timeRemaining with 100 ms ticks.
                CountDownTimer  timer = new CountDownTimer(timeRemaining, 100) { // adjust the milli seconds here
                    public void onTick(long timeInMilis) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(timeInMilis / 1000));
                            // Remaining ms divided by duration*10 gives a 0–100 percentage. For
                            // example, duration 20 with 5000 ms left gives 5000 / 200 = 25.
                            int rest = (int) (timeInMilis / (duration * 10));
                            progressBar.setProgress(rest);
                            timeRemaining = timeInMilis;
                        } else {
                            this.cancel();
                        }
                    }

                    // The resumed timer's finish loads M9 directly, without the whistle or spoken
                    // name.
                    public void onFinish() {
                        M9 fragment = new M9();
                        loadFragment(fragment);
                    }
                };
                timer.start();
            }
        });

        // The first countdown starts inside onCreateView, immediately after the view is built.
        CountDownTimer audiotimer = new CountDownTimer(milis, 100) { // adjust the milli seconds here
            public void onTick(long timeInMilis) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(timeInMilis / 1000));
                    int rest = (int) (timeInMilis / (duration * 10));
                    progressBar.setProgress(rest);
                    timeRemaining = timeInMilis;
                } else {
                    this.cancel();
                }
            }

            public void onFinish() {
                // The "pito" preference controls the whistle and defaults to on.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz",true)) {
                    String nombre2 = ejercicioName;
                    ttsManager.initQueue(nombre2);
                }
                // The bar is cleared to 0 before the fragment swap.
                progressBar.setProgress(0);
                M9 fragment = new M9();
                loadFragment(fragment);
            }
        };
        audiotimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the gif; a timer halted by onPause needs continue to run again.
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
        // The running timer sees this flag on its next tick and cancels itself, leaving
        // timeRemaining at the last shown value.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // Requires an attached fragment, since getActivity() is dereferenced.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // Replaces whatever fragment occupies content_main; the transaction is not put on the back
        // stack.
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
