/*
 * Runs the rest countdown shown before the exercise whose data Hiit09Act keeps in its 07 fields,
 * and also reads the 06 name for the left button. onCreateView inflates the pause layout, fills in
 * the title and GIF, wires the buttons and starts a CountDownTimer that ticks every 100 ms. When
 * the timer finishes, it plays a whistle and speaks the name if the preferences allow, then swaps
 * an M7 fragment into content_main. The pause, detail and arrow buttons and onPause set isPaused,
 * and the arrows also set isCanceled; the running timer sees this on its next tick and cancels
 * itself. The continue button then starts a new timer from timeRemaining, which is the state
 * shared between the first timer and every resumed one.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent09.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent09.Hiit09Act;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent09.w.M6;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Workouts.Hiit.Ent09.w.M7;

@SuppressWarnings("all")
public class P7 extends Fragment {
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * ejercicio0Name holds the 06 name, spoken when the left button opens M6; the other four
     * describe the exercise this screen counts down to.
     */
    String ejercicio0Name,ejercicioName, ejercicioDesc, ejercicioGif, ejercicioVideo;
    private SharedPreferences sharedPref;
    private int duration;
    private TTSManager ttsManager = null;

    /**
     * Each timer tick checks isPaused and isCanceled and cancels its own timer if either is true,
     * so setting a flag is how every handler stops the countdown.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick that ran while not paused; continue restarts counting
     * from this value.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_clase_ejercicio_hiit_pause, container, false);

        // The data comes from static fields of Hiit09Act, so they must be filled before this view
        // is created.
        ejercicio0Name = Hiit09Act.ejercicio06;
        ejercicioName = Hiit09Act.ejercicio07;
        ejercicioDesc = Hiit09Act.desc07;
        ejercicioGif = Hiit09Act.gif07;
        ejercicioVideo = Hiit09Act.video07;

        TextView titulo = v.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = v.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        // Highlights the ejer7 view: it tints it with color_rojo_dark and sets its height to 100
        // pixels, since layout params are in pixels.
        ImageView imggg = v.findViewById(R.id.ejer7);
        imggg.setImageResource(R.drawable.ic_ejercicios);
        imggg.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), android.graphics.PorterDuff.Mode.SRC_IN);
        imggg.getLayoutParams().height = 100;

        // These are copies of the fields at view creation, held in effectively final locals that
        // the detail listener captures.
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v2 = ejercicioVideo;

        LinearLayout detail_act = v.findViewById(R.id.info);
        detail_act.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the GIF and pauses the countdown while the detail screen is open; after
                // returning, counting resumes only through the continue button.
                gifImageView.stopAnimation();
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v2);
                startActivity(i);
            }
        });

        TextView preparate = v.findViewById(R.id.textPausa);
        preparate.setText(R.string.preparate);

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Rest length in seconds, taken as text; a non-numeric value throws NumberFormatException
        // here.
        duration = Integer.parseInt(Hiit09Act.timePause);

        progressBar = v.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the bar is drawn mirrored as its progress falls.
        progressBar.setRotation(180);
        textView = v.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        ttsManager.init(getContext());

        // For example, a timePause of "30" gives 30000 ms.
        long tiempo = duration * 1000;

        // codigo del boton de pausa
        ImageView pausa = v.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();
                isPaused = true;
                // The "voz" preference defaults to true, so speech is on unless the user turned it
                // off.
                if (sharedPref.getBoolean("voz", true)) {
                    String textPausa = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(textPausa);
                }
            }
        });

        ImageView left = v.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                // Setting both flags makes the running timer cancel itself on its next tick, so it
                // cannot later reach onFinish and replace the fragment loaded here.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioG = ejercicio0Name;
                    ttsManager.initQueue(ejercicioG);
                }

                // Announces ejercicio0Name and replaces this screen with M6.
                Fragment fragment = new M6();
                loadFragment(fragment);
            }
        });

        ImageView right = v.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioG = ejercicioName;
                    ttsManager.initQueue(ejercicioG);
                }

                // Skips the rest of the pause: it announces the upcoming name and loads M7 at
                // once.
                Fragment fragment = new M7();
                loadFragment(fragment);
            }
        });

        //Codigo del Continuar
        ImageView continuar = v.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (sharedPref.getBoolean("voz", true)) {
                    String textoPlay = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(textoPlay);
                }
                gifImageView.startAnimation();
                // Clearing both flags first lets the new timer's ticks run; the old timer has
                // already cancelled itself.
                isPaused = false;
                isCanceled = false;

                long time = timeRemaining;

                // Counts down from the saved remainder rather than the full duration, so progress
                // and text continue from where they stopped.
                new CountDownTimer(time, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {

                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Scales milliseconds so the full duration maps to 100: with duration
                            // 30, 15000 ms gives 15000 / 300 = 50 and 30000 gives 100.
                            int progress = (int) (millisUntilFinished / (duration * 10));

                            progressBar.setProgress(progress);

                            timeRemaining = millisUntilFinished;
                        } else {
                            this.cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // A resumed timer that finishes goes straight to M7, without the whistle
                        // or speech the first timer plays.
                        Fragment fragment;
                        fragment = new M7();
                        loadFragment(fragment);
                    }
                }.start();
            }
        });

        // The first countdown starts as soon as the view is built, over the full duration.
        new CountDownTimer(tiempo, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    // Integer division shows whole seconds rounded down, so 14999 ms displays as
                    // 14.
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));

                    progressBar.setProgress(progress);

                    timeRemaining = millisUntilFinished;
                } else {
                    this.cancel();
                }
            }

            @Override
            public void onFinish() {

                // The "pito" preference, default true, controls the whistle.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }

                if (sharedPref.getBoolean("voz", true)) {
                    String ejercicioG = ejercicioName;
                    ttsManager.initQueue(ejercicioG);
                }

                // Clears whatever the last tick drew before the screen is replaced.
                progressBar.setProgress(0);

                Fragment fragment = new M7();
                loadFragment(fragment);
            }
        }.start();

        return v;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Restarts only the animation; isPaused stays true, so the countdown still needs the
        // continue button.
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
        // Backgrounding the fragment pauses the countdown through the same flag as the pause
        // button.
        isPaused = true;
    }

    /**
     * Swaps the given fragment into content_main of the host activity, so the fragment must still
     * be attached, or getActivity() returns null.
     */
    public void loadFragment(Fragment fragment) {
        // Cargar Fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        // commit schedules the replacement rather than running it at once.
        transaction.commit();
    }
}
