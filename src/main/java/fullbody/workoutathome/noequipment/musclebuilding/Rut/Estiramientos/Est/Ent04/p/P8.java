/*
 * Shows a rest countdown before the exercise held in WEnt04's 09 fields. The screen names that
 * exercise, plays its GIF, and counts down WEnt04.timePause seconds on a text view and a progress
 * bar. Two CountDownTimer instances share the isPaused, isCanceled and timeRemaining fields.
 * Pausing only sets a flag, and continuar starts a fresh timer from the stored milliseconds. The
 * screen is left through loadFragment: the countdown's end and the right arrow go to M9, and the
 * left arrow goes to M8.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent04.p;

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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent04.WEnt04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent04.w.M7;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Est.Ent04.w.M8;

public class P8 extends Fragment {
    private ProgressBar progressBar;
    private int duration;
    private SharedPreferences sharedPref;
    private TextView textView;
    private TTSManager ttsManager = null;
    /**
     * Holds WEnt04.ejercicio07. It is spoken only when the left arrow goes back to M7.
     */
    String ejercicio0Name;
    String ejercicioName;
    String ejercicioDesc;
    String ejercicioGif;
    String ejercicioVideo;
    private GifImageView gifImageView;
    /**
     * The info, pause, left and right taps set this flag, and so does onPause. A running timer
     * sees it at its next tick and cancels itself.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrow buttons and cleared by continuar.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left at the last tick taken while running. continuar restarts from this value,
     * which is still 0 before the first tick.
     */
    private long timeRemaining = 0;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio_pause, container, false);

        ejercicio0Name = WEnt04.ejercicio07;
        ejercicioName = WEnt04.ejercicio08;
        ejercicioDesc = WEnt04.desc08;
        ejercicioGif = WEnt04.gif08;
        ejercicioVideo = WEnt04.video08;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicioName);

        gifImageView = view.findViewById(R.id.gifImageView);
        // Glide loads WEnt04.gif08. onStart starts the animation, and the pause paths stop it.
        Glide.with(this).load(ejercicioGif).into(gifImageView);

        ImageView ejerImage = view.findViewById(R.id.ejer8);
        int colorResId = R.color.color_rojo_dark;
        ejerImage.setImageResource(R.drawable.ic_ejercicios);
        // SRC_IN keeps the icon's shape and paints its pixels with color_rojo_dark.
        ejerImage.setColorFilter(ContextCompat.getColor(getContext(), colorResId), PorterDuff.Mode.SRC_IN);
        ejerImage.getLayoutParams().height = 100; // Establecer la altura deseada en píxeles

        LinearLayout infoLayout = view.findViewById(R.id.info);
        // These final copies let the anonymous click listener capture the values read at view
        // creation.
        final String titu = ejercicioName;
        final String des = ejercicioDesc;
        final String g = ejercicioGif;
        final String v = ejercicioVideo;
        infoLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View clicked) {
                gifImageView.stopAnimation();
                // Opening the detail screen pauses the countdown like the pause button does. It is
                // resumed only by continuar, not by returning.
                isPaused = true;
                Intent i = new Intent(getContext(), DetailActCls.class);
                // Pasar los datos al Intent
                i.putExtra("titulo", titu);
                i.putExtra("desc", des);
                i.putExtra("gif", g);
                i.putExtra("video", v);
                startActivity(i);

            }
        });
        TextView textPausa = view.findViewById(R.id.textPausa);
        textPausa.setText(R.string.preparate);
        // The "voz" key controls spoken text and "pito" controls the end whistle. Both are treated
        // as on when the key is absent.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // A timePause string that is not a number throws NumberFormatException here, while the
        // view is being built.
        duration = Integer.parseInt(WEnt04.timePause);
        progressBar = view.findViewById(R.id.progressBar);
        // Turning the bar 180 degrees makes it empty from the other side as the progress value
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        ttsManager = new TTSManager();
        ttsManager.init(getContext());
        // For example, a timePause of "20" gives 20000 ms.
        long durationMillis = duration * 1000;

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The timer is not cancelled here. Its next tick takes the else branch, so
                // timeRemaining keeps the last value it recorded.
                isPaused = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text01 = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text01);
                }
            }
        });
        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true;
                // Both flags are set before the swap, so the old timer cancels itself at its next
                // tick instead of reaching its own onFinish.
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text01 = ejercicio0Name;
                    ttsManager.initQueue(text01);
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
                    String text01 = ejercicioName;
                    ttsManager.initQueue(text01);
                }
                loadFragment(new M8());
            }
        });
        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (sharedPref.getBoolean("voz", true)) {
                    String text01 = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text01);
                }
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Every press creates another timer that starts at timeRemaining and ticks every
                // 100 ms.
                CountDownTimer countDownTimer = new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisLeft) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisLeft / 1000));
                            // This is the percentage of the whole pause still left. With duration
                            // 20 the divisor is 200, so 15000 ms left gives 75 and 5000 ms gives
                            // 25.
                            int progress = (int) ((millisLeft) / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisLeft;
                        } else {
                            cancel();
                        }
                    }

                    @Override
                    public void onFinish() {
                        // Unlike the first timer, this finish goes straight to M8 with no whistle
                        // or speech.
                        loadFragment(new M8());
                    }

                };

                countDownTimer.start();
            }
        });
        // This first countdown runs the full pause and starts as soon as the view exists.
        CountDownTimer countDownTimer = new CountDownTimer(durationMillis, 100) {
            @Override
            public void onTick(long millisLeft) {
                if (!isPaused && !isCanceled) {
                    // Integer division truncates, so 15999 ms left shows 15.
                    textView.setText(String.valueOf(millisLeft / 1000));
                    int progress = (int) ((millisLeft) / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisLeft;
                } else {
                    cancel();
                }
            }

            @Override
            public void onFinish() {
                // At the natural end, the whistle and the spoken exercise name each depend on
                // their own preference.
                if (sharedPref.getBoolean("pito", true)) {
                    SoundPool.playWhistle(getContext());
                }
                if (sharedPref.getBoolean("voz", true)) {
                    String text02 = ejercicioName;
                    ttsManager.initQueue(text02);
                }
                // The bar is reset to empty before the fragment swap.
                progressBar.setProgress(0);
                loadFragment(new M8());

            }
        };
        countDownTimer.start();

        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts. The countdown continues only after continuar.
        gifImageView.startAnimation();
    }
    @Override
    public void onStop() {
        super.onStop();
        gifImageView.stopAnimation(); // Detener la animation
    }
    @Override
    public void onPause() {
        super.onPause();
        gifImageView.stopAnimation(); // Detener la animation
        // Besides stopping the GIF, this makes the running timer cancel itself at its next tick.
        isPaused = true;
    }

    /**
     * Replaces the content of content_main with the given fragment. None of the transactions shown
     * here adds this screen to the back stack.
     */
    public void loadFragment(Fragment fragment) {
        // load fragment
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.content_main, fragment);
        transaction.commit();
    }
}
