/*
 * Runs one timed exercise step of the PainEnt04 routine. It shows the step's title and animated
 * image, then counts down PainEnt04.timeSerie seconds on a text label and a progress bar, and
 * moves on to P9 when time runs out. The flags isPaused and isCanceled, and the saved
 * timeRemaining, are shared by the timer ticks, the pause, resume, info and arrow buttons, and
 * onPause. Any tick that finds either flag set cancels its own timer, and the resume button starts
 * a fresh timer from the saved time. Voice prompts through TTSManager and a whistle through
 * SoundPool each depend on a default preference, "voz" for voice and "pito" for the whistle.
 * Moving between steps replaces the fragment in R.id.content_main: P8 going back, P9 going
 * forward.
 */
package fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent04.fragments;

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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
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
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent04.PainEnt04;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent04.p.P8;
import fullbody.workoutathome.noequipment.musclebuilding.Rut.Estiramientos.Pain.Ent04.p.P9;

public class M8 extends Fragment {
    private GifImageView gifImageView;
    private ProgressBar progressBar;
    private TextView textView;
    /**
     * Length of this step in seconds. The timers multiply it by 1000 to get milliseconds and by 10
     * to get the progress divisor.
     */
    private int duration;
    private SharedPreferences sharedPref;
    String ejercicio, desc, gif, video, ejercicioNext;
    private TTSManager ttsManager = null;
    /**
     * Set by the pause and info buttons and by onPause. Only the resume button clears it.
     */
    private boolean isPaused = false; // Variable global para controlar la pausa
    /**
     * Set only when leaving through the left or right arrow, and cleared by resume. Either flag
     * makes the next tick cancel its timer.
     */
    private boolean isCanceled = false;

    /**
     * Milliseconds left at the last tick that ran with both flags clear. It stays 0 until the
     * first such tick, and resume uses it as the new timer's length.
     */
    private long timeRemaining = 0; // Tiempo restante al pausar

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_clase_ejercicio, container, false);

        // This step reads the 08 set of static fields from PainEnt04. It also takes the 09
        // exercise name, which is spoken when moving forward.
        ejercicio = PainEnt04.ejercicio08;
        desc = PainEnt04.desc08;
        gif = PainEnt04.gif08;
        video = PainEnt04.video08;

        ejercicioNext = PainEnt04.ejercicio09;

        TextView titulo = view.findViewById(R.id.titulo);
        titulo.setText(ejercicio);

        gifImageView = view.findViewById(R.id.gifImageView);
        Glide.with(this)
                .load(gif)
                .into(gifImageView);

        // Local copies that the info listener captures and sends to DetailActCls as extras.
        String titu = ejercicio;
        String des = desc;
        String gifUrl = gif;
        String videoUrl = video;

        ImageView ejer8 = view.findViewById(R.id.ejer8);
        ejer8.setImageResource(R.drawable.ic_tool_8);
        ViewGroup.LayoutParams layoutParams = ejer8.getLayoutParams();
        // LayoutParams heights are in pixels, so this is 100 px.
        layoutParams.height = 100;

        LinearLayout infoButton = view.findViewById(R.id.info);
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                // The countdown stops at its next tick while the detail screen is open. It
                // restarts only when the resume button is tapped.
                isPaused = true;
                Intent intent = new Intent(getContext(), DetailActCls.class);

                intent.putExtra("titulo", titu);
                intent.putExtra("desc", des);
                intent.putExtra("gif", gifUrl);
                intent.putExtra("video", videoUrl);


                // Iniciar la nueva actividad
                startActivity(intent);
            }
        });

        // Both switches read below count as on when their key is missing.
        sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());

        // Throws NumberFormatException if timeSerie is not a whole number. The value must be above
        // zero, because duration * 10 is the divisor in the progress formula.
        duration = Integer.parseInt(PainEnt04.timeSerie);

        ImageView continuar = view.findViewById(R.id.continuar);
        continuar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.startAnimation();
                isPaused = false;
                isCanceled = false;

                // Reanudar el temporizador desde el tiempo restante
                new CountDownTimer(timeRemaining, 100) {
                    public void onTick(long millisUntilFinished) {
                        if (!isPaused && !isCanceled) {
                            textView.setText(String.valueOf(millisUntilFinished / 1000));
                            // Porcentaje restante (0-100)
                            int progress = (int) (millisUntilFinished / (duration * 10));
                            // The value comes from the line above and maps milliseconds left to
                            // 0–100. With duration 30 the divisor is 300, so 15000 ms left gives
                            // 50 and 29900 ms gives 99.
                            progressBar.setProgress(progress);
                            timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                        } else {
                            // The flags are checked on each tick, so a pause or exit takes effect
                            // at the next 100 ms tick rather than at once.
                            cancel();
                        }
                    }

                    public void onFinish() {
                        onCountdownFinish();
                    }
                }.start();

                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_weiter);
                    ttsManager.initQueue(text);
                }
            }
        });

        ImageView pausa = view.findViewById(R.id.pausa);
        pausa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                gifImageView.stopAnimation();
                if (sharedPref.getBoolean("voz", true)) {
                    String text = getResources().getString(R.string.sn_pause);
                    ttsManager.initQueue(text);
                }

                // This only sets the flag; the running timer sees it on its next tick and cancels
                // itself.
                isPaused = true; // Pausar el temporizador

            }
        });

        ImageView buttonLeft = view.findViewById(R.id.left);
        buttonLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Pausar el temporizador
                // With both flags set, any later tick of the running timer cancels it instead of
                // writing to this screen's views.
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Going back announces the current exercise's name after the pausa text.
                    String text = getResources().getString(R.string.pausa) + ejercicio;
                    ttsManager.initQueue(text);
                }
                // Reemplazar el fragmento actual con el nuevo
                loadFragment(new P8() );
            }
        });

        ImageView buttonRight = view.findViewById(R.id.right);
        buttonRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                isPaused = true; // Pausar el temporizador
                isCanceled = true;

                if (sharedPref.getBoolean("voz", true)) {
                    // Going forward announces the next exercise's name.
                    String text = getResources().getString(R.string.pausa) + ejercicioNext;
                    ttsManager.initQueue(text);
                }
                // Reemplazar el fragmento actual con el nuevo
                loadFragment(new P9() );
            }
        });

        progressBar = view.findViewById(R.id.progressBar);
        // The bar shows the share of time remaining, and the 180 degree rotation draws it from the
        // opposite end.
        progressBar.setRotation(180);

        // textView and progressBar are assigned before the first timer starts, because every tick
        // writes to both.
        textView = view.findViewById(R.id.timer);

        // Created before any listener can run, since the resume, pause, arrow and finish paths all
        // queue speech on it.
        ttsManager = new TTSManager();
        ttsManager.init(getContext());



        // The first countdown starts as soon as the view is built, with duration seconds ticking
        // every 100 ms. The text shows whole seconds left, so 29950 ms displays 29.
        new CountDownTimer(duration*1000, 100) {
            public void onTick(long millisUntilFinished) {
                if (!isPaused && !isCanceled) {
                    textView.setText(String.valueOf(millisUntilFinished / 1000));
                    // Porcentaje restante (0-100)
                    int progress = (int) (millisUntilFinished / (duration * 10));
                    progressBar.setProgress(progress);
                    timeRemaining = millisUntilFinished; // Actualizar el tiempo restante
                } else {
                    cancel();
                }
            }

            public void onFinish() {
                // When time runs out, this takes the same path as the right arrow, plus the
                // whistle.
                onCountdownFinish();
            }
        }.start();


        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Only the animation restarts here; a paused countdown stays paused.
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
        // Leaving the screen pauses the countdown. It picks up again only through the resume
        // button.
        isPaused = true; // Pausar el temporizador
    }
    /**
     * Empties the bar, plays the whistle if "pito" is on, and announces the next exercise if "voz"
     * is on. It then replaces this step with P9.
     */
    private void onCountdownFinish() {
        // Establecer la barra de progreso en cero
        progressBar.setProgress(0);

        // Reproducir sonido de pitido
        if (sharedPref.getBoolean("pito", true)) {
            SoundPool.playWhistle(getContext());
        }

        // Anunciar el siguiente ejercicio
        if (sharedPref.getBoolean("voz", true)) {
            String text = getResources().getString(R.string.pausa) + ejercicioNext;
            ttsManager.initQueue(text);
        }
        // Reemplazar el fragmento actual con el nuevo
        loadFragment(new P9() );

    }

    /**
     * Puts the given fragment into R.id.content_main, replacing what is there, without adding it
     * to the back stack. getActivity() must be non-null, so call this only while the fragment is
     * attached.
     */
    public void loadFragment(Fragment fragment) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.content_main, fragment);
        fragmentTransaction.commit();
    }


}
