/*
 * Counts down the rest before the third exercise of day 14, showing that exercise from Dia14's
 * static fields and going to M3 when time is up. A timer created in onCreateView ticks the seconds
 * and the progress bar and records the milliseconds left in timeRemaining. Every listener, and
 * onPause, stops it only indirectly, by setting isPaused or isCanceled, which the timer checks on
 * each tick before calling cancel(). Continue clears the flags and builds a new timer from
 * timeRemaining, while back and skip replace this fragment with M2 or M3.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia14.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia14.w.M2;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan4.Dia14.w.M3;

public class P3 extends Fragment {

    private TextView textView;
    private ProgressBar progressBar;
    private int duration;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    /**
     * ejercicio0Name is the name announced on back; the rest describe the next exercise and feed
     * the detail screen.
     */
    String ejercicioName,ejercicioDesc,ejercicioGif,ejercicioVideo,ejercicio0Name;
    /**
     * Shared between the listeners and whichever timer is live; a timer ends itself on the first
     * tick that sees either flag true.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the latest tick; it stays 0 until a tick has run.
     */
    private long timeRemaining = 0L;


    @Override
    public View onCreateView(
            final LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);
        //Anterior ejercicio name
        ejercicio0Name = Dia14.ejercicio02;
        //Next Ejercicio Name
        ejercicioName = Dia14.ejercicio03;
        ejercicioDesc = Dia14.desc03;
        ejercicioGif = Dia14.gif03;
        ejercicioVideo = Dia14.video03;
        ((TextView)view.findViewById(R.id.titulo)).setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView imgEjercicio = view.findViewById(R.id.ejer3);
        imgEjercicio.setImageResource(R.drawable.ic_ejercicios);
        // Highlights the third icon of the strip for this position; the layout height is set to
        // 100 pixels.
        imgEjercicio.setColorFilter(ContextCompat.getColor(getContext(),R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        imgEjercicio.getLayoutParams().height = 100;
        // Final copies captured by the info listener, holding the values read when the view was
        // built.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clickedView) {
                // Viewing details pauses the countdown; returning does not resume it until
                // continue is pressed.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo",titu);
                i.putExtra("desc",des);
                i.putExtra("gif",g);
                i.putExtra("video",v);
                startActivity(i);
            }
        });

        ((TextView)view.findViewById(R.id.textPausa)).setText(R.string.preparate);


        sharedPref =  PreferenceManager.getDefaultSharedPreferences(getContext());

        // Seconds of pause, parsed from text; a non-numeric value throws NumberFormatException
        // before the view is returned.
        duration = Integer.parseInt(Dia14.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated so the bar drains from the opposite end as its value drops from 100 to 0.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());


        final long millis = duration * 1000;

        ((ImageView)view.findViewById(R.id.pausa)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The spoken prompt is skipped only when "voz" is false.
                if(sharedPref.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        ((ImageView)view.findViewById(R.id.left)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Stops the running timer on its next tick so it cannot finish later and load M3
                // after back was chosen.
                isCanceled = true; // Indicate that CountDownTimer is canceled
                if(sharedPref.getBoolean("voz",true)){
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                // Back loads M2 and speaks the previous exercise's name.
                loadFragment(new M2());

            }
        });

        ((ImageView)view.findViewById(R.id.right)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true; // Indicate that CountDownTimer is canceled
                if(sharedPref.getBoolean("voz",true)){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Skip loads M3 right away and speaks the next exercise's name.
                loadFragment(new M3());

            }
        });

        ((ImageView)view.findViewById(R.id.continuar)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(sharedPref.getBoolean("voz",true)){
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                gifImageView.startAnimation();
                // The previous timer has already cancelled itself, so only this new one runs.
                isPaused = false; // Indicate that CountDownTimer is not paused anymore
                isCanceled = false;


                // Continues from the saved value; a pause at 8300 ms gives a new 8300 ms
                // countdown.
                new CountDownTimer(timeRemaining, 100) {

                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            long seconds = millisUntilFinished / 1000;
                            String sss = String.valueOf(seconds);
                            textView.setText(sss);
                            // Remaining share of the whole pause as a percent: duration 20 with
                            // 5000 ms left gives 5000 / 200 = 25.
                            int prog = (int) (millisUntilFinished/(duration*10));
                            progressBar.setProgress(prog);
                            // Kept current on each tick so pause leaves the correct remainder.
                            timeRemaining = millisUntilFinished;
                        }
                    }


                    @Override
                    public void onFinish() {
                        // The resumed timer only navigates; only the first timer's onFinish plays
                        // the whistle and speaks the name.
                        loadFragment(new M3());

                    }
                }.start();
            }
        });

        // The first countdown starts while the view is built, covering duration * 1000 ms.
        new CountDownTimer(millis, 100) {

            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    long seconds = millisUntilFinished / 1000;
                    String sss = String.valueOf(seconds);
                    textView.setText(sss);
                    int prog = (int) (millisUntilFinished/(duration*10));
                    progressBar.setProgress(prog);
                    timeRemaining = millisUntilFinished;
                }
            }
            @Override
            public void onFinish() {
                // The whistle plays unless "pito" is false.
                if (sharedPref.getBoolean("pito",true)) {
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz",true)){
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                // Sets the bar empty, since the final tick may have left a small value.
                progressBar.setProgress(0);
                loadFragment(new M3());

            }
        }.start();
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts just the animation; the timer stays stopped until continue.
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
        // Marks the countdown paused when the screen is left, so it cancels and timeRemaining
        // survives for continue.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment){
        // Swaps content_main in the host activity for the given fragment; getActivity() is
        // dereferenced, so the fragment must be attached.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main,fragment);
        transaction.commit();
    }

}
