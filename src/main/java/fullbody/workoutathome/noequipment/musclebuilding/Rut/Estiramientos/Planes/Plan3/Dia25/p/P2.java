/*
 * Runs the pause countdown before the second exercise of Dia25, reading its name, description, GIF
 * and video from static fields of Dia25 and showing the title and GIF. A timer of Dia25.timePause
 * seconds updates a countdown label and a rotated progress bar every 100 ms. The buttons and
 * timers share isPaused, isCanceled and timeRemaining: pausing or leaving sets a flag so a running
 * timer cancels on its next tick, and continuing starts a new timer from timeRemaining. Finishing
 * or moving forward swaps in M2, and going back swaps in M1. Spoken cues and the whistle follow
 * the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.p;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.Dia25;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.exercise.M1;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia25.w.M2;

public class P2 extends Fragment {

    private TTSManager ttsManager = null;
    private GifImageView gifImageView;
    private TextView textView;
    private ProgressBar progressBar;
    /**
     * Length of the pause in seconds, parsed from Dia25.timePause. It sets the first timer's
     * length and divides the progress value, so a zero here would make that division throw.
     */
    private int duration;
    /**
     * Set by the pause, info, back and forward buttons and by onPause. While it is true, a running
     * timer's next tick cancels that timer instead of updating the view.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran unpaused. The continue button starts its new
     * timer from this value, so the value is still 0 if continue is pressed before any tick has
     * run.
     */
    private long timeRemaining = 0;

    private SharedPreferences sharedPref;

    String ejercicio0Name, ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        // ejercicio0Name is the previous slot's name (ejercicio01), which is spoken when the back
        // button leads to M1. The other four fields describe the second slot.
        ejercicio0Name = Dia25.ejercicio01;
        ejercicioName = Dia25.ejercicio02;
        ejercicioDesc = Dia25.desc02;
        ejercicioGif = Dia25.gif02;
        ejercicioVideo = Dia25.video02;

        //TITULO
        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Marks this slot's entry, ejer2, in the layout's exercise row with a red-tinted icon and
        // a fixed height of 100 pixels.
        ImageView ejer2 = (ImageView) view.findViewById(R.id.ejer2);

        ejer2.setImageResource(R.drawable.ic_ejercicios);
        ejer2.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer2.getLayoutParams().height = 100;

        // Final copies that the info listener below captures, holding the values read when the
        // view was built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        //COMO SE HACE
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail screen stops the GIF and pauses the countdown. Back on this
                // screen, the user resumes it with the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent intent = new Intent(P2.this.getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);
                startActivity(intent);
            }
        });

        //PREPARATE
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if Dia25.timePause is not a plain integer string. For
        // example, "20" gives a duration of 20.
        duration = Integer.parseInt(Dia25.timePause);

        //PROGRESS
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating the bar by 180 degrees makes it drain from the opposite side as the progress
        // value falls.
        progressBar.setRotation(180);
        //TIMER
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(this.getContext());

        // With a duration of 20 this is 20000 ms. The product is computed as an int and then
        // widened to long.
        long millisInFuture = duration * 1000;

        //PAUSA
        ImageView ejers1 = (ImageView) view.findViewById(R.id.pausa);
        ejers1.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Pausing only sets the flag. The timer cancels itself on its next tick, which
                // leaves timeRemaining at the last value it recorded while running.
                gifImageView.stopAnimation();
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String sn_pause = res.getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);
                }
            }

        });

        //VOLVER
        ImageView vol = view.findViewById(R.id.left);
        vol.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Announces the previous exercise's name, because the user is going back to
                    // it.
                    String ejerName0 = ejercicio0Name;
                    ttsManager.initQueue(ejerName0);
                }
                loadFragment(new M1());
            }
        });

        //AVANZAR
        ImageView av = view.findViewById(R.id.right);
        av.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejerName = ejercicioName;
                    ttsManager.initQueue(ejerName);
                }
                loadFragment(new M2());
            }
        });

        //CONTINUAR
        ImageView cont = view.findViewById(R.id.continuar);
        cont.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {

                if (sharedPref.getBoolean("voz", true)) {
                    Resources res = getResources();
                    String sn_weiter = res.getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }

                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Resumes from the remaining time saved by the last unpaused tick. For example,
                // paused with 12400 ms left, the new timer runs 12.4 s more, using the same 100 ms
                // tick and progress formula.
                long timeRemaining1 = timeRemaining;
                new CountDownTimer(timeRemaining1, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }
                    @Override
                    public void onFinish() {
                        // Unlike the first timer, finishing a resumed pause moves to M2 without
                        // the whistle or the spoken name.
                        loadFragment(new M2());
                    }
                }.start();
            }
        });


        // The first timer starts as soon as the view is built and counts down millisInFuture in
        // 100 ms steps.
        new CountDownTimer(millisInFuture, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Gives the percentage of the pause still left. With a duration of 20 and
                    // 15000 ms remaining, 15000 / 200 gives 75. The label shows 15000 / 1000 = 15,
                    // and 2999 ms shows 2 because integer division drops the remainder.
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            @Override
            public void onFinish() {

                // Plays the whistle and then speaks the upcoming exercise's name, each only if its
                // preference is on (both default to true). The bar is then emptied and M2 replaces
                // this fragment.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ejerName = ejercicioName;
                    ttsManager.initQueue(ejerName);
                }
                progressBar.setProgress(0);
                loadFragment(new M2());

            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF when the fragment becomes visible again, but not the countdown; that
        // needs the continue button.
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
        // Leaving the foreground also sets isPaused, so a running timer cancels on its next tick.
        isPaused = true;
    }

    public void loadFragment(@NonNull Fragment fragment) {
        // Replaces whatever is in the activity's content_main container with the given fragment.
        // This fragment must be attached, because the result of getActivity() is used directly.
        FragmentTransaction transaction = (getActivity()).getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }

}
