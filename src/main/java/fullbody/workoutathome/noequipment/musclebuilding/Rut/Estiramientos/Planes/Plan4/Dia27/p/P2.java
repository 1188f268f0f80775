/*
 * Runs a countdown screen for the entry held in Dia27's 02 fields, using the pause layout and the
 * shared pause length from Dia27.timePause. onCreateView wires every button and starts a countdown
 * timer at once. Each running tick refreshes the seconds label and the progress bar and saves the
 * milliseconds left in timeRemaining. The pause, info and navigation buttons and onPause only
 * raise isPaused or isCanceled, and a running timer calls cancel() on its next tick once either
 * flag is set. The continue button builds a fresh timer from timeRemaining, and a finishing timer
 * of either kind replaces this fragment with M2.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27.p;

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
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27.screens.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia27.w.M2;

public class P2 extends Fragment {

    /**
     * Seconds label, rewritten on every running tick.
     */
    private TextView textView;
    private ProgressBar progressBar;
    private TTSManager ttsManager = null;
    /**
     * Pause length in whole seconds. It is also the divisor that scales the milliseconds left to a
     * 0–100 progress value.
     */
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause, info, left and right buttons and by onPause; cleared only by the continue
     * button. Both timers check it on every tick.
     */
    private boolean isPaused = false;
    /**
     * Set only by the left and right buttons, so a live timer stops before the fragment is swapped
     * out.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last running tick. The continue button restarts from this value, so
     * it is still 0 if no tick has run yet.
     */
    private long timeRemaining = 0;
    /**
     * Name from Dia27's 01 field, spoken only by the left button.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // The 01 name feeds only the left button; every other value comes from the 02 set.
        ejercicio0Name = Dia27.ejercicio01;
        ejercicioName = Dia27.ejercicio02;
        ejercicioDesc = Dia27.desc02;
        ejercicioGif = Dia27.gif02;
        ejercicioVideo = Dia27.video02;

        TextView textViewE = (TextView) view.findViewById(R.id.titulo);
        textViewE.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // Tints the ejer2 marker dark red and fixes its height at 100 px.
        ImageView icEjercicio = (ImageView) view.findViewById(R.id.ejer2);
        icEjercicio.setImageResource(R.drawable.ic_ejercicios);
        icEjercicio.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        icEjercicio.getLayoutParams().height = 100;

        // Final copies that the anonymous info listener captures.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Halts the countdown while the detail activity is open; counting starts again
                // only through the continue button.
                isPaused = true;
                // The detail activity receives these four extras under the keys "titulo", "desc",
                // "gif" and "video".
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo",titu);
                intent.putExtra("desc",des);
                intent.putExtra("gif",g);
                intent.putExtra("video",v);
                startActivity(intent);
            }
        });

        TextView textViewP = (TextView) view.findViewById(R.id.textPausa);
        textViewP.setText(R.string.preparate);
        // Both "voz" (spoken cues) and "pito" (whistle) are treated as true when they were never
        // stored.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not a plain integer.
        duration = Integer.parseInt(Dia27.timePause);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // Turned 180 degrees, so the bar drains the other way as the progress value falls toward
        // zero.
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);

        // One speech helper for this view, shared by every button and timer below.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // Converts seconds to milliseconds; for example, a pause of 10 gives 10000.
        long timerDuration = duration * 1000;

        ImageView pausaButton = (ImageView) view.findViewById(R.id.pausa);
        pausaButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The pause cue is spoken only when voice prompts are enabled.
                if (sharedPref.getBoolean("voz", true)) {
                    String temp = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(temp);
                }
            }
        });

        ImageView leftButton = (ImageView) view.findViewById(R.id.left);
        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set so the live timer cancels itself and does not reach its
                // onFinish after this fragment has been replaced.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String temp = ejercicio0Name;
                    ttsManager.initQueue(temp);
                }
                // Speaks the 01 name, then replaces this fragment with a new M1.
                loadFragment(new M1());
            }
        });

        ImageView rightButton = (ImageView) view.findViewById(R.id.right);
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String temp = ejercicioName;
                    ttsManager.initQueue(temp);
                }
                // Ends the countdown early and moves on to M2, announcing the 02 name first.
                loadFragment(new M2());
            }
        });

        ImageView continuarButton = (ImageView) view.findViewById(R.id.continuar);
        continuarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String temp = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(temp);
                }

                gifImageView.startAnimation();

                // Clearing both flags lets the new timer's ticks update the display.
                isPaused = false;
                isCanceled = false;
                long remainingTime = timeRemaining;
                // Resumes from the saved milliseconds with the same 100 ms tick interval as the
                // first timer.
                CountDownTimer timer = new CountDownTimer(remainingTime, 100) {
                    @Override
                    public void onTick(long left) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(left / 1000));
                            // Converts milliseconds left into a percentage: with a 10 s pause,
                            // 5000 ms left gives 5000 / (10 * 10) = 50.
                            int progress = (int) (left / (duration * 10));
                            progressBar.setProgress(progress);

                            timeRemaining = left;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed timer that runs out goes straight to M2, with no whistle and
                        // no spoken name.
                        loadFragment(new M2());
                    }
                };
                timer.start();
            }
        });

        // Starts as soon as the view is built, so counting begins without any user action.
        CountDownTimer timer = new CountDownTimer(timerDuration, 100) {
            @Override
            public void onTick(long left) {
                // A tick changes the display only while both flags are clear. Otherwise it calls
                // cancel(), and only the continue button can start counting again.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(left / 1000));
                    int progress = (int) (left / (duration * 10));
                    progressBar.setProgress(progress);

                    timeRemaining = left;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle and the spoken name mark the end of the countdown before the screen
                // changes.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String temp = ejercicioName;
                    ttsManager.initQueue(temp);
                }
                // Clears the bar, because the last tick can leave a small nonzero value.
                progressBar.setProgress(0);
                loadFragment(new M2());
            }
        };
        timer.start();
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
        // Leaving the screen makes the countdown stop at its next tick.
        isPaused = true;
    }

    /**
     * Replaces whatever is in the activity's content_main container. This needs the fragment to
     * still be attached, because getActivity() is used without a check.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
