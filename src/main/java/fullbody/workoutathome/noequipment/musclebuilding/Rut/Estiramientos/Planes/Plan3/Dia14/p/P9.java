/*
 * Shows a rest screen before exercise 9 of Dia14 and counts down Dia14.timePause seconds, then
 * replaces itself with M9. onCreateView loads the exercise's name and GIF, sets up the buttons and
 * starts the timer. The click listeners, both timers and onPause coordinate through isPaused,
 * isCanceled and timeRemaining. Pausing makes the running timer cancel itself on its next tick,
 * and continue starts a fresh timer from the saved time. Navigation in either direction runs
 * through loadFragment.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.Dia14;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.w.M8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia14.w.M9;

/**
 * Reads the exercise 8 and 9 fields of Dia14. The left arrow opens M8, while the right arrow and
 * the onFinish of both timers open M9.
 */
public class P9 extends Fragment {
    /**
     * Exercise 8's name, spoken when the left arrow returns to it.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;

    private GifImageView gifImageView;

    private SharedPreferences sharedPref;
    private int duration;
    private ProgressBar progressBar;
    private TextView textView;

    private TTSManager ttsManager = null;
    /**
     * Raised by pause, info, either arrow or onPause and checked on every tick. The continue
     * button is the only place it is lowered again.
     */
    private boolean isPaused = false;
    /**
     * Raised only when an arrow leaves this screen, so the old countdown stops instead of
     * finishing and loading M9 afterwards.
     */
    private boolean isCanceled = false;
    /**
     * Updated only on ticks that pass both flag checks, so it holds the time shown when the pause
     * happened and seeds the resumed timer.
     */
    private long timeRemaining = 0;


    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle savedInstanceState) {
        View view = layoutInflater.inflate(R.layout.fragment_clase_ejercicio_pause, viewGroup, false);

        ejercicio0Name = Dia14.ejercicio08;
        ejercicioName = Dia14.ejercicio09;
        ejercicioDesc = Dia14.desc09;
        ejercicioGif = Dia14.gif09;
        ejercicioVideo = Dia14.video09;

        TextView ejercicioName01Text = (TextView) view.findViewById(R.id.titulo);
        ejercicioName01Text.setText(ejercicioName);

        gifImageView = (GifImageView) view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        String titulo = ejercicioName;
        String desc = ejercicioDesc;
        String gif = ejercicioGif;
        String video = ejercicioVideo;

        // Highlights marker ejer9 with a dark red tint and a 100 pixel height so the current
        // position in the day stands out.
        ImageView seleccionActual = (ImageView) view.findViewById(R.id.ejer9);
        seleccionActual.setImageResource(R.drawable.ic_ejercicios);
        seleccionActual.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        int valuePixel = 100;
        seleccionActual.getLayoutParams().height = valuePixel;

        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown stays paused after DetailActCls closes until continue is pressed.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);
                intent.putExtra("titulo", titulo);
                intent.putExtra("desc", desc);
                intent.putExtra("gif", gif);
                intent.putExtra("video", video);
                startActivity(intent);


            }
        });

        TextView textViewPausa = (TextView) view.findViewById(R.id.textPausa);
        textViewPausa.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(this.getContext());
        // Seconds of rest, shared by every pause screen of Dia14. A value that is not an integer
        // makes parseInt throw NumberFormatException.
        duration = Integer.parseInt(Dia14.timePause); // tiempo en segundos
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        progressBar.setRotation(180);
        textView = (TextView) view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // A 20 second pause gives 20000 here.
        long endTime = duration * 1000; // milliseconds

        ImageView pausa = (ImageView) view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                // The timer notices this flag at its next tick and cancels itself there, leaving
                // timeRemaining at its last value.
                isPaused = true;
                if(sharedPref.getBoolean("voz", true)){
                    String sn_pause = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(sn_pause);

                }
            }
        });

        ImageView left = (ImageView) view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting isCanceled keeps the countdown from later calling loadFragment(new M9())
                // over M8.
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicio0Name);
                }
                loadFragment(new M8());

            }
        });
        ImageView right = (ImageView) view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                loadFragment(new M9());
            }
        });
        ImageView weiter = (ImageView) view.findViewById(R.id.continuar);
        weiter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(sharedPref.getBoolean("voz", true)){
                    String sn_weiter = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(sn_weiter);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // A new timer is needed because the one stopped by the pause cancelled itself. Its
                // onFinish skips the whistle and speech that the first timer's onFinish performs.
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long tickTime) {
                        if(!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(tickTime / 1000));
                            // Gives the same percentage as the first countdown.
                            int progress = (int) (tickTime / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = tickTime; // Update time remaining
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M9());
                    }
                }.start();
            }
        });

        // count down functionnality
        new CountDownTimer(endTime, 100) {
            @Override
            public void onTick(long tickTime) {
                if(!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(tickTime / 1000));
                    // Converts the remaining milliseconds to a percentage of the full pause. With
                    // duration 20 and 5000 ms left, 5000 / 200 = 25.
                    int progress = (int) (tickTime / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = tickTime; // Update time remaining
                } else {
                    // Cancels from inside onTick. This timer is never restarted, and continue
                    // creates another.
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // The whistle depends on "pito" and the spoken name on "voz", and both default to
                // true when unset.
                if(sharedPref.getBoolean("pito", true)){
                    SoundPool.playWhistle(getContext());
                }
                if(sharedPref.getBoolean("voz", true)){
                    ttsManager.initQueue(ejercicioName);
                }
                progressBar.setProgress(0);
                loadFragment(new M9());
            }
        }.start();

        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Started here and stopped in onStop and onPause, so the GIF animates only while the
        // screen is showing.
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
        // Leaving the screen stops the countdown. Coming back restarts only the animation, not the
        // timer.
        isPaused = true;
    }

    /**
     * Swaps the fragment shown in content_main without a back stack entry. It needs an attached
     * activity, because getActivity() returns null otherwise.
     */
    public void loadFragment(Fragment fragment){
        FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }
}
