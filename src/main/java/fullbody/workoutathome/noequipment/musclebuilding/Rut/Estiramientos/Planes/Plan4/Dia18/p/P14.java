/*
 * Shows a timed rest screen before one exercise. onCreateView reads the exercise's name,
 * description, gif and video from static fields of Dia18 and displays them. It then starts a
 * countdown of Dia18.timePause seconds that updates a text and a progress bar every 100 ms; when
 * it ends, it whistles, speaks the name and swaps in M14. The pause, left, right and info controls
 * and onPause stop the countdown only by setting isPaused or isCanceled, which each tick checks
 * before cancelling its timer, and continuar starts a fresh timer from timeRemaining. All screen
 * changes go through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia18.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia18.Dia18;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia18.w.M13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia18.w.M14;

public class P14 extends Fragment {
    private SharedPreferences sharedPref;
    /**
     * Created and initialised in onCreateView; every spoken cue is queued through initQueue, and
     * only when the "voz" preference is true (true if never saved).
     */
    private TTSManager ttsManager = null;


    // Initialize variables
    private TextView textView;
    private ProgressBar progressBar;


    /**
     * Rest length in whole seconds, parsed from Dia18.timePause; it sets the start time
     * (duration*1000 ms) and is the divisor for the progress value.
     */
    private int duration;

    private GifImageView gifImageView;

    /**
     * Shared stop flags read by every tick of both timers: once either is set, the next tick
     * cancels that timer, so a stop lands within one 100 ms interval. isPaused alone is undone by
     * continuar; left and right also set isCanceled.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran without a stop flag; continuar restarts from
     * this value, which stays 0 until a first tick has run.
     */
    private long timeRemaining = 0;


    //data
    String ejercicio0Name;
    /**
     * Filled from Dia18 in onCreateView: ejercicio0Name (above) holds exercise 13's name for the
     * left arrow, and these describe exercise 14, which this rest leads into.
     */
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        ejercicio0Name= Dia18.ejercicio13;
        ejercicioName= Dia18.ejercicio14;
        ejercicioDesc= Dia18.desc14;
        ejercicioGif= Dia18.gif14;
        ejercicioVideo= Dia18.video14;

        TextView titulo = (TextView) view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(ejercicioGif)
                .into(gifImageView);

        // The icon is drawn in the dark red colour through an SRC_IN tint, so only its shape
        // shows; the height is set to 100 pixels on its layout params.
        ImageView ejer14=  view.findViewById(R.id.ejer14);
        ejer14.setImageResource(fullbody.workoutathome.noequipment.musclebuilding.R.drawable.ic_ejercicios);
        ejer14.setColorFilter(ContextCompat.getColor(getContext(),fullbody.workoutathome.noequipment.musclebuilding.R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ejer14.getLayoutParams().height = 100;

        // Local copies captured by the info listener, so the extras carry the values read here.
        String titu=ejercicioName;
        String des=ejercicioDesc;
        String g=ejercicioGif;
        String v=ejercicioVideo;

        LinearLayout info = (LinearLayout)view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view2) {
                // Opening the detail activity pauses the countdown; returning does not resume it,
                // because onStart only restarts the gif.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent n = new Intent(getContext(), DetailActCls.class);
                n.putExtra("titulo",titu);
                n.putExtra("desc",des);
                n.putExtra("gif",g);
                n.putExtra("video",v);
                startActivity(n);
            }
        });

        TextView textPausa = (TextView) view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Dia18.timePause must be a decimal integer string, or parseInt throws
        // NumberFormatException and no view is returned.
        duration =Integer.parseInt(Dia18.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees so the bar visibly drains from the other end as the progress value
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // The int product is widened to long; for example, 30 s gives 30000 ms.
        long millisInFuture = duration *1000;

        ImageView pausa= view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The running timer cancels itself at its next tick; timeRemaining keeps the last
                // value for continuar.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {

                    String textoVoz = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textoVoz);}
            }
        });
        ImageView left= view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set so the countdown cancels itself at its next tick rather than
                // running on after this screen is replaced.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {

                    // Announces the earlier exercise, matching the M13 screen loaded next.
                    String textoVoz = ejercicio0Name;
                    ttsManager.initQueue(textoVoz);}

                loadFragment(new M13());



            }
        });
        ImageView right= view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Skips the remaining rest: announces the upcoming exercise and goes straight to
                // M14.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {

                    String textoVoz = ejercicioName;
                    ttsManager.initQueue(textoVoz);}

                loadFragment(new M14());

            }
        });
        ImageView continuar= view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Continuar builds a new timer from timeRemaining, since the old one cancelled
                // itself; this timer's onFinish loads M14 without the whistle or spoken name that
                // the first timer plays.
                if (sharedPref.getBoolean("voz", true)) {

                    String textoVoz = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoVoz);}
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                long millisInFuture = timeRemaining;
                new CountDownTimer(millisInFuture, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Integer division truncates, so 2999 ms left shows 2.
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Remaining ms over duration*10 runs from 100 at the start down to 0;
                            // with duration 30 and 15000 ms left, 15000/300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished;
                        }
                    }
                    @Override
                    public void onFinish() {
                        loadFragment(new M14());

                    }
                }.start();


            }
        });


        // Initiate CountDownTimer
        new CountDownTimer(millisInFuture, 100) {

            // The first countdown starts as soon as the view is built, from the full duration.
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration*10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished;
                }
            }

            public void onFinish() {
                // The whistle is controlled by the "pito" preference and is on by default.
                if (sharedPref.getBoolean("pito", true)) {SoundPool.playWhistle(getContext());}
                if (sharedPref.getBoolean("voz", true)) {


                    String textoVoz = ejercicioName;
                    ttsManager.initQueue(textoVoz);
                }
                // Set to 0 explicitly, because the last tick can leave the bar slightly above
                // zero.
                progressBar.setProgress(0);
                loadFragment(new M14());//ejercicio show


            }

        }.start();









        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the gif restarts here; a countdown stopped by onPause stays stopped until continuar
        // is pressed.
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
        // Leaving the foreground stops the countdown at its next tick, so it never navigates while
        // the screen is paused.
        isPaused = true;
    }







    /**
     * Puts the given fragment in content_main of the host activity without adding a back-stack
     * entry; getActivity() must return the attached activity.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }


}
