/*
 * Rest screen before the ninth exercise of Dia28. It shows that exercise's title and gif, counts
 * down Dia28.timePause seconds and then hands over to M9 via loadFragment. The click handlers, the
 * lifecycle callbacks and each CountDownTimer share the isPaused and isCanceled flags; a timer
 * that sees either flag set on a tick cancels itself. timeRemaining records where the countdown
 * stopped, and the continue button starts a new timer from it. Left returns to M8 and right skips
 * ahead to M9, with spoken cues gated by the "voz" preference.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28.p;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia28.exercise.M9;

public class P9 extends Fragment {

    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    /**
     * Holds Dia28.ejercicio08, announced when the user steps back to M8.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TextView textView;
    /**
     * Seconds of rest parsed from Dia28.timePause. It is used as a divisor (duration * 10) in
     * every tick, so it must be nonzero.
     */
    private int duration;

    /**
     * Once true, any live timer cancels at its next tick. Resetting both to false only matters for
     * the new timer that continuar creates.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Remaining milliseconds captured on each unpaused tick, starting at 0 before any tick.
     */
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = Dia28.ejercicio08;
        ejercicioName = Dia28.ejercicio09;
        ejercicioDesc = Dia28.desc09;
        ejercicioGif = Dia28.gif09;
        ejercicioVideo = Dia28.video09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // The gif string Dia28.gif09 is loaded by Glide. Play and stop are driven by onStart,
        // onStop, onPause and the buttons.
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejercicioImage = view.findViewById(R.id.ejer9);
        ejercicioImage.setImageResource(R.drawable.ic_ejercicios);
        ejercicioImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams params = ejercicioImage.getLayoutParams();
        // Sets the icon's existing layout params height to 100 pixels.
        params.height = 100;

        // Effectively final locals that the info listener captures.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g= ejercicioGif;
        final String v= ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        // Info pauses the countdown, then opens DetailActCls. It passes title, description, gif
        // and video under "titulo", "desc", "gif" and "video".
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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

        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // Source of the "voz" (TTS) and "pito" (whistle) switches, each defaulting to true.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException when timePause does not parse as an int.
        duration = Integer.parseInt(Dia28.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Flipping the bar makes it drain from the other side as the countdown runs.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Total milliseconds; for example, "20" becomes 20000.
        long noDuration = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        // Pause halts the gif and sets isPaused, leaving timeRemaining at the last tick so
        // continuar can pick up from there.
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(voz);
                }
            }
        });

        ImageView prev = view.findViewById(R.id.left);
        // Both flags are raised so the running timer cancels instead of finishing and loading M9
        // after the user has moved to M8.
        prev.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioVoice = ejercicio0Name;
                    ttsManager.initQueue(ejercicioVoice);
                }
                loadFragment(new M8());
            }
        });

        ImageView next = view.findViewById(R.id.right);
        // Skip: announce this exercise, cancel the timer through the flags, and load M9
        // immediately.
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioVoice = ejercicioName;
                    ttsManager.initQueue(ejercicioVoice);
                }
                loadFragment(new M9());
            }
        });

        ImageView continuar = view.findViewById(R.id.continuar);
        // Resume announces the continue cue, restarts the gif, clears both flags and counts down
        // from timeRemaining. On completion it only loads M9.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String voz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(voz);
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        }
                        else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        // The initial countdown starts immediately with noDuration milliseconds and a 100 ms
        // interval argument.
        new CountDownTimer( noDuration, 100) {
            public void onTick(long millisUntilFinished) {

                if (!isPaused && !isCanceled) {
                    // Integer seconds; for example, 7999 ms left displays "7".
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // With duration 20 the divisor is 200, so 20000 ms left gives 100 and 7999 ms
                    // left gives 39.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                }
                else {
                    cancel();
                }
            }

            // After a full rest: whistle if "pito" is on, speak the exercise name if "voz" is on,
            // empty the bar, then show M9.
            public void onFinish() {
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioVoice = ejercicioName;
                    ttsManager.initQueue(ejercicioVoice);
                }

                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        }.start();

        return view;
    }

    /**
     * Only the animation restarts. A countdown stopped by onPause stays stopped until continuar.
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

    /**
     * Treats backgrounding as a pause, so the timer cancels on its next tick.
     */
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces the content of R.id.content_main with f and records no back-stack entry. It needs
     * an attached fragment for getActivity(), and the commit runs asynchronously.
     */
    public void loadFragment(Fragment f) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, f);
        fragmentTransaction.commit();
    }
}
