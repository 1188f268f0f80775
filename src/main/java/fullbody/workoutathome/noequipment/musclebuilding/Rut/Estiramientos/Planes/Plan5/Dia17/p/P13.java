/*
 * Shows the rest countdown before the thirteenth exercise of Dia17, taking names, description,
 * media and rest length from static Dia17 fields. The timer started in onCreateView ticks every
 * 100 ms, showing whole seconds, filling the progress bar and storing the time left; on finish it
 * may whistle and announce the exercise, then replaces itself with M13. Pause and continue work
 * through the shared isPaused, isCanceled and timeRemaining fields: a timer cancels itself at the
 * first tick after a flag is set, and continue launches a new timer from the stored time.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.Dia17;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.w.M12;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia17.w.M13;

public class P13 extends Fragment {

    /**
     * Supplies the "voz" (spoken cues) and "pito" (whistle) switches, each read with a default of
     * true.
     */
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    /**
     * Raised by pause, info, the arrows and onPause; the next tick of a live timer then cancels
     * it.
     */
    private boolean isPaused = false;
    /**
     * Raised only when an arrow navigates away, so a leftover timer neither updates views nor
     * loads another fragment.
     */
    private boolean isCanceled = false;
    /**
     * Time left in ms as of the last unpaused tick; continue's new timer starts from it.
     */
    private long timeRemaining = 0L;

    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Previous exercise name, used only by the left button's announcement when returning to
        // M12.
        ejercicio0Name = Dia17.ejercicio12;
        ejercicioName = Dia17.ejercicio13;
        ejercicioDesc = Dia17.desc13;
        ejercicioGif = Dia17.gif13;
        ejercicioVideo = Dia17.video13;

        TextView titulo = root.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = root.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Tints the ejer13 icon red with SRC_IN and sets its height to 100 pixels, since
        // LayoutParams heights are in pixels.
        ImageView ejer = root.findViewById(R.id.ejer13);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer.getLayoutParams().height = 100;

        // Copied into locals so the anonymous info listener can capture them.
        String tituloData = ejercicioName;
        String descData = ejercicioDesc;
        String gifData = ejercicioGif;
        String videoData = ejercicioVideo;

        LinearLayout linearLayout = root.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Viewing details pauses the GIF and the countdown; the countdown restarts only
                // through continue.
                gifImageView.stopAnimation();
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", tituloData);
                intent.putExtra("desc", descData);
                intent.putExtra("gif", gifData);
                intent.putExtra("video", videoData);
                startActivity(intent);
            }
        });

        TextView textPause = root.findViewById(R.id.textPausa);
        textPause.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Seconds of rest; a non-numeric timePause makes Integer.parseInt throw
        // NumberFormatException.
        duration = Integer.parseInt(Dia17.timePause);

        progressBar = root.findViewById(R.id.progressBar);
        progressBar.setRotation(180F);
        textView = root.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Computed in int before widening, e.g. 20 s gives 20000 ms.
        long milliseconds = duration * 1000;

        ImageView pausa = root.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the GIF and raises the flag; the live timer cancels on its own next tick.
                gifImageView.stopAnimation();
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)) {
                    String stringResource = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(stringResource);
                }
            }
        });

        ImageView left = root.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flags go up before navigating back so the old timer cannot later finish and load
                // M13 over M12.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M12());
            }
        });

        ImageView right = root.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stopping the timer here prevents its onFinish from loading a second M13 after
                // the skip.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M13());
            }
        });

        ImageView continuar = root.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz", true)) {
                    String stringResource = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(stringResource);
                }

                gifImageView.startAnimation();

                isPaused = false;
                isCanceled = false;
                // Continues from the last stored tick, e.g. 8300 ms left becomes a new 8300 ms
                // timer.
                long milliseconds = timeRemaining;

                new CountDownTimer(milliseconds, 100) {
                    public void onTick(long millisUntilFinished) {

                        if(isPaused==false && isCanceled==false) {
                            textView.setText(String.valueOf(millisUntilFinished/1000));
                            // ms left over duration*10 is the percent of the full rest remaining;
                            // for 20 s with 5000 ms left, 5000/200 gives 25.
                            int progressPercentage = (int)(millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progressPercentage);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    // A resumed countdown ends by loading M13 only, skipping the whistle and the
                    // spoken name given by the first timer.
                    public void onFinish() {
                        loadFragment(new M13());
                    }
                }.start();

            }
        });

        new CountDownTimer(milliseconds, 100) {
            public void onTick(long millisUntilFinished) {

                if(isPaused==false && isCanceled==false) {
                    // The label floors to whole seconds, so 999 ms left shows 0.
                    textView.setText(String.valueOf(millisUntilFinished/1000));
                    int progressPercentage = (int)(millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progressPercentage);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            public void onFinish() {
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)) {
                    ttsManager.initQueue(ejercicioName);
                }
                // Clears the bar since the final tick can leave a small value behind.
                progressBar.setProgress(0);
                loadFragment(new M13());
            }
        }.start();

        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF resumes when the fragment is visible again, but the countdown waits for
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
        gifImageView.stopAnimation();
        // The pause flag also stops the countdown whenever the fragment leaves the foreground.
        isPaused = true;
    }

    /**
     * Swaps content_main of the host activity to the given fragment; it needs getActivity() to be
     * non-null, which holds only while the fragment is attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
