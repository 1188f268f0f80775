/*
 * Runs a rest countdown before the exercise held in the Dia02ActTime 08 fields, showing that
 * exercise's name and animated GIF, then replaces itself in R.id.content_main with M8 when time
 * runs out. onCreateView builds the screen and starts one CountDownTimer. The pause, info and
 * arrow buttons only set the shared isPaused and isCanceled flags, and every timer checks them on
 * each tick and cancels itself when either is set. The continue button clears the flags and starts
 * a new timer from timeRemaining, the last value a running timer recorded. The left arrow returns
 * to M7 and the right arrow skips to M8, and each speaks an exercise name when the voz preference
 * is on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia2.p;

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

import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia2.Dia02ActTime;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia2.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Planes.Plan2.S1.Dia2.exercise.M8;
import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;

public class P8 extends Fragment {

    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    private GifImageView gifImageView;
    private TTSManager ttsManager = null;

    /**
     * Checked by every running timer on each tick. It is set by the pause, info and arrow buttons
     * and by onPause, and cleared only by the continue button.
     */
    private boolean isPaused = false;
    /**
     * Set by both arrow buttons before they swap fragments, so a timer still ticking cancels
     * itself instead of updating this view.
     */
    private boolean isCanceled = false; 
    /**
     * Milliseconds left at the latest active tick. It stays 0 until the first tick and is the
     * start value for the timer created on continue.
     */
    private long timeRemaining = 0;

    String ejercicioName, ejercicioGif, ejercicioDesc, ejercicioVideo, ejercicio0Name;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // Ejercicio anterior
        ejercicio0Name = Dia02ActTime.ejercicio07;

        // Ejercicio siguiente

        ejercicioName = Dia02ActTime.ejercicio08;
        ejercicioDesc = Dia02ActTime.desc08;
        ejercicioGif = Dia02ActTime.gif08;
        ejercicioVideo = Dia02ActTime.video08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide
                .with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        ImageView ejercicio8 = view.findViewById(R.id.ejer8);
        ejercicio8.setImageResource(R.drawable.ic_ejercicios);
        ejercicio8.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // The ejer8 indicator gets the exercise icon, a red tint and a height of 100 px. The
        // layout params are edited in place before the view is returned.
        ejercicio8.getLayoutParams().height = 100;


        // Copies used by the info listener below.
        final String title = ejercicioName;
        final String desc = ejercicioDesc;
        final String gif = ejercicioGif;
        final String video = ejercicioVideo;

        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Opening the detail screen stops the GIF and pauses the countdown. Nothing
                // resumes it on return except the continue button.
                gifImageView.stopAnimation();
                isPaused = true;

                // DetailActCls receives the exercise through the string extras titulo, desc, gif
                // and video.
                Intent info = new Intent(getContext(), DetailActCls.class);
                info.putExtra("titulo", title);
                info.putExtra("desc", desc);
                info.putExtra("gif", gif);
                info.putExtra("video", video);

                startActivity(info);

            }
        });

        TextView pausa = view.findViewById(R.id.textPausa);
        pausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must hold a whole number of seconds as text, or Integer.parseInt throws. It is
        // turned into milliseconds a few steps below.
        duration = Integer.parseInt(Dia02ActTime.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated half a turn, so the bar is drawn mirrored as it drains.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Ticks every 100 ms. milisec converts milliseconds to whole seconds for both the label
        // and the progress.
        long interval = 100;
        final int milisec = 1000;
        // From here on duration is in milliseconds, so "20" becomes 20000.
        duration = duration * milisec;

        // ****************Botón pausa***************************

        ImageView continuar = view.findViewById(R.id.pausa);
        // Despite the variable name, this listener is on R.id.pausa. It only sets isPaused, so the
        // running timer cancels itself at its next tick and timeRemaining keeps the last value
        // shown.
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;

                // voz reads as true when the preference was never saved.
                if (sharedPref.getBoolean("voz", true)) {
                    String estado = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(estado);
                }
            }
        });


        // ****************Botón anterior***************************

        ImageView before = view.findViewById(R.id.left);
        before.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                // Both flags are set so the current timer cancels itself on its next tick rather
                // than run on behind the replaced view.
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Speaks the previous exercise's name, then goes back to M7.
                    String estado = ejercicio0Name;
                    ttsManager.initQueue(estado);
                }
                loadFragment(new M7());

            }
        });
        // ****************Botón siguiente***************************

        ImageView next = view.findViewById(R.id.right);
        next.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                isPaused = true;
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    String estado = ejercicioName;
                    ttsManager.initQueue(estado);
                }
                loadFragment(new M8());

            }
        });

        // ****************Botón continuar***************************

        ImageView pause = view.findViewById(R.id.continuar);
        // This listener, on R.id.continuar, resumes the countdown. It clears both flags and starts
        // a new timer from timeRemaining, because the earlier timer has already cancelled itself.
        pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String estado = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(estado);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                long durationInMillis = timeRemaining;
                // Uses the same tick logic as the first timer, but its onFinish goes straight to
                // M8 with no whistle and no spoken name.
                new CountDownTimer(durationInMillis, interval) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / milisec));
                            // Gives the percent of the rest remaining. With duration 20000 the
                            // divisor is 20 * 10 = 200, so 20000 ms gives 100 and 5000 ms gives
                            // 25. A timePause of 0 would make this divisor zero.
                            int progress = (int) (millisUntilFinished / ((duration / milisec) * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M8());
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is created.
        new CountDownTimer(duration, interval) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Each active tick shows the whole seconds left, so 12400 ms shows 12, and saves
                // timeRemaining for a later resume.
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / milisec));
                    int progress = (int) (millisUntilFinished / ((duration / milisec) * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {
                // pito, like voz, reads as true when unset. The whistle and the spoken next name
                // mark the end of the rest.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String estado = ejercicioName;
                    ttsManager.initQueue(estado);
                }
                // Empties the bar before leaving.
                progressBar.setProgress(0);

                loadFragment(new M8());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The GIF animates only while the fragment is started.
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
        // Leaving the foreground also pauses the countdown. Nothing here restarts it on return, so
        // the user has to press continue.
        isPaused = true;
    }

    /**
     * Swaps R.id.content_main for the given fragment. getActivity() is used without a check, so
     * the fragment must still be attached when this is called.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
