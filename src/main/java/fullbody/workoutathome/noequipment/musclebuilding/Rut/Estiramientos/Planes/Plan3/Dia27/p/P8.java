/*
 * Runs the rest countdown that comes before the exercise stored in Dia27's 08 fields, then opens
 * the M8 fragment. onCreateView reads that exercise's data from static fields of Dia27, fills the
 * shared pause layout, and starts a CountDownTimer of Dia27.timePause seconds that ticks every 100
 * ms. The timers, the buttons and onPause share the isPaused and isCanceled flags and
 * timeRemaining. A tick that finds either flag set cancels its own timer, and the continue button
 * starts a new timer from the stored remaining time. The left and right buttons leave early for M7
 * or M8, and each speaks an exercise name through TTSManager when the "voz" preference is on.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.Dia27;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan3.Dia27.w.M8;

public class P8 extends Fragment {

    /**
     * Kept as fields because the timers' onTick callbacks write to the bar and the timer text long
     * after onCreateView has returned.
     */
    private ProgressBar progressBar;
    private TextView textView;
    private GifImageView gifImageView;
    private SharedPreferences sharedPref;
    private TTSManager ttsManager = null;
    private int duration;
    /**
     * ejercicio0Name holds the name from Dia27.ejercicio07 and is only spoken when the left button
     * goes back to M7.
     */
    String ejercicioName ;
    String ejercicioDesc ;
    String ejercicioGif ;
    String ejercicioVideo;
    String ejercicio0Name;

    /**
     * Every tick reads both flags, and either one being true makes the running timer cancel itself
     * within about 100 ms. Only left and right set isCanceled, while pause, info and onPause set
     * isPaused; continue clears both.
     */
    private boolean isPaused = false;
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last unpaused tick. Continue restarts from this value, and it
     * does not change while paused.
     */
    private long timeRemaining = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);


        // The Dia27 static fields are read once here, so they must already hold this day's data
        // when the fragment is created.
        ejercicio0Name = Dia27.ejercicio07;
        ejercicioName = Dia27.ejercicio08;
        ejercicioDesc = Dia27.desc08;
        ejercicioGif = Dia27.gif08;
        ejercicioVideo = Dia27.video08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this).load(ejercicioGif).into(gifImageView);
        ImageView ejerImage = view.findViewById(R.id.ejer8);
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps only the icon's shape and paints it in color_rojo_dark, which marks the
        // ejer8 slot in the layout.
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), R.color.color_rojo_dark), PorterDuff.Mode.SRC_IN);
        ViewGroup.LayoutParams props = ejerImage.getLayoutParams();
        // The height is in pixels. The params are changed before the view is attached, so the new
        // height applies at its first layout.
        props.height = 100;
// Lamada a la activity detalle ejercicio
        String titu = ejercicioName;
        String des = ejercicioDesc;
        String g = ejercicioGif;
        String v = ejercicioVideo;

        LinearLayout infoButton = view.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Setting isPaused stops the countdown while the detail screen is open. Coming
                // back restarts only the GIF (onStart), and the countdown resumes only through
                // continue.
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
        //Textensicht innerhalb der Pause
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);

        // duração segundos
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Throws NumberFormatException if timePause is not an integer string. It must also be
        // non-zero, because onTick divides by duration * 10.
        duration =  Integer.parseInt(Dia27.timePause);
// Progress Bar

        progressBar = view.findViewById(R.id.progressBar);
        // The rotation flips the bar so it drains from the opposite end as progress falls.
        progressBar.setRotation(180);

        textView = view.findViewById(R.id.timer);

        ttsManager = new TTSManager();
        // TTSManager is initialised here, before any click or onFinish can call initQueue on it.
        ttsManager.init(getContext());
        // The product is computed as an int and then widened to long; for example, 30 s gives
        // 30000 ms.
        long durationMs = (duration) * 1000 ;

        //** Buttons **

        ImageView play = view.findViewById(R.id.pausa);
        play.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pause does not cancel the timer directly. The next tick sees isPaused and
                // cancels it, and timeRemaining keeps the last stored value.
                gifImageView.stopAnimation();
                isPaused = true;
                // "voz" defaults to true, so speech stays on unless the preference was saved as
                // false.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are set before navigating, so the running timer cancels at its next
                // tick instead of reaching onFinish and loading M8 over M7.
                isPaused = true;
                isCanceled=true;
                if (sharedPref.getBoolean("voz", true)) {
                    // The previous exercise's name is spoken because the screen goes back to M7.
                    String text = ejercicio0Name;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M7());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    // Skipping the rest announces the exercise that M8 is about to show.
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }
                loadFragment(new M8());
            }
        });
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
                // Both flags are cleared before the new timer starts, otherwise its first tick
                // would cancel it at once.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // A new timer is needed because the earlier one cancelled itself and cannot be
                // resumed. This one's onFinish only loads M8, with no whistle or speech.
                CountDownTimer countDownTimer3 = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused &&!isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // duration * 10 ms is one hundredth of the full pause, so the result
                            // is the percent of time left; with duration 30 and 15000 ms left,
                            // 15000 / 300 = 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // store time remaining
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        loadFragment(new M8());
                    }
                };

                countDownTimer3.start();
            }
        });

        // The first countdown covers the full pause and starts as soon as the view is built.
        CountDownTimer countDownTimer2 = new CountDownTimer(durationMs, 100) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!isPaused &&!isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // store time remaining
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // "pito" defaults to true, so the whistle plays unless the preference was saved as
                // false.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text = ejercicioName;
                    ttsManager.initQueue(text);
                }

                // The last tick happens with some time still left, so the bar is set to zero
                // explicitly before leaving.
                progressBar.setProgress(0);
                loadFragment(new M8());
            }
        };

        countDownTimer2.start();


        return view;
    }
    /**
     * Only the GIF resumes here; a countdown stopped by onPause restarts only through the continue
     * button.
     */
    @Override
    public void onStart() {
        super.onStart();
        // Resume GIF animation when fragment is visible to the user
        gifImageView.startAnimation();
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stop GIF animation when fragment is not visible to the user
        gifImageView.stopAnimation();
    }
    /**
     * Setting isPaused makes the running timer cancel at its next tick, which keeps timeRemaining
     * for continue.
     */
    @Override
    public void onPause() {
        super.onPause();
        // Stop the GIF animation and pause the countdown
        gifImageView.stopAnimation();
        isPaused = true;
    }

    /**
     * Replaces whatever sits in content_main without adding to the back stack. getActivity() is
     * used, so the fragment must still be attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentTransaction transaction = getActivity().getSupportFragmentManager()
                .beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
