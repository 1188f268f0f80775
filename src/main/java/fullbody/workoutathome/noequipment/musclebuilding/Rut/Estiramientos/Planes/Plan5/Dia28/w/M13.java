/*
 * Runs the timed screen for exercise 13 of the Dia28 set. It reads the title, description, GIF and
 * video from static fields of Dia28, then counts down Dia28.timeSerie seconds on a label and a
 * progress bar. Every countdown timer polls the shared isPaused and isCanceled flags on each tick
 * and cancels itself when either is set, and continuar starts a new timer from timeRemaining. When
 * time runs out, or an arrow is tapped, the fragment replaces itself in R.id.content_main with P13
 * or P14. Speech and a whistle follow the "voz" and "pito" preferences.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.w;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.bumptech.glide.Glide;
import com.felipecsl.gifimageview.library.GifImageView;

import fullbody.workoutathome.noequipment.musclebuilding.R;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.DetailActCls;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.SoundPool;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.CountDownTimer;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.AConfig.helper.TTSManager;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.Dia28;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.p.P13;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Planes.Plan5.Dia28.p.P14;

public class M13 extends Fragment
{
    String ejercicio;
    String desc;
    String gif;
    String video;
    String ejercicioNext;
    private TTSManager ttsManager = null;
    private ProgressBar progressBar;
    private TextView textView;
    private int duration;
    private SharedPreferences sharedPref;
    /**
     * Set by the pause button, the info panel, both arrows and onPause. A live timer reads it on
     * its next 100 ms tick and cancels itself, so no timer reference needs to be kept.
     */
    private boolean isPaused = false;
    /**
     * Set only by the arrows just before the fragment is replaced, and cleared again by continuar.
     * Like isPaused, it makes any live timer cancel on its next tick.
     */
    private boolean isCanceled = false;
    /**
     * Milliseconds left as of the last tick that ran unpaused; continuar restarts from here. It
     * stays 0 until the first tick has run.
     */
    private long timeRemaining = 0;
    private GifImageView gifImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);
        // The exercise data is copied once from Dia28 when the view is built; the listeners and
        // onCountdownFinish use these copies.
        ejercicio = Dia28.ejercicio13;
        desc = Dia28.desc13;
        gif = Dia28.gif13;
        video = Dia28.video13;
        // The next exercise's name is only used in the spoken cue before moving to P14.
        ejercicioNext = Dia28.ejercicio14;

        TextView textViewTitulo = view.findViewById(R.id.titulo);
        textViewTitulo.setText(ejercicio);

        // Glide loads the GIF from the gif value; onStart and onStop then start and stop its
        // animation as the fragment is shown or hidden.
        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Agregar los valores como variables locales
        String titu = ejercicio;
        // These locals, with titu above, are captured by the info listener and sent as the
        // "titulo", "desc", "gif" and "video" extras.
        String des = desc;
        String g = gif;
        String v = video;

        ImageView imageView = view.findViewById(R.id.ejer13);
        imageView.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        layoutParams.height = 100; // Altura en píxeles

        LinearLayout linearLayout = view.findViewById(R.id.info);
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the detail screen stops the GIF and pauses the countdown. On return,
                // onStart restarts only the animation, so the timer waits for continuar.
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

        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext()); // 로컬에 저장된 설정 정보를 가져오기 위함.
        // Integer.parseInt throws NumberFormatException if timeSerie is not a whole number. For
        // example, "30" gives a duration of 30 and a 30000 ms countdown.
        duration = Integer.parseInt(Dia28.timeSerie); // 타이머 시간 설정 (초)

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Resuming clears both flags and starts a new timer for timeRemaining ms, with the
                // same tick logic as the first timer.
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;
                // Resume the countdown from the remaining time
                new CountDownTimer(timeRemaining, 100) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if (isPaused || isCanceled) {
                            cancel();
                        } else {
                            // Whole seconds left, rounded down: 29950 ms shows "29".
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Progress runs from 100 down to 0. With a duration of 30 the divisor
                            // is 300, so 30000 ms left gives 100 and 15000 ms gives 50.
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Save the remaining time
                        }
                    }

                    @Override
                    public void onFinish() {
                        // The resumed timer ends the same way as the first one, through
                        // onCountdownFinish.
                        onCountdownFinish();
                    }
                }.start();

                // "voz" defaults to true when it was never saved, so speech is on unless turned
                // off.
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    // ttsManager is created further down in onCreateView. It is already set when
                    // this runs, because click listeners fire only after the view has been
                    // returned.
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gifImageView.stopAnimation();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }
                // Pausing only raises the flag. The timer stops on its next tick, and
                // timeRemaining keeps the value saved on the tick before.
                isPaused = true;
            }
        });

        ImageView left = view.findViewById(R.id.left);
        left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both flags are raised before the replacement, so the running timer cancels
                // itself rather than going on to onCountdownFinish and loading P14 from this
                // replaced fragment.
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ejerc = ejercicio;
                    // Speaks the pausa string followed by this exercise's own name, then goes back
                    // to P13.
                    ttsManager.initQueue(text + ejerc);

                }
                loadFragment(new P13());
            }
        });
        ImageView right = view.findViewById(R.id.right);
        right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isPaused = true;
                isCanceled = true;
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.pausa);
                    String ejerc = ejercicioNext;
                    // Names the next exercise, as onCountdownFinish does, and moves to the same
                    // P14.
                    ttsManager.initQueue(text + ejerc);

                }
                loadFragment(new P14());
            }
        });
        progressBar = view.findViewById(R.id.progressBar);
        // Rotated 180 degrees, so the filled part shrinks toward the opposite end as progress
        // falls.
        progressBar.setRotation(180);
        textView = view.findViewById(R.id.timer);
        // A new TTSManager is made and initialised for each view, before the first timer is
        // started below.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());//TTS 셋업 매니저

        // Start the countdown timer
        new CountDownTimer(duration * 1000, 100) {
            // The first countdown runs duration * 1000 ms with a tick every 100 ms, for example
            // 30000 ms for a timeSerie of "30".
            @Override
            public void onTick(long millisUntilFinished) {
                if (isPaused || isCanceled) {
                    cancel();
                } else {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Save the remaining time
                }
            }

            @Override
            public void onFinish() {
                onCountdownFinish();
            }
        }.start();
        return view;
    }
    @Override
    public void onStart() {
        super.onStart();
        // Only the GIF restarts here. A countdown paused by onPause stays stopped until continuar
        // is tapped.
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
        // Leaving the foreground pauses the countdown the same way the pause button does, but
        // without the spoken cue.
        isPaused = true;
    }

    /**
     * Called from onFinish of either timer. It empties the bar, plays the whistle if "pito"
     * allows, announces the next exercise if "voz" allows, and hands over to P14.
     */
    private void onCountdownFinish() {
        // Set the progress bar to 0
        progressBar.setProgress(0);

        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }
        if (sharedPref.getBoolean("voz", true)) {
            String pausa = getResources().getString(R.string.pausa);
            String ejerc = ejercicioNext;
            ttsManager.initQueue(pausa + ejerc);
        }
        loadFragment(new P14());
    }
    /**
     * Swaps whatever fills R.id.content_main for the given fragment. The transaction is not added
     * to the back stack, and commit applies it asynchronously.
     */
    public void loadFragment(Fragment fragment) {
        // Crear una transacción de fragmento
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Reemplazar el fragmento actual con el nuevo fragmento
        transaction.replace(R.id.content_main, fragment);
        // Confirmar la transacción
        transaction.commit();
    }
}
