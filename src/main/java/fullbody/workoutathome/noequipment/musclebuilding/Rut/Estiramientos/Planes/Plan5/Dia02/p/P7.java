/*
 * Runs a rest countdown before the seventh exercise, showing that exercise's title and GIF taken
 * from Dia02, and replaces itself with M7 in content_main once the time is up. All setup happens
 * in onCreateView, which also starts a timer. The timer's ticks check the isPaused and isCanceled
 * fields, halt the timer when either is set, and otherwise record the time left in timeRemaining.
 * Pause, detail, back and forward set the flags; continuar clears them and builds a new timer from
 * the saved time. The voz and pito preferences gate the spoken cues and the whistle.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02.Dia02;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia02.w.M7;

public class P7 extends Fragment {
    /**
     * Whole seconds of rest, parsed from Dia02.timePause; duration*10 is also the divisor for the
     * progress value.
     */
    private int duration;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * Checked on every tick; while it is true, a ticking timer cancels itself rather than updating
     * the views.
     */
    private boolean isPaused = false;
    /**
     * Raised before navigating away, so a timer that is still alive stops instead of writing to
     * views that are no longer shown.
     */
    private boolean isCanceled = false;
    /**
     * Time left in ms at the last accepted tick; continuar restarts from it. It is 0 before any
     * tick is accepted.
     */
    private long timeRemaining = 0;
    /**
     * ejercicio0Name is the previous exercise's name, announced when going back to M6; the others
     * describe the exercise that follows this rest.
     */
    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Read again from Dia02 whenever the view is recreated.
        ejercicio0Name = Dia02.ejercicio06;
        ejercicioName = Dia02.ejercicio07;
        ejercicioDesc = Dia02.desc07;
        ejercicioGif = Dia02.gif07;
        ejercicioVideo = Dia02.video07;

        TextView tv = view.findViewById(R.id.titulo);
        tv.setText(ejercicioName);

        // Inicializar GifImageView y cargar el GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView imageViewNumero = view.findViewById(R.id.ejer7);
        imageViewNumero.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN recolors the icon in color_rojo_dark while keeping its transparency.
        imageViewNumero.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Para ajustar la altura de la imagen desde el código
        ViewGroup.LayoutParams params = imageViewNumero.getLayoutParams();
        // The view's existing LayoutParams object is changed before layout, so setLayoutParams is
        // not called.
        params.height = 100; // Altura en píxeles


        // Captured as finals for use inside the anonymous click listener.
        final String titu = ejercicioName, des = ejercicioDesc, g = ejercicioGif, v = ejercicioVideo;
        LinearLayout detalle = view.findViewById(R.id.info);
        detalle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //stop gif
                gifImageView.stopAnimation();
                // Halts the countdown while the detail activity is open; it resumes only through
                // continuar.
                isPaused = true;

                Intent detail = new Intent(getContext(), DetailActCls.class);
                detail.putExtra("titulo", titu);
                detail.putExtra("desc", des);
                detail.putExtra("gif", g);
                detail.putExtra("video", v);
                startActivity(detail);
            }
        });

        tv = view.findViewById(R.id.textPausa);
        tv.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        String aux = Dia02.timePause;
        // Throws NumberFormatException if timePause does not hold a plain integer.
        duration = Integer.parseInt(aux);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotation of 180 degrees draws the bar from the opposite end.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // Set up before any callback can queue speech.
        ttsManager.init(getContext());

        // Duration in milliseconds
        long durationInMillis = duration * 1000;

        // Get references to each item in the linear layout
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause the gif animation
                gifImageView.stopAnimation();

                // Set the isPaused flag to true
                isPaused = true;

                // When voz has never been stored, the spoken cue plays by default.
                if (sharedPref.getBoolean("voz", true)) {
                    String msj = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(msj);
                }

            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set the isPaused flag to true
                isPaused = true;
                // Both flags are set so any running timer cancels itself rather than later loading
                // M7 over M6.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                // Returns to M6, whose name was just spoken.
                loadFragment(new M6());
            }
        });

        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set the isPaused flag to true
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Skips the remaining rest and opens M7 directly.
                loadFragment(new M7());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String msj = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(msj);
                }

                // RESTART the gif animation
                gifImageView.startAnimation();

                // Set the isPaused flag to false
                isPaused = false;
                // Both flags must be cleared first, or the new timer would stop on its first tick.
                isCanceled = false;

                // Restart the countdown timer with the remaining time
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));

                            //progressBar
                            long progress = millisUntilFinished / (duration * 10);
                            progressBar.setProgress((int) progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            // Ends the timer on pause or cancel; timeRemaining keeps the last
                            // saved value.
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer's finish, this only loads M7, with no whistle, no
                        // announcement and no progress reset.
                        loadFragment(new M7());
                    }
                };

                countDownTimer.start();
            }
        });

        // Create a CountDownTimer that counts down from duration to 0
        CountDownTimer countDownTimer = new CountDownTimer(durationInMillis, 100) {
            public void onTick(long millisUntilFinished) {
                // Called every 100 ms
                if (!isPaused && !isCanceled) {
                    // Truncating division: 9990 ms left displays 9.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));

                    //progressBar
                    long progress = millisUntilFinished / (duration * 10);
                    progressBar.setProgress((int) progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    // Cancel the countdown timer to prevent it from running in the background
                    this.cancel();
                }
            }

            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    // pito defaults to on when the preference has never been stored.
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Empties the bar whatever the final tick left it at.
                progressBar.setProgress(0);

                loadFragment(new M7());
            }
        };

        // The countdown starts while the view is still being created, ahead of onStart.
        countDownTimer.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts when the fragment becomes visible; the countdown does not.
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
        // Leaving the foreground flags a pause, so the timer cancels itself on its next tick.
        isPaused = true;
    }


    /**
     * Swaps the content_main container to the given fragment; getActivity() is null while the
     * fragment is detached, so calling this then throws.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
