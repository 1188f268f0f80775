/*
 * Shows the rest countdown before the routine's ninth exercise and then replaces itself with M9. A
 * timer built in onCreateView counts Ent08Act.timePause seconds down on a text and a progress bar.
 * At the end it optionally whistles and speaks the exercise name, gated by the "voz" and "pito"
 * preferences, which default to true. Pause, info and onPause set isPaused, and the running timer
 * cancels itself on its next tick. Continue starts a new timer from timeRemaining. The left and
 * right buttons set isCanceled and jump to M8 or M9.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent08.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent08.Ent08Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent08.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.EfectWork.Ent08.w.M9;

public class P9 extends Fragment  {
    /**
     * Shared by the click listeners and the lifecycle methods, which start and stop its animation.
     */
    private GifImageView gifImageView;
    String ejercicioName, ejercicio0Name, ejercicioDesc, ejercicioGif, ejercicioVideo;
    /**
     * Rest length in whole seconds, also used as the divisor scale for the progress value.
     */
    private int duration;
    private TextView textView;
    private ProgressBar progressBar;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;

    /**
     * These three fields are the only link between the buttons and the timers: every tick checks
     * the two flags, and a live tick stores its remaining milliseconds for Continue to resume
     * from.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    private long timeRemaining = 0;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        //Titulo
        ejercicio0Name = Ent08Act.ejercicio08;
        // The title, GIF, description and video are those of exercise nine, the one that follows
        // this rest, while ejercicio0Name holds exercise eight for the back button's speech.
        ejercicioName = Ent08Act.ejercicio09;
        ejercicioDesc = Ent08Act.desc09;
        ejercicioGif = Ent08Act.gif09;
        ejercicioVideo = Ent08Act.video09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        //GIF
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        //Button Ejercicio
        final ImageView ejer = view.findViewById(R.id.ejer9);
        ejer.setImageResource(R.drawable.ic_ejercicios);
        ejer.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        // Marks position nine in the routine's progress strip; the height is in pixels, not dp.
        ejer.getLayoutParams().height = 100;

        // Final copies let the anonymous listener below capture the current values.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;

        //Button Info
        LinearLayout info = view.findViewById(R.id.info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                // Setting isPaused halts the countdown while the detail screen is open, and
                // nothing restarts it on return; the user must press Continue.
                isPaused = true;

                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", g);
                intent.putExtra("video", v);

                startActivity(intent);
            }
        });

        //TimerPause
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // timePause must parse to a positive integer: parseInt throws NumberFormatException on
        // non-numeric text, and zero would make duration*10 a zero divisor in onTick.
        duration = Integer.parseInt(Ent08Act.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Rotating 180 degrees makes the bar fill from the opposite side as it drains.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // Converts seconds to milliseconds, for example "30" gives 30000.
        long mseconds = duration*1000;

        //Button Pause
        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;

                //Voz
                if(sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
            }
        });

        //Button Last Ejercicio
        ImageView ejercicioAnterior = view.findViewById(R.id.left);
        ejercicioAnterior.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Both flags are set so the running timer cancels on its next tick. The speech
                // announces exercise eight, the one being returned to.
                isCanceled = true;

                //Voz
                if(sharedPref.getBoolean("voz", true)) {
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }

                // Replacing the fragment detaches this one, so the flags above are what stop its
                // timer's later ticks from touching views.
                loadFragment(new M8());
            }
        });

        //Button Next Ejercicio
        ImageView ejercicioSiguiente = view.findViewById(R.id.right);
        ejercicioSiguiente.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // The speech names exercise nine because that is where M9 leads.
                isCanceled = true;

                //Voz
                if(sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                loadFragment(new M9());
            }
        });

        //Button Continue
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                //Voz
                if(sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }

                gifImageView.startAnimation();
                isPaused = false;
                // Both flags are cleared before the new timer starts, otherwise its first tick
                // would cancel it at once.
                isCanceled = false;

                // Resumes from the last value a live tick recorded, for example 6400 ms if the
                // user paused with about six seconds left.
                long restTimeRemaining = timeRemaining;

                new CountDownTimer(restTimeRemaining, 100) {

                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Gives a 0 to 100 value of the share left, for example duration 10
                            // and 7500 ms left gives 7500 / 100 = 75.
                            int finalProgress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(finalProgress);
                            timeRemaining = millisUntilFinished;
                        } else {
                            cancel();
                        }
                    }

                    public void onFinish() {
                        // This resumed timer goes straight to M9 without the whistle, the speech
                        // or the progress reset the first timer's onFinish does.
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        /* TIMEOUT */

        new CountDownTimer(mseconds, 100) {

            public void onTick(long millisUntilFinished) {
                if(!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int finalProgress = (int)(millisUntilFinished/(duration*10));
                    progressBar.setProgress(finalProgress);
                    timeRemaining = millisUntilFinished;
                } else {
                    cancel();
                }
            }
            public void onFinish() {

                //Pito
                if(sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                //Voz
                if(sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // The bar is cleared before the swap so it does not stay at the last tick's value.
                progressBar.setProgress(0);

                //Load Fragment
                loadFragment(new M9());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts the GIF each time the fragment becomes visible; the countdown itself is not
        // resumed here.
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
        // Marking the fragment paused whenever it leaves the foreground stops the countdown, and
        // with no onResume override the user must press Continue to restart it.
        isPaused = true;
    }

    public void loadFragment(Fragment fragment) {
        // getActivity() is only non-null while the fragment is attached, so this is valid only
        // from callbacks that run while it is on screen.
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
